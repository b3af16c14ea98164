/*
 * Shop price button that either buys one more of the selected skill (or a level skip) or buys a
 * duration upgrade, depending on the type given at construction. The spliter value divides the
 * button image horizontally: the price is centered to its left and the caption between it and the
 * right edge. refresh uses the skills data to decide whether the button applies, then shows or
 * hides it and adds or removes the touch listener with it, so a hidden button cannot trigger
 * click. click charges gold, makes the purchase, saves progress and asks the store to redraw the
 * whole shop.
 */
package com.obbevel.scenes.store.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.preferences.Skills;
import com.obbevel.scenes.store.IStore;
import com.obbevel.utils.MultiLanguageLabel;

import java.util.ArrayList;

/**
 * Кнопка для изменения количества или параметров бонуса.
 */
public class SpliterButton extends Group {
	/**
	 * Тип для увеличения длительности.
	 */
	public static final int TYPE_INCREASE = 1;

	/**
	 * Тип для покупки бонуса.
	 */
	public static final int TYPE_BUY = 2;

	/**
	 * Разделитель.
	 */
	private Float spliter;

	/**
	 * Текущий выбранный элемент.
	 */
	private IconSelect currentSelect;

	/**
	 * Интерфейс лавки.
	 */
	private IStore store;

	/**
	 * Набор стилей.
	 */
	private Skin skin;

	/**
	 * Тип.
	 */
	private int type;

	/**
	 * Цена.
	 */
	private Label cost;

	/**
	 * Изображение.
	 */
	private Image image;

	/**
	 * Created once in the constructor, so the same instance can be removed and added again as
	 * visibility changes.
	 */
	private InputListener listener;

