/*
 * Declares the level-select menu scene. It is sized to the game width and height from Settings,
 * and create returns the Menu implementation. Its abstract methods let other code load a menu
 * file, refresh level markers, move between screens, and ask about or start a level by its number.
 */
package com.obbevel.scenes.menu;

import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;
import com.obbevel.scenes.menu.impl.Menu;

public abstract class IMenu extends IScene {

  public IMenu(IManagers managers) {
    super(managers, Settings.get().gameWidth(), Settings.get().gameHeight(), true);
  }

  public abstract void load(String menuPath);

  static public IMenu create(IManagers managers) {
    return new Menu(managers);
  }

  public abstract void refresh(Integer levelNumber);

  public abstract boolean loadLevel(Integer levelNumber);

  public abstract boolean canLoadLevel(Integer levelNumber);

  public abstract boolean onlyNextLevelOnce(Integer levelNumber);

  public abstract void moveBlock(Integer value);

  public abstract boolean isLastBlockLevel(Integer number);

}
