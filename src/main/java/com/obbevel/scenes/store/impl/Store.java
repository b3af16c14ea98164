/*
 * Builds the shop scene from a JSON layout file and passes refresh requests between its parts. The
 * constructor loads the layout: a skin, an atlas name, a background, one IconSelect per entry of
 * the skills array, the central ShopWorkspace and a navigation menu. All of them are added to the
 * workspace stage in that order, so later actors draw over earlier ones. Icons call back into
 * refreshInfo(IconSelect) when tapped, and the workspace redraws for that item. refreshInfo()
 * redraws the current selection and the menu after a purchase.
 */
package com.obbevel.scenes.store.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.obbevel.utils.JsonTree;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.menu.objects.NavigationMenu;
import com.obbevel.scenes.store.IStore;
import com.obbevel.scenes.store.objects.IconSelect;
import com.obbevel.scenes.store.objects.ShopWorkspace;

/**
 * Лавка.
 */
public class Store extends IStore {
	/**
	 * Центральная часть с описанием.
	 */
	private ShopWorkspace shopCenter;

	/**
	 * Имя атласа.
	 */
	private String atlas;

	/**
	 * Меню.
	 */
	NavigationMenu menu;

	/**
	 * Конструктор.
	 * 
	 * @param managers
	 */
	public Store(IManagers managers) {
		super(managers);

		load(Settings.get().getPath(
				"data/interfaces/store1.txt"));
	}

	@Override
	public void init() {
		
	}

	@Override
	public void enter() {
		Gdx.input.setInputProcessor(this);
		menu.refresh();
		
		if(shopCenter!=null){
			shopCenter.refreshInfo();
		}
	}
	

	@Override
	public void exit() {
		
	}

	/**
	 * Expects the parsed root to be an object and skin to be an array of two strings, both passed
	 * to the skin lookup. A missing skin or skills entry makes the code below throw.
	 */
	private void load(String filename) {
		FileHandle fileHandle = Gdx.files.internal(filename);
		JsonReader reader = new JsonReader();
		OrderedMap json = (OrderedMap) JsonTree.tree(reader.parse(fileHandle));

		// Скин
		Array skinInfo = (Array) json.get("skin");
		Skin skin = getManagers().getTextureManager().getSkin(
				(String) skinInfo.get(0), (String) skinInfo.get(1));

		// Атлас
		atlas = (String) json.get("atlas");

		// Фон
		Image background = new Image(new TextureRegion(getManagers().getTextureManager().getTexture((String) (json.get("background")))));
		stageWorkspace.addActor(background);

		// Кнопочки
		Array icons = (Array) json.get("skills");
		// The atlas name must already be set here, because each IconSelect constructor looks up
		// its texture through getElement. After the loop, choosen holds the last icon, which is
		// shown first. With an empty skills array it stays null, and the workspace starts with no
		// description or icon.
		IconSelect choosen = null;
		for (int i = 0; i < icons.size; i++) {
			IconSelect icon = new IconSelect(this, (OrderedMap) icons.get(i),
					skin);
			stageWorkspace.addActor(icon);
			choosen = icon;
		}

		// Центральная часть
		shopCenter = new ShopWorkspace(this);
		shopCenter.load((OrderedMap) json.get("center"), skin);
		// Done before the menu is built. The menu field is set at the end of load, so enter and
		// refreshInfo() can call menu.refresh once construction has finished.
		shopCenter.refreshInfo(choosen);
		stageWorkspace.addActor(shopCenter);

		// Меню
		menu = new NavigationMenu(getManagers());
		menu.load(Settings.get().getPath((String) json.get("navigation")));
		stageWorkspace.addActor(menu);
	}

	@Override
	public void refreshInfo(IconSelect iconSelect) {
		shopCenter.refreshInfo(iconSelect);
	}

	@Override
	public void refreshInfo() {
		shopCenter.refreshInfo();
		menu.refresh();
	}

	@Override
	public TextureRegion getElement(String name) {
		// Looks up regions only in the atlas named by the layout.
		return getManagers().getTextureManager().getTextureAtlas(atlas)
				.findRegion(name);
	}

	@Override
	public boolean keyDown(int keycode) {
		boolean result = false;

		// Only the back key is consumed. It returns to the previous scene through the director,
		// and every other key is reported as unhandled.
		if (keycode == Keys.BACK) {
			result = true;
			getManagers().getDirector().restoreState();
		}

		return result;
	}
}
