/*
 * Declares the abstract level-failed popup scene, which rebuilds itself from a layout map and
 * looks up icon regions by name; create returns the Failed implementation.
 */
package com.obbevel.scenes.popups.failed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;
import com.obbevel.scenes.popups.failed.impl.Failed;

public abstract class IFailed extends IScene {
	
	public IFailed(IManagers managers) {
		super(managers);
	}
	
	abstract public void load(OrderedMap info);
	abstract public TextureRegion getIcon(String name);
	
	public static IFailed create(IManagers managers) {
		return new Failed(managers);
	}
}
