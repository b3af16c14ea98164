/*
 * Gulf layer of a map that answers, for integer x and y, whether that spot is a gulf.
 */
package com.obbevel.scenes.level.map.objects;

import com.obbevel.scenes.level.ILevelGroup;
import com.obbevel.scenes.level.map.objects.impl.GulfMap;

public abstract class IGulfMap extends ILevelGroup {
	public static IGulfMap create() {
		return new GulfMap();
	}

	public abstract boolean isGulf(int x, int y);

}
