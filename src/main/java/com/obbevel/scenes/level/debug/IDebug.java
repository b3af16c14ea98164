package com.obbevel.scenes.level.debug;

import com.obbevel.scenes.level.ILevelGroup;
import com.obbevel.scenes.level.debug.impl.Debug;

/**
 * Этот интерфейс задает класс отладки
 * */
public abstract class IDebug extends ILevelGroup
{
	// ------------------------------------------------------------------------
	// Публичные методы
	// ------------------------------------------------------------------------
	public static IDebug create(float x, float y, float width, float height)
	{
		// Only the size goes to the constructor, so position is set here; the console still needs
		// init() before write(), since init() creates the label it appends to.
		IDebug out = new Debug(width, height);
		out.setPosition(x, y);
		return out;
	}
	
	// ------------------------------------------------------------------------
	// Методы которые должны быть реализованы
	// ------------------------------------------------------------------------
	/**
	 * Дописывает текст в консоль отладки
	 */
	public abstract void write(String value);
	
	/**
	 * Дописывает строку в консоль отладки
	 */
	public abstract void writeln(String value);
}
