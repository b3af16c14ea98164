/*
 * Heads-up game interface group that creates its widgets in init and configures them in load from
 * a JSON file named by the info map's "path" entry. init must run before load, since load fills
 * the background, timer, pause, current-skill, skip-level and tip-caller objects that init
 * creates. The atlas name read in load is what getIfaceElement and getSkillIcon resolve against.
 * load also configures objects held by the director (skill wheel, level failed, level complete,
 * pause) and attaches an action that advances active skills every frame. In debug mode the
 * tip-caller's bounds are outlined.
 */
package com.obbevel.scenes.level.gameiface.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.obbevel.utils.JsonTree;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.scenes.level.gameiface.IGameIface;
import com.obbevel.scenes.level.gameiface.objects.IIfaceActiveSkill;
import com.obbevel.scenes.level.gameiface.objects.IIfaceCurrentSkill;
import com.obbevel.scenes.level.gameiface.objects.IIfacePause;
import com.obbevel.scenes.level.gameiface.objects.IIfaceSkipLevel;
import com.obbevel.scenes.level.gameiface.objects.IIfaceTimer;

/**
 * Реализация интерфейса графического интерфейса
 * */
public class GameIface extends IGameIface
{
	// ------------------------------------------------------------------------
	// Поля
	// ------------------------------------------------------------------------
	private IIfaceTimer timer;
	private IIfacePause pause;
	private IIfaceCurrentSkill currentSkill;
	private IIfaceSkipLevel skipLevel;
	/**
	 * Skill id, as a string, to region name, set in load; getSkillIcon needs load to have run
	 * first.
	 */
	private OrderedMap skillIcons;
	private Image background;
	/**
	 * Touch area that restarts the level's tips; shown only when the level has tips.
	 */
	private Group tipCaller;
	/**
	 * Image centered inside tipCaller, so it moves with that group.
	 */
	Image light;
	
	/**
	 * Atlas name from the file's "atlas" key, looked up again on every getAtlas call.
	 */
	private String atlas;
	
	// ------------------------------------------------------------------------
	// Конструкторы
	// ------------------------------------------------------------------------
	public GameIface(Vector2 position, float width, float height)
	{
		setPosition(position.x, position.y);
		setSize(width, height);
	}
	
