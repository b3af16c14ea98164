/*
 * Runs one game level as a scene with a zero-gravity Box2D world and a tree of actors: a debug
 * console, and a workspace that holds the map with the game interface on top. load reads the
 * level's JSON through Crypto.readJson and fills the tip lists, map, interface, statistic and
 * skill counts. A LevelAction added in the constructor steps the world on each stage act unless
 * frozen, and it hands at most one queued tip per act to the director. Contact events are fanned
 * out through LevelContactListener to listeners added later. getScore sums the parts from
 * getScores and stores the total, which getStarCount then reads, so getScore must run first.
 */
package com.obbevel.scenes.level.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.level.ILevel;
import com.obbevel.scenes.level.ILevelObject;
import com.obbevel.scenes.level.IWorkSpace;
import com.obbevel.scenes.level.debug.IDebug;
import com.obbevel.scenes.level.gameiface.IGameIface;
import com.obbevel.scenes.level.map.IMap;
import com.obbevel.scenes.level.map.objects.IGulfMap;
import com.obbevel.utils.Crypto;

import java.util.ArrayList;
import java.util.List;

public class Level extends ILevel {

	/**
	 * Returns false from act, so the action never finishes and runs on every stage act for the
	 * life of the level.
	 */
	protected class LevelAction extends Action {
		@Override
		public boolean act(float delta) {
			if (!isFreeze()) {
				// The step ignores delta and uses a fixed 1/45 s times worldSpeed, so simulated
				// time per frame does not depend on frame duration. At worldSpeed 2 each step is
				// 2/45 ≈ 0.044 s, with 8 velocity and 3 position iterations.
				getWorld().step(1 / 45f * getWorldSpeed(), 8, 3);
			}	
			
			// Tips are still fed while the world is frozen.
			checkTips();
			
			return false;
		}
	}

	/**
	 * Class ContactListener<br>
	 * Extend of ContactListeners
	 */
	public class LevelContactListener implements ContactListener {
		/**
		 * Listeners are called in the order they were added, for begin, end and pre-solve events.
		 */
		private List<ContactListener> contactListeners;

		public LevelContactListener() {
			contactListeners = new ArrayList<ContactListener>();
		}

		public void add(ContactListener contactListener) {
			contactListeners.add(contactListener);
		}

		public void remove(ContactListener contactListener) {
			contactListeners.remove(contactListener);
		}

		@Override
		public void beginContact(Contact contact) {
			for (int i = 0; i < contactListeners.size(); i++) {
				contactListeners.get(i).beginContact(contact);
			}
		}

		@Override
		public void endContact(Contact contact) {
			for (int i = 0; i < contactListeners.size(); i++) {
				contactListeners.get(i).endContact(contact);
			}
		}

		@Override
		public void postSolve(Contact contact, ContactImpulse contactImpulse) {

		}

		@Override
		public void preSolve(Contact contact, Manifold manifold) {
			for (int i = 0; i < contactListeners.size(); i++) {
				contactListeners.get(i).preSolve(contact, manifold);
			}
		}

	}

	/**
	 * Holds the scoring coefficients from the level's "statistic" object and the last computed
	 * score.
	 */
	class Statistic {
		public static final int NO_BARRIER_BONUS = 1000;
		public static final float START_TIME = 180;
		public static final float DEFAULT_LIMIT_LENGTH = 500;
		public float k0;
		public float k1;
		public float k2;
		public float k3;
		public float limit_length;
		public float star1;
		public float star2;
		public float star3;
		public float maxGold;
		public float kgold;
		public float maxTime;
		public float maxScore;
		public int gold;
		public int score;
		
		public boolean skip = false;

		public Statistic() {

		}

		/**
		 * Each key read here except limit_length must be present as a Float, because unboxing a
		 * missing (null) value throws NullPointerException.
		 */
		public void load(OrderedMap map) {
			k0 = (Float) map.get("k0");
			k1 = (Float) map.get("k1");
			k2 = (Float) map.get("k2");
			k3 = (Float) map.get("k3");
			star1 = (Float) map.get("star1");
			star2 = (Float) map.get("star2");
			star3 = (Float) map.get("star3");
			kgold = (Float) map.get("kgold");
			maxGold = (Float) map.get("maxgold");
			maxTime = (Float) map.get("maxtime");
			maxScore = (Float) map.get("maxscore");
			// limit_length is optional and falls back to DEFAULT_LIMIT_LENGTH (500). It caps the
			// barrier-length penalty in getScores.
			Object limit = map.get("limit_length");
			if (limit != null){
				limit_length = (Float) limit;
			} else {
				limit_length = DEFAULT_LIMIT_LENGTH;
			}
		}
	}
	
	private Integer levelNumber;

