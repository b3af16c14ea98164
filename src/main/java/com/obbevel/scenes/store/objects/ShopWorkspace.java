/*
 * Central shop panel that shows the selected item: a scrollable, wrapped description, a copy of
 * its icon, two value displays (stock and duration) and two price buttons (buy and extend). load
 * must run once before any refresh, because it creates the scroll pane and the four child widgets
 * that the refresh methods use. refreshInfo(IconSelect) records the selection and redraws
 * everything. refreshInfo() redraws the same selection, which the store uses after a purchase.
 * With no selection, the description and icon stay as they were and the children do nothing.
 */
package com.obbevel.scenes.store.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.store.IStore;

/**
 * Центральная область с описанием.
 */
public class ShopWorkspace extends Group{
	IStore store;

	/**
	 * Набор стилей.
	 */
	private Skin skin;

	/**
	 * Прокрутка описания.
	 */
	private ScrollPane scrollPane;

	/**
	 * Иконка.
	 */
	private Image icon;

	/**
	 * Позиция иконки.
	 */
	private Vector2 iconPosition;

	/**
	 * Позиция текста.
	 */
	private Vector2 textPosition;

	/**
	 * Размеры текста.
	 */
	private Vector2 textSize;

	/**
	 * Показыватель количества бонусов.
	 */
	private SkillParamsShower count;

	/**
	 * Показыватель длительности.
	 */
	private SkillParamsShower duration;

	/**
	 * Кнопка увеличения длительности.
	 */
	private SpliterButton increase;

	/**
	 * Кнопка покупки бонуса.
	 */
	private SpliterButton buy;

	/**
	 * Текущий элемнт.
	 */
	private IconSelect currentSelector;

	/**
	 * Описание.
	 */
	private Label description;

	/**
	 * Конструктор.
	 * 
	 * @param store
	 */
	public ShopWorkspace(IStore store) {
		this.store = store;
	}

	/**
	 * Загрузка.
	 * 
	 * @param info
	 * @param skin
	 */
	public void load(OrderedMap info, Skin skin) {
		this.skin = skin;

		// Позиция текста
		OrderedMap textLeftTopInfo = (OrderedMap) info.get("text-left-top");
		this.textPosition = new Vector2((Float) textLeftTopInfo.get("x"),
				(Float) textLeftTopInfo.get("y"));

		// Позиция иконки
		OrderedMap iconLeftTopInfo = (OrderedMap) info.get("icon-left-top");
		this.iconPosition = new Vector2((Float) iconLeftTopInfo.get("x"),
				(Float) iconLeftTopInfo.get("y"));

		// Размер текста
		OrderedMap textSizeInfo = (OrderedMap) info.get("text-size");
		this.textSize = new Vector2((Float) textSizeInfo.get("width"),
				(Float) textSizeInfo.get("height"));

		// Скроллчик
		scrollPane = new ScrollPane(null, skin, (String) info.get("scroll-skin-name"));
		scrollPane.setSize(textSize.x, textSize.y);
		// The layout gives a top-left corner, while scene2d places actors by their bottom-left
		// with y pointing upward, so the height is subtracted. For example, a top of 400 and a
		// height of 300 put the pane's bottom at 100.
		scrollPane.setPosition(textPosition.x, textPosition.y - scrollPane.getHeight());
		addActor(scrollPane);

		// Показыватель количества бонусов
		count = new SkillParamsShower(store, skin, SkillParamsShower.TYPE_COUNT);
		count.load((OrderedMap) info.get("count"));
		addActor(count);

		// Показыватель длительности
		duration = new SkillParamsShower(store, skin,
				SkillParamsShower.TYPE_DURATION);
		duration.load((OrderedMap) info.get("duration"));
		addActor(duration);

		// Кнопка увеличения длительности
		increase = new SpliterButton(store, SpliterButton.TYPE_INCREASE, skin);
		increase.load((OrderedMap) info.get("increase-duration"));
		addActor(increase);

		// Кнопка покупки бонуса
		buy = new SpliterButton(store, SpliterButton.TYPE_BUY, skin);
		buy.load((OrderedMap) info.get("increase-count"));
		addActor(buy);
	}

	/**
	 * Обновить информацию.
	 */
	public void refreshInfo() {
		refreshLabel();
		refreshIcon();
		refreshShowersAndButtons();
	}

	/**
	 * Обновить информацию.
	 * 
	 * @param choosen
	 */
	public void refreshInfo(IconSelect choosen) {
		this.currentSelector = choosen;
		refreshInfo();
	}

	/**
	 * Обновить информацию.
	 */
	public void refreshShowersAndButtons() {
		// Each child keeps its own copy of the selection, so all four get the same item here to
		// stay in step.
		duration.refresh(currentSelector);
		increase.refresh(currentSelector);
		count.refresh(currentSelector);
		buy.refresh(currentSelector);
	}

	/**
	 * Обновить информацию о текущем значении.
	 */
	private void refreshLabel() {
		if (currentSelector != null) {
			if (description != null) {
				scrollPane.removeActor(description);
			}

			// The label is rebuilt on each refresh. Wrapping at the text width and then packing
			// gives it the height of its wrapped lines, so the pane can scroll when that height
			// exceeds the configured one.
			String text = currentSelector.getDescription();
			description = new Label(text, skin);
			description.setWrap(true);
			description.setWidth(textSize.x);
			description.pack();

			scrollPane.setWidget(description);
		}
	}

	/**
	 * Обновить информацию о иконке.
	 */
	private void refreshIcon() {
		if (currentSelector != null) {
			// The icon image is created only on the first selection and reused after that. It is
			// added once, and it draws above the actors added in load.
			if (icon == null) {
				icon = new Image();
				addActor(icon);
			}

			icon.setDrawable(currentSelector.getIcon());
			icon.pack();
			// Packing sizes the image to the new region before the top-left conversion, as with
			// the scroll pane, so icons of different heights share the same top edge.
			icon.setPosition(iconPosition.x, iconPosition.y - icon.getHeight());
		}
	}
}
