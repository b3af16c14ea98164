/*
 * Level countdown shown as a centred label. setTime seeds the count, and an action attached in
 * load subtracts frame time scaled by world speed while the level is not frozen. While the count
 * is below zero, the action calls the director's level-failed transition, and it rewrites the
 * label as minutes and seconds on every unfrozen frame. getTime returns the remaining time. Touch
 * is disabled, so the timer takes no input.
 */
package com.obbevel.scenes.level.gameiface.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.level.ILevelGroup;

public abstract class IIfaceTimer extends ILevelGroup {

    public static IIfaceTimer create() {
        return new IfaceTimer();
    }

    public abstract void setTime(float time);

    public abstract float getTime();

    @Override
    public abstract void load(OrderedMap info);

    private static class IfaceTimer extends IIfaceTimer {

        /**
         * Remaining time in seconds; starTimer keeps the value last given to setTime.
         */
        private Float timer = 0f;

        private Float starTimer = 0f;

        private Vector2 position;

        private Label timerView = null;

        public IfaceTimer() {
            super();
            setTouchable(Touchable.disabled);
        }

        @Override
        public float getTime() {
            return timer;
        }

        @Override
        public void load(OrderedMap info) {
            Array skinInfo = (Array) info.get("skin");
            // The label starts with the raw timer value, which is replaced on the first unfrozen
            // frame.
            timerView = new Label(timer.toString(),
                    getLevel().getManagers().getTextureManager().getSkin(
                            (String) skinInfo.get(0),
                            (String) skinInfo.get(1)),
                    (String) info.get("label-name"));
            timerView.setFontScale((float) info.get("scale"));

            OrderedMap positionInfo = (OrderedMap) info.get("position");
            position = new Vector2((float) positionInfo.get("x"),
                    (float) positionInfo.get("y"));
            addActor(timerView);

            addAction(new TimersAction());
        }

        @Override
        public void setTime(float time) {
            timer = time;
            starTimer = time;
        }

        protected class TimersAction extends Action {

            private Float parentWidth = null;

            @Override
            public boolean act(float delta) {
                if (!getLevel().isFreeze()) {
                    // At world speed 2 and a 0.016 s frame, the timer drops by 0.032, so time runs
                    // twice as fast.
                    timer = timer - getLevel().getWorldSpeed() * delta;
                    if (timer < 0) {

                        getLevel().getManagers().getDirector().toLevelFailed();
                    }
                    // Rounds, then splits by integer division with no zero padding: 125.4 becomes
                    // 125 and is shown as "2 : 5".
                    Integer timerVal = Math.round(timer);
                    Integer minute = timerVal / 60;
                    Integer second = timerVal % 60;
                    timerView.setText(minute.toString() + " " + ":" + " " + second.toString());
                    timerView.pack();
                    // This setPosition moves the whole timer group, so the label's centre sits on
                    // position.x and its bottom on position.y.
                    setPosition(position.x - timerView.getWidth() / 2f, position.y);

                }
                // Returning false keeps the action running for the life of the group.
                return false;
            }

        }
    }
}