	private LevelContactListener contactListener;
	
	private List<String> onLoadTips = new ArrayList<String>();;
	private List<String> bonusTips = new ArrayList<String>();;
	/**
	 * Index of the next onLoad tip to show. onLoadedTipsShowAlways picks showFirstTip instead of
	 * showOnceFirstTip.
	 */
	private int onLoadedTipsIndex = 0;
	private boolean onLoadedTipsShowAlways = false;
	private List<String> introTips = new ArrayList<String>();
	private List<String> endTips = new ArrayList<String>();
	
	/**
	 * When set, intro tips are not shown, and they stay queued.
	 */
	private boolean isRestart = false;
	private int worldSpeed = 1;

	protected World world;
	protected IDebug debug;
	protected IMap map;
	protected IGameIface gameIface;
	protected Statistic statistic;
	private Box2DDebugRenderer renderer;

	public Level(IManagers managers) {
		super(managers);

		contactListener = new LevelContactListener();
		// A velocity threshold of 0 makes Box2D apply restitution to collisions at every speed,
		// not only fast ones.
		World.setVelocityThreshold(0);
		// Zero gravity; the second argument lets bodies sleep.
		world = new World(new Vector2(0, 0), true);
		world.setContactListener(contactListener);
		world.setAutoClearForces(true);

		// The debug console fills the top third of the scene. With a height of 480 it starts at y
		// = 320 and is 160 tall.
		debug = IDebug.create(0, getHeight() - getHeight() / 3, getWidth(),
				getHeight() / 3);
		addActor(debug);

		// The map and interface are both placed at (0,0) inside this workspace, so they share its
		// gutter-offset origin. The interface is added after the map and is drawn above it.
		Vector2 position = new Vector2(getGutterWidth(), getGutterHeight());
		IWorkSpace workSpace = IWorkSpace.create(position,
				Settings.get().gameWidth(), Settings.get().gameHeight());
		addActor(workSpace);

		map = IMap.create(new Vector2(0, 0), Settings.get().gameWidth(),
				Settings.get().gameHeight());
		workSpace.addActor(map);

		gameIface = IGameIface.create(new Vector2(0, 0), Settings.get()
				.gameWidth(), Settings.get().gameHeight());
		workSpace.addActor(gameIface);

		statistic = new Statistic();

		// The console was added before the workspace, so it is hidden behind it unless debug mode
		// brings it to the front.
		if (Settings.get().isDebug()) {		
			debug.toFront();
		}
		
		// The renderer exists only in edit mode, and postDraw checks the same flag before using
		// it.
		if (Settings.get().isEdit()) {
			renderer = new Box2DDebugRenderer();
		}

		init();
		addAction(new LevelAction());

		debug.writeln(Gdx.files.getExternalStoragePath());
		debug.writeln("gl 2.0 is available!");
	}
	
	@Override
	public void restartTips() {
		// Replays the onLoad tips from the first one on later acts, now through showFirstTip.
		onLoadedTipsIndex = 0;
		onLoadedTipsShowAlways = true;
	}
	
	@Override 
	public boolean hasTips() {
		if (onLoadTips.size() > 0) {
			return true;
		}
		return false;
	}
	
