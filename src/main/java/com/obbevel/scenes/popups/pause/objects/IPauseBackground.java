/*
 * Full-screen backdrop for the pause popup. It is a Group whose drawChildren paints a translucent
 * black layer and a faint grey circle, using the director's shared ShapeRenderer.
 */
package com.obbevel.scenes.popups.pause.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.obbevel.scenes.popups.pause.IPause;

public abstract class IPauseBackground extends Group {

    public static IPauseBackground create(IPause parent, Vector2 position, float width, float height) {
        return new PauseBackground(parent, position, width, height);
    }

    private static class PauseBackground extends IPauseBackground {

        IPause pause;

        public PauseBackground(IPause parent, Vector2 position, float width, float height) {
            setPosition(position.x, position.y);
            setSize(width, height);
            pause = parent;
        }


        @Override
        public void drawChildren(Batch batch, float parentAlpha) {
            ShapeRenderer renderer = pause.getManagers().getDirector().getShapeRenderer();
            // The sprite batch must be ended before the ShapeRenderer begins, and it is restarted
            // at the end so that later actors draw normally.
            batch.end();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            // Copying the batch matrices makes the shapes use the stage camera and this group's
            // transform, so 0,0 is the group's corner.
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.setTransformMatrix(batch.getTransformMatrix());
            renderer.begin(ShapeRenderer.ShapeType.Filled);
            // The black layer is drawn at 75% opacity, multiplied by parentAlpha so that fading
            // the stage fades the backdrop too.
            renderer.setColor(0f, 0f, 0f, 0.75f * parentAlpha);
            renderer.rect(0, 0, getWidth(), getHeight());
            renderer.end();
            renderer.begin(ShapeRenderer.ShapeType.Filled);
            renderer.setColor(0.35f, 0.35f, 0.35f, 0.2f * parentAlpha);
            // The radius is half the shorter side, so the circle touches the near edges. For 800
            // by 480, it is centered at 400,240 with radius 240.
            renderer.circle(getWidth() / 2, getHeight() / 2, Math.min(getHeight(), getWidth()) / 2);
            renderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
            batch.begin();
        }
    }

}
