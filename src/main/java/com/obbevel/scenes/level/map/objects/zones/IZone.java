/*
 * Base for trigger areas in a level: each zone keeps two ball lists, ballsNowIn for balls
 * currently overlapping and ballsWasIn for every ball that ever entered, which subclasses read to
 * decide whether an entry or exit should act. Subclasses build a Box2D sensor body in init and
 * store it in box, which unload destroys. A zone must sit under a ZoneMap, which draws it through
 * draw. The string constants are the figure and action names ZoneMap matches in level data.
 */
package com.obbevel.scenes.level.map.objects.zones;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.obbevel.scenes.level.ILevelGroup;
import com.obbevel.scenes.level.map.objects.IBall;
import com.obbevel.scenes.level.map.objects.zones.impl.ZoneMap;

import java.util.ArrayList;
import java.util.List;

public abstract class IZone extends ILevelGroup {
    public static final String ACTION_SPEED = "speed";
    public static final String ACTION_BONUS = "bonus";
    public static final String ACTION_CHECKPOINT = "checkpoint";
    public static final String FIGURE_RECT = "rectangle";
    public static final String FIGURE_CIRCLE = "circle";
    public static final String FIGURE_POLY = "poly";
    protected boolean visible = true;
    /**
     * Neither list holds duplicates; onExit shrinks only ballsNowIn, so ballsWasIn keeps a ball
     * for as long as the zone exists.
     */
    protected List<IBall> ballsNowIn = new ArrayList<IBall>();
    protected List<IBall> ballsWasIn = new ArrayList<IBall>();
    protected Body box;
    protected Fixture boxFixture;
    protected String texturePath;

    public IZone() {

    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public abstract void draw(Batch batch);

    public void onEnter(IBall ball) {
        if (!ballsNowIn.contains(ball)) {
            ballsNowIn.add(ball);
        }
        if (!ballsWasIn.contains(ball)) {
            ballsWasIn.add(ball);
        }
    }

    public void onExit(IBall ball) {
        ballsNowIn.remove(ball);
    }

    @Override
    public void unload() {
        // The sensor body leaves the world with its zone.
        if (box != null)
            getLevel().getWorld().destroyBody(box);
    }

    public ZoneMap getZoneMap() {
        return (ZoneMap) getParent();
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        super.setVisible(visible);
    }

    protected Texture getTexture() {
        return getLevel().getManagers().getTextureManager().getTexture(texturePath);
    }
}
