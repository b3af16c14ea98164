/*
 * One tappable shop item: an atlas image with a centered, localized caption, built from one entry
 * of the layout's skills array. The entry also supplies the description key, icon path and skill
 * number, which ShopWorkspace, SkillParamsShower and SpliterButton read back through the getters.
 * Releasing a tap hands this item to the store, so the workspace shows it.
 */
package com.obbevel.scenes.store.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.store.IStore;
import com.obbevel.utils.MultiLanguageLabel;

/**
 * Кнопка с иконкой и описанием.
 */
public class IconSelect extends Group {
	/**
	 * Интерфейс лавки.
	 */
	private IStore store;

	/**
	 * Иконка.
	 */
	private Image icon;

	/**
	 * Описание.
	 */
	private String description;

	/**
	 * Путь до иконки.
	 */
	private String iconPath;

	/**
	 * Номер.
	 */
	private Integer skillNumber;

	/**
	 * Конструктор.
	 * 
	 * @param store
	 * @param info
	 * @param skin
	 */
	public IconSelect(IStore store, OrderedMap info, Skin skin) {
		// Позиция, размеры
		this.store = store;
		icon = new Image(store.getElement((String) info.get("path")));
		addActor(icon);

		OrderedMap positionInfo=(OrderedMap)info.get("position");
		icon.setPosition(0, 0);
		setPosition((Float)positionInfo.get("x"), (Float)positionInfo.get("y"));
		
		OrderedMap sizeInfo=(OrderedMap)info.get("size");
		// The group and its image get the same size, with the image at the group's origin, so the
		// touch area matches the picture.
		icon.setSize((Float)sizeInfo.get("width"), (Float)sizeInfo.get("height"));
		setSize((Float)sizeInfo.get("width"), (Float)sizeInfo.get("height"));

		// Текст
		String text=(String)info.get("text");
		MultiLanguageLabel desc=new MultiLanguageLabel(skin,store.getManagers().getTextManager());
		OrderedMap textCenterInfo=(OrderedMap)info.get("text-center");
		// text-scale is optional. Without it, the caption keeps its default font scale.
		if(info.get("text-scale")!=null){
			desc.setFontScale((Float)info.get("text-scale"));
		}
		
		// Выравнивание по центру
		desc.setPositionType(MultiLanguageLabel.POSITION_MIDDLE);
		// The caption is centered on the configured point, which is given relative to this group.
		desc.setStartPosition(new Vector2((Float)textCenterInfo.get("x"), (Float)textCenterInfo.get("y")));
		desc.setKeyText(text);
		addActor(desc);
		

		this.description = (String) info.get("description");
		this.iconPath = (String) info.get("path");
		// The layout stores the skill number as a float and it is rounded here, so 3.0 becomes 3.
		// A missing skill entry fails when unboxed.
		this.skillNumber=Math.round((Float)info.get("skill"));
		
		addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true claims the touch. Scene2d then delivers the matching touchUp to
				// this listener, and that is where the selection is made.
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				IconSelect.this.refreshStoreInfo();
			}
		});
	}
	
	/**
	 * Получить номер.
	 * @return
	 */
	public int getSkillNumber(){
		return skillNumber;
	}

	/**
	 * Получить иконку.
	 * 
	 * @return
	 */
	public TextureRegionDrawable getIcon() {
		// Builds a new drawable from the stored path on every call.
		return new TextureRegionDrawable(store.getElement(iconPath));
	}

	/**
	 * Получить значение нажатой кнопки.
	 * 
	 * @return
	 */
	public String getDescription() {
		// The description is kept as a text key and is resolved through the text manager each time
		// it is requested.
		return store.getManagers().getTextManager().getText(description);
	}
	
	/**
	 * Обновить интерфейс лавки.
	 */
	private void refreshStoreInfo(){
		store.refreshInfo(this);
	}
	
}
