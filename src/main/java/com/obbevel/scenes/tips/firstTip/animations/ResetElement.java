/*
 * Calls resetElement on its target element and finishes on the first act; it takes no parameters,
 * only the element FirstTip resolved by name.
 */
package com.obbevel.scenes.tips.firstTip.animations;

import com.badlogic.gdx.utils.Array;
import com.obbevel.scenes.tips.firstTip.objects.ITipElement;

public class ResetElement extends AnimationAction {
	ITipElement element;
	
	public ResetElement(String name, Array waitFor, ITipElement element) {
		super(name, waitFor);
		this.element = element;
	}

	@Override
	public boolean act(float delta) {
		element.resetElement();
		setEnd();
		return true;
	}

}
