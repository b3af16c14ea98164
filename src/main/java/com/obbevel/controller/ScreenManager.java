/*
 * Acts as the libGDX Screen that builds the shared managers and forwards screen events to the
 * Director: show opens the menu, render draws a frame, and resume re-enters the open scenes.
 */
package com.obbevel.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.obbevel.BallGame;

public class ScreenManager implements Screen {
    private IManagers managers;

    public IManagers getManagers() {
        return managers;
    }

    public ScreenManager(BallGame game) {
        managers = IManagers.create(
                new Director(this, game.getFlurryService()),
                new TextureManager(),
                new TextManager(),
                new InfoManager(),
                game.getBilling(),
                game.getPlayService(),
                game.getActivityUtils(), game.getFlurryService()
        );
        // The Android back key is caught by the app instead of closing it.
        Gdx.input.setCatchBackKey(true);
    }

    public void render(float delta) {
        // AssetManager.update returns true only once every queued asset has loaded, so no frame is
        // drawn while loads are still pending.
        if (managers.getTextureManager().update()) {
            managers.getDirector().draw();
        }
    }

    public void resize(int width, int height) {

    }

    public void show() {
        managers.getDirector().firstScene();
    }

    public void hide() {

    }

    public void pause() {

    }

    public void resume() {
        managers.getDirector().resume();
    }

    public void dispose() {

    }
}
