/*
 * A popup tip scene that closes every open tip through the director when a touch is released on
 * it, and reports the release as handled.
 */
package com.obbevel.scenes.tips;

import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;

/**
 * A tip shown as a popup over the scene. A touch that reaches it closes it.
 */
public abstract class ITip extends IScene {

	public ITip(IManagers managers) {
		super(managers);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		getManagers().getDirector().closeTips();
		return true;
	}
}
