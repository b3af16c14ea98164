/*
 * One tappable row of a NavigationMenu: it builds a localized label from its JSON entry, spans the
 * full menu width at twice the label's height, and on a completed tap maps its "onClick" string to
 * a director, text-manager, activity or play-service call. refreshLabel replaces the old label
 * rather than updating it, and runs again through refresh when the menu asks, for example after a
 * language change. In debug mode the row outlines its bounds.
 */
package com.obbevel.scenes.menu.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.interfaces.IPlayService;
import com.obbevel.utils.MultiLanguageLabel;

public class NavigationMenuLabel extends Group {
	NavigationMenu navigationMenu;
	OrderedMap info;
	MultiLanguageLabel label;
	Skin skin;
	String styleName;
	/**
	 * The onClick name, or "none" when absent; "none" matches no branch in event(), so such a row
	 * ignores taps.
	 */
	String event;

	public NavigationMenuLabel(NavigationMenu navigationMenu, Skin skin, String styleName, OrderedMap loadInfo) {
		this.navigationMenu = navigationMenu;
		this.info = loadInfo;
		this.skin = skin;
		this.styleName = styleName;
		if (loadInfo.get("onClick") != null) {
			this.event = (String)loadInfo.get("onClick");
		} else {
			this.event = "none";
		}
		
		refreshLabel();
		listeners();
	}
	
	private void refreshLabel() {
		if (label != null) {
			// Removing the previous label first keeps repeated refreshes from stacking labels.
			removeActor(label);
		}
		
		String text;
		// A "balance" row shows the current gold followed by the localized "Gold" text; e.g. 120
		// gold gives "120" plus that word. The composed string is then passed through getText like
		// any other key.
		if (info.get("type") != null && info.get("type").equals("balance")) {
			text = "" + navigationMenu.getManagers().getInfoManager().getProgress().getGold() + navigationMenu.getManagers().getTextManager().getText("Gold");
		} else {
			text = (String)info.get("text");
		}
		Float scale = (Float)info.get("scale");
		
		label = new MultiLanguageLabel(skin, styleName, navigationMenu.getManagers().getTextManager());
		label.setFontScale(scale);
		label.setText(navigationMenu.getManagers().getTextManager().getText(text));
		label.pack();
		
		OrderedMap positionInfo = (OrderedMap)info.get("center-bottom");
		label.setPositionType(MultiLanguageLabel.POSITION_MIDDLE);
		// The start point's x is half the menu width and its y is one label height, which is the
		// vertical middle of this row because the row is twice the label's height.
		label.setStartPosition(new Vector2(navigationMenu.getWidth() / 2, label.getHeight()));
		label.setKeyText(text);
		addActor(label);
		// The row's bottom is the file's y minus half the label height; e.g. y = 300 and a label
		// 40 high give a bottom of 280 and a row height of 80.
		setPosition(0, (Float)positionInfo.get("y") - label.getHeight() / 2);
		setWidth(navigationMenu.getWidth());
		setHeight(label.getHeight() * 2);
	}
	
	/**
	 * Event names not listed here fall through with no effect.
	 */
	private void event() {
		if (event.equals("exit")) {
			navigationMenu.getManagers().getDirector().exit();
		} else if (event.equals("toShop")) {
			navigationMenu.getManagers().getDirector().toShop();
		} else if (event.equals("toShopChanger")) {
			navigationMenu.getManagers().getDirector().toShopChanger();
		} else if (event.equals("toMenu")) {
			navigationMenu.getManagers().getDirector().toMenu();
		} else if (event.equals("toLastState")) {
			navigationMenu.getManagers().getDirector().restoreState();
		} else if (event.equals("toRefill")) {
			navigationMenu.getManagers().getDirector().toRefill();
		} else if (event.equals("toDevelopers")) {
			navigationMenu.getManagers().getDirector().toDevelopers();
		} else if (event.equals("closeSkillWheel")) {
			navigationMenu.getManagers().getDirector().closeSkillsWheel();
		} else if (event.equals("changeLanguage")) {
			// After switching language the whole menu is refreshed, so every row reads its text
			// again.
			navigationMenu.getManagers().getTextManager().nextLanguage();
			navigationMenu.refresh();
		} else if (event.equals("rateapp")) {
			navigationMenu.getManagers().getActivityUtils().rateApp();
		} else if (event.equals("share")) {
			navigationMenu.getManagers().getActivityUtils().shareAppLink();
		} else if (event.equals("records")) {
			IPlayService playService = navigationMenu.getManagers().getPlayService();
			// When online, the visit is logged with the connection state before the leaderboard or
			// login is shown; when offline, an internet dialog is shown instead.
			if (playService.isOnline()) {
				navigationMenu.getManagers().getFlurryService().sendToRecords(playService.isConnected(), 0);
				playService.showLeaderBoardOrLogin();
			} else {
				playService.showInternetDialog(navigationMenu.getManagers().getTextManager());
			}
		}
	}
	
	private void listeners() {
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning true claims the touch, so this listener also receives the matching
				// touchUp.
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {				
				// A release off the row cancels the press.
				if (hit(x, y, true) != null)
					NavigationMenuLabel.this.event();				
			}
		});
	}
	
	public void refresh() {
		refreshLabel();
	}
	
	@Override
	public void drawChildren(Batch batch, float parentAlpha) {
		// In debug mode a white outline shows the row's touch area; the batch is ended and
		// restarted around it, as with the menu backdrop.
		if (Settings.get().isDebug()) {
			batch.end();
		
			ShapeRenderer shapeRenderer = navigationMenu.getManagers().getDirector().getShapeRenderer();
			shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
			shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
			Gdx.gl.glEnable(GL20.GL_BLEND);
			shapeRenderer.begin(ShapeType.Line); 
			shapeRenderer.setColor(1f, 1f, 1f, 1f);
			shapeRenderer.rect(0f, 0f, getWidth(), getHeight());
			shapeRenderer.end(); 
			Gdx.gl.glDisable(GL20.GL_BLEND);
			
			batch.begin();
		} 

		
		super.drawChildren(batch, parentAlpha);
	}
}
