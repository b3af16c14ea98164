/*
 * Draws one straight line between two points read from a load map, where "start" and "end" each
 * hold Float "x" and "y" values. Each draw pauses the sprite batch, draws the line with the
 * director's shared shape renderer, then resumes the batch before any child actors draw.
 */
package com.obbevel.scenes.tips.firstTip.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.tips.ITip;

public class TipArrow extends ITipElement {
	Vector2 start;
	Vector2 end;
	ITip tip;

	public TipArrow(ITip tip, OrderedMap<String, Object> loadInfo){
		this.tip = tip;
		OrderedMap<String, Object> positionInfo;
		//Start position
		positionInfo = (OrderedMap<String, Object>) loadInfo.get("start");
		start = new Vector2(((Float) positionInfo.get("x")).floatValue(), ((Float) positionInfo.get("y")).floatValue());
		//End position
		positionInfo = (OrderedMap<String, Object>) loadInfo.get("end");
		end = new Vector2(((Float) positionInfo.get("x")).floatValue(), ((Float) positionInfo.get("y")).floatValue());
	}
	
	@Override
	public void drawChildren (Batch batch, float parentAlpha) {
		ShapeRenderer shapeRenderer = tip.getManagers().getDirector().getShapeRenderer();
		
		// The batch has to be ended before the shape renderer begins, because libGDX allows only
		// one of them to draw at a time. It is begun again before super.drawChildren because child
		// actors draw through it.
		batch.end();
		// Copying both batch matrices puts the line in the same coordinate space the batch uses
		// for this group, so start and end are treated as local points.
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		// Using parentAlpha as the alpha makes the white line fade along with its parent.
		shapeRenderer.setColor(1, 1, 1, parentAlpha);
		shapeRenderer.line(start.x, start.y, end.x, end.y);
		shapeRenderer.end();
		
		batch.begin();
		super.drawChildren(batch, parentAlpha);
	}
}
