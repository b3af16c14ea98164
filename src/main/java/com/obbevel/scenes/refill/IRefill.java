/*
 * Abstract scene type for the refill screen, whose create factory always builds the Refill
 * implementation.
 */
package com.obbevel.scenes.refill;

import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;
import com.obbevel.scenes.refill.impl.Refill;

public abstract class IRefill extends IScene{

	public IRefill(IManagers managers) {
		super(managers);
	}
	
	public static IRefill create(IManagers managers){
		return new Refill(managers);
	}
}
