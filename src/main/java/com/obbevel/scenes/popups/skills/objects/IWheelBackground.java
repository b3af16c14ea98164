/*
 * Draws a dimming backdrop for the skill wheel: a translucent black rectangle over the whole group
 * and a faint grey disc at its centre, both faded by the parent alpha.
 */
package com.obbevel.scenes.popups.skills.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.obbevel.scenes.popups.skills.ISkillWheel;

public abstract class IWheelBackground extends Group {
    public static IWheelBackground create(ISkillWheel wheel, Vector2 position, float width, float height) {
        return new WheelBackground(wheel, position, width, height);
    }


    private static class WheelBackground extends IWheelBackground {
        ISkillWheel wheel;

        public WheelBackground(ISkillWheel wheel, Vector2 position, float width, float height) {
            this.wheel = wheel;
            setPosition(position.x, position.y);
            setSize(width, height);
        }

        @Override
        public void drawChildren(Batch batch, float parentAlpha) {
            ShapeRenderer shapeRenderer = wheel.getManagers().getDirector().getShapeRenderer();
            // The sprite batch is ended before shape drawing and begun again at the end, because
            // the batch and the shape renderer cannot both be drawing at once.
            batch.end();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            // Copying the batch matrices makes the shapes line up with whatever the batch itself
            // would draw for this group.
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(0, 0, 0, 0.75f * parentAlpha);
            shapeRenderer.rect(0, 0, getWidth(), getHeight());
            shapeRenderer.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(0.35f, 0.35f, 0.35f, 0.20f * parentAlpha);
            // The radius is half the shorter side: a 400 by 300 group gives a disc of radius 150
            // centred at (200, 150).
            shapeRenderer.circle(getWidth() / 2, getHeight() / 2, Math.min(getHeight(), getWidth()) / 2);
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
            batch.begin();
        }

    }

}
