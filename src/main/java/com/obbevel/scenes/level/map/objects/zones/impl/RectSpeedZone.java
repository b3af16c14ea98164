/*
 * A rectangle that accelerates balls on entry and, if temporary, applies dumping with the same
 * speed when they leave.
 */
package com.obbevel.scenes.level.map.objects.zones.impl;

import com.obbevel.scenes.level.map.objects.IBall;
import com.obbevel.scenes.level.map.objects.zones.RectangleZone;

public class RectSpeedZone extends RectangleZone {
    protected float speed;
    protected boolean singleUsed = false;
    protected boolean temporary = false;

    public RectSpeedZone(float x, float y, float w, float h, String texturePath, float speed, boolean singleUsed, boolean temporary) {
        super(x, y, w, h, texturePath);
        this.speed = speed;
        this.singleUsed = singleUsed;
        this.temporary = temporary;
    }

    @Override
    public void onEnter(IBall ball) {
        // A single-use zone skips repeat entries entirely, so the ball is not added to ballsNowIn
        // and its later exit applies no dumping.
        if (!singleUsed || !ballsWasIn.contains(ball)) {
            ball.accelerate(speed);
            super.onEnter(ball);
        }
    }

    @Override
    public void onExit(IBall ball) {
        if (temporary) {
            // Only balls counted inside are dumped, which pairs each accelerate with one dumping.
            if (ballsNowIn.contains(ball)) {
                ball.dumping(speed);
            }
        }
        super.onExit(ball);
    }
}
