/*
 * Lets callers create the zone map for a level at a given position and size, always as a ZoneMap.
 */
package com.obbevel.scenes.level.map.objects.zones;

import com.badlogic.gdx.math.Vector2;
import com.obbevel.scenes.level.ILevelGroup;
import com.obbevel.scenes.level.map.objects.zones.impl.ZoneMap;

public class IZoneMap extends ILevelGroup {
    public static IZoneMap create(Vector2 position, float w, float h) {
        return new ZoneMap(position, w, h);
    }
}
