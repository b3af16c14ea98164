package com.obbevel.scenes.level.map.objects.impl;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.preferences.Skills;
import com.obbevel.scenes.level.BodyData;
import com.obbevel.scenes.level.map.objects.IBarrierMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Карта линий-барьеров уровня
 */
public class BarrierMap extends IBarrierMap implements RayCastCallback {

    /**
     * Drawing record of one visible line. Endpoints are in this map's local coordinates; user
     * marks lines drawn by the player, which alone count toward getBarrierCount and
     * getBarrierLength.
     */
    public class Barrier {
        /** Координаты первой точки линии */
        public Vector2 point1;
        /** Координаты второй точки линии */
        public Vector2 point2;
        /** Созданная пользователем */
        private boolean user;

        /** Конструктор линии препятствия */
        public Barrier() {

        }

        /** Конструктор линии препятствия
         * @param point1 Координаты первой точки
         * @param point2 Координаты второй точки
         * @param user Созданная пользователем
         */
        public Barrier(Vector2 point1, Vector2 point2, boolean user) {
            // Copies the endpoints, so later changes to the touch vectors passed in do not move a
            // stored line.
            this.point1 = point1.cpy();
            this.point2 = point2.cpy();
            this.user = user;
        }

        /** Созданная пользователем */
        public boolean isUser() {
            return this.user;
        }
    }

    /** Идентификатор касания для копирования героя */
    private Integer copyPointer = null;
    /** Список линий барьера */
    protected List<Barrier> edges = new ArrayList<Barrier>();
    /** Координаты первых касаний */
    protected List<Vector2> touches = new ArrayList<Vector2>();
    /** Координаты текущих тачей */
    protected List<Vector2> moveTouches = new ArrayList<Vector2>();
    /** Проверка, было ли пересечение с отрезком */
    private boolean rayCastBarrierInvalid;

    /** Текстура для завершенного барьера */
    private String textureEnded;
    /** Текстура для не завершенного барьера */
    private String textureNoEnded;
    /** Текстура нерабочего барьера */
    private String textureIncorrect;
    /** Ширина завершенного барьера */
    private Float widthEnded;
    /** Ширина незавершенного барьера */
    private Float widthNoEnded;
    /** Ширина нерабочего барьера */
    private Float widthIncorrect;
    /** Код завершенного барьера преграды */
    private final int TYPE_ENDED = 1;
    /** Код незавершенного барьера преграды */
    private final int TYPE_NO_ENDED = 2;
    /** Код нерабочего барьера преграды */
    private final int TYPE_INCORRECT = 3;

    /** Конструктор лабиринта
     * @param position Координаты позиции лабиринта в игре
     * @param width Ширина лабиринта в игре
     * @param height Высота лабиринта игре
    */
    public BarrierMap(Vector2 position, float width, float height) {
        super();

        setSize(width, height);
        setPosition(position.x, position.y);
        addListeners();
    }

