/*
 * Confirmation popup scene: the constructor loads a JSON layout that centres a background image
 * and places an OK zone, a cancel zone and a text zone on stageWorkspace, each relative to the
 * background. showPopup writes the message into the text zone and stores the action. OK closes the
 * last popup and then runs that action once; Cancel and the Back key only close it. showPopup must
 * be called before OK is tapped, since action is unset until then.
 */
package com.obbevel.scenes.popups.confirm.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.obbevel.utils.JsonTree;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.popups.confirm.IConfirm;

public class Confirm extends IConfirm {
	private Skin skin;
	private Image background;
	private Group textZone;
	private Action action;
	
	public Confirm(IManagers managers) {
		super(managers);
		load(Settings.get().getPath("data/interfaces/confirm-popup1.txt"));
	}
	
	private void load(String filename) {
		FileHandle fileHandle = Gdx.files.internal(filename);
		JsonReader reader = new JsonReader();
		OrderedMap json = (OrderedMap) JsonTree.tree(reader.parse(fileHandle));

		TextureAtlas atlas = getManagers().getTextureManager().getTextureAtlas((String)json.get("atlas"));
		TextureRegion region = atlas.findRegion((String)json.get("background"));
		background = new Image(region);
		background.pack();
		// Centres the background; e.g. a game of 800x480 and an image of 400x200 give (200, 140).
		background.setPosition(Settings.get().gameWidth() / 2 - background.getWidth() / 2,  Settings.get().gameHeight() / 2 - background.getHeight() / 2);
		stageWorkspace.addActor(background);
		
		Array skinInfo = (Array)json.get("skin");
		skin = getManagers().getTextureManager().getSkin((String)skinInfo.get(0), (String)skinInfo.get(1));
		
		//OK
		Group group = getZone((OrderedMap)json.get("confirm"));
		stageWorkspace.addActor(group);
		group.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The touchUp here fires wherever the release lands, with no hit check.
				okTouch();
			}
		});
		
		//Cancel
		group = getZone((OrderedMap)json.get("cancel"));
		stageWorkspace.addActor(group);
		group.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				cancelTouch();
			}
		});
		
		//Text
		textZone = getZone((OrderedMap)json.get("text"));
		stageWorkspace.addActor(textZone);
	}
	
	private Group getZone(OrderedMap info) {
		Group group = new Group();
		OrderedMap positionInfo = (OrderedMap)info.get("position");
		// Zone offsets in the file are relative to the background's bottom-left corner, so the
		// background must be placed first; e.g. background at (200, 140) and offset (20, 30) give
		// (220, 170).
		float x = background.getX() + (Float)positionInfo.get("x");
		float y = background.getY();
		group.setPosition(x, (Float)positionInfo.get("y") + y);
		
		OrderedMap sizeInfo = (OrderedMap)info.get("size");
		group.setSize((Float)sizeInfo.get("width"), (Float)sizeInfo.get("height"));
		
		return group;
	}
	
	private void okTouch() {
		// The popup is dismissed before the action runs, and act is called once with a zero delta.
		getManagers().getDirector().exitLastPopup();
		action.act(0f);
	}
	
	private void cancelTouch() {
		getManagers().getDirector().exitLastPopup();
	}

	@Override
	public void init() {
		
	}

	@Override
	public void enter() {
		// Entering makes this scene the input processor, so keyDown receives the Back key.
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void exit() {
		
	}

	@Override
	public void showPopup(String text, Action onOkAction) {
		// Clearing removes the previous message, so repeated calls don't stack labels.
		textZone.clear();
		Label label = new Label(text, skin);				
		label.pack();
		// Centres the packed label in the text zone; e.g. a zone of 300x100 and a label of 120x30
		// give (90, 35).
		label.setPosition(textZone.getWidth() / 2 - label.getWidth() / 2, textZone.getHeight() / 2 - label.getHeight() / 2);
		label.setAlignment(Align.center);
		textZone.addActor(label);
		action = onOkAction;
	}
	
	@Override
	public boolean keyDown(int keycode) {
		boolean result = false;
		// Back acts like Cancel and reports the key as handled; other keys return false so they
		// pass on.
		if (keycode == Keys.BACK) {
			cancelTouch();
			result = true;
		}
		return result;
	}

}
