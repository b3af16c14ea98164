/*
 * Holds one screen of the level-select menu: a background texture with level markers placed on it.
 * load reads the block's JSON, refreshes the saved progress, and creates one LevelMarker per level
 * entry, keyed by level number. Menu sends level queries here by number, and a block answers only
 * for the numbers it holds. Markers get their images through getElement from this block's atlas.
 */
package com.obbevel.scenes.menu.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.menu.impl.Menu;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class Block extends Group {

  private String atlas;
  /**
   * A LinkedHashMap keeps markers in the order they were loaded, which isLastBlockLevel depends
   * on; a repeated number keeps its first position.
   */
  private HashMap<Integer, LevelMarker> markers = new LinkedHashMap<Integer, LevelMarker>();
  private String background;
  private Menu menu;

  public Block(Menu menu, Integer num, Vector2 position, Vector2 size) {
    this.menu = menu;
    setPosition(position.x, position.y);
    setSize(size.x, size.y);
  }

  public Menu getMenu() {
    return menu;
  }

  public void init() {

  }

  public void refresh(Integer number) {
    if (markers.containsKey(number)) {
      markers.get(number).refresh();
    }
  }

  public boolean loadLevel(Integer number) {
    if (markers.containsKey(number)) {
      markers.get(number).toGame();
      return true;
    }
    return false;
  }

  public boolean onlyNextLevelOnce(Integer number) {
    if (markers.containsKey(number)) {
      return markers.get(number).onlyNextLevelOnce();
    }
    return false;
  }

  /**
   * Compares against the last level loaded into the block. In an empty block only -1 matches.
   */
  public boolean isLastBlockLevel(Integer number) {
    // Walks the keys to the end, so lastNumber holds the number of the last loaded marker.
    Integer lastNumber = -1;
    Iterator<Integer> keys = markers.keySet().iterator();
    while (keys.hasNext()) {
      lastNumber = keys.next();
    }
    return lastNumber.equals(number);
  }

  public boolean canLoadLevel(Integer number) {
    if (markers.containsKey(number)) {
      return markers.get(number).canLoad();
    }
    return false;
  }

  public void load(OrderedMap blockInfo) {

    background = (String) blockInfo.get("background");

    // Progress is read before any marker is built, because each marker's load calls refresh, which
    // asks the progress whether its level is open and what its record and stars are.
    menu.getManagers().getInfoManager().getProgress().readState();

    Array skinInfo = (Array) blockInfo.get("skin");
    Skin blockSkin = menu.getManagers().getTextureManager().getSkin((String) skinInfo.get(0), (String) skinInfo.get(1));
    // Stored before the markers load, since their images are looked up through getElement with
    // this atlas.
    atlas = (String) blockInfo.get("atlas");

    OrderedMap icons = (OrderedMap) blockInfo.get("icons");
    markers.clear();

    Array levels = (Array) blockInfo.get("levels");
    for (int i = 0; i < levels.size; i++) {
      LevelMarker levelMarker = new LevelMarker(this);
      addActor(levelMarker);
      levelMarker.init();
      OrderedMap levelInfo = (OrderedMap) levels.get(i);
      levelMarker.load(levelInfo, icons, blockSkin);
      // The marker's number is known only after its load has parsed the level entry.
      markers.put(levelMarker.getNumber(), levelMarker);
    }
  }

  @Override
  public void drawChildren(Batch batch, float parentAlpha) {
    // Draws the background stretched over the whole block, in the block's own coordinates, before
    // the children, so the markers appear on top of it.
    batch.draw(menu.getManagers().getTextureManager().getTexture(background), 0f, 0f, getWidth(), getHeight());
    super.drawChildren(batch, parentAlpha);
  }

  public TextureRegion getElement(String texture) {
    return menu.getManagers().getTextureManager().getTextureAtlas(atlas).findRegion(texture);
  }

}
