/*
 * Calls the director's skipLevel on release; Failed shows its skip icon only for levels not yet
 * complete.
 */
package com.obbevel.scenes.popups.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.obbevel.controller.IManagers;

public class SkipListener extends CommonListener {
	public SkipListener(IManagers managers) {
		super(managers);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		managers.getDirector().skipLevel();
	}
}
