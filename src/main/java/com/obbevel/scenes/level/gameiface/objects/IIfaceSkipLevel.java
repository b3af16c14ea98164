/*
 * Speed button of the game interface. Each released touch calls nextWorldSpeed on the level with 4
 * and advances to the next of the configured icons, wrapping round, and drawChildren paints the
 * icon for the current step. load fills three parallel lists with the atlas key, position and size
 * of each element of the images array, and the click counter indexes all three at once. load must
 * run before the first touch or draw, because the lists are created there.
 */
package com.obbevel.scenes.level.gameiface.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.scenes.level.ILevelGroup;
import com.obbevel.scenes.level.gameiface.IGameIface;

import java.util.ArrayList;
import java.util.List;

public abstract class IIfaceSkipLevel extends ILevelGroup {

    public static IIfaceSkipLevel create(IGameIface gameIface) {
        return new IfaceSkipLevel(gameIface);
    }

    @Override
    public abstract void load(OrderedMap info);

    private static class IfaceSkipLevel extends IIfaceSkipLevel {

        private IGameIface gameIface;

        private List<String> icons;

        private List<Vector2> iconPositions;

        private List<Vector2> iconSizes;

        /**
         * Index of the icon shown now, kept between 0 and icons.size() - 1 by the listener.
         */
        private Integer click = 0;

        public IfaceSkipLevel(IGameIface gameIface) {
            this.gameIface = gameIface;

            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    getLevel().nextWorldSpeed(4);
                    click++;
                    // Wraps to the first icon once the index reaches the list size, so with three
                    // images it goes 0, 1, 2, 0.
                    if (click >= icons.size()) {
                        click = 0;
                    }
                }
            });
        }

        private void skipLevel() {
            gameIface.getLevel().getManagers().getDirector().skipLevel();
        }

        @Override
        public void load(OrderedMap info) {
            OrderedMap sizeInfo = (OrderedMap) info.get("size");
            setSize((float) sizeInfo.get("width"),
                    (float) sizeInfo.get("height"));

            OrderedMap positionInfo = (OrderedMap) info.get("position");
            setPosition((float) positionInfo.get("x"),
                    (float) positionInfo.get("y"));

            Array images = (Array) info.get("images");
            // Each call builds fresh lists, so only the latest images array is used.
            icons = new ArrayList<String>();
            iconSizes = new ArrayList<Vector2>();
            iconPositions = new ArrayList<Vector2>();
            // Entries are added in array order, so index i in every list describes element i of
            // images.
            for (int i = 0; i < images.size; i++) {
                OrderedMap imageInfo = (OrderedMap) images.get(i);

                icons.add((String) imageInfo.get("image"));

                OrderedMap iconPositionInfo = (OrderedMap) imageInfo.get("icon-position");
                iconPositions.add(new Vector2((float) iconPositionInfo.get("x"),
                        (float) iconPositionInfo.get("y")));

                OrderedMap iconSizeInfo = (OrderedMap) imageInfo.get("icon-size");
                iconSizes.add(new Vector2((float) iconSizeInfo.get("width"),
                        (float) iconSizeInfo.get("height")));
            }
        }

        @Override
        public void drawChildren(Batch batch, float parentAlpha) {

            // Debug outline of the group's bounds, drawn with the batch paused, because
            // ShapeRenderer and Batch must not run together.
            if (Settings.get().isDebug()) {
                batch.end();
                ShapeRenderer shapeRenderer = getLevel().getManagers().getDirector().getShapeRenderer();
                shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
                shapeRenderer.setTransformMatrix(batch.getTransformMatrix());

                Gdx.gl.glEnable(GL20.GL_BLEND);
                shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
                shapeRenderer.setColor(1, 1, 1, 1);
                shapeRenderer.rect(0, 0, getWidth(), getHeight());
                shapeRenderer.end();
                Gdx.gl.glDisable(GL20.GL_BLEND);
                batch.begin();
            }

            // Position and size use the same index as the texture, so the icon is stretched to its
            // configured size, whatever the size of its region.
            batch.draw(getTexture(), iconPositions.get(click).x, iconPositions.get(click).y, iconSizes.get(
                    click).x, iconSizes.get(click).y);

            super.drawChildren(batch, parentAlpha);
        }

        private TextureRegion getTexture() {
            return gameIface.getIfaceElement(icons.get(click));
        }
    }
}
