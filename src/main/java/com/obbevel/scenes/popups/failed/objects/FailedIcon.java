/*
 * Builds one labelled icon button as a group from a layout map. The group takes its position and
 * size from the map, then adds a centred name label, an atlas image and an enlarged invisible
 * child group that carries the given listener. In debug mode the outline of that touch area is
 * drawn before the children.
 */
package com.obbevel.scenes.popups.failed.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.scenes.popups.failed.IFailed;

public class FailedIcon extends Group {
	private IFailed failed;
	private String iconPath;
	private Vector2 iconPosition;
	private Label name;
	private Group clickZone;

	public FailedIcon(IFailed failed, OrderedMap info, InputListener iconListener, Skin skin) {
		this.failed = failed;
		
		// The region is fetched through failed.getIcon, so the owning scene's atlas must already
		// be set when this runs.
		iconPath = (String) info.get("icon");
		
		OrderedMap pos = (OrderedMap)info.get("position");
		setPosition((Float) pos.get("x"), (Float) pos.get("y"));

		OrderedMap size = (OrderedMap)info.get("size");
		setSize((Float) size.get("width"), (Float) size.get("height"));

		OrderedMap iconPos = (OrderedMap) info.get("icon-position");
		iconPosition = new Vector2((Float) (iconPos.get("x")), (Float) iconPos.get("y"));
		
		OrderedMap namePosInfo = (OrderedMap) info.get("name-label-center");
		name = new Label(failed.getManagers().getTextManager().getText((String) info.get("name")), skin);
		name.pack();
		// Subtracts half the packed width so the label's centre sits on the given x.
		name.setPosition(((Float)namePosInfo.get("x")) - name.getWidth()/2, ((Float)namePosInfo.get("y")));
		addActor(name);

		Image icon = new Image(failed.getIcon(iconPath));
		icon.setPosition(iconPosition.x, iconPosition.y);
		addActor(icon);

		// Touch area twice the icon size, centred on the icon
		clickZone = new Group();
		clickZone.setSize(icon.getWidth() * 2, icon.getHeight() * 2);
		// For a 64 by 64 icon at (10, 10) the zone is 128 by 128, starting at (-22, -22).
		clickZone.setPosition(icon.getX() - icon.getWidth()/2, icon.getY() - icon.getHeight()/2);		
		addActor(clickZone);

		// With a null listener the zone receives no input handling.
		if(iconListener != null)
			clickZone.addListener(iconListener);
	}

	@Override
	public void drawChildren(Batch batch, float parentAlpha) {
		// ShapeRenderer cannot draw while the batch is active, so the batch is ended and later
		// restarted. It borrows the batch's matrices so the outline lines up with the group's
		// local coordinates.
		if(Settings.get().isDebug()) {
			batch.end();
			
			ShapeRenderer shapeRenderer = failed.getManagers().getDirector().getShapeRenderer() ;
			shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
			shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
			
			Gdx.gl.glEnable(GL20.GL_BLEND);
			shapeRenderer.begin(ShapeType.Line);
			shapeRenderer.setColor(1, 1, 1, 1.0f);
			shapeRenderer.rect(clickZone.getX(), clickZone.getY(), clickZone.getWidth(), clickZone.getHeight());
			shapeRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			
			batch.begin();
		}
		super.drawChildren(batch, parentAlpha);
	}
}
