/*
 * On release, opens the play service leaderboard for the current level number taken from the
 * director.
 */
package com.obbevel.scenes.popups.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.obbevel.controller.IManagers;

public class RecordsListListener extends CommonListener {
	public RecordsListListener(IManagers managers) {
		super(managers);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		managers.getPlayService().showLeaderBoard(managers.getDirector().getLevel().getLevelNumber());
	}
}
