/*
 * Process-wide settings reached through a lazily created shared instance. It holds the logical
 * game size, the Box2D pixel scale, asset and save paths chosen by run type, and the current
 * language. Callers must set the run type before the first getPath() call and the scene size
 * before reading camera sizes.
 */
package com.obbevel;

import com.badlogic.gdx.Gdx;

public class Settings {
	/**
	 * Created by the first get() call and then shared by every later caller; nothing in the code
	 * replaces it.
	 */
	protected static Settings settings = null;
	protected String baseInternalPath = null;
	/**
	 * Stays 0 until setSceneSize() is called, so the camera sizes are 0 before that call.
	 */
	protected float sceneHeight;
	protected float sceneWidth;


	public static final int RUN_TYPE_ANDROID = 1;
	public static final int RUN_TYPE_PC = 2;
	/**
	 * Android is the default, so only the desktop launcher needs to call setRunType().
	 */
	protected int runType = RUN_TYPE_ANDROID;

	public static final boolean READ_LEVELS_FROM_SD = false;
	public static final boolean IS_AUTO_ASSIGN_JSON = false;
	
	private String language = "en";
	
	public static Settings get() {
		if (settings == null) {
			settings = new Settings();
		}
		return settings;
	};

	public int gameWidth() {
		return 1280;
	}

	public int gameHeight() {
		return  720;
	}
	
	public void setSceneSize(float width, float height) {
		this.sceneWidth = width;
		this.sceneHeight = height;
	}

	public float cameraWidth() {
		// Converts pixels to Box2D world units. For example, a 1280-wide scene gives 1280 / 18 ≈
		// 71.1 units.
		return sceneWidth / box2dScale();
	}

	public float cameraHeight() {
		return sceneHeight / box2dScale();
	}

	public float box2dScale() {
		return 18f;
	}

	public void setRunType(int type) {
		runType = type;
	}

	public String getPath(String fileName) {
		// The base is chosen once and cached, so changing the run type after the first call has no
		// effect on later paths.
		if (baseInternalPath == null) {
			if (runType == RUN_TYPE_PC) {
				// Relative to the working directory, so the desktop build must start from the
				// folder that holds PeldeVia.
				baseInternalPath = "PeldeVia/assets/";
			} else {
				baseInternalPath = "";
			}
		}
		return baseInternalPath + fileName;
	}
	
	/**
	 * On PC, files are saved under PeldeVia/. On Android, they go in the app's data folder on
	 * external storage.
	 */
	public String getSavePath(String fileName) {
		return (
				runType == RUN_TYPE_PC) ? Gdx.files.getExternalStoragePath()+"/PeldeVia/" + fileName :
				Gdx.files.getExternalStoragePath() + "/Android/data/com.peldevia/" + fileName;
	}
	
	public int gulfValue() {
		return 255;
	}
	
	public boolean showGulf() {
		return false;
	}
	
	public boolean isDebug() {
		return false;
	}
	
	public boolean isEdit() {
		return false;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}

}
