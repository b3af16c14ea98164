/*
 * Builds a horizontally scrolling level-select menu from a JSON file. load lays the blocks side by
 * side, one screen wide each, inside a scroll pane, and adds a navigation overlay. A per-frame
 * action snaps the scroll position to whole screens and shows queued one-time tips. Level queries
 * are passed to each block in turn, and the first block that answers true decides the result. load
 * must run before enter, because enter uses the navigation menu that load creates.
 */
package com.obbevel.scenes.menu.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.obbevel.utils.JsonTree;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.menu.IMenu;
import com.obbevel.scenes.menu.objects.Block;
import com.obbevel.scenes.menu.objects.NavigationMenu;

import java.util.ArrayList;
import java.util.List;

public class Menu extends IMenu {

  /**
   * Blocks in screen order: the index in this list is also the block's screen number in the scroll
   * pane.
   */
  private List<Block> loadedBlocks = new ArrayList<Block>();
  ScrollPane scrollPane;
  private NavigationMenu nav;
  /**
   * Tip keys from the file's onLoadOnce list, still waiting to be shown; checkTips takes one from
   * the front per frame.
   */
  private List<String> onLoadTips = new ArrayList<String>();

  public Menu(IManagers managers) {
    super(managers);
    init();
  }

  /**
   * Rounds the scroll offset to the nearest whole screen: with a width of 600 and a scrollX of
   * 1000, 1000 / 600 is about 1.67, which rounds to screen 2.
   */
  private Integer getScreenNumber() {
    return Math.round(scrollPane.getScrollX() / Settings.get().gameWidth());
  }

  @Override
  public void moveBlock(Integer value) {
    // Moves by value screens relative to the nearest screen: a value of -1 from screen 2 with a
    // width of 600 sets scrollX to 600.
    scrollPane.setScrollX((getScreenNumber() + value) * Settings.get().gameWidth());
  }

  private void checkTips() {
    if (onLoadTips.size() > 0) {
      getManagers().getDirector().showOnceFirstTip(onLoadTips.get(0));
      onLoadTips.remove(0);
    }
  }

  /**
   * Expects the JSON to hold blocks, tips, skin (a two-item array passed to getSkin) and
   * scroll-style; within tips, onLoadOnce is optional.
   */
  @Override
  public void load(String menuPath) {
    FileHandle file = Gdx.files.internal(menuPath);
    JsonReader jsonReader = new JsonReader();
    OrderedMap data = (OrderedMap) JsonTree.tree(jsonReader.parse(file));
    Array blocks = (Array) data.get("blocks");

    OrderedMap tips = (OrderedMap) data.get("tips");
    onLoadTips.clear();
    if (tips.get("onLoadOnce") != null) {
      Array onLoadOnceTips = (Array) tips.get("onLoadOnce");
      for (int i = 0; i < onLoadOnceTips.size; i++) {
        onLoadTips.add((String) onLoadOnceTips.get(i));
        // Each tip is loaded here, once per load, so that it is ready before checkTips asks the
        // director to show it.
        getManagers().getDirector().getFirstTip((String) onLoadOnceTips.get(i)).load(Settings.get().getPath((String) onLoadOnceTips.get(i)));
      }
    }

    Array skinInfo = (Array) data.get("skin");
    Skin defaultSkin = getManagers().getTextureManager().getSkin((String) skinInfo.get(0), (String) skinInfo.get(1));
    String scrollStyle = (String) data.get("scroll-style");    
    Group workSpace = new Group();
    workSpace.setPosition(0f, 0f);
    workSpace.setSize(Settings.get().gameWidth(), Settings.get().gameHeight());
    scrollPane = new ScrollPane(workSpace, defaultSkin, scrollStyle);
    scrollPane.setPosition(getGutterWidth(), getGutterHeight());
    scrollPane.setSize(Settings.get().gameWidth(), Settings.get().gameHeight());
    // A fling time of zero means a release never starts a fling, so ScrollAction's snapping takes
    // over as soon as panning and dragging stop.
    scrollPane.setFlingTime(0f);
    // The action never reports completion, so it runs on every frame for as long as the scroll
    // pane exists.
    scrollPane.addAction(new ScrollAction());
    addActor(scrollPane);

    nav = new NavigationMenu(getManagers(), new Vector2(getGutterWidth(), getGutterHeight()));
    nav.load(Settings.get().getPath("data/interfaces/navigation1.txt"));
    addActor(nav);

    Float workSpaceWidth = 0f;
    loadedBlocks.clear();
    for (int j = 0; j < blocks.size; j++) {
      // Block j starts at j screen widths: with a width of 600, block 2 sits at x = 1200 in the
      // work space.
      Vector2 blockPosition = new Vector2(Settings.get().gameWidth() * j, 0);
      Block block = new Block(this, j, blockPosition, new Vector2(Settings.get().gameWidth(), Settings.get().gameHeight()));
      workSpace.addActor(block);
      block.init();
      OrderedMap blockInfo = (OrderedMap) blocks.get(j);
      block.load(blockInfo);
      loadedBlocks.add(block);
      workSpaceWidth += Settings.get().gameWidth();
    }
    // The work space grows to blocks times screen width, and that width is what lets the scroll
    // pane scroll across all the blocks.
    workSpace.setWidth(workSpaceWidth);
  }

