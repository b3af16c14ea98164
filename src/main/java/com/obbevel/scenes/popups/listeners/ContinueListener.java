/*
 * Calls the director's resumeGame on release of a touch that began on this listener's actor.
 */
package com.obbevel.scenes.popups.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.obbevel.controller.IManagers;

public class ContinueListener extends CommonListener {
	public ContinueListener(IManagers managers) {
		super(managers);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		managers.getDirector().resumeGame();
	}
}
