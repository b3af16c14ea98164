/*
 * Calls the director's toMenu on release of a touch that began on this listener's actor.
 */
package com.obbevel.scenes.popups.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.obbevel.controller.IManagers;

public class MenuListener extends CommonListener {
	public MenuListener(IManagers managers) {
		super(managers);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		managers.getDirector().toMenu();
	}
}
