/*
 * Runs a ball as a scene2d actor backed by a Box2D dynamic circle body, keeping the drawn texture
 * and the physics body in step. init must run before load, because load writes into the body and
 * fixture that init creates; load then applies texture, speed, direction, position, radius and
 * mass from an OrderedMap. Each frame the attached BallAction checks the gulf map, keeps the speed
 * at or above minSpeed and advances the animation. Contacts with bodies tagged "zone" become
 * onEnter/onExit calls on the IZone, and duplicate spawns a clone placed just outside this ball
 * toward a target point.
 */
package com.obbevel.scenes.level.map.objects.impl;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.preferences.Skills;
import com.obbevel.scenes.level.BodyData;
import com.obbevel.scenes.level.map.objects.IBall;
import com.obbevel.scenes.level.map.objects.zones.IZone;
import com.obbevel.utils.AnimationState2d;

public class Ball extends IBall implements ContactListener {
    protected Body    box;
    protected Fixture boxFixture;
    protected Vector2 textureSize;
    protected Vector2 textureShift;
    /**
     * Stage-local position from the previous frame; hit tests against it, and in edit mode it
     * holds the dragged position.
     */
    protected Vector2 lastPosition;
    protected float   minSpeed;
    protected Vector2 freezeSpeed;
    protected float   radius;
    protected float maxRadius;
    protected float minRadius;

    protected String  texturePath = null;
    /**
     * Last non-zero velocity, magnitude included; toSpeed takes its direction from it when the
     * body has stopped.
     */
    protected Vector2 lastDirection = new Vector2(1, 1);
    /**
     * Velocity from load; in edit mode, the aim vector set by dragging, which setEditTransform
     * turns into the body angle.
     */
    protected Vector2 firstDirection = new Vector2(0, 0);
    protected int     type = TYPE_HERO; //1 - start ball, 2 - clone
    /**
     * While true, BallAction skips the gulf check entirely.
     */
    protected boolean fly = false;
    AnimationState2d animation = null;
    protected boolean isDrawGhost = false;
    protected Vector2 ghostDirection = new Vector2(0, 0);
    /**
     * Remembers whether the previous frame was over a gulf, so the gulf reaction fires once per
     * entry rather than every frame.
     */
    private   boolean lastGulf = false;

    public Ball() {
        // BallAction returns false from act, so it stays attached and runs on every act until
        // removeAll clears it.
        this.addAction(new BallAction());
    }

    public void beginContact(Contact contact) {
        // The level delivers every contact in the world here, so contacts that lack user data or
        // don't involve this ball's box are dropped first.
        if (contact.getFixtureA().getBody().getUserData() == null) return;
        if (contact.getFixtureB().getBody().getUserData() == null) return;

        if (contact.getFixtureA().getBody() != this.box && contact.getFixtureB().getBody() != this.box) return;
        // If fixture A is tagged hero, B is taken as the zone candidate, otherwise A is; the next
        // check drops pairs whose candidate is not tagged zone, such as a ball hitting a wall.
        Fixture zoneFixture = (((BodyData) contact.getFixtureA().getBody().getUserData()).tag == "hero") ? contact.getFixtureB() : contact.getFixtureA();
        if (((BodyData)zoneFixture.getBody().getUserData()).tag != "zone") return;

        IZone zone = (IZone) ((BodyData)zoneFixture.getBody().getUserData()).object;
        this.getLevel().getDebug().writeln("Begin Contact");
        zone.onEnter(this);
    }

    public void endContact(Contact contact) {
        // Same filtering as beginContact, ending in onExit so a zone sees matching enter and exit
        // calls.
        if (contact.getFixtureA().getBody().getUserData() == null) return;
        if (contact.getFixtureB().getBody().getUserData() == null) return;

        if (contact.getFixtureA().getBody() != this.box && contact.getFixtureB().getBody() != this.box) return;
        Fixture zoneFixture = (((BodyData) contact.getFixtureA().getBody().getUserData()).tag == "hero") ? contact.getFixtureB() : contact.getFixtureA();
        if (((BodyData)zoneFixture.getBody().getUserData()).tag != "zone") return;

        IZone zone = (IZone) ((BodyData)zoneFixture.getBody().getUserData()).object;
        this.getLevel().getDebug().writeln("End Contact");
        zone.onExit(this);
    }

