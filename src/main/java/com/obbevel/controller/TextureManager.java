/*
 * Wraps one libGDX AssetManager to fetch textures, atlases and skins by path, loading each on
 * first request and returning the cached asset afterwards. Paths are resolved through Settings
 * before use, and update lets the render loop wait until queued loads finish.
 */
package com.obbevel.controller;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.obbevel.Settings;

public class TextureManager {
    AssetManager manager = new AssetManager();

    public TextureManager() {
        // Lets libGDX reload managed textures through this manager after the graphics context is
        // lost.
        Texture.setAssetManager(manager);
    }

    public Texture getTexture(String path) {
        final String realPath = Settings.get().getPath(path);
        if (!manager.isLoaded(realPath, Texture.class)) {
            manager.load(realPath, Texture.class);
            // finishLoading blocks until all queued assets are loaded, not only this one.
            manager.finishLoading();
        }
        return manager.get(realPath, Texture.class);
    }

    public void unloadTexture(String path) {
        final String realPath = Settings.get().getPath(path);
        if (manager.isLoaded(realPath, Texture.class)) {
            manager.unload(realPath);
        }
    }

    public TextureAtlas getTextureAtlas(String path) {
        final String realPath = Settings.get().getPath(path);
        if (!manager.isLoaded(realPath, TextureAtlas.class)) {
            manager.load(realPath, TextureAtlas.class);
            manager.finishLoading();
        }
        return manager.get(realPath, TextureAtlas.class);
    }


    public Skin getSkin(String skinPath, String atlasPath) {
        final String atlasRealPath = Settings.get().getPath(atlasPath);
        // The atlas parameter matters only on the first load. Later calls return the cached skin
        // whatever atlas they name.
        SkinLoader.SkinParameter parameter = new SkinLoader.SkinParameter(atlasRealPath);
        final String realPath = Settings.get().getPath(skinPath);
        if (!manager.isLoaded(realPath, Skin.class)) {
            manager.load(realPath, Skin.class, parameter);
            manager.finishLoading();
        }
        return manager.get(realPath, Skin.class);
    }

    public boolean update() {
        // Returns true once nothing is left in the queue; otherwise it advances the pending loads
        // by one step.
        return manager.update();
    }

    public void refreshTextures() {

    }
}
