/*
 * Pure wait with no target: act adds each frame's delta to a total that start zeroes, and ends
 * once it reaches time; time 1.5 with 0.5-second frames ends on the third.
 */
package com.obbevel.scenes.tips.firstTip.animations;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;

public class TimeDelay extends AnimationAction{
	private Float currentTime;
	private Float time;
	
	public TimeDelay(String name, Array waitFor, OrderedMap animationInfo) {
		super(name, waitFor);
		this.time = (float)(Float)animationInfo.get("time");
	}
	
	public void start(){
		super.start();
		this.currentTime = 0f;
	}

	@Override
	public boolean act(float delta) {
		currentTime = currentTime + delta;
		if(currentTime >= time) {
			setEnd();
			return true;
		}
		return false;
	}

}
