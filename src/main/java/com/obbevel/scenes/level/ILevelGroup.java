/*
 * Lets a scene2d Group act as a level object by passing init, unload and enter on to each child
 * that is itself an ILevelObject, in child order, and skipping plain actors. load does nothing
 * here, so a group reads its own data only where a subclass overrides it.
 */
package com.obbevel.scenes.level;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * A Group that is also a level object. ILevel visits only root actors, so init, unload and enter
 * are handed on to the child ILevelObjects here.
 */
public abstract class ILevelGroup extends Group implements ILevelObject
{
    @Override
    public void init() {
        SnapshotArray<Actor> children = getChildren();
        // The loop reads children.size on every pass and calls by index, so a child added or
        // removed during a call changes which actors the later indices reach.
        for (int i = 0; i < children.size; i++)
            if (children.get(i) instanceof ILevelObject)
                ((ILevelObject) children.get(i)).init();
    }

    @Override
    public void load(OrderedMap jsonMap) {}

    @Override
    public void unload() {
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++)
            if (children.get(i) instanceof ILevelObject)
                ((ILevelObject) children.get(i)).unload();
    }

    @Override
    public void enter() {
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++)
            if (children.get(i) instanceof ILevelObject)
                ((ILevelObject) children.get(i)).enter();
    }

    /**
     * As in ILevelActor: null before the group is on a stage.
     */
    public ILevel getLevel() { return (ILevel)getStage(); }
}