	@Override 
	public boolean nextEndTip() {
		// Consumes one end tip per call and returns false once the list is empty.
		if (endTips.size() > 0) {
			getManagers().getDirector().showFirstTip(endTips.get(0));
			endTips.remove(0);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Shows at most one tip per call. Intro tips are removed as they are shown; onLoad tips
	 * advance by index. With two intro tips and one onLoad tip the acts show intro 0, intro 1,
	 * then onLoad 0, then nothing more.
	 */
	private void checkTips() {
		if (introTips.size() > 0 && !isRestart) {
			getManagers().getDirector().showFirstTip(introTips.get(0));
			introTips.remove(0);
		} else if (onLoadTips.size() > onLoadedTipsIndex) {
			if (onLoadedTipsShowAlways) {
				getManagers().getDirector().showFirstTip(onLoadTips.get(onLoadedTipsIndex));
			} else {
				getManagers().getDirector().showOnceFirstTip(onLoadTips.get(onLoadedTipsIndex));
			}
			++onLoadedTipsIndex;
		}
	}

	@Override
	public IDebug getDebug() {
		return debug;
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public void addContactListener(ContactListener contactListener) {
		this.contactListener.add(contactListener);
	}

	@Override
	public void removeContactListener(ContactListener contactListener) {
		this.contactListener.remove(contactListener);
	}

	@Override
	public Vector2 localToPhysicsCoordinates(ILevelObject levelObject,
			Vector2 position) {
		// Works on a copy, so the caller's vector is left unchanged. It converts local to stage
		// coordinates, then divides by box2dScale: with a scale of 32, stage point (64, 96)
		// becomes (2, 3).
		Vector2 res = ((Actor) levelObject).localToStageCoordinates(position
				.cpy());
		res.x = stageToPhysicsLength(res.x);
		res.y = stageToPhysicsLength(res.y);
		return res;
	}

	@Override
	public Vector2 physicsToLocalCoordinates(ILevelObject levelObject,
			Vector2 position) {
		// Reverses the conversion above: multiplies by box2dScale first, then maps from stage to
		// the object's local space.
		Vector2 res = position.cpy();
		res.x = localToStageLength(res.x);
		res.y = localToStageLength(res.y);
		return ((Actor) levelObject).stageToLocalCoordinates(res);
	}

	@Override
	public float stageToPhysicsLength(float length) {
		return length / Settings.get().box2dScale();
	}

	@Override
	public float localToStageLength(float length) {
		return length * Settings.get().box2dScale();
	}

	@Override
	public void load(String filename) {
		// The "tips" object must exist, but each of its three lists is optional. The lists are
		// cleared first, so a reload replaces the earlier tips. Each tip is preloaded from its
		// path when it is queued.
		OrderedMap info = Crypto.readJson(filename);
		
		OrderedMap loadedTips = (OrderedMap) info.get("tips");
		
		onLoadTips.clear();
		if (loadedTips.get("onLoadOnce") != null) {
			Array tips = ((Array) loadedTips.get("onLoadOnce"));
			for (int i = 0; i < tips.size; ++i) {
				onLoadTips.add((String) tips.get(i));
				getManagers().getDirector().getFirstTip((String) tips.get(i)).
					load(Settings.get().getPath((String) tips.get(i)));
			}
		}
		
		introTips.clear();
		if (loadedTips.get("intro") != null) {
			Array intros = ((Array) loadedTips.get("intro"));
			for (int i = 0; i < intros.size; ++i) {
				introTips.add((String) intros.get(i));
				getManagers().getDirector().getFirstTip((String) intros.get(i)).
					load(Settings.get().getPath((String) intros.get(i)));
			}
		}
		
		endTips.clear();
		if (loadedTips.get("end") != null) {
			Array ends = ((Array) loadedTips.get("end"));
			for (int i = 0; i < ends.size; ++i) {
				endTips.add((String) ends.get(i));
				getManagers().getDirector().getFirstTip((String) ends.get(i)).
					load(Settings.get().getPath((String) ends.get(i)));
			}
		}
		
		map.load((OrderedMap) info.get("map"));
		gameIface.load((OrderedMap) info.get("interface"));
		statistic.load((OrderedMap) info.get("statistic"));
		
		// The interface clock starts at START_TIME (180). Scoring treats START_TIME minus the
		// current clock as elapsed time.
		gameIface.setTime(Statistic.START_TIME);
		
		getManagers().getInfoManager().getSkills().loadLvlSkillCount((OrderedMap) info.get("skills"));
	}
	
	@Override
	public void unload() {
		map.unload();
	}

	@Override
	public void setLevelNumber(Integer number) {
		this.levelNumber = number;
	}

	@Override
	public Integer getLevelNumber() {
		return levelNumber;
	}
	
	@Override
	public IMap getMap() {
		return map;
	}
	
	@Override
	public IGulfMap getGulfMap() {
		return map.getGulfMap();
	}

	@Override
	public void enter() {
		Settings.get().setSceneSize(getWidth(), getHeight());
		Gdx.input.setInputProcessor(this);

		// Sizes the GUI camera to the camera dimensions and centres it, so (0,0) is the
		// bottom-left corner.
		getManagers().getDirector().getGuiCam().viewportHeight = Settings.get().cameraHeight();
		getManagers().getDirector().getGuiCam().viewportWidth = Settings.get().cameraWidth();
		getManagers().getDirector().getGuiCam().position.set(Settings.get().cameraWidth() / 2f,
				Settings.get().cameraHeight() / 2f, 0);
		getManagers().getDirector().getGuiCam().update();
		super.enter();
	}

	@Override
	public void exit() {

	}

	@Override
	public void preDraw() {
		super.preDraw();
		Gdx.gl.glClearColor(0,0,0,1);
	}

	@Override
	public void postDraw() {
		if (Settings.get().isEdit()) {
			// Draws the physics bodies with the GUI camera's combined matrix.
			renderer.render(getWorld(), getManagers().getDirector().getGuiCam().combined);
		}
	}
	
	@Override
	public int getScore() {
		// Negative totals are clamped to 0. The result is stored in statistic.score for
		// getStarCount.
		List<Integer> scores = getScores();
		
		statistic.score = 0;
		for (int i = 0; i < scores.size(); ++i) {
			statistic.score += scores.get(i);
		}
		statistic.score = Math.max(statistic.score, 0);
		
		return statistic.score;
	}
	
	@Override
	public List<Integer> getScores() {
		List<Integer> result = new ArrayList<Integer>();
		// A skipped level still yields four entries, so callers that index the parts keep working.
		if (statistic.skip) {
			result.add(0);
			result.add(0);
			result.add(0);
			result.add(0);
		} else {
			// Remaining time is maxTime minus elapsed time, floored at 0. With maxTime 120 and a
			// clock of 100, 80 s have elapsed, leaving 40; with k0 100 and k1 5 that part is 300.
			float time = statistic.maxTime - (statistic.START_TIME - gameIface.getTime());
			time = Math.max(0, time);
			result.add(Math.round(statistic.k0 + statistic.k1 * time));
			// The length penalty is capped: with k2 2 and a barrier length of 300, 600 is cut to a
			// limit of 500.
			int barrierPenalty = Math.min(Math.round(statistic.k2 * map.getBarrierMap().getBarrierLength()), Math.round(statistic.limit_length));
			result.add(-barrierPenalty);
			result.add(-Math.round(statistic.k3 * map.getBarrierMap().getBarrierCount()));
			// The fourth part gives NO_BARRIER_BONUS (1000) only when no barriers were placed.
			if (map.getBarrierMap().getBarrierCount() == 0) {
				result.add(statistic.NO_BARRIER_BONUS);
			} else {
				result.add(0);
			}
		}
		return result;
	}

	private boolean isFirstEnter = true;
	
	@Override
	public Boolean isFirstCompleteEnter() {
		// Returns true on the first call for this Level instance and false on every later call.
		if (isFirstEnter) {
			isFirstEnter = false;
			return true;
		} 
		return false;
	}

	@Override
	public int getStarCount() {
		// Thresholds are checked from the highest down, so a score meeting star3 returns 3 even if
		// it also meets the lower ones.
		if (statistic.score >= statistic.star3) {
			return 3;
		} else if (statistic.score >= statistic.star2) { 
			return 2;
		} else  if (statistic.score >= statistic.star1) {
			return 1;
		}
		return 0;
	}

	@Override
	public float getGold(int score) {
		// Computes kgold·e^(5·score/maxScore)/140·score. With kgold 1, maxScore 1000 and score
		// 1000: e^5 ≈ 148.4, divided by 140 ≈ 1.06, times 1000 ≈ 1060.
		return (float) (statistic.kgold * Math.exp((5 * score / statistic.maxScore))/140)*score;
	}
	
	@Override
	public float getMaxGold() {
		return statistic.maxGold;
	}
	
	protected boolean freeze = false;
	
	@Override
	public void setFreeze(boolean freeze) {
		// Freezing stops world steps only; checkTips keeps running.
		this.freeze = freeze;
	}
	
	@Override
	public void setSkip() {
		statistic.skip = true;
	}
	
	@Override
	public boolean isFreeze() {
		return freeze;
	}
	
	@Override
	public boolean keyDown(int keyCode) {
		// The back key opens the pause screen and consumes the event; every other key falls
		// through.
		if (keyCode == Keys.BACK) {
			getManagers().getDirector().toPause();
			return true;
		}
		return false;
	}

	@Override
	public List<String> getBonusTips() {
		return bonusTips;
	}
	
	@Override
	public String[] getStatisticData() {
		// Uses the same clamped remaining time as getScores. setLevelNumber must have been called,
		// because a null number fails when unboxed.
		float time = statistic.maxTime - (statistic.START_TIME - gameIface.getTime());
		if (time <0){
			time = 0;
		}
		int barrierCount = map.getBarrierMap().getBarrierCount();
		float barrierLength = map.getBarrierMap().getBarrierLength();
		String[] result = {Integer.toString(getLevelNumber()),
				Float.toString(time),
				Integer.toString(barrierCount),
				Float.toString(barrierLength)};
		return result;
	}
	
	@Override
	public void setRestart(boolean isRestart) {
		this.isRestart = isRestart;
	}
	
	@Override
	public int getWorldSpeed() {
		return worldSpeed;
	}
	
	@Override
	public void setWorldSpeed(int speed) {
		worldSpeed = speed;
	}
	
	@Override
	public void nextWorldSpeed(int multi) {
		// Multiplies the speed. Once the product exceeds MAX_WORLD_SPEED it wraps to 1, so
		// repeated calls with 2 cycle 1, 2, 4 and so on back to 1. With a multi of 1 the speed is
		// unchanged.
		int result = worldSpeed * multi;
		if (result > MAX_WORLD_SPEED) {
			result = 1;
		}
		worldSpeed = result;
	}
}
