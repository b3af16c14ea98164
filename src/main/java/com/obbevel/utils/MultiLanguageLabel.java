/*
 * Label that shows localized text looked up by a key through the TextManager and re-checks it on
 * every act call, so a language change shows up on the next frame. Its position is an anchor
 * point, and one of nine position types decides which corner, edge midpoint or center of the label
 * sits on that point.
 */
package com.obbevel.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.obbevel.controller.TextManager;

public class MultiLanguageLabel extends Label
{
    /**
     * Values 1 to 9; any other value aligns like POSITION_LEFT_BOTTOM.
     */
    public static final int POSITION_MIDDLE = 1;
    public static final int POSITION_LEFT_BOTTOM = 2;
    public static final int POSITION_LEFT_CENTER = 3;
    public static final int POSITION_LEFT_TOP = 4;
    public static final int POSITION_CENTER_BOTTOM = 5;
    public static final int POSITION_CENTER_TOP = 6;
    public static final int POSITION_RIGHT_BOTTOM = 7;
    public static final int POSITION_RIGHT_CENTER = 8;
    public static final int POSITION_RIGHT_TOP = 9;

    protected Vector2 position = new Vector2(0, 0);
    protected String keyText = "";
    protected int positionType = POSITION_LEFT_BOTTOM;

    protected TextManager textManager;

    public MultiLanguageLabel(Skin skin, TextManager _textManager)
    {
        super("", skin);
        textManager = _textManager;
    }

    public MultiLanguageLabel(Skin skin, String style, TextManager _textManager)
    {
        super("", skin, style);
        textManager = _textManager;
    }

    /**
     * The position type is set before the start position and text, because both of those realign
     * using the current type.
     */
    public MultiLanguageLabel(String _keyText, Skin skin, int _positionType, Vector2 pos, TextManager _textManager)
    {
        this(skin, _textManager);
        setPositionType(_positionType);
        setStartPosition(pos);
        setKeyText(_keyText);
    }

    public void setKeyText(String text)
    {
        keyText = text;
        correctText();
    }

    public void setStartPosition(Vector2 pos)
    {
        // Keeps the given vector itself, so later changes to it move the anchor at the next
        // realignment.
        position = pos;
        correctPosition();
    }

    public void setPositionType(int posType)
    {
        // Does not realign; the new type takes effect on the next correctPosition call.
        positionType = posType;
    }

    @Override
    public void act(float deltaTime)
    {
        super.act(deltaTime);
        correctText();
    }

    // refreshes the label when the localized text for the key changes
    public void correctText()
    {
        String text = textManager.getText(keyText);
        // setText and realignment run only when the lookup result differs, so an unchanged text
        // costs no layout each frame.
        if( !getText().equals(text) )
        {
            setText(text);
            correctPosition();
        }
    }

    // aligns the label to the start position according to the position type
    public void correctPosition()
    {
        // pack sizes the label to its current text first, so the width and height used below match
        // it.
        pack();
        switch(positionType)
        {
            case POSITION_CENTER_BOTTOM:
            case POSITION_CENTER_TOP:
            // Example: width 100 and anchor x 50 give x 0.
            case POSITION_MIDDLE:    setX(position.x - getWidth()/2); break;
            case POSITION_RIGHT_BOTTOM:
            case POSITION_RIGHT_CENTER:
            case POSITION_RIGHT_TOP:  setX(position.x - getWidth()); break;
            default:                 setX(position.x);
        }

        switch(positionType)
        {
            case POSITION_CENTER_TOP:
            case POSITION_LEFT_TOP:
            case POSITION_RIGHT_TOP: setY(position.y - getHeight()); break;
            case POSITION_LEFT_CENTER:
            case POSITION_MIDDLE:
            // Example: height 20 and anchor y 40 give y 30.
            case POSITION_RIGHT_CENTER: setY(position.y - getHeight()/2); break;
            default: setY(position.y);
        }
    }
}
