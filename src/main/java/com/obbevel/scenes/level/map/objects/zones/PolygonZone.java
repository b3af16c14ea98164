/*
 * Builds a static Box2D sensor from a polygon of local points, so a zone can have a free outline
 * and still detect balls; subclasses add the entry and exit behaviour, and the drawing here is
 * left empty.
 */
package com.obbevel.scenes.level.map.objects.zones;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.obbevel.scenes.level.BodyData;
import com.obbevel.scenes.level.ILevel;

public abstract class PolygonZone extends IZone {
    protected Vector2[] coords;

    public PolygonZone(Vector2[] coords) {
        this.coords = coords;
    }

    @Override
    public void draw(Batch batch) {

    }

    @Override
    public void init() {
        ILevel level = getLevel();
        World world = level.getWorld();
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        box = world.createBody(def);
        PolygonShape poly = new PolygonShape();

        // Converts the points in place, so after init the array holds physics coordinates, and the
        // array passed to the constructor is changed for its caller too.
        for (int i = 0; i < coords.length; i++) {
            coords[i] = getLevel().localToPhysicsCoordinates(this, coords[i]);
        }

        poly.set(coords);

        FixtureDef rectFixture = new FixtureDef();
        rectFixture.density = 1f;
        rectFixture.friction = 0f;
        rectFixture.restitution = 1f;
        rectFixture.shape = poly;
        rectFixture.isSensor = true;

        boxFixture = box.createFixture(rectFixture);
        box.setBullet(false);
        box.setUserData(new BodyData(this, "zone"));
        box.setActive(true);
        box.setAwake(true);

        // The fixture keeps its own copy of the shape, so the native shape can be freed here.
        poly.dispose();
    }
}
