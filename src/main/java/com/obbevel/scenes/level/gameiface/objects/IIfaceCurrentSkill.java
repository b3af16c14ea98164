/*
 * Shows the currently selected skill as a button: a background texture, the skill's icon offset
 * from its top-left corner, and a label with the count the skills info reports for that skill.
 * Tapping the button switches the director to the skills wheel. The constructor attaches the tap
 * listener, and load reads position, size, textures, offsets and skin from the info map, then
 * starts a per-frame action that refreshes the label. drawChildren paints the background, then the
 * icon, then the label. load must run before drawing, because shift, labelPosition and the label
 * are created there.
 */
package com.obbevel.scenes.level.gameiface.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.level.ILevelGroup;
import com.obbevel.scenes.level.gameiface.IGameIface;

public abstract class IIfaceCurrentSkill extends ILevelGroup {

    public static IIfaceCurrentSkill create(IGameIface gameIface) {
        return new IfaceCurrentSkill(gameIface);
    }

    @Override
    public abstract void load(OrderedMap info);

    private static class IfaceCurrentSkill extends IIfaceCurrentSkill {

        private IGameIface gameIface;

        private String background;

        private Vector2 shift, labelPosition;

        Label count;

        public IfaceCurrentSkill(IGameIface gameIface) {
            this.gameIface = gameIface;

            // touchDown returns true so that the group keeps the touch and receives the matching
            // touchUp, which is where the switch happens.
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    getLevel().getManagers().getDirector().toSkillsWheel();
                }
            });
        }

        @Override
        public void load(OrderedMap info) {
            OrderedMap positionInfo = (OrderedMap) info.get("position");
            setPosition((float) positionInfo.get("x"), (float) positionInfo.get("y"));

            OrderedMap sizeInfo = (OrderedMap) info.get("size");
            setSize((float) sizeInfo.get("width"), (float) sizeInfo.get("height"));

            // Atlas key of the background, looked up on each draw.
            background = (String) info.get("background");

            // Offset of the icon from the background's top-left corner; y is measured downwards.
            OrderedMap shiftInfo = (OrderedMap) info.get("skillShift");
            shift = new Vector2((float) shiftInfo.get("x"), (float) shiftInfo.get("y"));

            OrderedMap labelInfo = (OrderedMap) info.get("label-rightbottom-position");
            labelPosition = new Vector2((float) labelInfo.get("x"), (float) labelInfo.get("y"));

            Array skinInfo = (Array) info.get("skin");
            count = new Label("0",
                    getLevel().getManagers().getTextureManager().getSkin(
                            (String) skinInfo.get(0),
                            (String) skinInfo.get(1)));
            count.setFontScale((float) info.get("scale"));
            addActor(count);
            addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // The current skill and its count are read again on every frame, so a change
                    // to either shows without any further calls.
                    count.setText(String.valueOf(getLevel().getManagers().getInfoManager().getSkills()
                            .getSkillCount(getLevel().
                                    getManagers().getInfoManager().getSkills().
                                    getCurrentSkill())));
                    count.pack();
                    // Right-aligns the label so its right edge sits at labelPosition.x; for
                    // example, x 120 and a width of 18 give 102.
                    count.setPosition(labelPosition.x - count.getWidth(), labelPosition.y);
                    return false;
                }
            });
        }

        @Override
        public void drawChildren(Batch batch, float parentAlpha) {
            TextureRegion back = getTexture();
            batch.draw(back, 0, 0);
            TextureRegion skill = getSkillTexture();
            // The y flips shift.y so it counts from the top: a 100 px tall background, a 64 px
            // icon and a shift.y of 10 give y 26, so the icon's top sits 10 px below the
            // background's top.
            batch.draw(skill, shift.x, back.getRegionHeight() - skill.getRegionHeight() - shift.y);
            super.drawChildren(batch, parentAlpha);
        }

        private TextureRegion getTexture() {
            return gameIface.getIfaceElement(background);
        }

        private TextureRegion getSkillTexture() {
            return gameIface.getSkillIcon(getLevel().getManagers().getInfoManager().
                    getSkills().getCurrentSkill());
        }
    }
}
