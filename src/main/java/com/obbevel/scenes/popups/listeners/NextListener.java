/*
 * On release, queues an action on the parent scene instead of changing the level at once, so that
 * end tips can run first.
 */
package com.obbevel.scenes.popups.listeners;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;

public class NextListener extends CommonListener {
	private IScene parent = null; 
	public NextListener(IManagers managers, IScene parent) {
		super(managers);
		this.parent = parent;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		parent.addAction(new EndTipsAction());
	}
	
	// Shows the remaining end tips one per frame, then moves to the next level
	private class EndTipsAction extends Action
	{
		@Override
		public boolean act(float delta) {
			// Returning false keeps the action for the next frame. Once nextEndTip returns false,
			// the level advances and returning true removes the action.
			if(managers.getDirector().getLevel().nextEndTip())
				return false;
			managers.getDirector().toNextLevel();
			return true;
		}
	}
}