    /**
     * No per-step contact adjustment is done; these two exist to complete ContactListener.
     */
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

    @Override
    public void init() {
        // A provisional radius of 5 stage units lets the fixture be built before load sets the
        // real radius.
        radius = 5f;
        freezeSpeed = new Vector2();
        World world = this.getLevel().getWorld();
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        box = world.createBody(bd);
        box.setTransform(this.getLevel().localToPhysicsCoordinates(this, new Vector2(-radius, -radius)), 0);

        CircleShape ballShape = new CircleShape();
        ballShape.setRadius(this.getLevel().stageToPhysicsLength(radius));

        FixtureDef fixtureDef = new FixtureDef();
        // Zero friction and restitution 1 make bounces keep speed; density 0 gives no mass from
        // area, since load sets mass explicitly.
        fixtureDef.density = 0f;
        fixtureDef.friction = 0;
        fixtureDef.restitution = 1f;
        fixtureDef.shape = ballShape;
        boxFixture = box.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the local CircleShape can be disposed right
        // away.
        ballShape.dispose();

        // Bullet mode enables continuous collision so a fast ball does not pass through thin
        // bodies between steps.
        box.setBullet(true);
        box.setUserData(new BodyData(this, "hero"));
        box.setActive(true);
        box.setAwake(true);
        box.setFixedRotation(true);

        // Without this registration beginContact and endContact never run; removeAll unregisters
        // it.
        this.getLevel().addContactListener(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Vector2 pos = getPosition();
        // The texture's lower-left corner is the body centre minus textureShift, so textureShift
        // is the offset from corner to centre.
        batch.draw(getTexture(), pos.x-textureShift.x, pos.y-textureShift.y, textureSize.x, textureSize.y);

        if (isDrawGhost){
            // The ghost previews where duplicate would place a clone, drawn at half the parent
            // alpha.
            Vector2 ghostPosition = getLocalDuplicatePosition(ghostDirection);
            Color lastColor = batch.getColor();
            batch.setColor(1, 1, 1, 0.5f * parentAlpha);
            batch.draw(getTexture(), ghostPosition.x-textureShift.x, ghostPosition.y-textureShift.y, textureSize.x, textureSize.y);
            batch.setColor(lastColor);
        }
    }

    protected Vector2 getPosition(){
        // Box2D reports the body centre in physics units; this converts it to the actor's local
        // coordinates.
        return this.getLevel().physicsToLocalCoordinates(this, box.getPosition());
    }

    /**
     * Numbers are read as Float and cast, so every numeric key must be present or the unboxing
     * throws.
     */
    public void load(OrderedMap info) {
        texturePath = (String) info.get("texturePath");
        if (info.get("animation") != null){
            OrderedMap animParams = (OrderedMap) info.get("animation");
            animation = new AnimationState2d(this.getLevel().getManagers(), (String) animParams.get("animPath"), Math.round((Float) animParams.get("rows")), Math.round((Float) animParams.get("cols")), (Float) animParams.get("speed"));
        }

        OrderedMap shift = (OrderedMap) info.get("textureShift");
        textureShift = new Vector2((Float) shift.get("x"), (Float) shift.get("y"));

        OrderedMap size = (OrderedMap) info.get("textureSize");
        textureSize = new Vector2((Float) size.get("width"), (Float) size.get("height"));

        minSpeed = (Float) info.get("min-speed");
        Float startSpeed = (Float) info.get("start-speed");
        // Direction is given in degrees; e.g. direction 90 with start-speed 10 gives radians π/2
        // and a velocity of about (0, 10).
        Float radians = (Float) info.get("direction") * (float) Math.PI/180;

        box.setLinearVelocity(new Vector2(startSpeed * (float) Math.cos(radians), startSpeed * (float) Math.sin(radians)));
        lastDirection = box.getLinearVelocity().cpy();
        firstDirection =  lastDirection;


        OrderedMap pos = (OrderedMap) info.get("position");
        lastPosition = new Vector2((Float) pos.get("x"), (Float) pos.get("y"));

        box.setTransform(this.getLevel().localToPhysicsCoordinates(this, lastPosition), 0);

        radius = (Float) info.get("radius");
        minRadius = (Float) info.get("min-radius");
        maxRadius = (Float) info.get("max-radius");
        boxFixture.getShape().setRadius(this.getLevel().stageToPhysicsLength(radius));

        // Only the mass is set; centre and rotational inertia stay at MassData's zero defaults,
        // which matters little because rotation is fixed.
        MassData mass = new MassData();
        mass.mass = (Float) info.get("mass");
        box.setMassData(mass);
        this.setEdit();
    }

    private void setEdit() {
        // In the editor the ball stands still, and minSpeed 0 keeps normalizeSpeed from restarting
        // it.
        if (!Settings.get().isEdit()) return;

        box.setLinearVelocity(0, 0);
        minSpeed = 0;
        setEditTransform();

        this.addListener(new InputListener(){
            private boolean isDrag = false;
            private boolean isTouch = false;

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                // A touch within half the radius of the centre drags the ball; any other touch
                // aims it, e.g. with radius 10 a touch 4 units away drags and one 6 units away
                // aims.
                float length = (float)Math.sqrt((lastPosition.x - x)*(lastPosition.x - x)+(lastPosition.y - y)*(lastPosition.y - y));
                if (length < radius/2){
                    isDrag = true;
                }
                isTouch = true;
                // Returning true makes scene2d send the later touchDragged and touchUp events to
                // this listener.
                return true;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer){
                if (isDrag){
                    lastPosition = new Vector2(x, y);
                }
                else {
                    firstDirection = new Vector2(x - lastPosition.x, y - lastPosition.y);
                }

                setEditTransform();
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                isTouch = false;
                isDrag = false;
            }
        });
    }

