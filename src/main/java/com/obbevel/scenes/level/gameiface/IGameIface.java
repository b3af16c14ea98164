package com.obbevel.scenes.level.gameiface;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.level.ILevelGroup;
import com.obbevel.scenes.level.gameiface.impl.GameIface;

/**
 * Этот интерфейс задает класс графического интерфейса
 * */
public abstract class IGameIface extends ILevelGroup
{
	// ------------------------------------------------------------------------
	// Публичные методы
	// ------------------------------------------------------------------------
	
	/**
	 * Создает и возвращает графический интерфейс
	 * @param position Начальная позиция класса
	 * @param width
	 * @param height
	 * @return IGameIface
	 * */
	static public IGameIface create(Vector2 position, float width, float height)
	{
		// Position and size are applied in the constructor. init() must run before load(), which
		// fills the timer, pause and other actors that init() creates; getIfaceElement and
		// getSkillIcon in turn depend on the atlas name and icon map that load() reads.
		return new GameIface(position, width, height);
	}
	
	// ------------------------------------------------------------------------
	// Методы которые должны быть реализованы
	// ------------------------------------------------------------------------
	
	/**
	 * Возвращает текущее значение таймера времени
	 * @return float
	 * */
	abstract public float getTime();
	
	/**
	 * Устанавливает текущее значение таймера времени
	 * @param time
	 * */
	abstract public void setTime(float time);
	
	/**
	 * Возвращает указанный игровой элемент
	 * @param name Имя графического объекта
	 * @return TextureRegion
	 * */
	abstract public TextureRegion getIfaceElement(String name);
	
	/**
	 * Возвращает графическое изображение умений игрока
	 * @param number id умения
	 * @return TextureRegion
	 * */
	abstract public TextureRegion getSkillIcon(int number);
	
	// ------------------------------------------------------------------------
	// @Override ILevelActor
	// ------------------------------------------------------------------------
	/**
	 * {@inheritDoc}
	 */
	@Override public abstract void load(OrderedMap info);
}
