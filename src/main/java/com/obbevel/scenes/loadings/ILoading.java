/*
 * Defines the loading scene as an abstract scene sized to the game width and height from Settings,
 * with a factory that returns the nested Loading implementation. Loading fetches its UI skin once
 * at construction, and each enter builds a full-screen table showing the text stored under the key
 * Loading.
 */
package com.obbevel.scenes.loadings;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;

public abstract class ILoading extends IScene {

  public ILoading(IManagers managers) {
    super(managers, Settings.get().gameWidth(), Settings.get().gameHeight(), true);
  }

  static public ILoading create(IManagers managers) {
    return new Loading(managers);
  }

  static protected class Loading extends ILoading {

    Table table = null;
    Skin skin = null;

    public Loading(IManagers managers) {
      super(managers);
      init();
    }

    @Override
    public void init() {
      skin = getManagers().getTextureManager().getSkin("data/styles/uiskin.txt", "data/styles/atlas.txt");
    }

    @Override
    public void enter() {
      // Drops the table built by the previous enter, so that entering again shows one table rather
      // than stacked copies.
      if (table != null) {
        getActors().removeValue(table, true);
      }
      table = new Table(skin);
      table.setFillParent(true);
      table.add(getManagers().getTextManager().getText("Loading")).uniform().fill();
      this.addActor(table);
    }

    @Override
    public void exit() {
    }
  }
}
