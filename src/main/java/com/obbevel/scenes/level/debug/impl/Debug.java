/*
 * A collapsible debug console: a semi-transparent panel holding a scrollable text label, with a
 * 10-unit handle strip along its bottom edge. init must run before write or writeln, because it
 * builds the label and scroll pane those methods use. Tapping the strip calls toggle, which slides
 * the whole group up or down by its height less the strip and logs the new state. The strip's
 * arrow reads the same isTurn flag. Text is appended only while Settings reports debug mode.
 */
package com.obbevel.scenes.level.debug.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.obbevel.Settings;
import com.obbevel.scenes.level.ILevelActor;
import com.obbevel.scenes.level.debug.IDebug;

/**
 * Реализация интерфейса класса отладки
 * */
public class Debug extends IDebug
{
	// ------------------------------------------------------------------------
	// Поля
	// ------------------------------------------------------------------------
	Label label;
	ScrollPane scrollPane;
	
	/**
	 * Handle strip across the bottom 10 units; releasing a touch on it calls toggle.
	 */
	Turner turner;
	/**
	 * False while open; true after toggle has raised the group, which toggle logs as "close".
	 */
	boolean isTurn = false;
	
	// ------------------------------------------------------------------------
	// Конструкторы
	// ------------------------------------------------------------------------
	public Debug(float width, float height)
	{
		setWidth(width);
		setHeight(height);
	}
	
	// ------------------------------------------------------------------------
	// @Override ILevelGroup
	// ------------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override public void init()
	{
		// Установить границу видимости
		setCullingArea(new Rectangle(0, 0, getWidth(), getHeight()));
		// Создать Label
		BitmapFont debugFont = new BitmapFont();
		debugFont.setColor(Color.RED);
		// The skin comes from the level's texture manager, so init depends on getLevel() already
		// returning a level with its managers.
		label = new Label("init console\n", getLevel().getManagers().getTextureManager().getSkin("data/styles/uiskin.txt", "data/styles/atlas.txt"));
		label.setSize(getWidth() - 20, getHeight() - 10);
		label.setPosition(0, 0);
		// Создать обертку для Label
		scrollPane = new ScrollPane(label);
		// The pane is inset 10 units on each side; a 300x200 console gets a 280x180 pane at (10,
		// 10), above the handle strip.
		scrollPane.setPosition(10, 10);
		scrollPane.setSize(getWidth() - 20, getHeight() - 20);
		// Scroll bars stay visible instead of fading out.
		scrollPane.setFadeScrollBars(false);
		addActor(scrollPane);
		// Ручка открытия/закрытия
		turner = new Turner();
		turner.setPosition(0, 0);
		// Full width and 10 high at y 0, the band left free below the scroll pane.
		turner.setSize(getWidth(), 10);
		addActor(turner);
	}
	
	protected void toggle()
	{
		// The shift is height minus the strip, so two toggles cancel out; for height 200, closing
		// adds 190 to y and opening subtracts 190.
		isTurn = !isTurn;
		if (isTurn)
		{
			setY(getY() + getHeight() - 10);
			// Logged through write, so it only shows in debug mode.
			writeln("close");
		}
		else
		{
			setY(getY() - getHeight() + 10);
			writeln("open");
		}
	}
	
	// ------------------------------------------------------------------------
	// @Override ILevelActor
	// ------------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override public void draw(Batch batch, float parentAlpha)
	{
		// Привязать локальные координаты
		applyTransform(batch, computeTransform());
		
		// Нарисовать полупрозрачный фон отладки
		batch.end();
		// Blending lets the 0.5 alpha background show what lies behind it.
		Gdx.gl.glEnable(GL20.GL_BLEND);
			
		ShapeRenderer shapeRenderer = getLevel().getShapeRenderer();
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		// Copying the batch matrices makes the shape use the local transform applied above.
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
			
		shapeRenderer.begin(ShapeType.Filled);
			
		shapeRenderer.setColor(0, 0, 0, 0.5f * parentAlpha);
		// Starts at y 10 so the handle strip is not covered.
		shapeRenderer.rect(0, 10, getWidth(), getHeight() - 10);
			
		shapeRenderer.end();
		
		Gdx.gl.glDisable(GL20.GL_BLEND);
		batch.begin();
		
		// Вывести объекты, которые будут находиться над отладкой
		drawChildren(batch, parentAlpha);
		
		// Восстановить локальные координаты
		resetTransform(batch);
	}
	
	// ------------------------------------------------------------------------
	// Методы @Override IDebug
	// ------------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override public void write(String value)
	{
		if (Settings.get().isDebug())
		{
			label.setText(label.getText() + value);
			// Scrolls to the bottom so the newest text stays in view.
			scrollPane.setScrollPercentY(1.0f);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override public void writeln(String value)
	{
		write(value + "\n");
	}
	
	// ------------------------------------------------------------------------
	// Вспомогательный класс
	// ------------------------------------------------------------------------
	protected class Turner extends ILevelActor
	{
		public Turner()
		{
			addListener(new InputListener()
			{
				@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					// Returning true claims the touch, so scene2d delivers the matching touchUp to
					// this listener.
					return true;
				}
				
				@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button)
				{
					// Toggles on release rather than on press.
					toggle();
				}
			});
		}
		
		@Override public void draw(Batch batch, float parentAlpha)
		{
			batch.end();
			
			ShapeRenderer shapeRenderer = getLevel().getShapeRenderer();
			shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
			shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
			
			shapeRenderer.begin(ShapeType.Line);
			
			shapeRenderer.setColor(0, 0, 0, parentAlpha);
			// Three nested outlines, each inset 2 more units from top and bottom; with height 10
			// they span 0–10, 2–8 and 4–6.
			shapeRenderer.rect(0, 0, getWidth(), getHeight());
			shapeRenderer.rect(0, 2, getWidth(), getHeight() - 4);
			shapeRenderer.rect(0, 4, getWidth(), getHeight() - 8);
			
			shapeRenderer.end();
			
			// Стрелка направления открытия/закрытия
			shapeRenderer.begin(ShapeType.Filled);
				
			shapeRenderer.setColor(0.5f, 0.5f, 0.5f, parentAlpha);
			// A 40-wide triangle centered on the strip: when closed its apex is at y 2 (pointing
			// down), when open at height - 2 (pointing up).
			if (isTurn)
			{
				shapeRenderer.triangle(getWidth() / 2 - 20, getHeight() - 2, getWidth() / 2, 2, getWidth() / 2 + 20, getHeight() - 2);
			}
			else
			{
				shapeRenderer.triangle(getWidth() / 2 - 20, 2, getWidth() / 2, getHeight() - 2, getWidth() / 2 + 20, 2);
			}
				
			shapeRenderer.end();
			
			batch.begin();
		}
	}
}
