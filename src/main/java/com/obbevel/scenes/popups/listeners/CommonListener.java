/*
 * Base touch listener that holds the shared managers. Returning true from touchDown makes scene2d
 * deliver the matching touchUp, where each subclass acts.
 */
package com.obbevel.scenes.popups.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.obbevel.controller.IManagers;

public class CommonListener extends InputListener {
	protected IManagers managers;
	
	public CommonListener(IManagers managers)
	{
		this.managers = managers;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}
}
