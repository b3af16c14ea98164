/*
 * A numbered rectangular checkpoint that must be passed in order. A non-enemy ball passes it only
 * when the zone map's passed count has reached num, which raises the count, may finish the level,
 * and hides and disables the zone. Other checkpoints the ball is already inside are then
 * re-entered, so consecutive overlapping checkpoints chain. draw shows the main texture only for
 * the checkpoint that is next in line.
 */
package com.obbevel.scenes.level.map.objects.zones.impl;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.obbevel.scenes.level.map.objects.IBall;
import com.obbevel.scenes.level.map.objects.zones.IZone;
import com.obbevel.scenes.level.map.objects.zones.RectangleZone;

import java.util.Iterator;

public class RectCheckPointZone extends RectangleZone {
    protected String inActiveTexturePath;
    protected int num;
    private boolean active = true;

    public RectCheckPointZone(float x, float y, float w, float h, String texturePath, String inActiveTexturePath, int num) {
        super(x, y, w, h, texturePath);
        this.inActiveTexturePath = inActiveTexturePath;
        this.num = num;
    }

    @Override
    public void onEnter(IBall ball) {
        if (ball.getType() != IBall.TYPE_ENEMY) {
            if (active) {
                // Example: with checkpoints 0 and 1 and a passed count of 0, entering checkpoint 1
                // first fails this test but still records the ball below; entering 0 then raises
                // the count to 1, and the loop re-enters 1, which now passes.
                if (getZoneMap().getCheckPointsPassed() >= num) {
                    getZoneMap().passCheckPoint();

                    if (getZoneMap().isFinished()) {
                        getLevel().getManagers().getDirector().toLevelFinished();
                    }
                    visible = false;
                    active = false;

                    // Every child of the level's zone map is cast to IZone; only checkpoints that
                    // already list this ball in ballsNowIn are re-entered.
                    SnapshotArray<Actor> zones = getLevel().getMap().getZoneMap().getChildren();
                    Iterator<Actor> iterator = new Array.ArrayIterator<Actor>(zones);
                    IZone currentZone;

                    while (iterator.hasNext()) {
                        currentZone = (IZone) iterator.next();
                        if (currentZone instanceof RectCheckPointZone) {
                            if (currentZone != this && ((RectCheckPointZone) currentZone).hasBall(ball)) {
                                ((RectCheckPointZone) currentZone).onEnter(ball);
                            }
                        }
                    }
                }
                super.onEnter(ball);
            }
        }
    }

    public boolean hasBall(IBall ball) {
        return ballsNowIn.indexOf(ball) != -1;
    }

    @Override
    public void onExit(IBall ball) {
        if (ball.getType() == IBall.TYPE_ENEMY) {
            return;
        }
        // Once the checkpoint is passed, exits are ignored.
        if (!active) {
            return;
        }
        super.onExit(ball);
    }

    @Override
    public void draw(Batch batch) {
        Texture currTexture;

        // Only the checkpoint whose num equals the passed count, the next one to pass, uses the
        // active texture; a missing inactive texture falls back to the main one.
        if (getZoneMap().getCheckPointsPassed() == num) {
            currTexture = getTexture();
        } else {
            currTexture = getInActiveTexture();
        }
        if (currTexture == null) {
            currTexture = getTexture();
        }

        currTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        TextureRegion textureRegion = new TextureRegion(currTexture, currTexture.getWidth(), currTexture.getHeight());
        textureRegion.setU(0f);
        textureRegion.setV(0f);
        textureRegion.setU2(width / currTexture.getWidth());
        textureRegion.setV2(height / currTexture.getHeight());
        batch.draw(textureRegion, x, y, width, height);
    }

    protected Texture getInActiveTexture() {
        return getLevel().getManagers().getTextureManager().getTexture(inActiveTexturePath);
    }

}
