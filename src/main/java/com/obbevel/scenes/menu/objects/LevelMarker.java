package com.obbevel.scenes.menu.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A Group for one level on a block: its icon, a title, and a score label, star images and lock
 * image that depend on progress.
 */
public class LevelMarker extends Group {

  /**
   * The level number from the JSON, used as the key for progress lookups and for the director's
   * toGame.
   */
  Integer number;
  InputListener listener;
  String levelPath;
  Skin skin;
  private Image lockImage;
  private List<Image> starsImages = new ArrayList<Image>();
  private Label scoreLabel;
  private OrderedMap lockInfo;
  private OrderedMap scorePosition;
  private OrderedMap stars;
  private Block block;
  private boolean jsonUnlock;
  private Group clickZone;
  private boolean onlyNextLevelOnce;

  public Integer getNumber() {
    return number;
  }

  public LevelMarker(Block block) {
    this.block = block;
    // Treats a touch as a tap only if it lifts close to where it went down, so a swipe of the
    // scroll pane that starts on a marker does not open the level.
    listener = new InputListener() {

      private float lastX;
      private float lastY;

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        lastX = x;
        lastY = y;
        // Returning true claims the touch, which is required for touchUp to be called on this
        // listener.
        return true;
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Down at (10,10) and up at (22,26) gives a distance of sqrt(144 + 256) = 20, which is not
        // below 20, so no level starts.
        float distance = (float) Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
        if (distance < 20f) {
          toGame();
        }
      }
    };
  }

  public void toGame() {
    block.getMenu().getManagers().getDirector().toGame(number, levelPath);
  }

  public boolean canLoad() {
    return (block.getMenu().getManagers().getInfoManager().getProgress().isLevelOpen(number) || jsonUnlock);
  }

  public boolean onlyNextLevelOnce() {
    return onlyNextLevelOnce;
  }

  public void init() {
  }

  public void load(OrderedMap levelInfo, OrderedMap icons, Skin blockSkin) {

    // JSON numbers arrive as Float, so the level number is truncated to an integer.
    number = ((Float) levelInfo.get("number")).intValue();
    levelPath = (String) levelInfo.get("level");
    skin = blockSkin;
    OrderedMap view = (OrderedMap) levelInfo.get("view");
    OrderedMap pos = (OrderedMap) view.get("position");

    setPosition((Float) pos.get("x"), (Float) pos.get("y"));

    // The view's icon value is a key into the block's shared icons map, which supplies the
    // texture, size, number centre, lock, score position and stars.
    OrderedMap icon = (OrderedMap) icons.get(view.get("icon"));
    OrderedMap size = (OrderedMap) icon.get("size");

    Image img = new Image(block.getElement((String) icon.get("texture")));
    img.setSize((Float) size.get("width"), (Float) size.get("height"));
    addActor(img);
    // The marker takes the icon's size, which is the size the click zone is centred within.
    setSize((Float) size.get("width"), (Float) size.get("height"));

    Label title = new Label((String) view.get("text"), skin);
    title.pack();

    OrderedMap center = (OrderedMap) icon.get("number-center");
    // Centres the title on number-center by shifting it half its packed width and height.
    title.setPosition((Float) center.get("x") - title.getWidth() / 2, (Float) center.get("y") - title.getHeight() / 2);
    addActor(title);

    lockInfo = (OrderedMap) icon.get("lock");
    scorePosition = (OrderedMap) icon.get("score-center-top");
    stars = (OrderedMap) icon.get("stars");
    // unlock and only-next-level-once are optional and default to false when absent; unlock opens
    // the level regardless of saved progress.
    jsonUnlock = levelInfo.get("unlock") != null && (Boolean) levelInfo.get("unlock");
    onlyNextLevelOnce = levelInfo.get("only-next-level-once") != null && (Boolean) levelInfo.get("only-next-level-once");
    clickZone = new Group();
    size = (OrderedMap) view.get("click-size");
    clickZone.setSize((Float) size.get("width"), (Float) size.get("height"));
    // The click zone is centred on the marker, so a click-size larger than the icon extends
    // equally past each edge.
    clickZone.setPosition(getWidth() / 2 - clickZone.getWidth() / 2, getHeight() / 2 - clickZone.getHeight() / 2);
    addActor(clickZone);
    refresh();
  }

  private void refreshStars(OrderedMap stars) {
    // Previously added star images are removed first, so that repeated refreshes do not pile up
    // images.
    for (int i = 0; i < starsImages.size(); i++) {
      removeActor(starsImages.get(i));
    }
    starsImages.clear();
    // Stars are shown only for an open level: one image per position, gold for the first
    // starsCount and gray for the rest, so three positions with two stars give gold, gold, gray.
    if (block.getMenu().getManagers().getInfoManager().getProgress().isLevelOpen(number) || jsonUnlock) {
      OrderedMap images = (OrderedMap) stars.get("images");
      Array positions = (Array) stars.get("positions");
      OrderedMap size = (OrderedMap) stars.get("size");
      Integer starsCount = block.getMenu().getManagers().getInfoManager().getProgress().getStars(number);
      for (int i = 0; i < positions.size; i++) {
        Image img;
        if (i < starsCount) {
          img = new Image(block.getElement((String) images.get("gold")));
        }
        else {
          img = new Image(block.getElement((String) images.get("gray")));
        }
        img.setSize((Float) size.get("width"), (Float) size.get("height"));
        OrderedMap position = (OrderedMap) positions.get(i);
        img.setPosition((Float) position.get("x"), (Float) position.get("y"));
        addActor(img);
        starsImages.add(img);
      }
    }
  }

  private void refreshLocker(OrderedMap lockInfo) {
    if (lockImage != null) {
      removeActor(lockImage);
      lockImage = null;
    }
    // The lock is the opposite case to stars and score: it appears only when the progress says the
    // level is closed and the JSON does not unlock it.
    if (!block.getMenu().getManagers().getInfoManager().getProgress().isLevelOpen(number) && !jsonUnlock) {
      lockImage = new Image(block.getElement((String) lockInfo.get("image")));
      OrderedMap size = (OrderedMap) lockInfo.get("size");
      lockImage.setSize((Float) size.get("width"), (Float) size.get("height"));
      OrderedMap position = (OrderedMap) lockInfo.get("position");
      lockImage.setPosition((Float) position.get("x"), (Float) position.get("y"));
      addActor(lockImage);
    }
  }

  private void refreshScores(OrderedMap position) {

    if (scoreLabel != null) {
      removeActor(scoreLabel);
      scoreLabel = null;
    }
    if (block.getMenu().getManagers().getInfoManager().getProgress().isLevelOpen(number) || jsonUnlock) {
      scoreLabel = new Label(String.valueOf(block.getMenu().getManagers().getInfoManager().getProgress().getRecord(number)), skin);
      scoreLabel.pack();
      // Centres the label horizontally on the point and places it below, so that its top edge sits
      // at y.
      scoreLabel.setPosition((Float) position.get("x") - scoreLabel.getWidth() / 2, (Float) position.get("y") - scoreLabel.getHeight());
      addActor(scoreLabel);
    }

  }

  public void refresh() {
    // The lock, score and star images are added as children here, which places them above the
    // click zone.
    refreshLocker(lockInfo);
    refreshScores(scorePosition);
    refreshStars(stars);
    if (block.getMenu().getManagers().getInfoManager().getProgress().isLevelOpen(number) || jsonUnlock) {
      // Only an open level gets the tap listener, so tapping a locked marker does nothing.
      clickZone.addListener(listener);
    }
    else {
      if (listener != null) {
        clickZone.removeListener(listener);
      }
    }
    // Brings the click zone back above the images just added, so that it is the child that
    // receives the touches.
    clickZone.toFront();
  }

  @Override
  public void drawChildren(Batch batch, float parentAlpha) {
    if (Settings.get().isDebug()) {
      // In debug mode the batch must be ended before the ShapeRenderer draws, and it is restarted
      // before the children are drawn.
      batch.end();
      ShapeRenderer shapeRenderer = block.getMenu().getManagers().getDirector().getShapeRenderer();
      // Copying the batch's matrices draws the outline in the marker's coordinate space, so the
      // rectangle matches the click zone's local bounds.
      shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
      shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
     
      Gdx.gl.glEnable(GL20.GL_BLEND);
      shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
      shapeRenderer.setColor(1, 1, 1, 1);
      shapeRenderer.rect(clickZone.getX(), clickZone.getY(), clickZone.getWidth(), clickZone.getHeight());
      shapeRenderer.end();
      Gdx.gl.glDisable(GL20.GL_BLEND);
      batch.begin();
    }
    super.drawChildren(batch, parentAlpha);
  }

}
