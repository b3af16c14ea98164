/*
 * Clickable pause-menu entry built entirely from an info map. The map supplies the position, size,
 * icon offset and label center as Float values, plus a text key and an icon name resolved through
 * the parent popup. An invisible child group larger than the image carries the given listener, and
 * in debug mode its bounds are outlined.
 */
package com.obbevel.scenes.popups.pause.objects;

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
import com.obbevel.scenes.popups.pause.IPause;

public class PauseIcon extends Group {
    private String iconPath;
    private Vector2 iconPosition;
    private Group clickZone;
    private Label name;
    private IPause pause;

    public PauseIcon(IPause parent, OrderedMap info, InputListener listener, Skin skin) {
        pause = parent;
        iconPath = (String) info.get("icon");

        OrderedMap position = (OrderedMap) info.get("position");
        // Each coordinate entry must hold a Float. A missing key fails on unboxing, and another
        // type fails the cast.
        setPosition((Float) position.get("x"), (Float) position.get("y"));

        OrderedMap size = (OrderedMap) info.get("size");
        setSize((Float) size.get("width"), (Float) size.get("height"));

        OrderedMap iconPosition = (OrderedMap) info.get("icon-position");
        this.iconPosition = new Vector2((Float) iconPosition.get("x"), (Float) iconPosition.get("y"));

        OrderedMap labelInfo = (OrderedMap) info.get("name-label-center");
        name = new Label(parent.getManagers().getTextManager().getText((String) info.get("name")), skin);
        name.pack();
        // The label is centered horizontally on the given x, with y as its bottom edge, in this
        // group's local coordinates.
        name.setPosition((Float) labelInfo.get("x") - name.getWidth() / 2, (Float) labelInfo.get("y"));
        addActor(name);

        Image image = new Image(parent.getIcon(iconPath));
        image.setPosition(this.iconPosition.x, this.iconPosition.y);
        addActor(image);

        // touch area twice the icon's size, centered on the icon
        clickZone = new Group();
        clickZone.setSize(image.getWidth() * 2, image.getHeight() * 2);
        // Shifting by half the image size centers the doubled zone on the image. A 64 by 64 image
        // at 100,50 gives a 128 by 128 zone at 68,18.
        clickZone.setPosition(image.getX() - image.getWidth() / 2, image.getY() - image.getHeight() / 2);
        addActor(clickZone);

        // With a null listener the zone gets no input handling, so the icon only displays.
        if (listener != null) {
            clickZone.addListener(listener);
        }

    }

    @Override
    public void drawChildren(Batch batch, float parentAlpha) {
        // The outline is drawn before the children, in this group's local coordinates, because the
        // renderer takes the batch's transform. The batch is ended and then restarted around it.
        if (Settings.get().isDebug()) {
            batch.end();
            ShapeRenderer renderer = pause.getManagers().getDirector().getShapeRenderer();
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.setTransformMatrix(batch.getTransformMatrix());
            Gdx.gl.glEnable(GL20.GL_BLEND);
            renderer.begin(ShapeRenderer.ShapeType.Line);
            renderer.setColor(1, 1, 1, 1);
            renderer.rect(clickZone.getX(), clickZone.getY(), clickZone.getWidth(), clickZone.getHeight());
            renderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
            batch.begin();
        }

        super.drawChildren(batch, parentAlpha);
    }
}
