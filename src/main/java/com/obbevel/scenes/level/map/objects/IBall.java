/*
 * Contract for the balls on a map: a factory and type codes, plus operations for motion, damping,
 * size and mass changes, duplication, ghost display and flight.
 */
package com.obbevel.scenes.level.map.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.obbevel.scenes.level.ILevelActor;
import com.obbevel.scenes.level.map.objects.impl.Ball;

public abstract class IBall extends ILevelActor {
	/**
	 * Map marks its own ball with TYPE_HERO and the balls loaded from the level's balls list with
	 * TYPE_ENEMY.
	 */
	public static final int TYPE_HERO = 1;
	public static final int TYPE_DUPLICAT = 2;
	public static final int TYPE_ENEMY = 3;

	public static IBall create() {
		return new Ball();
	}

	public abstract void accelerate(Float value);

	public abstract void dumping(Float value);

	public abstract boolean canDumping();

	public abstract boolean canDecreaseSize();

	public abstract boolean canIncreaseSize();

	public abstract void decreaseSize();

	public abstract void increaseSize();

	public abstract void minMass();

	public abstract void maxMass();

	public abstract void duplicate(Vector2 value);

	/**
	 * Map calls removeAll when dropping the oldest clone, or any ball that is not a tracked clone.
	 */
	public abstract void removeAll();

	public abstract void setDrawGhost(boolean value);

	public abstract void setGhostDirection(Vector2 direction);

	public abstract Vector2 getBallSize();

	public abstract Vector2 getBallPosition();

	public abstract TextureRegion getTexture();

	public abstract void setFly(boolean value);

	public abstract void setType(int value);

	public abstract int getType();
}
