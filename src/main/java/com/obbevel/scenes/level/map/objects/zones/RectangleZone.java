/*
 * Lays out an axis-aligned rectangular zone: init turns its stage rectangle into a static Box2D
 * sensor body, and draw fills the same rectangle with its texture tiled at the texture's pixel
 * size. x, y, width and height stay in stage units and are used both for the body and for drawing.
 */
package com.obbevel.scenes.level.map.objects.zones;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.obbevel.scenes.level.BodyData;
import com.obbevel.scenes.level.ILevel;

public abstract class RectangleZone extends IZone {
    protected float x, y, width, height;

    public RectangleZone(float x, float y, float w, float h, String texturePath) {
        this.x = x;
        this.y = y;
        width = w;
        height = h;
        this.texturePath = texturePath;
    }

    @Override
    public void draw(Batch batch) {
        getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        TextureRegion textureRegion = new TextureRegion(getTexture(), getTexture().getWidth(), getTexture().getHeight());
        textureRegion.setU(0f);
        textureRegion.setV(0f);
        // With repeat wrapping, a U2 above 1 tiles the texture: a 256-wide zone over a 64-pixel
        // texture gets U2 = 4, or four copies across; V2 works the same way vertically.
        textureRegion.setU2(width / getTexture().getWidth());
        textureRegion.setV2(height / getTexture().getHeight());
        batch.draw(textureRegion, x, y, width, height);
    }

    @Override
    public void init() {
        ILevel level = getLevel();
        World world = level.getWorld();
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.StaticBody;
        box = world.createBody(def);
        Vector2 rectSizes = new Vector2(getLevel().stageToPhysicsLength(width / 2), getLevel().stageToPhysicsLength(height / 2));
        box.setTransform(getLevel().localToPhysicsCoordinates(this, new Vector2(x, y)), 0);

        PolygonShape rect = new PolygonShape();
        // Centering the box at its own half extents puts its lower-left corner at the body origin,
        // so the body position set from (x, y) is the rectangle's corner, not its middle.
        rect.setAsBox(rectSizes.x, rectSizes.y, rectSizes, 0);

        FixtureDef rectFixture = new FixtureDef();
        rectFixture.density = 1f;
        rectFixture.friction = 0f;
        rectFixture.restitution = 1f;
        rectFixture.shape = rect;
        rectFixture.isSensor = true;

        boxFixture = box.createFixture(rectFixture);
        box.setBullet(false);
        box.setUserData(new BodyData(this, "zone"));
        box.setActive(true);
        box.setAwake(true);

        rect.dispose();
    }
}
