/*
 * Tracks a fractional row and column position in a sprite-sheet atlas and turns it into a frame
 * region. moveFrame advances the position by a scaled step and wraps it; getFrame rounds the
 * position and looks up the region by its zero-padded frame number. The atlas is fetched through
 * the managers on each getFrame call, so it must already be loaded there.
 */
package com.obbevel.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obbevel.controller.IManagers;

public class AnimationState2d
{
    private IManagers managers;

    private String atlasPath;
    private int rows;
    private int cols;
    private float speed;

    /**
     * Kept as floats so that steps smaller than one frame accumulate; they are rounded only when
     * used. Columns count from 1, rows from 0.
     */
    private float curCol;
    private float curRow;

    public AnimationState2d(IManagers _managers, String _atlasPath, int _rows, int _cols, Float _speed)
    {
        managers = _managers;
        atlasPath = _atlasPath;
        rows = _rows;
        cols = _cols;
        speed = _speed;

        curCol = 1;
        curRow = 0;
    }

    public void moveFrame(Float dRow, Float dCol)
    {
        // Example: rows 3, speed 0.5, curRow 2.4, dRow 1 gives 2.9, which rounds to 3, so it wraps
        // to -0.1, which rounds to row 0.
        curRow += speed*dRow;
        curCol += speed*dCol;

        // wrap rows into [0, rows) and columns into [1, cols]
        if(Math.round(curRow) >= rows) curRow -= rows;
        if(Math.round(curRow) < 0)     curRow += rows;

        if(Math.round(curCol) > cols) curCol -= cols;
        if(Math.round(curCol) <= 0)   curCol += cols;
    }

    /**
     * Example: cols 4, curRow 1.2 and curCol 3.6 round to 1 and 4, giving 1*4+4 = 8, so region
     * "0008".
     */
    public TextureRegion getFrame()
    {
        TextureAtlas atlas = managers.getTextureManager().getTextureAtlas(atlasPath);

        // region names are frame numbers zero-padded to four digits
        String frNumber = String.valueOf(Math.round(curRow)*cols + Math.round(curCol));
        while (frNumber.length() < 4) { frNumber = "0" + frNumber; }
        System.out.println(curRow + " " + curCol + " " + frNumber);

        return atlas.findRegion(frNumber);
    }
}
