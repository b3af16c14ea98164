/*
 * Sets a barrier's ended status from the "ended" parameter and finishes on its first act, with
 * nothing spread over time.
 */
package com.obbevel.scenes.tips.firstTip.animations;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.tips.firstTip.objects.TipBarrier;

public class BarrierStatus extends AnimationAction{
	private Boolean isEnded;
	private TipBarrier barrier;
	
	public BarrierStatus(String name, Array waitFor, TipBarrier barrier, OrderedMap params) {
		super(name, waitFor);
		this.isEnded = (Boolean)params.get("ended");
		this.barrier = barrier;
	}

	@Override
	public boolean act(float delta) {
		barrier.setEndStatus(isEnded);
		setEnd();
		return true;
	}

}
