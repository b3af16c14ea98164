/*
 * Rebuilds a libGDX JsonValue as plain containers, recursing into each object or array by walking
 * the child/next linked list, so element order matches the parsed text.
 */
package com.obbevel.utils;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.OrderedMap;

/**
 * Turns a parsed JsonValue into the tree the game reads: objects become OrderedMap in file order,
 * arrays Array, numbers Float, strings String, booleans Boolean and null stays null.
 */
public class JsonTree
{
    public static Object tree(JsonValue value)
    {
        // A missing value and a JSON null both become Java null, so callers cannot tell an absent
        // key from a null one by this result.
        if (value == null || value.isNull()) return null;
        if (value.isObject()) {
            OrderedMap<String, Object> map = new OrderedMap<String, Object>();
            for (JsonValue child = value.child; child != null; child = child.next)
                map.put(child.name, tree(child));
            return map;
        }
        if (value.isArray()) {
            Array<Object> array = new Array<Object>();
            for (JsonValue child = value.child; child != null; child = child.next)
                array.add(tree(child));
            return array;
        }
        // Every number becomes a Float, so an integer such as 3 comes back as 3.0f and callers
        // cast from Float.
        if (value.isNumber()) return value.asFloat();
        if (value.isBoolean()) return value.asBoolean();
        // Only strings reach this line, since null, object, array, number and boolean have all
        // been returned above.
        return value.asString();
    }
}