	/**
	 * Конструктор.
	 * 
	 * @param store
	 * @param type
	 * @param skin
	 */
	public SpliterButton(IStore store, int type, Skin skin) {
		this.store = store;
		this.skin = skin;
		this.type = type;

		this.listener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true claims the touch, so this listener also receives touchUp, where
				// the purchase runs.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				click();
			}
		};
	}

	/**
	 * Загрузка.
	 * 
	 * @param info
	 */
	public void load(OrderedMap info) {
		// Позиция
		OrderedMap positionInfo = (OrderedMap) info.get("position");
		setPosition((Float) positionInfo.get("x"), (Float) positionInfo.get("y"));
		
		// Фон
		image = new Image(store.getElement((String) info.get("button")));
		// Packing first gives the image its region's own size, which the configured size then
		// overrides.
		image.pack();
		OrderedMap sizeInfo = (OrderedMap) info.get("size");
		image.setSize((Float) sizeInfo.get("width"),
				(Float) sizeInfo.get("height"));
		addActor(image);

		// Разделитель
		spliter = (Float) info.get("spliter");

		// Текст
		MultiLanguageLabel label = new MultiLanguageLabel(skin,store.getManagers().getTextManager());
		label.setKeyText((String) info.get("text"));
		// Выравнивание по центру
		label.setPositionType(MultiLanguageLabel.POSITION_MIDDLE);
		// The caption is centered between the divider and the right edge. With a divider at 40 and
		// a width of 120, its center x is 40 / 2 + 120 / 2 = 80, halfway between 40 and 120.
		label.setStartPosition(new Vector2(spliter / 2 + image.getWidth() / 2, image.getY()
				+ image.getHeight() / 2));
		addActor(label);
	}

	/**
	 * Обновить информацию.
	 * 
	 * @param iconSelect
	 */
	public void refresh(IconSelect iconSelect) {
		this.currentSelect = iconSelect;
		refresh();
	}

	/**
	 * Обновить информацию.
	 */
	public void refresh() {
		if (currentSelect != null) {
			if (cost != null) {
				removeActor(cost);
			}
			
			int skillNumber = currentSelect.getSkillNumber();
			
			String text="";
			
			switch(type){
			case TYPE_INCREASE:
				// Бонусы, у которых есть длительность
				ArrayList<Integer> actives = new ArrayList<Integer>();
				actives.add(Skills.SKILL_COPY);
				actives.add(Skills.SKILL_PAUSE);
				actives.add(Skills.SKILL_FLY);
				actives.add(Skills.SKILL_MASS);
				// The upgrade button shows only for one of the four duration skills, and only when
				// the skills data says that skill can still be upgraded.
				if (!actives.contains(skillNumber) || !store.getManagers().getInfoManager().getSkills().getSkillUpdateble(skillNumber)) {
					setVisible(false);
					removeListener(listener);
					return;
				}

				text = store.getManagers().getInfoManager().getSkills()
						.getSkillUpdateCost(skillNumber)
						+ store.getManagers().getTextManager().getText("Gold");
				break;
			case TYPE_BUY:
				// A regular skill hides its buy button once the stored count reaches the limit,
				// for example 5 of 5. The level skip hides it while a skip is already active.
				if (
						(skillNumber != Skills.SKILL_SKIP && store.getManagers().getInfoManager().getSkills()
								.getSkillStoredCount(skillNumber) >= store
								.getManagers().getInfoManager().getSkills()
								.getSkillLimit(skillNumber)) ||
						(skillNumber == Skills.SKILL_SKIP && store.getManagers().getInfoManager().getSkills()
						.getSkipLevelActive())) {
					setVisible(false);
					removeListener(listener);
					return;
				}
				if (skillNumber == Skills.SKILL_SKIP) {
					// Пропуск уровня
					text = store.getManagers().getInfoManager().getSkills()
							.getSkipLevelCost()
							+ store.getManagers().getTextManager()
									.getText("Gold");
				} else {
					// Обычный бонус
					text = store.getManagers().getInfoManager().getSkills()
							.getSkillCost(skillNumber)
							+ store.getManagers().getTextManager()
									.getText("Gold");
				}
				
				break;
			}
			cost = new Label(text, skin);
			cost.pack();
			// The price is centered left of the divider. With a divider at 40 and a label 20 wide,
			// it starts at x = 20 - 10 = 10, and it is centered vertically on the image.
			cost.setPosition(spliter / 2 - cost.getWidth() / 2, image.getHeight() / 2
					- cost.getHeight() / 2);
			addActor(cost);

			setVisible(true);
			
			// The listener is attached only here, after a selection exists, so click runs only
			// when currentSelect has been set.
			addListener(listener);
		}
	}

	/**
	 * Нажатие на кнопку.
	 */
	public void click() {
		int cost = 0;
		int skillNumber = currentSelect.getSkillNumber();
		store.getManagers().getInfoManager().getProgress().getGold();
		
		// In the buy branch, skill number 0 takes the level-skip price and the level-skip purchase
		// below. Every other number uses the regular skill price.
		switch (type) {
		case TYPE_INCREASE:
			cost = store.getManagers().getInfoManager().getSkills()
					.getSkillUpdateCost(skillNumber);
			break;
		case TYPE_BUY:
			if (skillNumber == 0) {
				cost = store.getManagers().getInfoManager().getSkills()
						.getSkipLevelCost();
			} else {
				cost = store.getManagers().getInfoManager().getSkills()
						.getSkillCost(skillNumber);
			}
			break;
		}
		
		// Gold is charged before the purchase is recorded. When spendGold returns false, the
		// method stops without buying anything, after a confirm dialog offers the refill screen.
		if(!store.getManagers().getInfoManager().getProgress().spendGold(cost)){
			// Не хватает золота: предложить пополнить баланс
			store.getManagers().getDirector().showConfirm(store.getManagers().getTextManager().getText("refill_balance"),
				new Action(){
					@Override
					public boolean act(float delta) {
						store.getManagers().getDirector().toRefill();
						// Returning true marks the action as finished after it switches to the
						// refill screen.
						return true;
					}
			});
			
			return;
			
		}

		switch (type) {
		case TYPE_INCREASE:
			store.getManagers().getInfoManager().getSkills()
					.buySkillUpdate(skillNumber);
			break;
		case TYPE_BUY:
			if (skillNumber == 0) {
				store.getManagers().getInfoManager().getSkills()
						.buySkipLevel();
			} else {
				store.getManagers().getInfoManager().getSkills()
						.buySkill(skillNumber);
			}
			break;
		}
		

		// Progress is saved after the purchase. refreshInfo then redraws the workspace and the
		// menu, so counts, prices and button visibility follow the new state.
		store.getManagers().getInfoManager().getProgress().saveLevelsState();
		
		store.refreshInfo();
	}
}
