/*
 * Abstract game-level scene: a Stage holding level objects and a Box2D World, with abstract
 * methods for physics, coordinate conversion, world speed, scoring, gold, tips, freezing and
 * restarting. init and enter forward to each direct stage actor that implements ILevelObject, so
 * level pieces receive the scene's lifecycle calls; actors nested inside groups are not visited by
 * these loops. create returns the Level implementation.
 */
package com.obbevel.scenes.level;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;
import com.obbevel.scenes.level.debug.IDebug;
import com.obbevel.scenes.level.impl.Level;
import com.obbevel.scenes.level.map.IMap;
import com.obbevel.scenes.level.map.objects.IGulfMap;

import java.util.List;

public abstract class ILevel extends IScene
{
    protected static final int MAX_WORLD_SPEED = 4;
    protected ShapeRenderer shapeRenderer;

    public ILevel(IManagers managers)
    {
        // Uses the four-argument IScene constructor, so stageWorkspace stays null and level actors
        // belong on the stage root, which is what init and enter iterate.
        super(managers, Settings.get().gameWidth(), Settings.get().gameHeight(), true);
        shapeRenderer = getManagers().getDirector().getShapeRenderer();
    }

    @Override
    public void init()
    {
        Array<Actor> actors = getActors();
        // The loop indexes the live actor array, so an init that adds or removes stage actors
        // shifts which actors get visited.
        for(int i = 0; i < actors.size; i++)
            if(actors.get(i) instanceof ILevelObject)
                ((ILevelObject) actors.get(i)).init();
    }

    public ShapeRenderer getShapeRenderer() { return shapeRenderer; }

    public abstract World getWorld();
    public abstract void addContactListener(ContactListener contactListener);
    public abstract void removeContactListener(ContactListener contactListener);
    public abstract void setRestart(boolean isRestart);
    public abstract void setSkip();
    public abstract void setFreeze(boolean isFreeze);
    public abstract boolean isFreeze();
    public abstract void load(String levelFilePath);
    public abstract void unload();

    public abstract void nextWorldSpeed(int multi);
    public abstract void setWorldSpeed(int speed);
    public abstract int getWorldSpeed();
    public abstract int getScore();

    public abstract Vector2 physicsToLocalCoordinates(ILevelObject levelObject, Vector2 vector2);
    public abstract Vector2 localToPhysicsCoordinates(ILevelObject levelObject, Vector2 vector2);
    public abstract float localToStageLength(float length);
    public abstract float stageToPhysicsLength(float length);

    public abstract IDebug getDebug();
    public abstract IGulfMap getGulfMap();
    public abstract IMap getMap();

    public abstract float getGold(int i);
    public abstract float getMaxGold();
    public abstract int getStarCount();

    public abstract String[] getStatisticData();

    public abstract void setLevelNumber(Integer levelNumber);
    public abstract Integer getLevelNumber();
    public abstract List<Integer> getScores();

    public abstract void restartTips();
    public abstract boolean nextEndTip();
    public abstract boolean hasTips();
    public abstract List<String> getBonusTips();

    public abstract Boolean isFirstCompleteEnter();

    @Override
    public void enter()
    {
        Array<Actor> actors = getActors();
        for(int i = 0; i < actors.size; i++)
            if(actors.get(i) instanceof ILevelObject)
                ((ILevelObject) actors.get(i)).enter();
    }

    public static ILevel create(IManagers managers) { return new Level(managers); }
}
