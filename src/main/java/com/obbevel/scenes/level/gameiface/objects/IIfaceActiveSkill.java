/*
 * Shows one active-skill slot of the game interface: the slot chosen by orderNumber draws its
 * skill icon and a label with that skill's remaining time rounded to a whole number, and draws
 * nothing while the slot holds no skill. create builds the private implementation. load reads the
 * layout and skin from the info map, then attaches the label and a never-ending action that
 * refreshes the label each frame. drawChildren paints the icon first and the label over it. load
 * must run before the first frame, since the label, both positions and the action only exist after
 * it.
 */
package com.obbevel.scenes.level.gameiface.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.level.ILevelGroup;
import com.obbevel.scenes.level.gameiface.IGameIface;

public abstract class IIfaceActiveSkill extends ILevelGroup {

    public static IIfaceActiveSkill create(IGameIface gameIface, int orderNumber) {
        return new IfaceActiveSkill(gameIface, orderNumber);
    }

    @Override
    public abstract void load(OrderedMap info);

    private static class IfaceActiveSkill extends IIfaceActiveSkill {

        /**
         * Slot index passed to every skills query here, so each instance tracks exactly one slot.
         */
        private int orderNumber;

        /**
         * Point whose x is the label's horizontal centre and whose y is its bottom, in group
         * coordinates.
         */
        private Vector2 labelPosition;

        private IGameIface gameIface;

        /**
         * Point marking the top centre of the icon, in group coordinates.
         */
        private Vector2 iconPosition;

        Label count;

        public IfaceActiveSkill(IGameIface gameIface, int orderNumber) {
            super();
            this.gameIface = gameIface;
            this.orderNumber = orderNumber;
        }

        @Override
        public void load(OrderedMap info) {
            OrderedMap positionInfo = (OrderedMap) info.get("position");
            setPosition((float) positionInfo.get("x"), (float) positionInfo.get("y"));

            OrderedMap iconInfo = (OrderedMap) info.get("icon-center-top");
            iconPosition = new Vector2((float) iconInfo.get("x"), (float) iconInfo.get("y"));

            OrderedMap labelInfo = (OrderedMap) info.get("label-center-bottom");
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
                    // Only a filled slot updates the label; for an empty slot the old text stays,
                    // but it is not drawn, because drawChildren skips the children too.
                    Integer skillNumber = getLevel().getManagers().getInfoManager().getSkills().getActiveSkillNumber(
                        orderNumber);
                    if (skillNumber != null) {
                        count.setText(String.valueOf(Math.round(
                                getLevel().getManagers().getInfoManager().getSkills().getActiveSkillTime(orderNumber))
                        ));
                        count.pack();
                        // Centres the packed label on labelPosition.x; for example, x 50 and a
                        // label width of 30 put the label at 35.
                        count.setPosition(labelPosition.x - count.getWidth() / 2f, labelPosition.y);
                    }

                    // Returning false keeps the action attached, so the label is refreshed on
                    // every frame.
                    return false;
                }
            });
        }

        @Override
        public void drawChildren(Batch batch, float parentAlpha) {
            Integer skillNumber = getLevel().getManagers().getInfoManager().getSkills().getActiveSkillNumber(
                    orderNumber);

            if (skillNumber != null) {
                TextureRegion skill = getSkillTexture();
                // Region width and height are ints, so halving truncates: a 45 px wide icon with
                // iconPosition.x 100 starts at 78, and subtracting the full height hangs the icon
                // down from iconPosition.y.
                batch.draw(skill,
                        iconPosition.x - skill.getRegionWidth() / 2,
                        iconPosition.y - skill.getRegionHeight());
                super.drawChildren(batch, parentAlpha);
            }
        }

        private TextureRegion getSkillTexture() {
            Integer skillNumber = getLevel().getManagers().getInfoManager().getSkills().getActiveSkillNumber(
                    orderNumber);

            return skillNumber != null ? gameIface.getSkillIcon(skillNumber) : null;
        }
    }
}
