/*
 * Holds every zone of a level and builds them from level data: load clears the previous zones and
 * counters, creates one zone per entry of the lines array, then calls init. loadLineZone chooses
 * the zone class from figure_type and action_type, counts checkpoints, and hooks bonuses up to the
 * level's tips. The checkpoint counters are shared with RectCheckPointZone, which reads and
 * advances them. drawChildren paints each visible zone's texture before the usual child actors.
 */
package com.obbevel.scenes.level.map.objects.zones.impl;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.scenes.level.map.objects.zones.IZone;
import com.obbevel.scenes.level.map.objects.zones.IZoneMap;

import java.util.ArrayList;
import java.util.List;

public class ZoneMap extends IZoneMap {
    protected List<IZone> zones = new ArrayList<IZone>();
    protected int checkPointsCount = 0;
    protected int checkPointsPassed = 0;

    public ZoneMap(Vector2 position, float w, float h) {
        setSize(w, h);
        setPosition(position.x, position.y);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void load(OrderedMap info) {
        // A reload first takes the old zones, their bodies and their checkpoint counts away.
        unload();
        clearChildren();
        zones.clear();
        checkPointsCount = 0;
        checkPointsPassed = 0;

        // A missing lines key leaves the map empty; init runs only after every zone has been
        // added.
        Array<OrderedMap> lines = (Array<OrderedMap>) info.get("lines");
        if (lines != null) {
            for (int i = 0; i < lines.size; i++) {
                loadLineZone(lines.get(i));
            }
        }
        init();
    }

    public void loadLineZone(OrderedMap info) {
        // figure_type, action_type, texture and visible must all be present; figure and action are
        // read only inside the branch that is chosen.
        String figureType = info.get("figure_type").toString();
        String actionType = info.get("action_type").toString();
        OrderedMap figure = (OrderedMap) info.get("figure");
        OrderedMap action = (OrderedMap) info.get("action");
        String texturePath = info.get("texture").toString();
        boolean visible = (boolean) info.get("visible");

        // Only rectangle speed, checkpoint and bonus zones and polygon bonus zones are built; any
        // other pair, including circle figures, adds nothing.
        if (figureType.equals(IZone.FIGURE_RECT)) {
            float x = (float) figure.get("x");
            float y = (float) figure.get("y");
            float width = (float) figure.get("width");
            float height = (float) figure.get("height");

            if (actionType.equals(IZone.ACTION_SPEED)) {
                float speed = (float) action.get("speed");
                boolean singleUsed = (boolean) action.get("single_used");
                boolean temporary = (boolean) action.get("temporary");

                IZone zone = new RectSpeedZone(x, y, width, height, texturePath, speed, singleUsed, temporary);
                zone.setVisible(visible);
                addZone(zone);
            }

            if (actionType.equals(IZone.ACTION_CHECKPOINT)) {
                Object inActiveObject = info.get("inactive_texture");
                String inActiveTexture;
                if (inActiveObject != null) {
                    inActiveTexture = inActiveObject.toString();
                } else {
                    inActiveTexture = texturePath;
                }
                // num is rounded from the stored float, so 1.6 becomes 2; numbering starts at 0,
                // since the first checkpoint needs a passed count of 0.
                int num = Math.round((float) action.get("num"));
                IZone zone = new RectCheckPointZone(x, y, width, height, texturePath, inActiveTexture, num);
                zone.setVisible(visible);
                addCheckPoint();
                addZone(zone);

                Skin skin = getLevel().getManagers().getTextureManager().getSkin("data/styles/uiskin.txt", "data/styles/atlas.txt");
                // The label shows num plus one, centred in the rectangle, and is a child of the
                // zone, so it is drawn and hidden with it.
                Label label = new Label(Integer.toString(num + 1), skin);
                label.pack();
                label.setPosition((int) width / 2 + x - label.getWidth() / 2, height / 2 + y - label.getHeight() / 2);
                zone.addActor(label);
            }

            if (actionType.equals(IZone.ACTION_BONUS)) {
                float id = (float) action.get("id");
                Bonus bonus = new Bonus(action, getLevel().getManagers().getInfoManager(), getLevel().getManagers().getDirector());
                // The id is truncated, and bonus zones are always hidden whatever the visible key
                // says.
                IZone zone = new RectBonusZone(x, y, width, height, bonus, (int) id);
                zone.setVisible(false);
                addZone(zone);
                getLevel().getBonusTips().add(action.get("popup").toString());

                // The popup tip is registered with the level and loaded now, before any ball can
                // trigger it.
                getLevel().getManagers().getDirector().getBonusTip((String) action.get("popup")).load(Settings.get().getPath((String) action.get("popup")));
            }
        }

        if (figureType.equals(IZone.FIGURE_POLY)) {
            // Points are read in order as local coordinates; PolygonZone.init converts them to
            // physics coordinates.
            Array<OrderedMap> coordsMap = (Array<OrderedMap>) figure.get("coords");
            Vector2 coords[] = new Vector2[coordsMap.size];

            for (int i = 0; i < coordsMap.size; i++) {
                OrderedMap coord = coordsMap.get(i);

                float x = (float) coord.get("x");
                float y = (float) coord.get("y");

                coords[i] = new Vector2(x, y);
            }

            if (actionType.equals(IZone.ACTION_BONUS)) {
                float id = (float) action.get("id");
                Bonus bonus = new Bonus(action, getLevel().getManagers().getInfoManager(), getLevel().getManagers().getDirector());
                IZone zone = new PolyBonusZone(coords, bonus, (int) id);
                zone.setVisible(false);
                addZone(zone);
                getLevel().getBonusTips().add(action.get("popup").toString());

                getLevel().getManagers().getDirector().getBonusTip((String) action.get("popup")).load(Settings.get().getPath((String) action.get("popup")));
            }
        }
    }

    public void addZone(IZone zone) {
        // A zone is both listed for drawing and added as an actor, so getZoneMap inside it finds
        // this map.
        zones.add(zone);
        addActor(zone);
    }

    @Override
    public void drawChildren(Batch batch, float parentAlpha) {
        IZone zone;
        // Zones draw in load order, so a later zone paints over an earlier one; child actors such
        // as checkpoint labels come after, on top.
        for (int i = 0; i < zones.size(); i++) {
            zone = zones.get(i);
            if (zone.isVisible()) {
                zones.get(i).draw(batch);
            }
        }
        super.drawChildren(batch, parentAlpha);
    }

    public void passCheckPoint() {
        checkPointsPassed++;
    }

    public void addCheckPoint() {
        checkPointsCount++;
    }

    public int getCheckPointsCount() {
        return checkPointsCount;
    }

    public int getCheckPointsPassed() {
        return checkPointsPassed;
    }

    /**
     * With no checkpoints loaded, the map counts as finished from the start.
     */
    public boolean isFinished() {
        return checkPointsPassed >= checkPointsCount;
    }
}
