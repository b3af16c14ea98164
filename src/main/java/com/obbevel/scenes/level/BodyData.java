/*
 * Pairs an arbitrary object with a string tag, both held in public mutable fields.
 */
package com.obbevel.scenes.level;

public class BodyData
{
    public Object object;
    public String tag;

    public BodyData(Object object, String tag)
    {
        this.object = object;
        this.tag = tag;
    }
}
