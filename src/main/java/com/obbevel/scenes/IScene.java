/*
 * Base for every game screen: a scene2d Stage drawn through a FitViewport sized from Settings,
 * sharing the director's SpriteBatch. Subclasses supply init, enter and exit, while preDraw and
 * postDraw are empty hooks. The one-argument constructor also adds a workspace Group that covers
 * the stage for subclasses to fill.
 */
package com.obbevel.scenes;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;

public abstract class IScene extends Stage
{
    protected Group stageWorkspace;
    private IManagers managers;

    public IScene(IManagers managers)
    {
        this(managers, Settings.get().gameWidth(), Settings.get().gameHeight(), true);

        // Only this constructor creates stageWorkspace, so a subclass built through the
        // four-argument constructor leaves it null.
        stageWorkspace = new Group();
        stageWorkspace.setSize(getWidth(), getHeight());
        // Both gutters are zero here, so the workspace sits at the stage origin unless a subclass
        // overrides them.
        stageWorkspace.setPosition(getGutterWidth(), getGutterHeight());
        addActor(stageWorkspace);
    }

    public IScene(IManagers managers, float width, float height, boolean keepAspectRatio)
    {
        super(new FitViewport(width, height), managers.getDirector().getSpriteBatch());

        this.managers = managers;
    }

    // The FitViewport keeps the aspect ratio with its bars outside the game area, so no gutter
    // lies inside the stage's own coordinates.
    public float getGutterWidth() { return 0; }
    public float getGutterHeight() { return 0; }

    public void preDraw() {}
    public void postDraw() {}

    public IManagers getManagers() { return managers; }

    public abstract void init();
    public abstract void enter();
    public abstract void exit();
}
