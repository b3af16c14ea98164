/*
 * Draws the popup's backdrop: a factory returns a private subclass whose drawChildren paints a
 * translucent black rectangle over its whole size and a faint grey circle in the middle, using the
 * director's shape renderer between an ended and restarted batch.
 */
package com.obbevel.scenes.popups.success.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.obbevel.scenes.popups.success.IComplete;

public abstract class ISuccessBackground extends Group {

    public static ISuccessBackground create(IComplete complete, Vector2 position, float width, float height){
        return new SuccessBackground(complete, position, width, height);
    }

    private static class SuccessBackground extends ISuccessBackground{
        IComplete complete;

        public SuccessBackground(IComplete complete, Vector2 position, float width, float height) {
            super();
            setPosition(position.x, position.y);
            setSize(width, height);
            this.complete = complete;
        }

        @Override
        public void drawChildren(Batch batch, float parentAlpha) {
            // super.drawChildren is never called, so actors added to this group are not drawn.
            ShapeRenderer shapeRenderer = complete.getManagers().getDirector().getShapeRenderer();

            batch.end();

            Gdx.gl.glEnable(GL20.GL_BLEND);

            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            shapeRenderer.setTransformMatrix(batch.getTransformMatrix());

            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // Both alphas are scaled by parentAlpha so the backdrop fades with its parent.
            shapeRenderer.setColor(0, 0, 0, 0.75f * parentAlpha);
            shapeRenderer.rect(0, 0, getWidth(), getHeight());
            shapeRenderer.end();

            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(0.35f, 0.35f, 0.35f, 0.2f * parentAlpha);
            // The circle is centred with a radius of half the shorter side; e.g. 800x480 gives a
            // circle at (400, 240) with radius 240.
            shapeRenderer.circle(
                    getWidth() / 2,
                    getHeight() / 2,
                    Math.min(getHeight(), getWidth()) / 2
            );
            shapeRenderer.end();


            Gdx.gl.glDisable(GL20.GL_BLEND);

            batch.begin();
        }
    }
}
