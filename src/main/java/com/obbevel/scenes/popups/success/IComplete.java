/*
 * Abstract base for the level-complete popup scene: create returns the Complete implementation,
 * load builds the layout from a config map, and getIcon resolves atlas regions for child widgets.
 */
package com.obbevel.scenes.popups.success;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;
import com.obbevel.scenes.popups.success.impl.Complete;

public abstract class IComplete extends IScene {
    public static IComplete create(IManagers managers){
        return new Complete(managers);
    }

    public IComplete(IManagers managers) {
        super(managers);
    }

    public abstract void load(OrderedMap info);
    public abstract TextureRegion getIcon(String path);
}
