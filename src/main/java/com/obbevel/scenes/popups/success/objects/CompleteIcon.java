/*
 * Builds one labelled button for the completion popup from a config map: a centred text label, an
 * icon image from the scene's atlas, and an invisible click zone around the icon that carries the
 * listener. Positions in the map are local to this group. In debug mode drawChildren outlines the
 * click zone before drawing the children.
 */
package com.obbevel.scenes.popups.success.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.scenes.popups.success.IComplete;

public class CompleteIcon extends Group {
    private Vector2 iconPosition;
    private String iconPath;
    private IComplete complete;
    private Label name;
    private Group clickZone;

    /**
     * The scene's atlas must be set before construction, since the icon image is fetched through
     * complete.getIcon.
     */
    public CompleteIcon(IComplete complete, OrderedMap info, InputListener iconListener, Skin skin) {
        this.complete = complete;

        iconPath = (String) info.get("icon");

        OrderedMap position = (OrderedMap) info.get("position");
        setPosition((float)position.get("x"), (float)position.get("y"));

        OrderedMap size = (OrderedMap) info.get("size");
        setSize((float)size.get("width"), (float)size.get("height"));

        OrderedMap iconPositionInfo = (OrderedMap) info.get("icon-position");
        iconPosition = new Vector2(
                (float) iconPositionInfo.get("x"),
                (float) iconPositionInfo.get("y")
        );

        OrderedMap nameInfo = (OrderedMap) info.get("name-label-center");
        name = new Label(complete.getManagers().getTextManager().getText((String) info.get("name")), skin);
        name.pack();
        name.setPosition(
                (float)nameInfo.get("x") - name.getWidth() / 2,
                (float)nameInfo.get("y")
        );
        addActor(name);

        Image image = new Image(complete.getIcon(iconPath));
        image.setPosition(iconPosition.x, iconPosition.y);
        addActor(image);

        clickZone = new Group();
        // Doubles the icon's area, centred on it; e.g. a 64x64 image at (10, 20) gets a 128x128
        // zone at (-22, -12).
        clickZone.setSize(image.getWidth() * 2, image.getHeight() * 2);
        clickZone.setPosition(image.getX() - image.getWidth()/2, image.getY() - image.getHeight()/2);
        addActor(clickZone);

        // The listener sits on the zone rather than the whole group, so only taps near the icon
        // trigger it; a null listener leaves the icon inert.
        if( iconListener != null ){
            clickZone.addListener(iconListener);
        }
    }

    @Override
    public void drawChildren(Batch batch, float parentAlpha) {
        if( Settings.get().isDebug()){
            // The batch is ended for the shape pass and begun again afterwards; the batch's
            // matrices are copied so the outline lands in this group's local coordinates.
            batch.end();

            ShapeRenderer shapeRenderer = complete.getManagers().getDirector().getShapeRenderer();
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            shapeRenderer.setTransformMatrix(batch.getTransformMatrix());

            Gdx.gl.glEnable(GL20.GL_BLEND);

            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(1, 1, 1, 1);
            shapeRenderer.rect(clickZone.getX(), clickZone.getY(), clickZone.getWidth(), clickZone.getHeight());
            shapeRenderer.end();

            Gdx.gl.glDisable(GL20.GL_BLEND);

            batch.begin();
        }
        super.drawChildren(batch, parentAlpha);
    }
}
