package com.obbevel.scenes.tips.firstTip.objects;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Base for tip elements. Subclasses override resetElement to restore the state they were loaded
 * with.
 */
public abstract class ITipElement extends Group{
	
	/**
	 * Reset Tip Elements to start state
	 * Default method doing nothing
	 */
	public void resetElement(){
		
	}

}