    private void setEditTransform(){
        //scalar product
        double angle = 0;
        if (firstDirection.x != 0 || firstDirection.y != 0){
            // acos of x over the length gives an angle in [0, π]; for negative y it is mirrored to
            // [π, 2π), e.g. (0, -3) gives π/2 then 3π/2. A zero vector leaves the angle at 0.
            angle = Math.acos(firstDirection.x/Math.sqrt(firstDirection.x * firstDirection.x + firstDirection.y* firstDirection.y));
        }
        if (firstDirection.y < 0){
            angle = 2 * Math.PI - angle;
        }

        box.setTransform(this.getLevel().localToPhysicsCoordinates(this, lastPosition), (float)angle);
    }

    protected void normalizeSpeed(){
        // Logs any change of more than 0.01 in speed since the last frame, then enforces minSpeed
        // or records the new velocity as lastDirection.
        Vector2 curentSpeed = box.getLinearVelocity();
        if (Math.abs(curentSpeed.len() - lastDirection.len()) > 0.01){
            this.getLevel().getDebug().writeln(lastDirection.x + " " + lastDirection.y);
            this.getLevel().getDebug().writeln(curentSpeed.x + " " + curentSpeed.y);
            if (curentSpeed.len() < lastDirection.len()){
                this.getLevel().getDebug().writeln("dumping speed" + (-curentSpeed.len() + lastDirection.len()));
            } else {
                this.getLevel().getDebug().writeln("accelerate speed" + (curentSpeed.len()- lastDirection.len()));
            }
            this.getLevel().getDebug().writeln("current speed" + curentSpeed.len());
        }

        if (curentSpeed.len() < minSpeed) {
            this.getLevel().getDebug().writeln("min speed");
            toSpeed(minSpeed);
        } else {
            //min speed use this to avoid by objects replace
            lastDirection = curentSpeed.cpy();
        }
    }

    protected void toSpeed(Float speed){
        // Rescales the velocity to the given magnitude, keeping direction; e.g. (3, 4) has length
        // 5, so speed 10 gives k = 2 and (6, 8).
        Vector2 curentSpeed = box.getLinearVelocity();
        this.getLevel().getDebug().writeln("from speed " + curentSpeed.len() + " to speed " + speed);
        // A stopped body has no direction to scale, so the remembered lastDirection supplies it.
        if (curentSpeed.len() == 0) curentSpeed = lastDirection;
        float k = speed / curentSpeed.len();
        curentSpeed.x *= k;
        curentSpeed.y *= k;
        box.setLinearVelocity(curentSpeed);
        // Only a non-zero result is stored, so lastDirection stays usable as a direction after a
        // slowdown to zero.
        if (curentSpeed.len() != 0) lastDirection = curentSpeed.cpy();
    }

