/*
 * Pause button of the game interface. load places an image of the configured texture, then widens
 * the group's bounds around it, and releasing a touch anywhere in those bounds calls the
 * director's pause. In debug mode drawChildren outlines the bounds in white, which makes the touch
 * area visible. load must run before drawing, because the image only exists after it.
 */
package com.obbevel.scenes.level.gameiface.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.scenes.level.ILevelGroup;
import com.obbevel.scenes.level.gameiface.IGameIface;

public abstract class IIfacePause extends ILevelGroup {

    public static IIfacePause create(IGameIface gameIface) {
        return new IfacePause(gameIface);
    }

    @Override
    public abstract void load(OrderedMap info);

    private static class IfacePause extends IIfacePause {

        private String atlasKey;

        private IGameIface gameIface;

        public IfacePause(IGameIface gameIface) {
            this.gameIface = gameIface;
            // touchDown returns true so that the matching touchUp reaches this listener.
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    getLevel().getManagers().getDirector().toPause();
                }
            });
        }

        @Override
        public void load(OrderedMap info) {
            OrderedMap positionInfo = (OrderedMap) info.get("position");
            setPosition((float) positionInfo.get("x"), (float) positionInfo.get("y"));

            OrderedMap sizeInfo = (OrderedMap) info.get("size");
            setSize((float) sizeInfo.get("width"),
                    (float) sizeInfo.get("height"));

            atlasKey = (String) info.get("image");

            // The image is placed at half the configured size so that, once the group moves back
            // by that half below, the image stays where position pointed.
            Image image = new Image(getTexture());
            image.setPosition(getWidth() / 2f, getHeight() / 2f);
            image.setSize(getWidth(), getHeight());
            addActor(image);

            // Moves the origin left and down by half the size and enlarges the bounds while
            // leaving the image in place. Position (100, 50) and size 40x20 give an image at local
            // (20, 10), the group at (80, 40) and bounds of 80x54. The image is still at (100,
            // 50), with margins of 20 left, 10 below, 20 right and 24 above.
            setPosition(getX() - getWidth() / 2f, getY() - getHeight() / 2f);
            setSize(getWidth() * 2f, getHeight() * 2.7f);
        }

        @Override
        public void drawChildren(Batch batch, float parentAlpha) {

            if (Settings.get().isDebug()) {
                // The batch is ended before ShapeRenderer draws and begun again afterwards, since
                // the two must not be active together; the matrices are copied so the outline
                // lines up with the group.
                batch.end();
                ShapeRenderer shapeRenderer = getLevel().getManagers().getDirector().getShapeRenderer();
                shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
                shapeRenderer.setTransformMatrix(batch.getTransformMatrix());

                Gdx.gl.glEnable(GL20.GL_BLEND);
                shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
                shapeRenderer.setColor(1,1,1,1);
                shapeRenderer.rect(0, 0, getWidth(), getHeight());
                shapeRenderer.end();
                Gdx.gl.glDisable(GL20.GL_BLEND);
                batch.begin();
            }

                super.drawChildren(batch, parentAlpha);

        }

        public TextureRegion getTexture() {
            return gameIface.getIfaceElement(atlasKey);
        }
    }
}
