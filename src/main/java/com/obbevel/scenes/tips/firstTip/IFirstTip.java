/*
 * Abstract tip scene that loads its content from a named file and tracks which named animation
 * currently holds each ball; create always returns a FirstTip.
 */
package com.obbevel.scenes.tips.firstTip;

import com.obbevel.controller.IManagers;
import com.obbevel.scenes.tips.ITip;
import com.obbevel.scenes.tips.firstTip.impl.FirstTip;

public abstract class IFirstTip extends ITip {
	public abstract void load(String fileName);
	public IFirstTip(IManagers managers) {
		super(managers);
	}
	
	public static IFirstTip create(IManagers managers) {
		return new FirstTip(managers);
	}
	
	public abstract boolean isAnimate(String name, String ball);
	public abstract void endAnimate(String ball);
}