  @Override
  public void refresh(Integer number) {
    for (int i = 0; i < loadedBlocks.size(); i++) {
      loadedBlocks.get(i).refresh(number);
      loadedBlocks.get(i).refresh(number + 1);
    }
  }

  private class ScrollAction extends Action {

    private Integer lastScreenNumber = 0;

    @Override
    public boolean act(float delta) {
      // Snaps only while the user is not touching the pane; during a drag the position is left to
      // the scroll pane.
      if (!Menu.this.scrollPane.isPanning() && !Menu.this.scrollPane.isDragging() && !Menu.this.scrollPane.isFlinging())  {
        Float currentScrollX = Menu.this.scrollPane.getScrollX();
        Integer screenNumber = getScreenNumber();
        // Snap to the nearest screen, or to the neighbour once moved past a sixth of the width
        if (lastScreenNumber == screenNumber) {
          // With a width of 600 and the last screen at 1, a scrollX of 720 rounds to screen 1 and
          // is 120 past 600. Since 120 exceeds a sixth of the width (100), the snap goes to screen
          // 2, at 1200.
          Float fixedScrollX = (float) (screenNumber * Settings.get().gameWidth());
          if (Math.abs(currentScrollX - fixedScrollX) > Settings.get().gameWidth() / 6) {
            screenNumber += (int) Math.signum(currentScrollX - fixedScrollX);
          }
        }
        Menu.this.scrollPane.setScrollX(screenNumber * Settings.get().gameWidth());
        // Remembering the screen makes a drag that already rounds to a new screen snap there
        // directly, without the one-sixth nudge.
        lastScreenNumber = screenNumber;
      }
      checkTips();
      return false;
    }

  }

  @Override
  public boolean loadLevel(Integer number) {
    // Level numbers are looked up block by block, so if two blocks share a number, the earlier
    // block wins.
    for (int i = 0; i < loadedBlocks.size(); i++) {
      if (loadedBlocks.get(i).loadLevel(number)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean canLoadLevel(Integer number) {
    for (int i = 0; i < loadedBlocks.size(); i++) {
      if (loadedBlocks.get(i).canLoadLevel(number)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onlyNextLevelOnce(Integer number) {
    for (int i = 0; i < loadedBlocks.size(); i++) {
      if (loadedBlocks.get(i).onlyNextLevelOnce(number)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isLastBlockLevel(Integer number) {
    for (int i = 0; i < loadedBlocks.size(); i++) {
      if (loadedBlocks.get(i).isLastBlockLevel(number)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void init() {
  }

  @Override
  public void enter() {
    // Routes keyboard and touch input to this scene, which is what makes keyDown receive the back
    // key.
    Gdx.input.setInputProcessor(this);
    nav.refresh();
    // Resets the GUI camera to exactly one game-sized screen, centred at half the width and half
    // the height.
    getManagers().getDirector().getGuiCam().viewportHeight = Settings.get().gameHeight();
    getManagers().getDirector().getGuiCam().viewportWidth = Settings.get().gameWidth();
    getManagers().getDirector().getGuiCam().position.set(Settings.get().gameWidth() / 2, Settings.get().gameHeight() / 2, 0);
    getManagers().getDirector().getGuiCam().update();
  }

  @Override
  public void exit() {
  }

  @Override
  public void preDraw() {
    super.preDraw();
    Gdx.gl.glClearColor(0f, 0f, 0f, 1);
  }

  @Override
  public boolean keyDown(int keycode) {
    // The back key closes through the director and returns true so the event counts as handled;
    // any other key returns false.
    if (keycode == Keys.BACK) {
      getManagers().getDirector().exit();
      return true;
    }
    return false;
  }
}
