/*
 * Builds one skill entry of the wheel from a layout map: a textured icon, a name label centred on
 * a configured point, and a count label right-aligned to another point. An action that never
 * finishes refreshes the count from the skills info on each act, and a touch listener applies the
 * skill on release. Most skills are spent through the skills info before their effect runs on the
 * hero or the level, and a refused use leaves the wheel open.
 */
package com.obbevel.scenes.popups.skills.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.preferences.Skills;
import com.obbevel.scenes.popups.skills.ISkillWheel;

public class WheelSkillIcon extends Group {
    private ISkillWheel wheel;
    /**
     * The switch in IconListener unboxes this, so it must not be null.
     */
    private Integer skillNumber;
    private String iconPath;
    private Vector2 iconPosition;
    private Vector2 counterPosition;
    private Label counter;
    private Label name;

    public WheelSkillIcon(ISkillWheel wheel, Integer skillNumber, Skin skin, Float scale, OrderedMap info) {
        this.wheel = wheel;
        this.skillNumber = skillNumber;
        iconPath = (String) info.get("icon");
        OrderedMap positionInfo = (OrderedMap) info.get("position");
        // Each layout value is cast to Float; a missing key gives a null that throws
        // NullPointerException on unboxing, and a number stored as another type throws
        // ClassCastException.
        setPosition((Float) positionInfo.get("x"), (Float) positionInfo.get("y"));
        OrderedMap sizeInfo = (OrderedMap) info.get("size");
        setSize((Float) sizeInfo.get("width"), (Float) sizeInfo.get("height"));
        OrderedMap iconPositionInfo = (OrderedMap) info.get("icon-position");
        iconPosition = new Vector2((Float) iconPositionInfo.get("x"), (Float) iconPositionInfo.get("y"));
        OrderedMap counterPositionInfo = (OrderedMap) info.get("count-label-rightbottom");
        counterPosition = new Vector2((Float) counterPositionInfo.get("x"), (Float) counterPositionInfo.get("y"));
        // Starts empty; IconAction fills in the count and the position on every act.
        counter = new Label("", skin);
        counter.setFontScale(scale);
        addActor(counter);
        OrderedMap nameLabelInfo = (OrderedMap) info.get("name-label-center");
        name = new Label(wheel.getManagers().getInfoManager().getSkills().getName(skillNumber), skin);
        name.setFontScale(scale);
        // pack sizes the label to its text so that its width is known before centring: a centre x
        // of 50 with a 40-wide label places it at 30.
        name.pack();
        name.setPosition((Float) nameLabelInfo.get("x") - name.getWidth() / 2, (Float) nameLabelInfo.get("y"));
        addActor(name);
        // The action and the listener are inner classes, so they read this icon's skill number,
        // labels and wheel directly.
        addAction(new IconAction());
        addListener(new IconListener());
    }

    @Override
    public void drawChildren(Batch batch, float parentAlpha) {
        // The icon texture is drawn before the child labels, so the name and the count appear over
        // it.
        batch.draw(wheel.getSkillIcon(iconPath), iconPosition.x, iconPosition.y);
        super.drawChildren(batch, parentAlpha);

    }

