/*
 * Moves a barrier's end point to a target in a fixed number of equal jumps, waiting delta seconds
 * between jumps.
 */
package com.obbevel.scenes.tips.firstTip.animations;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.tips.firstTip.objects.TipBarrier;

public class BarrierDraw extends AnimationAction {
	private Vector2 end;
	private Float steps;
	private Float delta;
	private Float currentStep;
	private Float currentDelta;
	private Float stepX;
	private Float stepY;
	private TipBarrier barrier;

	public BarrierDraw(String name, Array waitFor, TipBarrier barrier, OrderedMap animationInfo) {
		super(name, waitFor);
		OrderedMap position = (OrderedMap)animationInfo.get("end");
		end = new Vector2((Float)position.get("x"), (Float)position.get("y"));
		steps = (float)(Float)animationInfo.get("steps");
		delta = (float)(Float)animationInfo.get("delta");
		this.barrier = barrier;
	}

	@Override
	public boolean act(float dt) {
		// currentDelta starts at 0, so the first jump happens on the first act; the action ends on
		// the call after the last jump.
		if(currentDelta > 0) currentDelta -= dt;
		else if(currentStep < steps){
			barrier.getEnd().x += stepX;
			barrier.getEnd().y += stepY;
			currentStep++;
			currentDelta = delta;
		} else {
			setEnd();
			return true;
		}
		return false;
	}
	
	/**
	 * Offsets are measured from where the end is when start runs, so start must come before act.
	 * Example: end at x 0, target 10 and steps 5 give stepX 2.
	 */
	public void start(){
		super.start();
		currentDelta = 0f;
		currentStep = 0f;
		stepX = (this.end.x - barrier.getEnd().x) / steps;
		stepY = (this.end.y - barrier.getEnd().y) / steps;
	}

}