    public void accelerate(Float speed){
        toSpeed(box.getLinearVelocity().len() + speed);
    }

    public void dumping(Float speed){
        // Clamped at zero; if the result is below minSpeed, normalizeSpeed on the next frame
        // raises it back.
        toSpeed(Math.max(0f, box.getLinearVelocity().len() - speed));
    }

    public boolean canDumping(){
        // The 0.01 margin matches the tolerance normalizeSpeed uses when comparing speeds.
        return box.getLinearVelocity().len() > minSpeed + 0.01f;
    }

    public TextureRegion getTexture(){
        // With an animation the current frame is used; otherwise a region over the whole texture
        // at texturePath.
        return (animation != null) ? animation.getFrame() :
                new TextureRegion(this.getLevel().getManagers().getTextureManager().getTexture(texturePath));
    }

    public Vector2 getBallPosition(){
        Vector2 pos = getPosition();
        // Same corner that draw uses, i.e. the texture's lower-left corner in local coordinates.
        return new Vector2(pos.x-textureShift.x, pos.y-textureShift.y);
    }

    public Vector2 getBallSize(){
        return new Vector2(textureSize.x, textureSize.y);
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void increaseSize(){
        // Doubles the radius, or halves it below, with changeRadius clamping the result to
        // [minRadius, maxRadius].
        changeRadius(2f);
    }

    public boolean canIncreaseSize(){
        return radius < maxRadius;
    }

    public void decreaseSize(){
        changeRadius(0.5f);
    }

    public boolean canDecreaseSize(){
        return radius > minRadius;
    }

    public void changeRadius(Float value){
        float lastRadius = radius;
        radius *= value;
        if (radius > maxRadius){
            radius = maxRadius;
        }
        if (radius < minRadius){
            radius = minRadius;
        }

        // The ratio is taken after clamping, so texture and fixture stay in step; e.g. radius 8
        // times 2 clamps to max 12, giving 1.5.
        Float koof = radius / lastRadius;
        textureSize.x *= koof;
        textureSize.y *= koof;
        textureShift.x *= koof;
        textureShift.y *= koof;
        boxFixture.getShape().setRadius(this.getLevel().stageToPhysicsLength(radius));
    }

    public void setFly(boolean fly) {
        this.fly = fly;
    }

    public void maxMass() {
        // Reads the current mass data so centre and inertia are kept and only the mass moves by
        // Skills.MASS_DIFF.
        MassData mass = box.getMassData();
        mass.mass += Skills.MASS_DIFF;
        box.setMassData(mass);
    }

    public void minMass() {
        MassData mass = box.getMassData();
        mass.mass -= Skills.MASS_DIFF;
        box.setMassData(mass);
    }

    private Ball copy(){
        // The clone is added to the map and then init is run, so it has its own body and is
        // registered as a contact listener.
        Ball ball = new Ball();
        this.getLevel().getMap().addBallClone(ball);
        ball.init();
        ball.texturePath = texturePath;
        // Vectors are copied so resizing the clone leaves this ball's texture size and shift
        // alone; animation is not copied, so the clone draws the static texture.
        ball.textureShift = textureShift.cpy();
        ball.textureSize = textureSize.cpy();
        ball.minSpeed = minSpeed;

        ball.box.setLinearVelocity(box.getLinearVelocity().cpy());
        ball.lastDirection = box.getLinearVelocity().cpy();
        ball.lastPosition = lastPosition.cpy();
        ball.box.setTransform(this.getLevel().localToPhysicsCoordinates(ball, ball.lastPosition), 0);

        ball.radius = radius;
        ball.minRadius = minRadius;
        ball.maxRadius = maxRadius;
        ball.boxFixture.getShape().setRadius(this.getLevel().stageToPhysicsLength(ball.radius));

        MassData mass = new MassData();
        mass.mass = box.getMass();
        ball.box.setMassData(mass);

        return ball;
    }


    /**
     * coords is a point in physics coordinates; the clone moves at this ball's current speed along
     * the line from this ball's centre toward it.
     */
    public void duplicate(Vector2 coords){
        Ball ball = copy();
        ball.type = TYPE_DUPLICAT;
        Vector2 direction = getNewDirection(coords);

        Float speed = box.getLinearVelocity().len();
        ball.box.setLinearVelocity(new Vector2(speed * direction.x, speed * direction.y));
        ball.box.setTransform(getDuplicatePhysicsPosition(coords), 0);
    }

    private Vector2 getDuplicatePhysicsPosition(Vector2 coords){
        Vector2 pos = box.getPosition().cpy();
        Vector2 direction = getNewDirection(coords);
        Float newPosRadius = this.getLevel().stageToPhysicsLength(radius);
        // 2.1 physics radii from this centre is just past the 2 radii at which two equal circles
        // touch; e.g. radius 1 and a target to the right gives an offset of (2.1, 0).
        return new Vector2(pos.x + direction.x * newPosRadius * 2.1f,  pos.y + direction.y * newPosRadius * 2.1f);
    }

    private Vector2 getLocalDuplicatePosition(Vector2 coords){
        // draw passes ghostDirection here, so it is treated as a physics-space target point.
        return this.getLevel().physicsToLocalCoordinates(this, getDuplicatePhysicsPosition(coords));
    }

    private Vector2 getNewDirection(Vector2 coords){
        Vector2 pos = box.getPosition().cpy();
        // Unit vector from the body centre to coords; e.g. centre (0, 0) and coords (3, 4) give
        // (0.6, 0.8).
        Vector2 direction = new Vector2(coords.x - pos.x, coords.y - pos.y);
        Float length = direction.len();

        direction.x /= length;
        direction.y/= length;
        return direction;
    }

    public void setDrawGhost(boolean isDrawGhost){
        this.isDrawGhost = isDrawGhost;
    }

    public void setGhostDirection(Vector2 ghostDirection){
        this.ghostDirection = ghostDirection;
    }

    @Override
    public void removeAll() {
        removeFixture();
        this.clearActions();
        this.getLevel().removeContactListener(this);
        this.remove();
    }

    public void removeFixture(){
        // The body is deactivated before the world destroys it.
        box.setActive(false);
        this.getLevel().getWorld().destroyBody(box);
    }

    private void removeSelf(){
        this.getLevel().getMap().removeBall(this);
    }

    /**
     * Hit area is the square of side 2·radius around lastPosition, not the drawn texture; the
     * touchable state matters only when touchable is requested.
     */
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return (x >= lastPosition.x - radius && x <= lastPosition.x + radius && y >= lastPosition.y - radius && y <= lastPosition.y + radius) ? this : null;
    }

