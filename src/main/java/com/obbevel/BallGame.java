/*
 * Entry point and root game object, which holds the platform services and hands the screen over to
 * a ScreenManager. main() is the desktop launch: it marks the run type as PC, opens a 640×480
 * window and starts an LWJGL3 application with a game built by the no-argument constructor. Other
 * launchers can pass their own service objects to the four-argument constructor. Screens reach the
 * services through the getters.
 */
package com.obbevel;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.obbevel.controller.ScreenManager;
import com.obbevel.interfaces.IActivityUtils;
import com.obbevel.interfaces.IBilling;
import com.obbevel.interfaces.IFlurryService;
import com.obbevel.interfaces.IPlayService;
import com.obbevel.utils.ActivityUtils;
import com.obbevel.utils.Billing;
import com.obbevel.utils.FlurryService;
import com.obbevel.utils.PlayService;

/**
 * Top-level game. Each service left null by the launcher is replaced with the com.obbevel.utils
 * implementation, so the desktop build runs without platform services.
 */
public class BallGame extends Game {
	/**
	 * Created in create() rather than in the constructor, because the libGDX context it may rely
	 * on exists only once the application has started.
	 */
	private ScreenManager screenManager;
	private IBilling billing;
	private IPlayService playService;
	private IFlurryService flurryService;
	private IActivityUtils activityUtils;
	
	public static void main(String[] argv) {
		// Must run before anything calls Settings.getPath(), because that method fixes its base
		// path on its first call from the run type set at that moment.
		Settings.get().setRunType(Settings.RUN_TYPE_PC);
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Title");
		config.setWindowedMode(640, 480);
		// The LWJGL2 backend held the loop to 60 frames a second; the world steps once a frame.
		config.setForegroundFPS(60);
		new Lwjgl3Application(new BallGame(), config);
	}

	/**
	 * Each argument may be null on its own, and each getter then returns the default
	 * implementation, never null.
	 */
	public BallGame(IBilling billing, IPlayService playService, IFlurryService flurryService, IActivityUtils activityUtils) {
		if (billing != null) {
			this.billing = billing;
		} else {
			this.billing = new Billing();
		}
		if (playService != null) {
			this.playService = playService;
		} else {
			this.playService = new PlayService();
		}
		if (flurryService != null) {
			this.flurryService = flurryService;
		} else {
			this.flurryService = new FlurryService();
		}
		if (activityUtils != null) {
			this.activityUtils = activityUtils;
		} else {
			this.activityUtils = new ActivityUtils();
		}
		
	}
	
	/**
	 * The desktop main() uses this constructor, so every service there is the default
	 * implementation.
	 */
	public BallGame() {
		this(null, null, null, null);
	}
	
	@Override
	public void create () {
		screenManager = new ScreenManager(this);
		// The ScreenManager is set as the only screen, and the game's own screen switching goes
		// through it.
		setScreen(screenManager);
	}
		
	public IBilling getBilling() {
		return billing;
	}
	
	public IPlayService getPlayService() {
		return playService;
	}
	
	public IActivityUtils getActivityUtils() {
		return activityUtils;
	}
	
	public IFlurryService getFlurryService() {
		return flurryService;
	}
}
