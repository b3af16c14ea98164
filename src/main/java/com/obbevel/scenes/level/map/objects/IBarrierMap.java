/*
 * Layer of barriers on a map, built by the factory at a given position and size, and queried for
 * how many barriers it holds and their length.
 */
package com.obbevel.scenes.level.map.objects;

import com.badlogic.gdx.math.Vector2;
import com.obbevel.scenes.level.ILevelGroup;
import com.obbevel.scenes.level.map.objects.impl.BarrierMap;

public abstract class IBarrierMap extends ILevelGroup {

	public static IBarrierMap create(Vector2 pos, float width, float height) {
		return new BarrierMap(pos, width, height);
	}

	public abstract int getBarrierCount();

	public abstract float getBarrierLength();
}
