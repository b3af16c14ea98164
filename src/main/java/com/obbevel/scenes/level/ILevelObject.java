/*
 * Lifecycle contract for level pieces: init, load from a JSON map, unload, enter.
 */
package com.obbevel.scenes.level;

import com.badlogic.gdx.utils.OrderedMap;

public interface ILevelObject
{
    public void init();
    public void load(OrderedMap jsonMap);
    public void unload();
    public void enter();
}
