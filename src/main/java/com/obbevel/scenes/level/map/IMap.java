/*
 * Abstract contract for a level's map: a group that exposes its gulf, barrier and zone layers and
 * the hero ball, and keeps ball clones in the order they were added.
 */
package com.obbevel.scenes.level.map;

import com.badlogic.gdx.math.Vector2;
import com.obbevel.scenes.level.ILevelGroup;
import com.obbevel.scenes.level.map.impl.Map;
import com.obbevel.scenes.level.map.objects.IBall;
import com.obbevel.scenes.level.map.objects.IBarrierMap;
import com.obbevel.scenes.level.map.objects.IGulfMap;
import com.obbevel.scenes.level.map.objects.zones.IZoneMap;

public abstract class IMap extends ILevelGroup {
	/**
	 * The factory always builds the concrete Map with the given position and size.
	 */
	public static IMap create(Vector2 position, float width, float height) {
		return new Map(position, width, height);
	}

	public abstract IGulfMap getGulfMap();

	public abstract IBarrierMap getBarrierMap();

	public abstract IZoneMap getZoneMap();

	public abstract IBall getHero();

	public abstract void addBallClone(IBall ball);

	public abstract void removeOldestBallClone();
	
	public abstract void removeBall(IBall ball);
}
