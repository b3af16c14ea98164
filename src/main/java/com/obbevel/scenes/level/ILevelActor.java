/*
 * Level actor base with empty lifecycle defaults; getLevel casts the stage, giving null when
 * detached and throwing if the stage is not an ILevel.
 */
package com.obbevel.scenes.level;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.OrderedMap;

public abstract class ILevelActor extends Actor implements ILevelObject
{
    @Override
    public void init() {}

    @Override
    public void load(OrderedMap jsonMap) {}

    @Override
    public void unload() {}

    @Override
    public void enter() {}

    public ILevel getLevel() { return (ILevel)getStage(); }
}
