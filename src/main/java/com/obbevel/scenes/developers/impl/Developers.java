/*
 * Builds a static scene from a JSON layout file: a background, images placed by their centers,
 * localized labels that open a URL or return to the menu when tapped, and a navigation menu loaded
 * from a second file. The constructor loads the layout at once, enter routes input to the stage,
 * and the back key returns to the menu. load clears the workspace first, so calling it again
 * rebuilds the layout.
 */
package com.obbevel.scenes.developers.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.obbevel.utils.JsonTree;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.developers.IDevelopers;
import com.obbevel.scenes.menu.objects.NavigationMenu;
import com.obbevel.utils.MultiLanguageLabel;

public class Developers extends IDevelopers
{
    private NavigationMenu menu;

    public Developers(IManagers managers)
    {
        super(managers);

        // The layout is built during construction, so the scene is already filled before init or
        // enter is called.
        load(Settings.get().getPath("data/interfaces/developers.txt"));
    }

    @Override
    public void init() {}

    @Override
    public void enter()
    {
        // Making this stage the input processor is what lets keyDown and the label listeners
        // receive events while the scene is shown.
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void exit()
    {

    }

    @Override
    public void load(String filePath)
    {
        // Clearing first makes a repeat load replace the layout instead of stacking a second copy
        // over it.
        stageWorkspace.clear();

        FileHandle fileHandle = Gdx.files.internal(filePath);
        JsonReader jsonReader = new JsonReader();
        // The code below reads the parsed tree as nested OrderedMap and Array values; a missing
        // key gives null, and a value of another type fails at its cast.
        OrderedMap jsonMap = (OrderedMap) JsonTree.tree(jsonReader.parse(fileHandle));

        // skin is an array whose first two entries are passed in order to getSkin.
        Array array = (Array)jsonMap.get("skin");
        Skin skin = getManagers().getTextureManager().getSkin((String) array.get(0), (String)array.get(1));

        //Background.
        Image background = new Image(new TextureRegion(getManagers().getTextureManager()
                .getTexture((String) jsonMap.get("background"))));
        stageWorkspace.addActor(background);

        //Images.
        array = (Array)jsonMap.get("images");
        for(int i = 0; i < array.size; i++)
        {
            OrderedMap imageInfo = (OrderedMap)array.get(i);

            Image image = new Image(new TextureRegion(getManagers().getTextureManager()
                    .getTexture((String) imageInfo.get("path"))));
            OrderedMap centerMap = (OrderedMap) imageInfo.get("center");
            // The file gives each image's center, and subtracting half the image size turns it
            // into the bottom-left corner that setPosition expects; a 100x40 image centered at
            // (240, 400) lands at (190, 380).
            image.setPosition((Float) centerMap.get("x") - image.getWidth() / 2,
                    (Float) centerMap.get("y") - image.getHeight() / 2);
            stageWorkspace.addActor(image);
        }

        //Labels.
        array = (Array)jsonMap.get("labels");
        for(int i = 0; i < array.size; i++)
        {
            OrderedMap labelInfo = (OrderedMap)array.get(i);

            MultiLanguageLabel label = new MultiLanguageLabel(skin, getManagers().getTextManager());
            label.setKeyText((String)labelInfo.get("text"));

            OrderedMap anchor;
            // Anchor keys are tried in the order center-bottom, left-bottom, right-bottom; a label
            // with none of them takes the right-bottom branch, so that key must then be present
            // for the coordinates to be read.
            if(labelInfo.get("center-bottom") != null)
            {
                anchor = (OrderedMap)labelInfo.get("center-bottom");
                label.setPositionType(MultiLanguageLabel.POSITION_CENTER_BOTTOM);
            }
            else if(labelInfo.get("left-bottom") != null)
            {
                anchor = (OrderedMap)labelInfo.get("left-bottom");
                label.setPositionType(MultiLanguageLabel.POSITION_LEFT_BOTTOM);
            }
            else
            {
                anchor = (OrderedMap)labelInfo.get("right-bottom");
                label.setPositionType(MultiLanguageLabel.POSITION_RIGHT_BOTTOM);
            }

            label.setStartPosition(new Vector2((Float)anchor.get("x"), (Float)anchor.get("y")));

            //Centered alignment.
            if(labelInfo.get("align") != null)
                if("center".equals(labelInfo.get("align")))
                    label.setAlignment(Align.center);

            stageWorkspace.addActor(label);

            // action wins over link when both keys exist; a label with neither gets no listener
            // and ignores touches.
            if(labelInfo.get("action") != null)
                label.addListener(new DoListener((String)labelInfo.get("action"), DoListener.TYPE_ACTION));
            else if(labelInfo.get("link") != null)
                label.addListener(new DoListener((String)labelInfo.get("link"), DoListener.TYPE_LINK));
        }

        //Menu.
        menu = new NavigationMenu(getManagers());
        menu.load(Settings.get().getPath((String)jsonMap.get("navigation")));
        stageWorkspace.addActor(menu);
    }

    @Override
    public boolean keyDown(int keyCode)
    {
        // Back returns to the menu and reports the key as handled; every other key returns false
        // so it passes on unconsumed.
        if(keyCode == Input.Keys.BACK)
        {
            getManagers().getDirector().toMenu();
            return true;
        }

        return false;
    }

    /**
     * Holds either a URL or an action name, chosen by type; the other field stays null, and
     * touchUp uses that to choose what to do.
     */
    private class DoListener extends InputListener
    {
        public static final int TYPE_LINK = 1;
        public static final int TYPE_ACTION = 2;

        private String link, action;

        /**
         * Any type other than TYPE_LINK stores the string as an action.
         */
        public DoListener(String param, int type)
        {
            if(type == TYPE_LINK)
                link = param;
            else
                action = param;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
        {
            // Returning true claims the touch, which is what makes scene2d deliver the matching
            // touchUp to this listener.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button)
        {
            // A release off the label cancels the press. A link is opened first; any action name
            // other than toMenu does nothing.
            if(event.getListenerActor().hit(x, y, true) == null)
                return;
            if(link != null)
                Gdx.net.openURI(link);
            else if(action.equals("toMenu"))
                getManagers().getDirector().toMenu();
        }
    }
}
