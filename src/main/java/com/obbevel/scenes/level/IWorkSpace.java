/*
 * Factory for an ILevelGroup with a given position and size; create returns the protected
 * WorkSpace subclass, whose constructor only sets those bounds.
 */
package com.obbevel.scenes.level;

import com.badlogic.gdx.math.Vector2;

public class IWorkSpace extends ILevelGroup
{
    public static IWorkSpace create(Vector2 position, float width, float height)
    {
        return new WorkSpace(position, width, height);
    }

    protected static class WorkSpace extends IWorkSpace
    {
        public WorkSpace(Vector2 position, float width, float height)
        {
            setPosition(position.x, position.y);
            setSize(width, height);
        }
    }
}