	// ------------------------------------------------------------------------
	// @Override IGameIface
	// ------------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override public void init()
	{
		// Фоновое изображение
		background = new Image();
		// Added first so it sits under the other widgets; load also calls toBack after setting its
		// image.
		addActor(background);
		// Таймер
		timer = IIfaceTimer.create();
		addActor(timer);
		// Пауза
		pause = IIfacePause.create(this);
		addActor(pause);
		// Нынешнее умение
		currentSkill = IIfaceCurrentSkill.create(this);
		addActor(currentSkill);
		// Скип уровня
		skipLevel = IIfaceSkipLevel.create(this);
		addActor(skipLevel);
		// Ловушки для касания из tippable
		tipCaller = new Group();
		addActor(tipCaller);
		light = new Image();
		tipCaller.addActor(light);
		tipCaller.addListener(new InputListener()
			{
				@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					// Returning true claims the touch so touchUp reaches this listener.
					return true;
				}
				
				@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button)
				{
					getLevel().restartTips();
				}
			});
		
		// The base init runs last, once every child created above has been added.
		super.init();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override public float getTime()
	{
		return timer.getTime();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override public void setTime(float time)
	{
		timer.setTime(time);
	}
	
	private TextureAtlas getAtlas()
	{
		return getLevel().getManagers().getTextureManager().getTextureAtlas(atlas);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override public void load(OrderedMap info)
	{
		// The path comes from the info map and is resolved through Settings before being read as
		// an internal file.
		FileHandle file = Gdx.files.internal(Settings.get().getPath((String)info.get("path")));
		JsonReader json = new JsonReader();
		// JsonTree turns the parsed JSON into nested OrderedMap and Array values; the casts below
		// also expect numbers as Float.
		OrderedMap data = (OrderedMap) JsonTree.tree(json.parse(file));
		
		atlas = (String)data.get("atlas");
		
		// Позиция
		OrderedMap map = (OrderedMap)data.get("position");
		// The position and size from the file replace those given to the constructor.
		setPosition((Float)map.get("x"), (Float)map.get("y"));
		// Размер
		map = (OrderedMap)data.get("size");
		setSize((Float)map.get("width"), (Float)map.get("height"));
		// Фоновое изображение
		background.setDrawable(new TextureRegionDrawable(getIfaceElement((String)data.get("background"))));
		// Сдвиг фонового изображения
		OrderedMap shift = (OrderedMap)data.get("background-shift");
		background.setPosition((Float)shift.get("x"), (Float)shift.get("y"));
		// pack sizes the image to its region, and toBack keeps it behind every child, including
		// skill slots added later in this method.
		background.pack();
		background.toBack();
		// Таймер
		timer.load((OrderedMap)data.get("timer"));
		// Пауза
		pause.load((OrderedMap)data.get("pause"));
		// Нынешнее умение
		currentSkill.load((OrderedMap)data.get("currentSkill"));
		// Изображения умений
		skillIcons = (OrderedMap)data.get("skill-icons");
		// Колесо
		getLevel().getManagers().getDirector().getSkillWheel().load((OrderedMap)data.get("wheel"));
		// Активные умения
		Array skills = (Array)data.get("activeSkills");
		// One slot per entry in activeSkills, each given its index; an empty array adds none. Each
		// slot is added and initialised before its own load runs.
		for (int i = 0; i < skills.size; ++i)
		{
			IIfaceActiveSkill slot = IIfaceActiveSkill.create(this, i);
			addActor(slot);
			slot.init();
			slot.load((OrderedMap)skills.get(i));
		}
		// Скип уровня
		skipLevel.load((OrderedMap)data.get("skipLevel"));
		// Приманка для подсказок
		OrderedMap tipCallInfo = (OrderedMap)data.get("tip-call");
		light.setDrawable(new TextureRegionDrawable(getIfaceElement((String)tipCallInfo.get("image"))));
		light.pack();
		map = (OrderedMap)tipCallInfo.get("position");
		tipCaller.setPosition((Float)map.get("x"), (Float)map.get("y"));
		map = (OrderedMap)tipCallInfo.get("size");
		tipCaller.setSize((Float)map.get("width"), (Float)map.get("height"));
		map = (OrderedMap)tipCallInfo.get("image-shift");
		// Centers light in tipCaller and then applies the shift; a 100x60 caller, a 40x20 image
		// and a shift of (5, 0) give (35, 20).
		light.setPosition(tipCaller.getWidth() / 2 - light.getWidth() / 2 + (Float)map.get("x"), tipCaller.getHeight() / 2 - light.getHeight() / 2 + (Float)map.get("y"));
		// Visible only when the level reports tips.
		if (getLevel().hasTips())
			tipCaller.setVisible(true);
		else
			tipCaller.setVisible(false);
		
		// Проиграл
		file = Gdx.files.internal(Settings.get().getPath((String)info.get("failed-path")));
		OrderedMap cfg = (OrderedMap) JsonTree.tree(json.parse(file));
		getLevel().getManagers().getDirector().getLevelFailed().load(cfg);
		// Успешно выполнил
		file = Gdx.files.internal(Settings.get().getPath((String)info.get("success-path")));
		cfg = (OrderedMap) JsonTree.tree(json.parse(file));
		getLevel().getManagers().getDirector().getLevelComplete().load(cfg);
		// Пауза
		file = Gdx.files.internal(Settings.get().getPath((String)info.get("pause-path")));
		cfg = (OrderedMap) JsonTree.tree(json.parse(file));
		getLevel().getManagers().getDirector().getPause().load(cfg);
		
		// Attached only after every widget above has been configured.
		addAction(new GameIfaceAction());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override public TextureRegion getIfaceElement(String name)
	{
		return getAtlas().findRegion(name);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override public TextureRegion getSkillIcon(int number)
	{
		// Keys are stored as strings, so skill 3 is looked up under "3".
		return getAtlas().findRegion((String)skillIcons.get(String.valueOf(number)));
	}
	
	// ------------------------------------------------------------------------
	// @Override Group
	// ------------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override public void drawChildren(Batch batch, float parentAlpha)
	{
		// In debug mode, draws a white outline of tipCaller's bounds in this group's coordinates
		// before the children are drawn.
		if (Settings.get().isDebug())
		{
			batch.end();
			
			ShapeRenderer shapeRenderer = getLevel().getManagers().getDirector().getShapeRenderer();
			shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
			shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
			
			Gdx.gl.glEnable(GL20.GL_BLEND);
			shapeRenderer.begin(ShapeType.Line);
			
			shapeRenderer.setColor(1, 1, 1, 1);
			shapeRenderer.rect(tipCaller.getX(), tipCaller.getY(), tipCaller.getWidth(), tipCaller.getHeight());
			
			shapeRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			
			batch.begin();
		}
		
		// Children are drawn after the outline, so they appear on top of it.
		super.drawChildren(batch, parentAlpha);
	}
	
	// ------------------------------------------------------------------------
		// Action
		// ------------------------------------------------------------------------
		private class GameIfaceAction extends Action
		{
			/**
			 * {@inheritDoc}
			 */
			@Override public boolean act(float delta)
			{
				// Advances the level's active skills by this frame's delta.
				getLevel().getManagers().getInfoManager().getSkills().updateActiveSkills(delta);
				
				// Returning false keeps the action attached, so the update runs on every frame the
				// group acts.
				return false;
			}
		}
}
