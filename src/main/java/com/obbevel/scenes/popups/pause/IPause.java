/*
 * Abstract pause popup scene. Callers get the Pause implementation from create, fill it through
 * load with an info map, and look up icon regions with getIcon.
 */
package com.obbevel.scenes.popups.pause;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;
import com.obbevel.scenes.popups.pause.impl.Pause;

public abstract class IPause extends IScene {

    public abstract void load(OrderedMap info);

    public IPause(IManagers managers) {
        super(managers);
    }

    public static IPause create(IManagers managers) {
        return new Pause(managers);
    }


    /**
     * Looks up an icon region by name in the popup's texture atlas.
     */
    public abstract TextureRegion getIcon(String path);
}
