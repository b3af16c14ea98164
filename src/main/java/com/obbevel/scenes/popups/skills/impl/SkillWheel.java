/*
 * Skill-wheel popup scene, built once with a dimmed background, the skill display and a navigation
 * menu loaded from a fixed data file. load stores the atlas name, passes the skills sub-map on,
 * and queues tip names. A never-ending action then hands one queued tip per frame to the director.
 * enter takes input and refreshes the menu, and BACK closes the wheel.
 */
package com.obbevel.scenes.popups.skills.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.menu.objects.NavigationMenu;
import com.obbevel.scenes.popups.skills.ISkillWheel;
import com.obbevel.scenes.popups.skills.objects.IWheelBackground;
import com.obbevel.scenes.popups.skills.objects.IWheelSkills;

import java.util.ArrayList;
import java.util.List;

public class SkillWheel extends ISkillWheel {
    private String atlas;
    private IWheelSkills skills;
    private NavigationMenu menu;
    /**
     * FIFO queue of tip names waiting to be shown. It is filled by load and drained by checkTips.
     */
    private List<String> loadedTips = new ArrayList<String>();
    private SkillWheelAction action;

    public SkillWheel(final IManagers managers) {
        super(managers);

        Vector2 position = new Vector2(0, 0);
        stageWorkspace.addActor(IWheelBackground.create(this, position, Settings.get().gameWidth(), Settings.get().gameHeight()));

        stageWorkspace.addActor(skills = IWheelSkills.create(this));
        stageWorkspace.addActor(menu = new NavigationMenu(getManagers()));
        menu.load(Settings.get().getPath("data/interfaces/navigation-skill-wheel.txt"));

        action = new SkillWheelAction();
        // The action is registered only here and keeps running for the scene's lifetime. load only
        // refills the queue that it drains.
        addAction(action);
    }

    // shows pending tips one per frame; never finishes
    private class SkillWheelAction extends Action {
        @Override
        public boolean act(float delta) {
            checkTips();
            return false;
        }
    }

    private void checkTips() {
        if (loadedTips.size() > 0) {
            // Tips are passed in the order given by the info map. With three queued tips, the last
            // goes out on the third act call.
            getManagers().getDirector().showOnceFirstTip(loadedTips.get(0));
            loadedTips.remove(0);
        }
    }

    public TextureRegion getSkillIcon(String name) {
        return getAtlas().findRegion(name);
    }


    public void load(OrderedMap info) {
        // getSkillIcon reads this name, so it must be set before any icon is requested.
        atlas = (String) info.get("atlas");
        skills.load((OrderedMap) info.get("skills"));

        // Clearing first drops any tips from a previous load that were not yet shown.
        loadedTips.clear();
        Array tips = (Array) info.get("tips");
        // The tips entry is optional. Each name is queued, and the same string is also used as a
        // data path to load the director's tip object with that key.
        if (tips != null) {
            for (int i = 0; i < tips.size; i++) {
                loadedTips.add((String) tips.get(i));
                getManagers().getDirector().getFirstTip((String) tips.get(i)).load(Settings.get().getPath((String) tips.get(i)));
            }
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void enter() {
        Gdx.input.setInputProcessor(this);
        // The menu is refreshed on every enter, not only at construction.
        menu.refresh();
    }

    @Override
    public void exit() {

    }

    private TextureAtlas getAtlas() {
        return getManagers().getTextureManager().getTextureAtlas(atlas);
    }

    @Override
    public boolean keyDown(int keyCode) {
        boolean handled = false;
        switch (keyCode) {
            case Input.Keys.BACK:
                handled = true;
                getManagers().getDirector().closeSkillsWheel();
                break;
        }

        return handled;
    }
}
