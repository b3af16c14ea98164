/*
 * A rectangular sensor that grants its Bonus once: the first non-enemy ball to enter triggers
 * activate, and progress then stores bonusId as taken and saves, so the reward is not repeated on
 * later loads. It is built with no texture path, and ZoneMap keeps it hidden, so its draw is not
 * reached through that map.
 */
package com.obbevel.scenes.level.map.objects.zones.impl;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obbevel.scenes.level.map.objects.IBall;
import com.obbevel.scenes.level.map.objects.zones.RectangleZone;

public class RectBonusZone extends RectangleZone {

    protected Bonus bonus;

    int bonusId;

    public RectBonusZone(float x, float y, float w, float h, Bonus bonus, int bonusId) {
        super(x, y, w, h, null);
        this.bonus = bonus;
        this.bonusId = bonusId;
    }

    @Override
    public void onEnter(IBall ball) {
        if (ball.getType() == IBall.TYPE_ENEMY) {
            return;
        }
        if (ballsWasIn.size() > 0 || ballsWasIn.contains(ball)) {
            return;
        }
        // The progress check gates the reward across sessions, while the ballsWasIn check above
        // gates it within this zone's life.
        if (!bonus.infoManager.getProgress().getBonus(bonusId)) {
            bonus.activate();
            bonus.infoManager.getProgress().setBonus(bonusId, true);
            bonus.infoManager.getProgress().saveBonusState();
        }
        super.onEnter(ball);
    }

    @Override
    public void onExit(IBall ball) {
        if (ball.getType() == IBall.TYPE_ENEMY) {
            return;
        }
        // ballsWasIn is filled on the first entry, so exits never clear ballsNowIn after that.
        if (ballsWasIn.size() > 0) {
            return;
        }
        super.onExit(ball);
    }

    @Override
    public void draw(Batch batch) {
        getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        TextureRegion textureRegion = new TextureRegion(getTexture(), getTexture().getWidth(), getTexture().getHeight());
        textureRegion.setU(0f);
        textureRegion.setV(0f);
        textureRegion.setU2(width / getTexture().getWidth());
        textureRegion.setV2(height / getTexture().getHeight());
        batch.draw(textureRegion, x, y, width, height);
    }
}
