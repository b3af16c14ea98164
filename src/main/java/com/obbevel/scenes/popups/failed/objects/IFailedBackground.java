/*
 * Draws a translucent full-size backdrop for the failure popup using the director's shape
 * renderer. The concrete class is private and reached only through create.
 */
package com.obbevel.scenes.popups.failed.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.obbevel.scenes.popups.failed.IFailed;

public abstract class IFailedBackground extends Group {
	private static class FailedBackground extends IFailedBackground {
		IFailed failed;

		public FailedBackground(IFailed failed, Vector2 pos, float width, float height) {
			setPosition(pos.x, pos.y);
			setSize(width, height);
			this.failed = failed;
		}
		
		@Override
		public void drawChildren(Batch batch, float parentAlpha) {
			ShapeRenderer shapeRenderer = failed.getManagers().getDirector().getShapeRenderer();
			// The batch is suspended so the shape renderer can draw, then restarted at the end for
			// the actors drawn after it.
			batch.end();
			Gdx.gl.glEnable(GL20.GL_BLEND);
			shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
			shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
			shapeRenderer.begin(ShapeType.Filled);
			// Both fills multiply their alpha by parentAlpha, so the backdrop fades along with its
			// parents.
			shapeRenderer.setColor(0, 0, 0, 0.75f * parentAlpha);
			shapeRenderer.rect(0, 0, getWidth(), getHeight());
			shapeRenderer.end();
	
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.setColor(0.35f, 0.35f, 0.35f, 0.2f * parentAlpha);
			// The circle is centred in the group, and its radius is half the shorter side: an 800
			// by 480 area gets radius 240.
			shapeRenderer.circle(getWidth() / 2, getHeight() / 2, Math.min(getHeight(), getWidth()) / 2);
			shapeRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			batch.begin();
	
		}
	}
	public static IFailedBackground create(IFailed failed, Vector2 pos,
			float width, float height) {
		return new FailedBackground(failed, pos, width, height);
	}
	
}
