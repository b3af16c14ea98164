/*
 * Abstract confirm popup scene: create returns the Confirm implementation, and showPopup sets the
 * message together with the action to run on OK.
 */
package com.obbevel.scenes.popups.confirm;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;
import com.obbevel.scenes.popups.confirm.impl.Confirm;

public abstract class IConfirm extends IScene {

	public IConfirm(IManagers managers) {
		super(managers);
	}
	
	public static IConfirm create(IManagers managers) {
		return new Confirm(managers);
	}

	public abstract void showPopup(String text, Action onOkAction);

}
