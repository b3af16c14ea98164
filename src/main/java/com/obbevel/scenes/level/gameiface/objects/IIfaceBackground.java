/*
 * Draws one interface texture at the group's origin, chosen by the atlas key given through
 * setAtlasKey.
 */
package com.obbevel.scenes.level.gameiface.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obbevel.scenes.level.ILevelGroup;
import com.obbevel.scenes.level.gameiface.IGameIface;

public abstract class IIfaceBackground extends ILevelGroup {

    public static IIfaceBackground create(IGameIface gameIface) {
        return new IfaceBackground(gameIface);
    }

    public abstract void setAtlasKey(String key);

    private static class IfaceBackground extends IIfaceBackground {

        private IGameIface gameIface;

        private String texturePath;

        public IfaceBackground(IGameIface gameIface) {
            this.gameIface = gameIface;
        }

        @Override
        public void drawChildren(Batch batch, float parentAlpha) {
            // The key is looked up on each draw, so a later setAtlasKey takes effect on the next
            // frame; children are not drawn, since super.drawChildren is not called.
            batch.draw(getTexture(), 0, 0);
        }

        private TextureRegion getTexture() {
            return gameIface.getIfaceElement(texturePath);
        }

        @Override
        public void setAtlasKey(String key) {
            texturePath = key;
        }
    }
}
