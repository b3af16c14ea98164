/*
 * On release, submits the current level's score and opens that level's leaderboard if the play
 * service is online. When offline, it shows the service's internet dialog instead.
 */
package com.obbevel.scenes.popups.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.obbevel.controller.IManagers;

public class RecordsSendListener extends CommonListener {
	public RecordsSendListener(IManagers managers) {
		super(managers);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(managers.getPlayService().isOnline())
		{
			managers.getPlayService().setLevelScore(managers.getDirector().getLevel().getLevelNumber(), managers.getDirector().getLevel().getScore());
			managers.getPlayService().showLeaderBoard(managers.getDirector().getLevel().getLevelNumber());
		}
		else
		{
			managers.getPlayService().showInternetDialog(managers.getTextManager());
		}
	}
}
