package com.obbevel.scenes.tips.firstTip.animations;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.tips.firstTip.objects.TipImage;

public class ImageMove extends AnimationAction{
	private Vector2 end;
	private Float speed;
	private TipImage image;
	public ImageMove(String name, Array waitFor, TipImage image, OrderedMap animationInfo) {
		super(name, waitFor);
		OrderedMap point = (OrderedMap)animationInfo.get("end");
		this.end = new Vector2((Float)point.get("x"), (Float)point.get("y"));
		this.speed = (float)(Float)animationInfo.get("speed");
		
		this.image = image;
	}
	
	@Override
	public void start(){
		super.start();
		
	}

	@Override
	public boolean act(float delta) {
		// Moves a fixed speed per act call, whatever dt is. The direction is recomputed from the
		// current position every frame.
		Vector2 current = image.getPosition();
		Vector2 vStep = new Vector2(end.x - current.x, end.y - current.y);
		// The step is at most the distance left, so an image already at its target takes none.
		float length = Math.max(vStep.len(), speed);
		vStep.x = speed * vStep.x / length;
		vStep.y = speed * vStep.y / length;
		
		current = current.add(vStep);
		
		// The position vector is written in place, and resetPosition() follows every write,
		// including the final snap.
		image.getPosition().x = current.x;
		image.getPosition().y = current.y;
		
		// snap to the target once it is closer than one step
		if(current.dst(end) < speed){
			current = end.cpy();
			image.getPosition().x = current.x;
			image.getPosition().y = current.y;
			
			image.resetPosition();

			setEnd();
			return true;
		}
		
		image.resetPosition();

		return false;
	}

}