    /**
     * Box2D ray-cast callback. Returning 0 ends the cast at the first hero fixture found;
     * returning -1 ignores the fixture and continues, so any hero anywhere on the segment marks
     * the line invalid.
     */
    @Override
    public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
        // Прерываем луч, если он задел героя
        if (fixture.getBody().getUserData() != null && ((BodyData)fixture.getBody().getUserData()).tag == "hero") {
            this.rayCastBarrierInvalid = true;
            return 0;
        }
        return -1;
    }

    /** Проверка есть ли на пути барьера преграды
     * @param physicPoint1 Координаты первой точки барьера препятствия
     * @param physicPoint2 Координаты второй точки барьера препятствия
    */
    private boolean isCorrectBarrier(Vector2 physicPoint1, Vector2 physicPoint2) {
        // Если активен навык возведения барьеров и длина подходит под параметры навыка
        if (getLevel().getManagers().getInfoManager().getSkills().getSkillCount(Skills.SKILL_BARRIER) > 0) {
            // Euclidean length in physics units, e.g. (0,0) to (3,4) gives 5. Both bounds are
            // inclusive: a length equal to the minimum or maximum passes.
            Float length = (float)Math.sqrt((physicPoint1.x-physicPoint2.x)*(physicPoint1.x-physicPoint2.x)+(physicPoint1.y-physicPoint2.y)*(physicPoint1.y-physicPoint2.y));
            if (!(length < getLevel().getManagers().getInfoManager().getSkills().getMinBarrierLength() || length > getLevel().getManagers().getInfoManager().getSkills().getMaxBarrierLength())) {
                // Проверяем, нет ли героя на пути
                this.rayCastBarrierInvalid = false;
                // The callback only ever sets the flag to true, so it must be cleared right before
                // each cast or an earlier hit would reject every later line.
                getLevel().getWorld().rayCast(this, physicPoint1, physicPoint2);
                if (!this.rayCastBarrierInvalid)
                    return true;
            }
        }
        // Reached when no barrier charges remain, the length is out of range, or the hero lies on
        // the segment.
        return false;
    }

    /**
     * Touches are tracked per pointer index, so several lines can be drawn at once with multiple
     * fingers.
     */
    protected void addListeners() {
        addListener(new InputListener(){
            // In scene2d, returning true subscribes this listener to touchDragged and touchUp for
            // the pointer; returning false drops the rest of that gesture.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Если активен текущий навык "Добавление линии преграды"
                if (getLevel().getManagers().getInfoManager().getSkills().getCurrentSkill() == Skills.SKILL_BARRIER) {
                    // Only the start point is stored; moveTouches stays null for this pointer
                    // until the first drag, so nothing is drawn for a tap without movement.
                    setTouch(touches, pointer, new Vector2(x, y));
                // Если активен текущий навык "Копирование героя"
                } else if (getLevel().getManagers().getInfoManager().getSkills().getCurrentSkill() == Skills.SKILL_COPY) {
                    // Второе касание не обрабатываем
                    if (copyPointer != null)
                        return false;
                    // Показать призрак героя
                    showDuplicate(true, new Vector2(x, y));
                    // Запоминаем идентификатор касания
                    copyPointer = pointer;
                } else
                    return false;

                // Reached only for skill 1, or skill 2 when no copy touch is active.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Если активен текущий навык "Добавление линии преграды"
                if (getLevel().getManagers().getInfoManager().getSkills().getCurrentSkill() == Skills.SKILL_BARRIER) {
                    // Установить позицию касания для отрисовки текущей линии барьера
                    setTouch(moveTouches, pointer, new Vector2(x, y));
                // Если активен текущий навык "Копирование героя"
                } else if (getLevel().getManagers().getInfoManager().getSkills().getCurrentSkill() == Skills.SKILL_COPY) {
                    // Если тач совпадает с идентификатором призрака
                    if (copyPointer != null && copyPointer == pointer) {
                        // Показать призрак героя
                        showDuplicate(true, new Vector2(x, y));
                    }
                }
            }

            // The else branch below runs for any current skill other than 1, but acts only on the
            // pointer that started the copy.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Если активен текущий навык "Добавление линии преграды"
                if (getLevel().getManagers().getInfoManager().getSkills().getCurrentSkill() == Skills.SKILL_BARRIER) {
                    // Если включен режим редактирования и касание не сдвигалось
                    if (Settings.get().isEdit() && touches.get(pointer).x == x && touches.get(pointer).y == y) {
                        // Edit mode, tap without movement: remove the nearest barrier body, or
                        // dump the level layout if none is near.
                        Iterator<Body> iterator = worldBodies();
                        Body barrier = null;
                        // Start value above any reachable distance; the real cutoff is the 50-unit
                        // check below.
                        double maxdist = 10000;
                        while (iterator.hasNext()) {
                            Body iter = iterator.next();
                            // Если барьер, запоминаем расстояние
                            if (iter.getUserData() instanceof BodyData && ((BodyData)iter.getUserData()).tag == "barrier") {
                                Vector2 v1 = new Vector2();
                                Vector2 v2  = new Vector2();
                                ((EdgeShape)iter.getFixtureList().get(0).getShape()).getVertex1(v1);
                                ((EdgeShape)iter.getFixtureList().get(0).getShape()).getVertex2(v2);

                                // The midpoint is converted back to local coordinates so it can be
                                // compared with the touch position x, y.
                                Vector2 position = getLevel().physicsToLocalCoordinates(getLevel().getMap().getBarrierMap(), new Vector2((v1.x+v2.x)/2, (v1.y+v2.y)/2));
                                double dist = Math.sqrt((position.x-x)*(position.x-x) + (position.y-y)*(position.y-y));
                                // Only barrier bodies whose midpoint is within 50 local units can
                                // be picked; the closest one wins.
                                if (dist < 50 && dist < maxdist) {
                                    barrier = iter;
                                    maxdist = dist;
                                }
                            }
                        }
                        if (barrier != null) {
                            // Only the physics body is destroyed; any entry in edges for the same
                            // line is left as is.
                            barrier.setActive(false);
                            getLevel().getWorld().destroyBody(barrier);
                        } else {
                            // Output uses the same field names that loadLineBarrier and the ball
                            // loader read, so it can be pasted into level data.
                            System.out.println();
                            System.out.println("--Barriers--");
                            printBarriers();
                            System.out.println("------------");

                            System.out.println("---Balls----");
                            printBalls();
                            System.out.println("------------");
                        }
                    } else {
                        // Добавить на уровень текущую линию барьерной преграды
                        addBarrier(touches.get(pointer), new Vector2(x, y));
                        // Удалить временную линию, используемую для отрисовки
                        setTouch(touches, pointer, null);
                        // Both entries must be cleared; drawNoneEndedBarriers draws a pointer only
                        // while both lists hold a point for it.
                        setTouch(moveTouches, pointer, null);
                    }
                // Если работает навык "Копирование героя"
                } else {
                    // Other pointers are ignored, so only the touch that showed the ghost can
                    // place the copy.
                    if (copyPointer != null && copyPointer == pointer) {
                        // Если навык копирования удалось применить
                        if (addDuplicate(new Vector2(x, y))) {
                            // After a successful copy the active skill switches back to drawing
                            // barriers.
                            getLevel().getManagers().getInfoManager().getSkills().setCurrentSkill(Skills.SKILL_BARRIER);
                        }
                        showDuplicate(false, null);

                        // Frees the slot so the next touch can start a new copy.
                        copyPointer = null;
                    }
                }
            }
        });
    }

    /** Установить позицию касания
     * @param touches Список позиций касаний
     * @param pointer Идентификатор касания
     * @param position Позиция касания
     */
    protected void setTouch(List<Vector2> touches, int pointer, Vector2 position) {
        // Pads with nulls so any pointer index can be set directly; null means no touch in
        // progress for that pointer.
        while (pointer >= touches.size()) {
            touches.add(null);
        }
        touches.set(pointer, position);
    }

    /** Отобразить призрак героя
     * @param isShow Нужно ли показать или скрыть
     * @param direction Позиция на которую он будет стремиться
     */
    protected void showDuplicate(boolean isShow, Vector2 direction) {
        // The ghost direction is converted to physics coordinates because the hero works in
        // physics space.
        getLevel().getMap().getHero().setDrawGhost(isShow);
        if (isShow) {
            getLevel().getMap().getHero().setGhostDirection(getLevel().localToPhysicsCoordinates(this, direction));
        }
    }

    /** Добавить копию героя
     * @param direction Позиция назначения
     */
    protected boolean addDuplicate(Vector2 direction) {
        // The copy is made only if a charge of skill 2 was spent.
        if (getLevel().getManagers().getInfoManager().getSkills().useActiveSkill(Skills.SKILL_COPY)) {
            getLevel().getMap().getHero().duplicate(getLevel().localToPhysicsCoordinates(this, direction));
            return true;
        }
        return false;
    }

    /** Добавить на экран границу, которой граничит герой
     * @param point1 Точка первого касания
     * @param point2 Точка второго касания
    */
    protected void addBarrier(Vector2 point1, Vector2 point2) {
        // In edit mode lines are invisible, not owned by the player, and skip the length, hero and
        // charge checks.
        if (Settings.get().isEdit()) {
            addBarrier(point1, point2, false, false);
        } else {
            addBarrier(point1, point2, true, true);
        }
    }

    /** Добавить на экран границу, которой граничит герой
     * @param point1 Точка первого касания
     * @param point2 Точка второго касания
     * @param visibility Показать границу
     * @param user Границу построил пользователь или нет
    */
    protected void addBarrier(Vector2 point1, Vector2 point2, boolean visibility, boolean user) {
        // Переводим точки в физические координаты
        Vector2 physicPoint1 = getLevel().localToPhysicsCoordinates(this, point1);
        Vector2 physicPoint2 = getLevel().localToPhysicsCoordinates(this, point2);
        // Если барьер корректен или создан не пользователем
        if (isCorrectBarrier(physicPoint1, physicPoint2) || !user) {
            // Если барьер создан пользователем, расходуем навык
            if (!user || getLevel().getManagers().getInfoManager().getSkills().useSkill(Skills.SKILL_BARRIER)) {
                // Добавить линию для отрисовки
                if (visibility) {
                    // Reached for a user line only after isCorrectBarrier passed and useSkill(SKILL_BARRIER)
                    // succeeded, in that order, so a rejected line never spends a charge. Non-user
                    // lines skip both. Invisible lines get a physics body but no entry in edges.
                    edges.add(new Barrier(point1, point2, user));
                }

                // Создать границы с помощью физического ядра
                // Создаём форму отрезка
                EdgeShape edgeShape = new EdgeShape();
                // Устанавливаем координаты для границы
                edgeShape.set(getLevel().localToPhysicsCoordinates(this, point1),
                              getLevel().localToPhysicsCoordinates(this, point2));

                // Создаём фиксатор для границы
                FixtureDef wallFixture = new FixtureDef();
                // Zero friction and restitution 1 make the ball bounce off without losing speed.
                wallFixture.density      = 0f;
                wallFixture.friction     = 0f;
                wallFixture.restitution  = 1f;
                wallFixture.shape        = edgeShape;

                // Создаём объект тела описываем его тип (статическое тело)
                BodyDef wallBodyDef = new BodyDef();
                // Static body: it never moves, so density has no effect.
                wallBodyDef.type = BodyDef.BodyType.StaticBody;
                // Добавляем тело на уровень
                Body wall = getLevel().getWorld().createBody(wallBodyDef);
                // Присоединяем фиксатор к телу
                wall.createFixture(wallFixture);

                // Установить данные барьера
                wall.setUserData(new BodyData(this, "barrier"));
            }
        }
    }

    /** Получить координаты барьера по индексу
     * @param index Порядковый номер барьера
     * @param point1 Точка первого касания
     * @param point2 Точка конечного касания
    */
    protected void getBarrier(int index, Vector2 point1, Vector2 point2) {
        // Copies into the caller's vectors so drawing does not allocate per line.
        point1.x = edges.get(index).point1.x;
        point1.y = edges.get(index).point1.y;

        point2.x = edges.get(index).point2.x;
        point2.y = edges.get(index).point2.y;
    }

    /** Получить текстуру линии границы
     * @param type Тип текстуры
    */
    private TextureRegion getTexture(int type)  {
        // Builds new regions on every call; drawChildren calls this three times per frame.
        Texture texture = null;
        // Получаем текстурку
        switch(type) {
            case TYPE_ENDED:
                // Получить текстуру завершенного барьера
                texture = getLevel().getManagers().getTextureManager().getTexture(textureEnded);
                break;
            case TYPE_NO_ENDED:
                // Получить текстуру незавершенного барьера
                texture = getLevel().getManagers().getTextureManager().getTexture(textureNoEnded);
                break;
            default:
                // Получить неправильную текстуру
                texture = getLevel().getManagers().getTextureManager().getTexture(textureIncorrect);
                break;
        }
        // Repeat wrap is needed because renderBarrier sets U2 and V2 above 1 to tile the texture.
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        TextureRegion textureRegion = new TextureRegion(texture, texture.getWidth(), texture.getHeight());
        textureRegion.setU(0f);
        textureRegion.setV(0f);
        return textureRegion;
    }

    /** Отобразить линию границы
     * @param batch Объект класса SpriteBatch
     * @param region Объект класса TextureRegion
     * @param width Ширина текстурки
     * @param point1 Точка первого касания
     * @param point2 Конечная точка касания
    */
    private void renderBarrier(Batch batch, TextureRegion region, Float width, Vector2 point1, Vector2 point2) {
        // Длина линии
        Float length = (float)Math.sqrt((point1.x-point2.x)*(point1.x-point2.x)+(point1.y-point2.y)*(point1.y-point2.y));

        // U2 above 1 tiles the texture along the line, e.g. length 256 with a 64-pixel texture
        // gives 4 repeats.
        region.setU2(length/region.getTexture().getWidth());
        // V2 tiles the texture across the line width in the same way.
        region.setV2(width/region.getTexture().getHeight());

        // Координаты нижней точки отрезка
        Vector2 startPoint = point1;
        // Координаты верхней точки отрезка
        Vector2 endPoint   = point2;
        // Если первая точка выше второй
        if( ( point1.y > point2.y ) || ( ( point1.y == point2.y ) && ( point1.x > point2.x) ) ){
            // Тогда устанавливаем крайние точки наоборот
            startPoint = point2;
            // Ordering by lower y, then lower x on a tie, puts the start at the lower end so the
            // angle always lies in [0, π).
            endPoint   = point1;
        }

        // Определить угол наклона линии
        double angle = (endPoint.x - startPoint.x == 0) ? ( Math.PI / 2 ) : ( Math.atan( (endPoint.y - startPoint.y) / (endPoint.x - startPoint.x) ) );
        // atan returns (-π/2, π/2); adding π to negative values maps them into (π/2, π). E.g.
        // start (0,0), end (-3,3): atan(-1) = -π/4, giving 3π/4, which is 135°. The draw call
        // below rotates about origin (0, width/2) and shifts y by -width/2, so the strip stays
        // centered on the line.
        if (angle<0) {
            angle = angle+Math.PI;
        }

        // Рисуем текстуру в соответствии с длиной линии и ее координатами
        batch.draw(region, startPoint.x, startPoint.y-width/2, 0, width/2, length, width, 1, 1, (float)Math.toDegrees(angle));
    }

    /**
     * Finished lines are drawn first, then lines in progress, which end up on top.
     */
    @Override
    public void drawChildren(Batch batch, float parentAlpha) {
        // Точки текущей линии
        Vector2 point1 = new Vector2();
        Vector2 point2 = new Vector2();

        // Получаем текстуру границы
        TextureRegion ended   = getTexture(TYPE_ENDED);
        TextureRegion noended = getTexture(TYPE_NO_ENDED);
        TextureRegion incorrect = getTexture(TYPE_INCORRECT);

        // Отрисовываем все существующие линии границы
        for (int i = 0; i < edges.size(); i++) {
            getBarrier(i, point1, point2);
            renderBarrier(batch, ended, widthEnded, point1, point2);
        }

        // Lines still being drawn use a separate texture, or the incorrect one when they would be
        // rejected.
        drawNoneEndedBarriers(batch, noended, incorrect);
    }

    /** Отобразить неоконченные барьеры преград
     * @param batch Объект класса SpriteBatch
     * @param noended Текстура для линии, которая не была окончена
     * @param incorrect Текстура для нерабочей линии
    */
    protected void drawNoneEndedBarriers(Batch batch, TextureRegion noended, TextureRegion incorrect) {
        // The bound checks both lists because a pointer can have a start point but no drag yet.
        for (int i = 0; i < touches.size() && i < moveTouches.size(); i++) {
            if (touches.get(i) != null && moveTouches.get(i) != null) {
                TextureRegion currentTexture = null;
                Float currentWidth = null;

                // Runs the full check, including a physics ray cast, for every in-progress line on
                // every frame, so the color follows the hero's movement.
                if (!isCorrectBarrier(getLevel().localToPhysicsCoordinates(this, touches.get(i)),
                                      getLevel().localToPhysicsCoordinates(this, moveTouches.get(i)))) {
                    currentTexture   = incorrect;
                    currentWidth     = widthIncorrect;
                } else {
                    currentTexture   = noended;
                    currentWidth     = widthNoEnded;
                }

                renderBarrier(batch, currentTexture, currentWidth, touches.get(i), moveTouches.get(i));
            }
        }
    }

    /**
     * "lines" is optional. "textures" is required, with "ended", "no-ended" and "incorrect"
     * entries, each holding a texture name and a float width.
     */
    @Override
    public void load(OrderedMap info) {
        Array<OrderedMap> lines = (Array<OrderedMap>)info.get("lines");
        if (lines != null) {
            for (int i = 0; i < lines.size; i++) {
                loadLineBarrier(lines.get(i));
            }
        }

        OrderedMap textures = (OrderedMap)info.get("textures");
        OrderedMap textureInfo = (OrderedMap)textures.get("ended");
        textureEnded = (String)textureInfo.get("texture");
        widthEnded   = (Float)textureInfo.get("width");

        textureInfo = (OrderedMap)textures.get("no-ended");
        textureNoEnded = (String)textureInfo.get("texture");
        widthNoEnded   = (Float)textureInfo.get("width");

        textureInfo = (OrderedMap)textures.get("incorrect");
        textureIncorrect = (String)textureInfo.get("texture");
        widthIncorrect   = (Float)textureInfo.get("width");
    }

    /** Загрузить информацию о линии границы
     * @param info Информация
    */
    protected void loadLineBarrier(OrderedMap info) {
        // Expects position.x1, y1, x2, y2 as floats in local coordinates, and a boolean visible.
        // Loaded lines are never user lines.
        OrderedMap position = (OrderedMap)info.get("position");
        Vector2 point1 = new Vector2((Float)position.get("x1"), (Float)position.get("y1"));
        Vector2 point2 = new Vector2((Float)position.get("x2"), (Float)position.get("y2"));
        Boolean visible = (Boolean)info.get("visible");

        addBarrier(point1, point2, visible, false);
    }

    /**
     * Only lines drawn by the player are counted; loaded and edit-mode lines are not.
     */
    @Override
    public int getBarrierCount() {
        int count = 0;
        for (int i=0; i<edges.size(); i++) {
            if (edges.get(i).isUser())
                count++;
        }
        return count;
    }

    @Override
    public float getBarrierLength() {
        float length = 0;
        for (int i=0; i<edges.size(); i++) {
            Barrier currBarrier = edges.get(i);

            if (currBarrier.isUser()) {
                // Получить длину линии препятствия
                length += Math.sqrt((currBarrier.point1.x-currBarrier.point2.x)*(currBarrier.point1.x-currBarrier.point2.x)+(currBarrier.point1.y-currBarrier.point2.y)*(currBarrier.point1.y-currBarrier.point2.y));
            }
        }

        // Lengths are summed in stage units and converted to physics units once.
        return getLevel().stageToPhysicsLength(length);
    }

    private Iterator<Body> worldBodies() {
        Array<Body> bodies = new Array<Body>();
        getLevel().getWorld().getBodies(bodies);
        return bodies.iterator();
    }

    /**
     * Prints every barrier body, visible or not, as "visible": false, "destroyable": false.
     */
    public void printBarriers() {
        Iterator<Body> iterator = worldBodies();
        while (iterator.hasNext()) {
            Body iter = iterator.next();
            if (iter.getUserData() instanceof BodyData && ((BodyData)iter.getUserData()).tag == "barrier") {
                Vector2 v1 = new Vector2();
                Vector2 v2  = new Vector2();
                ((EdgeShape)iter.getFixtureList().get(0).getShape()).getVertex1(v1);
                ((EdgeShape)iter.getFixtureList().get(0).getShape()).getVertex2(v2);

                v1 = getLevel().physicsToLocalCoordinates(getLevel().getMap().getBarrierMap(), v1);
                v2 = getLevel().physicsToLocalCoordinates(getLevel().getMap().getBarrierMap(), v2);
                System.out.println("{");
                System.out.println("    \"position\" : {\"x1\" : " + v1.x + ", \"y1\" : " + v1.y +", \"x2\" : " + v2.x + ", \"y2\" : " +v2.y + "},");
                System.out.println("    \"visible\" : false,");
                System.out.println("    \"destroyable\" : false");
                System.out.println("},");
            }
        }
    }

    /**
     * Each hero body's user data is assumed to hold a Ball.
     */
    public void printBalls() {
        Iterator<Body> iterator = worldBodies();
        while (iterator.hasNext()) {
            Body iter = iterator.next();
            if (iter.getUserData() instanceof BodyData && ((BodyData)iter.getUserData()).tag == "hero") {
                ((Ball)((BodyData)iter.getUserData()).object).printBall();
            }
        }
    }
}
