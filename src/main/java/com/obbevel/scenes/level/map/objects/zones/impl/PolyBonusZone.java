/*
 * A polygon sensor that grants its Bonus the first time a non-enemy ball enters, unless progress
 * already marks this bonusId as taken; its entry and exit logic matches RectBonusZone.
 */
package com.obbevel.scenes.level.map.objects.zones.impl;

import com.badlogic.gdx.math.Vector2;
import com.obbevel.scenes.level.map.objects.IBall;
import com.obbevel.scenes.level.map.objects.zones.PolygonZone;

public class PolyBonusZone extends PolygonZone {
    private Bonus bonus;
    private int bonusId;

    public PolyBonusZone(Vector2[] coords, Bonus bonus, int bonusId) {
        super(coords);
        this.bonus = bonus;
        this.bonusId = bonusId;
    }

    @Override
    public void onEnter(IBall ball) {
        if (ball.getType() == IBall.TYPE_ENEMY) {
            return;
        }
        // Once any ball has entered, ballsWasIn is never empty, so every later entry by any ball
        // is ignored.
        if (ballsWasIn.size() > 0 || ballsWasIn.contains(ball)) {
            return;
        }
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
        // After the first entry this always returns, so the entering ball stays in ballsNowIn.
        if (ballsWasIn.size() > 0) {
            return;
        }
        super.onExit(ball);
    }
}
