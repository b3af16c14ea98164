package com.obbevel.scenes.store;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;
import com.obbevel.scenes.store.impl.Store;
import com.obbevel.scenes.store.objects.IconSelect;

/**
 * Интерфейс лавки.
 */
public abstract class IStore extends IScene {
	public IStore(IManagers managers) {
		super(managers);
	}

	/**
	 * Создание лавки.
	 * 
	 * @param managers
	 * @return
	 */
	public static IStore create(IManagers managers) {
		// The factory always returns a Store, whose constructor loads the whole interface
		// description, so callers get a scene that is already built.
		return new Store(managers);
	}

	/**
	 * Обновить видимую часть интерфейса соответственно выбранному элементу.
	 * 
	 * @param iconSelect
	 */
	public abstract void refreshInfo(IconSelect iconSelect);

	/**
	 * Обновить видимую часть интерфейса.
	 */
	public abstract void refreshInfo();

	/**
	 * Получить элемент из интерфейса по имени.
	 * 
	 * @param currentImageName
	 * @return
	 */
	public abstract TextureRegion getElement(String currentImageName);
}