    private class IconListener extends InputListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning true claims the touch, which is what makes scene2d deliver the matching
            // touchUp to this listener.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Skill numbers not listed here match no case, so nothing happens and the wheel stays
            // open.
            switch (skillNumber) {
                // Barrier and copy only become the current skill; no use is requested here, and
                // the wheel closes at once.
                case Skills.SKILL_BARRIER:
                    wheel.getManagers().getInfoManager().getSkills().setCurrentSkill(skillNumber);
                    wheel.getManagers().getDirector().closeSkillsWheel();
                    break;
                case Skills.SKILL_COPY:
                    wheel.getManagers().getInfoManager().getSkills().setCurrentSkill(skillNumber);
                    wheel.getManagers().getDirector().closeSkillsWheel();
                    break;
                case Skills.SKILL_ACCELERATE:
                    // The result of useSkill decides everything: on false the hero is not
                    // accelerated and the wheel stays open.
                    if (wheel.getManagers()
                            .getInfoManager()
                            .getSkills()
                            .useSkill(skillNumber)) {
                        wheel.getManagers().getDirector().getLevel().getMap().getHero().accelerate(4f);
                        wheel.getManagers().getDirector().closeSkillsWheel();
                    }
                    break;
                case Skills.SKILL_DUMPING:
                    // The hero check comes first, and with && useSkill is never called for a hero
                    // that cannot dump; increase and decrease below follow the same order.
                    if (wheel.getManagers()
                            .getDirector().getLevel().getMap().getHero().canDumping() && wheel.getManagers()
                            .getInfoManager()
                            .getSkills()
                            .useSkill(skillNumber)) {
                        wheel.getManagers().getDirector().getLevel().getMap().getHero().dumping(4f);
                        wheel.getManagers().getDirector().closeSkillsWheel();
                    }
                    break;
                case Skills.SKILL_INCREASE:
                    if (wheel.getManagers()
                            .getDirector()
                            .getLevel()
                            .getMap()
                            .getHero()
                            .canIncreaseSize() && wheel.getManagers()
                            .getInfoManager()
                            .getSkills()
                            .useSkill(skillNumber)) {
                        wheel.getManagers().getDirector().getLevel().getMap().getHero().increaseSize();
                        wheel.getManagers().getDirector().closeSkillsWheel();
                    }
                    break;
                case Skills.SKILL_DECREASE:
                    if (wheel.getManagers()
                            .getDirector()
                            .getLevel()
                            .getMap()
                            .getHero()
                            .canDecreaseSize() && wheel.getManagers()
                            .getInfoManager()
                            .getSkills()
                            .useSkill(skillNumber)) {
                        wheel.getManagers().getDirector().getLevel().getMap().getHero().decreaseSize();
                        wheel.getManagers().getDirector().closeSkillsWheel();
                    }
                    break;
                case Skills.SKILL_PAUSE:
                    // Pause, fly and mass go through useActiveSkill instead of useSkill, and take
                    // effect only when it returns true.
                    if (wheel.getManagers()
                            .getInfoManager()
                            .getSkills()
                            .useActiveSkill(skillNumber)) {
                        wheel.getManagers().getDirector().getLevel().setFreeze(true);
                        wheel.getManagers().getDirector().closeSkillsWheel();
                    }
                    break;
                case Skills.SKILL_FLY:
                    if (wheel.getManagers()
                            .getInfoManager()
                            .getSkills()
                            .useActiveSkill(skillNumber)) {
                        wheel.getManagers().getDirector().getLevel().getMap().getHero().setFly(true);
                        wheel.getManagers().getDirector().closeSkillsWheel();
                    }
                    break;
                case Skills.SKILL_MASS:
                    if (wheel.getManagers()
                            .getInfoManager()
                            .getSkills()
                            .useActiveSkill(skillNumber)) {
                        wheel.getManagers().getDirector().getLevel().getMap().getHero().maxMass();
                        wheel.getManagers().getDirector().closeSkillsWheel();
                    }
                    break;
            }
        }
    }

    /**
     * Returning false means the action never finishes, so it runs on every act and the count label
     * keeps showing the current number.
     */
    private class IconAction extends Action {
        @Override
        public boolean act(float delta) {
            counter.setText(String.valueOf(wheel.getManagers().getInfoManager().getSkills().getSkillCount(skillNumber)));
            counter.pack();
            // Right-aligns the counter on its anchor: an anchor x of 100 and a 24-wide label give
            // x = 76, so extra digits grow to the left.
            counter.setPosition(counterPosition.x - counter.getWidth(), counterPosition.y);
            return false;
        }
    }
}
