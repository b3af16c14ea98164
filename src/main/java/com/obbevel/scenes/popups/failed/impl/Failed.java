/*
 * Builds and runs the level-failed popup. The constructor adds a full-screen backdrop once, and
 * load clears old labels and icons before rebuilding the title and icon buttons from a layout map.
 * The next and skip icons are built but not added; each time the popup is entered, refreshNextSkip
 * shows one of them, and the failure statistics are sent.
 */
package com.obbevel.scenes.popups.failed.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.popups.failed.IFailed;
import com.obbevel.scenes.popups.failed.objects.FailedIcon;
import com.obbevel.scenes.popups.failed.objects.IFailedBackground;
import com.obbevel.scenes.popups.listeners.MenuListener;
import com.obbevel.scenes.popups.listeners.NextListener;
import com.obbevel.scenes.popups.listeners.ResetListener;
import com.obbevel.scenes.popups.listeners.SkipListener;

public class Failed extends IFailed {
	/**
	 * Name of the atlas from the last load; getIcon reads it, so it must be set before any
	 * FailedIcon is built.
	 */
	String atlas;
	/**
	 * Held in fields rather than added at once, so that refreshNextSkip can swap them on each
	 * entry.
	 */
	FailedIcon next;
	FailedIcon skip;

	public Failed(IManagers managers) {
		super(managers);
		
		Vector2 position = new Vector2(0, 0);
		// Added only here, and unload removes only FailedIcon and Label children, so the backdrop
		// stays through reloads.
		stageWorkspace.addActor(IFailedBackground.create(this, position, Settings.get().gameWidth(), Settings.get().gameHeight()));
	}

	@Override
	public TextureRegion getIcon(String name) {
		return getAtlas().findRegion(name);
	}
	
	@Override
	public void load(OrderedMap info) {
		unload();
		
		// Set before the icons below are created, because each FailedIcon constructor calls
		// getIcon.
		atlas = (String) info.get("atlas");
		
		Array skinInfo = (Array) info.get("skin");
		Skin skin = getManagers().getTextureManager().getSkin((String) skinInfo.get(0), (String) skinInfo.get(1));
		
		OrderedMap positionInfo = (OrderedMap) info.get("name-center-bottom");
		Label name = new Label(getManagers().getTextManager().getText((String) info.get("name")), skin);
		name.pack();
		// Centres the label on x, with y as its bottom edge: a 120-wide label at x 400 gets its
		// left edge at 340.
		name.setPosition(((Float)positionInfo.get("x")) - name.getWidth()/2, ((Float)positionInfo.get("y")));
		stageWorkspace.addActor(name);

		stageWorkspace.addActor(new FailedIcon(this, (OrderedMap) info.get("menu"), new MenuListener(getManagers()), skin));
		
		next = new FailedIcon(this, (OrderedMap) info.get("next"), new NextListener(getManagers(), this), skin);
		skip = new FailedIcon(this, (OrderedMap) info.get("skip"), new SkipListener(getManagers()), skin);
		
		stageWorkspace.addActor(new FailedIcon(this, (OrderedMap) info.get("reset"), new ResetListener(getManagers()), skin));
	}
	
	private void unload() {
		Array<Actor> actors = stageWorkspace.getChildren();
		int i = 0;
		while (i < actors.size) {
			// i advances only when nothing was removed, because a removal shifts the next child
			// into slot i.
			if(actors.get(i) instanceof FailedIcon || actors.get(i) instanceof Label) {
				actors.removeIndex(i);
			} else {
				i++;	
			}
		}
	}

	private TextureAtlas getAtlas() {
		return getManagers().getTextureManager().getTextureAtlas(atlas);
	}
	
	private void refreshNextSkip()
	{
		int number = getManagers().getDirector().getLevel().getLevelNumber();
		boolean isComplete = getManagers().getInfoManager().getProgress().getProgress(number);
		// A completed level shows next and hides skip; otherwise the reverse. The identity checks
		// stop a repeated entry from adding the same icon twice.
		if(isComplete) {
			if(stageWorkspace.getChildren().contains(skip, true))
				stageWorkspace.getChildren().removeValue(skip, true);
			if(!stageWorkspace.getChildren().contains(next, true))
				stageWorkspace.addActor(next);
		} else {
			if(stageWorkspace.getChildren().contains(next, true))
				stageWorkspace.getChildren().removeValue(next, true);
			if(!stageWorkspace.getChildren().contains(skip, true))
				stageWorkspace.addActor(skip);
		}
	}
	
	@Override
	public void init() {
	}

	@Override
	public void enter() {
		Gdx.input.setInputProcessor(this);
		refreshNextSkip();
		// The array must hold at least four entries, which are sent in order.
		String [] statistic = getManagers().getDirector().getLevel().getStatisticData();
		getManagers().getFlurryService().sendLevelFail(statistic[0], statistic[1], statistic[2], statistic[3]);
	}

	@Override
	public void exit() {
	}

	@Override
	public boolean keyDown(int keycode) {
		// Back returns to the menu and consumes the key; other keys are not handled.
		if(keycode == Keys.BACK)
		{
			getManagers().getDirector().toMenu();
			return true;
		}
		return false;
	}

}
