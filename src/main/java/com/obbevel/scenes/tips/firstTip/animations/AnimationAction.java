/*
 * Base for the scripted tip animations: each is a scene2d Action with a name and a list of names
 * it must wait for. create picks the subclass from a type string. Each frame FirstTip asks
 * isPrepareToPlay, then calls start and attaches the action to the stage. Once a subclass's act
 * has called setEnd, isEnd lets FirstTip retire it.
 */
package com.obbevel.scenes.tips.firstTip.animations;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.tips.firstTip.impl.FirstTip;
import com.obbevel.scenes.tips.firstTip.objects.ITipElement;
import com.obbevel.scenes.tips.firstTip.objects.TipBarrier;
import com.obbevel.scenes.tips.firstTip.objects.TipImage;

import java.util.HashSet;

public abstract class AnimationAction extends Action {
	private String name;
	private Array waitFor;

	public AnimationAction(String name, Array waitFor) {
		this.name = name;
		this.waitFor = waitFor;
	}
	
	/**
	 * An unknown type matches no branch and returns null. The element is cast to the type the
	 * chosen subclass needs, so a BarrierDraw or BarrierStatus entry must name a TipBarrier.
	 */
	public static AnimationAction create(FirstTip scene,String name, String type, Array waitFor, ITipElement element, OrderedMap params) {
		AnimationAction res = null;
		if("BarrierDraw".equals(type)) {
			res = new BarrierDraw(name, waitFor, (TipBarrier)element, params);
		}
		else
		if("BarrierStatus".equals(type)) {
			res = new BarrierStatus(name, waitFor, (TipBarrier)element, params);
		}
		else
		if("ResetElement".equals(type)) {
			res = new ResetElement(name, waitFor, element);
		} else
		if("ImageMove".equals(type)) {
			res = new ImageMove(name, waitFor,(TipImage)element, params);
		} else
		if("ImageResize".equals(type)) {
			res = new ImageResize(name, waitFor,(TipImage)element, params);
		}else
		if("TimeDelay".equals(type)) {
			res = new TimeDelay(name, waitFor, params);
		}
		return res; 
	}
	
	public void start() {
		isEnd = false;
	}
	
	/**
	 * An empty waitFor lets the action start as soon as it is neither played nor in play.
	 */
	public boolean isPrepareToPlay(HashSet<String> played, HashSet<String> inPlay) {
		if(played.contains(name)||inPlay.contains(name)) return false;
		
		for(int i = 0; i < waitFor.size; i++) {
			if(!played.contains((String)waitFor.get(i))) {return false;}
		}
		return true;
	}
	
	public boolean isEnd(HashSet<String> inPlay) {
		return inPlay.contains(name)&&isEnd;
	}
	
	private Boolean isEnd = false;
	
	public void setEnd() {
		isEnd = true;
	}
	
	public String getName() {
		return name;
	}
}
