/*
 * On release, calls endScoreAccumulation on the accumulation supplied at construction, passing the
 * current level's score from the director.
 */
package com.obbevel.scenes.popups.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.popups.success.objects.ScoresAccumulation;

public class RecordsSkipListener extends CommonListener {
	protected ScoresAccumulation accumulation;
	
	public RecordsSkipListener(IManagers managers, ScoresAccumulation accumulation) {
		super(managers);
		this.accumulation = accumulation;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		accumulation.endScoreAccumulation(managers.getDirector().getLevel().getScore());
	}
}