    protected class BallAction extends Action {
        @Override
        public boolean act(float delta) {

            Vector2 currentPos = getPosition();

            if (!fly) {
                // The gulf map is sampled at the position truncated to ints; falling in fails the
                // level for the hero ball and removes a clone from the map.
                if (getLevel().getMap().getGulfMap().isGulf((int)currentPos.x, (int) currentPos.y)){
                    if (!lastGulf){
                        getLevel().getDebug().writeln("gulf in");
                        if (type == TYPE_HERO) {
                            getLevel().getManagers().getDirector().toLevelFailed();
                        }
                        else {
                            removeSelf();
                        }
                        lastGulf = true;
                    }
                }
                else
                {
                    if (lastGulf){
                        getLevel().getDebug().writeln("gulf out");
                        lastGulf = false;
                    }
                }
            }
            normalizeSpeed();

            if (animation != null ) {
                // Frames are chosen from the movement since the previous frame, passed as dy then
                // dx.
                animation.moveFrame(currentPos.y - lastPosition.y, currentPos.x - lastPosition.x);
            }
            lastPosition = currentPos;

            return false;
        }
    }

    public void printBall(){
        // Prints the position and the body angle in degrees in the same "position"/"direction"
        // form that load reads, for pasting into level data.
        Vector2 position = getPosition();
        System.out.println("\"position\" : { \"x\" : " + position.x + ", \"y\" : " + position.y + " },");
        System.out.println("\"direction\" : " + Math.round(box.getAngle()*180/Math.PI)+ ",");
        System.out.println("");
    }
}
