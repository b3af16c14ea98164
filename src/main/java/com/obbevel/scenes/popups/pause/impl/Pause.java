/*
 * Pause popup scene. The constructor adds a full-screen background once, and each load rebuilds
 * the title label and four action icons from an info map. load calls unload first, so a repeated
 * load replaces the icons and labels but keeps the background. The skip icon is built but only
 * attached to the stage by enter. The BACK key resumes the game.
 */
package com.obbevel.scenes.popups.pause.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.popups.listeners.ContinueListener;
import com.obbevel.scenes.popups.listeners.MenuListener;
import com.obbevel.scenes.popups.listeners.ResetListener;
import com.obbevel.scenes.popups.listeners.SkipListener;
import com.obbevel.scenes.popups.pause.IPause;
import com.obbevel.scenes.popups.pause.objects.IPauseBackground;
import com.obbevel.scenes.popups.pause.objects.PauseIcon;

public class Pause extends IPause {
    public Pause(final IManagers managers) {
        super(managers);

        Vector2 position = new Vector2(0, 0);
        stageWorkspace.addActor(IPauseBackground.create(this, position, Settings.get().gameWidth(), Settings.get().gameHeight()));

    }

    public TextureRegion getIcon(String path) {
        return getAtlas().findRegion(path);
    }

    public void load(OrderedMap info) {
        unload();

        // This must be set before the PauseIcon constructors below run, because each one calls
        // getIcon, which resolves regions from this atlas name.
        atlas = (String) info.get("atlas");

        Array skinInfo = (Array) info.get("skin");
        // The skin entry is an array whose first two elements are passed to the texture manager.
        // The same skin styles the title and every icon label.
        Skin skin = getManagers().getTextureManager().getSkin((String) skinInfo.get(0), (String) skinInfo.get(1));

        OrderedMap infoName = (OrderedMap) info.get("name-center-bottom");
        Label label = new Label(getManagers().getTextManager().getText((String) info.get("name")), skin);
        label.pack();
        // This centers the label on the configured x. For a label 120 wide and x = 400, the left
        // edge lands at 340, and y becomes the bottom edge.
        label.setPosition((Float) infoName.get("x") - label.getWidth() / 2, (Float) infoName.get("y"));
        stageWorkspace.addActor(label);


        stageWorkspace.addActor(new PauseIcon(this, (OrderedMap) info.get("menu"), new MenuListener(getManagers()), skin));
        stageWorkspace.addActor(new PauseIcon(this, (OrderedMap) info.get("continue"), new ContinueListener(getManagers()), skin));
        // the skip icon is added to the stage only when the popup is entered
        skip = new PauseIcon(this, (OrderedMap) info.get("skip"), new SkipListener(getManagers()), skin);
        stageWorkspace.addActor(new PauseIcon(this, (OrderedMap) info.get("reset"), new ResetListener(getManagers()), skin));
    }


    // removes the icons and labels of a previous load, keeping the background
    private void unload() {
        Array<Actor> actors = stageWorkspace.getChildren();
        // The index advances only when nothing is removed, because removeIndex shifts the later
        // actors down. The background group is neither a PauseIcon nor a Label, so it stays.
        for (int i = 0; i < actors.size; ) {
            Actor actor = actors.get(i);
            if (actor instanceof PauseIcon || actor instanceof Label) {
                actors.removeIndex(i);
            } else {
                i++;
            }
        }
    }

    String atlas;

    /**
     * Built by load but kept off the stage until enter. Because it is a PauseIcon, unload detaches
     * it along with the others.
     */
    PauseIcon skip;

    @Override
    public void init() {

    }

    private TextureAtlas getAtlas() {
        return getManagers().getTextureManager().getTextureAtlas(atlas);
    }

    private void refreshSkip() {
        // The identity check keeps repeated enter calls from adding the same skip actor a second
        // time.
        if (!stageWorkspace.getChildren().contains(skip, true)) {
            stageWorkspace.addActor(skip);
        }
    }

    @Override
    public void enter() {
        Gdx.input.setInputProcessor(this);
        refreshSkip();
    }

    @Override
    public void exit() {

    }


    @Override
    public boolean keyDown(int keyCode) {
        boolean handled = false;
        switch (keyCode) {
            case Input.Keys.BACK:
                handled = true;
                // BACK is the only key handled. Any other key returns false, so it is not consumed
                // here.
                getManagers().getDirector().resumeGame();
                break;
        }
        return handled;
    }

}
