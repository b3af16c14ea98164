/*
 * Builds a level's playing field as a group of layers (background, gulf, zone and barrier maps,
 * and the hero ball) and fills them from level data in load. Load hands each child its own entry
 * of the info map and then adds enemy balls. Ball clones live on the level but are tracked here
 * oldest first.
 */
package com.obbevel.scenes.level.map.impl;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.preferences.Skills;
import com.obbevel.scenes.level.map.IMap;
import com.obbevel.scenes.level.map.objects.IBackground;
import com.obbevel.scenes.level.map.objects.IBall;
import com.obbevel.scenes.level.map.objects.IBarrierMap;
import com.obbevel.scenes.level.map.objects.IGulfMap;
import com.obbevel.scenes.level.map.objects.zones.IZoneMap;

import java.util.ArrayList;
import java.util.List;

public class Map extends IMap {
	IGulfMap gulfMap;
	IZoneMap zoneMap;
	IBarrierMap barrierMap;
	IBall ball;
	IBackground background;

	List<IBall> dublicates = new ArrayList<IBall>();

	public Map(Vector2 position, float width, float height) {
		setPosition(position.x, position.y);
		setSize(width, height);
		// Children are added in drawing order, so the background lies under every layer and the
		// hero ball is drawn above them.
		addActor(background = IBackground.create());
		addActor(gulfMap = IGulfMap.create());
		addActor(zoneMap = IZoneMap.create(new Vector2(0, 0), getWidth(),
				getHeight()));
		addActor(barrierMap = IBarrierMap.create(new Vector2(0, 0),
				getWidth(), getHeight()));
		ball = IBall.create();
		ball.setType(IBall.TYPE_HERO);
		addActor(ball);
	}

	@Override
	public void load(OrderedMap info) {
		background.load((OrderedMap) info.get("background"));
		barrierMap.load((OrderedMap) info.get("barriers"));
		zoneMap.load((OrderedMap) info.get("zones"));
		ball.load((OrderedMap) info.get("hero"));
		gulfMap.load((OrderedMap) info.get("gulfmap"));
		// The balls entry is optional; if it is absent, no enemies are made.
		Array<OrderedMap> balls = (Array<OrderedMap>) info.get("balls");
		if(balls!=null)
		for (int i = 0; i < balls.size; i++) {
			OrderedMap ball_info = balls.get(i);
			IBall ball = IBall.create();
			ball.setType(IBall.TYPE_ENEMY);
			// Each enemy is added to this group before init and load run on it.
			addActor(ball);
			ball.init();
			ball.load(ball_info);
		}
	}

	@Override
	public IGulfMap getGulfMap() {
		return gulfMap;
	}

	@Override
	public IBarrierMap getBarrierMap() {
		return barrierMap;
	}

	@Override
	public IZoneMap getZoneMap() {
		return zoneMap;
	}

	@Override
	public IBall getHero() {
		return ball;
	}

	@Override
	public void addBallClone(IBall ball) {
		// Clones join the level rather than this group, and appending keeps index 0 the oldest
		// clone.
		getLevel().addActor(ball);
		dublicates.add(ball);
	}

	@Override
	public void removeOldestBallClone() {
		// An empty list makes this a no-op.
		if (dublicates.size() > 0) {
			dublicates.get(0).removeAll();
			dublicates.remove(0);
		}
	}

	@Override
	public void removeBall(IBall ball) {
		// For a tracked clone, the active copy skill is ended instead of the ball being removed
		// directly; any other ball removes itself.
		if (dublicates.contains(ball)) {
			getLevel().getManagers().getInfoManager().getSkills()
					.endActiveSkill(Skills.SKILL_COPY);
		} else
			ball.removeAll();
	}
}
