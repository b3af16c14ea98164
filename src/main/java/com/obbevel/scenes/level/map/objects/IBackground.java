/*
 * Full-screen level background whose texture path comes from the path entry of the level data. The
 * texture is fetched from the level's texture manager on every draw and released through it on
 * unload.
 */
package com.obbevel.scenes.level.map.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.scenes.level.ILevelActor;

public abstract class IBackground extends ILevelActor {
	protected String texturePath;

	protected Texture getTexture() {
		return getLevel().getManagers().getTextureManager()
				.getTexture(texturePath);
	}

	public static IBackground create() {
		return new Background();
	}

	protected static class Background extends IBackground {

		public Background() {
			super();
		}

		@Override
		public void load(OrderedMap params) {
			this.texturePath =(String) params.get("path");
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Drawn at the origin and stretched to the game width and height from Settings,
			// whatever the texture's own size.
			batch.draw(getTexture(), 0, 0, Settings.get().gameWidth(), Settings
					.get().gameHeight());
		}

		@Override
		public void unload() {
			getLevel().getManagers().getTextureManager()
					.unloadTexture(texturePath);
		}

	}
}
