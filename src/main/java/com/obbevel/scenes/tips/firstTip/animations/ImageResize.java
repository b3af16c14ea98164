/*
 * Applies a fixed size to a tip image in one step: act copies the "size" parameter's x and y into
 * the vector getSize returns, calls resetSize, and ends on that same call.
 */
package com.obbevel.scenes.tips.firstTip.animations;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.tips.firstTip.objects.TipImage;

public class ImageResize extends AnimationAction{
	private Vector2 size;
	private TipImage image;
	
	public ImageResize(String name, Array waitFor, TipImage image, OrderedMap animationInfo) {
		super(name, waitFor);
		OrderedMap point = (OrderedMap)animationInfo.get("size");
		this.size = new Vector2((Float)point.get("x"), (Float)point.get("y"));
		this.image = image;
	}

	@Override
	public boolean act(float delta) {
		image.getSize().x = size.x;
		image.getSize().y = size.y;
		image.resetSize();
		setEnd();
		return true;
	}
}
