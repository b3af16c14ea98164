/*
 * Builds a grid of game-area cells that marks which ones are gulf, filling it from a mask image,
 * and can draw that mask as a texture. The steps run in order: init sizes the grid, then load
 * fills it and, when showGulf is set, builds the texture that draw renders and unload releases.
 */
package com.obbevel.scenes.level.map.objects.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.scenes.level.map.objects.IGulfMap;

/**
 * Класс, управляющий областью бездны на уровне
 */
public class GulfMap extends IGulfMap {

    /** Текстура бездны */
    private Texture gulfTexture;

    /** Зона бездны:
        true - это бездна */
    private boolean[][] area;

    @Override
    public void init() {
        // x is the first index, so each area[x] is a column of gameHeight cells.
        area = new boolean[Settings.get().gameWidth()][Settings.get().gameHeight()];
    }

    @Override
    public boolean isGulf(int x, int y) {
        if (x < area.length && x >= 0) {
            if (y < area[x].length && y >= 0) {
                return area[x][y];
            }
        }
        // Coordinates outside the grid count as gulf; for example, x = -1 or y = gameHeight
        // returns true.
        return true;
    }

    @Override
    public void load(OrderedMap info) {
        String path = (String)info.get("path");

        FileHandle fileHandle = Gdx.files.internal(Settings.get().getPath(path));
        Pixmap gulfImage = new Pixmap(fileHandle);

        // Заполняем площадь бездны
        for (int i = 0; i < Settings.get().gameWidth(); i++) {
            for (int j = 0; j < Settings.get().gameHeight(); j++) {
                // Получаем текущий пиксель бездны
                int currPixel = gulfImage.getPixel(i, j);
                // Если текущий пиксель - бездна, то заносим в массив и перекрашиваем
                if (currPixel == Settings.get().gulfValue()) {
                    // Image rows run top-down while area rows run bottom-up, so row j is stored at
                    // gameHeight-1-j; with a height of 480, image row 0 fills area row 479.
                    area[i][Settings.get().gameHeight()-1-j] = true;

                    // Gulf pixels are repainted with 0x99 and all others with 0x00 before the
                    // image becomes the texture.
                    gulfImage.drawPixel(i, j, 0x99);
                } else {
                    area[i][Settings.get().gameHeight()-1-j] = false;

                    gulfImage.drawPixel(i, j, 0x00);
                }
            }
        }

        // Загружаем текстуру бездны
        if (Settings.get().showGulf())
            gulfTexture = new Texture(gulfImage);
        // Освобождаем pixmap бездны
        gulfImage.dispose();
    }

    @Override
    public void unload() {
        // Releases the texture made in load.
        if (gulfTexture != null)
            gulfTexture.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // This checks the same flag as load, because gulfTexture stays null when showGulf is off.
        if (Settings.get().showGulf())
            batch.draw(gulfTexture, 0,0,Settings.get().gameWidth(),Settings.get().gameHeight());
    }
}
