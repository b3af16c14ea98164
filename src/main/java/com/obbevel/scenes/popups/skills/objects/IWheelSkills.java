/*
 * Holds the wheel's skill icons as child actors and rebuilds them from a configuration map each
 * time load is called. Loading first removes the icons of the previous load. It then creates one
 * WheelSkillIcon per entry of the map's list, and every icon shares one skin and one font scale.
 */
package com.obbevel.scenes.popups.skills.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.popups.skills.ISkillWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class IWheelSkills extends Group {
    public static IWheelSkills create(ISkillWheel wheel) {
        return new WheelSkills(wheel);
    }

    /**
     * Replaces the current icons with those described by info, which must hold a "skin" array of
     * two strings, a Float "scale" and a "list" map of skill entries.
     */
    public abstract void load(OrderedMap info);


    private static class WheelSkills extends IWheelSkills {

        private HashMap<Integer, Vector2> positions = new HashMap<Integer, Vector2>();
        private HashMap<Integer, String> icons = new HashMap<Integer, String>();
        /**
         * Icons added by the last load, kept so that the next load can remove exactly those
         * actors.
         */
        private List<WheelSkillIcon> loadedIcons = new ArrayList<WheelSkillIcon>();
        private ISkillWheel wheel;

        public WheelSkills(ISkillWheel wheel) {
            this.wheel = wheel;
        }

        @Override
        public void load(OrderedMap info) {
            unload();
            Array skinInfo = (Array) info.get("skin");
            Skin skin = wheel.getManagers().getTextureManager().getSkin((String) skinInfo.get(0), (String) skinInfo.get(1));
            Float scale = (Float) info.get("scale");
            OrderedMap skills = (OrderedMap) info.get("list");
            ObjectMap.Keys keys = skills.keys();
            loadedIcons.clear();
            while (keys.hasNext()) {
                // Keys are skill numbers stored as strings; a key that is not a decimal integer
                // makes the Integer constructor throw NumberFormatException.
                String index = (String) keys.next();
                Integer skillNumber = new Integer(index);
                OrderedMap skillInfo = (OrderedMap) skills.get(index);
                WheelSkillIcon icon = new WheelSkillIcon(wheel, skillNumber, skin, scale, skillInfo);
                loadedIcons.add(icon);
                addActor(icon);
            }

        }

        /**
         * Removes from the front until the list is empty, taking each icon off both the group and
         * the list.
         */
        private void unload() {
            while (loadedIcons.size() > 0) {
                removeActor(loadedIcons.get(0));
                loadedIcons.remove(0);
            }
        }


        @Override
        public void drawChildren(Batch batch, float parentAlpha) {
            Set<Integer> skillNumbers = icons.keySet();
            Iterator<Integer> iterator = skillNumbers.iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                TextureRegion texture = wheel.getSkillIcon(icons.get(key));
                Vector2 position = positions.get(key);
                batch.draw(texture, position.x, position.y);
            }
            // Children are drawn after the direct texture draws, so the icon actors appear on top
            // of them.
            super.drawChildren(batch, parentAlpha);
        }


    }
}
