/*
 * Shows one number for the selected skill inside a framed mini-window, next to a localized
 * caption. The type fixed at construction picks the number: TYPE_COUNT shows the stored count over
 * the limit, and TYPE_DURATION shows the skill's duration. load builds the caption and frame from
 * layout data and must come before refresh, because refresh reads the frame's bounds. Each refresh
 * replaces the value label, and it hides the whole group when the value does not apply to the
 * chosen skill.
 */
package com.obbevel.scenes.store.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.preferences.Skills;
import com.obbevel.scenes.store.IStore;
import com.obbevel.utils.MultiLanguageLabel;

import java.util.ArrayList;

/**
 * Показыватель для конкретных значений выбранного значения.
 */
public class SkillParamsShower extends Group {
	/**
	 * Тип для количества.
	 */
	public static final int TYPE_COUNT = 2;

	/**
	 * Тип для длительности обновления.
	 */
	public static final int TYPE_DURATION = 1;

	/**
	 * Фон значения.
	 */
	private Image background;

	/**
	 * Лейбл для значения.
	 */
	private Label counter;

	/**
	 * Интерфейс лавки.
	 */
	IStore store;

	/**
	 * Набор стилей.
	 */
	private Skin skin;

	/**
	 * Тип оборажения.
	 */
	private int type;

	/**
	 * Текущий выбранный элемент.
	 */
	private IconSelect currentSelect;

	/**
	 * Конструктор.
	 * 
	 * @param store
	 * @param skin
	 * @param type
	 */
	public SkillParamsShower(IStore store, Skin skin, int type) {
		this.store = store;
		this.skin = skin;
		this.type = type;
	}

	/**
	 * Загрузка.
	 * 
	 * @param info
	 */
	public void load(OrderedMap info) {
		// Позиция и текст
		OrderedMap rightCenterInfo = (OrderedMap) info.get("right-center");
		MultiLanguageLabel label = new MultiLanguageLabel(skin,store.getManagers().getTextManager());
		label.setKeyText((String) info.get("text"));
		// Выравнивание по правому краю, по центру
		label.setPositionType(MultiLanguageLabel.POSITION_RIGHT_CENTER);
		// The caption's right edge is placed at the configured point, vertically centered on it.
		label.setStartPosition(new Vector2((Float) rightCenterInfo.get("x"),
				(Float) rightCenterInfo.get("y")));
		addActor(label);

		// Фон
		OrderedMap miniWindow = (OrderedMap) info.get("mini-window");
		TextureRegion texture = store.getElement((String) miniWindow
				.get("path"));
		background = new Image(texture);
		OrderedMap positionInfo = (OrderedMap) miniWindow.get("position");
		background.setPosition((Float) positionInfo.get("x"),
				(Float) positionInfo.get("y"));

		OrderedMap sizeInfo = (OrderedMap) miniWindow.get("size");
		background.setSize((Float) sizeInfo.get("width"),
				(Float) sizeInfo.get("height"));
		addActor(background);
	}

	/**
	 * Обновить информацию по текущему значению.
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
			if (counter != null) {
				// The old value label is removed first, so at most one stays in the group. On the
				// hidden paths below, it is removed and not replaced.
				removeActor(counter);
			}

			int skillNumber = currentSelect.getSkillNumber();

			String text = "";
			switch (type) {
			case TYPE_COUNT:
				// The level skip has no stored count, so the count display hides for it.
				if (skillNumber == Skills.SKILL_SKIP) {
					// Это пропуск уровня
					setVisible(false);
					return;
				}

				// For example, 2 stored with a limit of 5 gives "2/5".
				text = store.getManagers().getInfoManager().getSkills()
						.getSkillStoredCount(skillNumber)
						+ "/"
						+ store.getManagers().getInfoManager().getSkills()
								.getSkillLimit(skillNumber);
				break;
			case TYPE_DURATION:
				// Бонусы, у которых есть длительность
				ArrayList<Integer> actives = new ArrayList<Integer>();
				actives.add(Skills.SKILL_COPY);
				actives.add(Skills.SKILL_PAUSE);
				actives.add(Skills.SKILL_FLY);
				actives.add(Skills.SKILL_MASS);
				// Only these four skills have a duration. For any other skill, the duration
				// display hides.
				if (!actives.contains(skillNumber)) {
					setVisible(false);
					return;
				}
				text = store.getManagers().getInfoManager().getSkills()
						.getSkillDuration(skillNumber).toString();
				break;
			}

			counter = new Label(text, skin);
			counter.pack();
			// Centers the label on the frame. A frame at x 100 with width 60 and a label 20 wide
			// gives x = 100 + 30 - 10 = 120, and y is found the same way.
			counter.setPosition(background.getX() + background.getWidth() / 2
					- counter.getWidth() / 2, background.getY()
					+ background.getHeight() / 2 - counter.getHeight() / 2);
			addActor(counter);

			// Visibility is restored here because an earlier selection may have hidden the group.
			setVisible(true);
		}
	}
}
