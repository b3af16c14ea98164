/*
 * Applies a reward described by a level data map: the skills sub-map gives per-skill increments,
 * gold gives coins, and popup names the tip the director shows afterwards. activate writes the
 * skill counts and saves them, then adds gold and saves level progress, then shows the popup. The
 * zones that call it record the bonus id as taken themselves.
 */
package com.obbevel.scenes.level.map.objects.zones.impl;

import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.Director;
import com.obbevel.controller.InfoManager;
import com.obbevel.controller.preferences.Skills;

public class Bonus {
    protected Director director;
    protected InfoManager infoManager;
    /**
     * The skills key must hold a map; gold and each skill key may be absent.
     */
    protected OrderedMap info;

    public Bonus(OrderedMap info, InfoManager infoManager, Director director) {
        this.infoManager = infoManager;
        this.director = director;
        this.info = info;
    }

    public void activate() {
        //increment skills and show notifications
        infoManager.getSkills().readPreferencesLimits();

        OrderedMap skills = (OrderedMap) info.get("skills");
        // Every increment starts at 0, so a missing key adds nothing; present values must be boxed
        // floats for the casts below.
        float incBarriers = 0f, incCopy = 0f, incAccelerate = 0f, incDumping = 0f, incIncrease = 0f, incDecrease = 0f, incPause = 0f, incFly = 0f, incMass = 0f, incGold = 0f;

        Object barriersObject = skills.get("skill_barrier");
        if (barriersObject != null) {
            incBarriers = (float) barriersObject;
        }

        Object copyObject = skills.get("skill_copy");
        if (copyObject != null) {
            incCopy = (float) copyObject;
        }

        Object accelerateObject = skills.get("skill_accelerate");
        if (accelerateObject != null) {
            incAccelerate = (float) accelerateObject;
        }

        Object dumpingObject = skills.get("skill_dumping");
        if (dumpingObject != null) {
            incDumping = (float) dumpingObject;
        }

        Object increaseObject = skills.get("skill_increase");
        if (increaseObject != null) {
            incIncrease = (float) increaseObject;
        }

        Object decreaseObject = skills.get("skill_decrease");
        if (decreaseObject != null) {
            incDecrease = (float) decreaseObject;
        }

        Object pauseObject = skills.get("skill_pause");
        if (pauseObject != null) {
            incPause = (float) pauseObject;
        }

        Object flyObject = skills.get("skill_fly");
        if (flyObject != null) {
            incFly = (float) flyObject;
        }

        Object massObject = skills.get("skill_mass");
        if (massObject != null) {
            incMass = (float) massObject;
        }

        Object goldObject = info.get("gold");
        if (goldObject != null) {
            incGold = (float) goldObject;
        }

        //add skills
        infoManager.getSkills().incrementSkillCount(Skills.SKILL_BARRIER, (int) incBarriers);
        infoManager.getSkills().incrementSkillCount(Skills.SKILL_COPY, (int) incCopy);
        infoManager.getSkills().incrementSkillCount(Skills.SKILL_ACCELERATE, (int) incAccelerate);
        infoManager.getSkills().incrementSkillCount(Skills.SKILL_DUMPING, (int) incDumping);
        infoManager.getSkills().incrementSkillCount(Skills.SKILL_INCREASE, (int) incIncrease);
        infoManager.getSkills().incrementSkillCount(Skills.SKILL_DECREASE, (int) incDecrease);
        infoManager.getSkills().incrementSkillCount(Skills.SKILL_PAUSE, (int) incPause);
        infoManager.getSkills().incrementSkillCount(Skills.SKILL_FLY, (int) incFly);
        infoManager.getSkills().incrementSkillCount(Skills.SKILL_MASS, (int) incMass);
        infoManager.getSkills().saveSkillState();

        //add gold
        infoManager.getProgress().addGold((int) incGold);
        infoManager.getProgress().saveLevelsState();
        // The popup key must hold a string, which is passed straight to the director.
        showPopup((String) info.get("popup"));
    }

    public void showPopup(String path) {
        director.showBonusTip(path);
    }
}
