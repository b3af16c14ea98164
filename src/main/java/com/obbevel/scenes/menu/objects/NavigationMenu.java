/*
 * Builds a side or centred menu panel from a JSON layout file: load reads the dim level, size,
 * position and skin, then adds one NavigationMenuLabel child per entry in "labels". The rows call
 * back through getManagers and are rebuilt through refresh, so the managers given to the
 * constructor serve every row. Drawing fills the panel's rectangle with translucent black before
 * the children draw. load must run before the panel has a size or any rows.
 */
package com.obbevel.scenes.menu.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.obbevel.utils.JsonTree;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;

public class NavigationMenu extends Group {
	private Vector2 positionShift;
	private IManagers managers;
	/**
	 * Alpha of the black backdrop, 0.5 unless the file sets "fade"; a value of 0 or less skips the
	 * backdrop entirely.
	 */
	private Float fade = 0.5f;
	
	public IManagers getManagers() {
		return managers;
	}
	
	public NavigationMenu(IManagers managers, Vector2 positionShift) {
		this.managers = managers;
		this.positionShift = positionShift;
		
		setTouchable(Touchable.childrenOnly);
	}
	
	public NavigationMenu(IManagers managers) {
		this(managers, new Vector2(0, 0));
	}

	public void load(String filename) {
		FileHandle fileHandle = Gdx.files.internal(filename);
		JsonReader reader = new JsonReader();
		OrderedMap json = (OrderedMap) JsonTree.tree(reader.parse(fileHandle));
		
		if (json.get("fade") != null) {
			fade = (Float) json.get("fade");
		}
		
		Float width = (Float)json.get("width");
		// Height defaults to the full game height unless the file gives "height".
		Float height = (float)Settings.get().gameHeight();
		if (json.get("height") != null) {
			height = (Float)json.get("height");
		}
		setSize(width, height);
		
		// The default position right-aligns the panel against the game width and then applies the
		// shift; e.g. game width 800, width 300 and shift (10, 0) give x = 510. A "center" entry
		// replaces this and ignores positionShift.
		Vector2 position = new Vector2(Settings.get().gameWidth() - width + positionShift.x, positionShift.y);
		if (json.get("center") != null) {
			OrderedMap positionInfo = (OrderedMap)json.get("center");
			position = new Vector2((Float)positionInfo.get("x") - width / 2, (Float)positionInfo.get("y") - height / 2);
		}
		setPosition(position.x, position.y);
		
		// The first two skin entries select the skin from the texture manager, and the third names
		// the label style every row uses.
		Array skinInfo = (Array)json.get("skin");
		Skin skin = managers.getTextureManager().getSkin((String)skinInfo.get(0), (String)skinInfo.get(1));
		
		String styleName = (String)skinInfo.get(2);
		
		Array labels = (Array)json.get("labels");
		for (int i = 0; i < labels.size; i++) {
			addActor(new NavigationMenuLabel(this, skin, styleName, (OrderedMap)labels.get(i)));
		}
	}
	
	@Override
	public void drawChildren(Batch batch, float parentAlpha) {
		if (fade > 0) {
			// The batch must be ended before ShapeRenderer draws and begun again before the
			// children draw. Copying its matrices places the rectangle at (0, 0) on the panel's
			// own origin.
			batch.end();
		
			ShapeRenderer shapeRenderer = managers.getDirector().getShapeRenderer();
			shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
			shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
			Gdx.gl.glEnable(GL20.GL_BLEND);
			shapeRenderer.begin(ShapeType.Filled);
			// Scaling by parentAlpha makes the backdrop fade together with its parents.
			shapeRenderer.setColor(0f, 0f, 0f, fade * parentAlpha);
			shapeRenderer.rect(0f, 0f, getWidth(), getHeight());
			shapeRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			
			batch.begin();
		}
		
		super.drawChildren(batch, parentAlpha);
	}

	public void refresh() {
		// Only NavigationMenuLabel children are refreshed; any other actor is skipped.
		Array childrens = getChildren();
		for (int i = 0; i < childrens.size; i++) {
			if (childrens.get(i) instanceof NavigationMenuLabel) {
				((NavigationMenuLabel)childrens.get(i)).refresh();
			}
		}
	}
}
