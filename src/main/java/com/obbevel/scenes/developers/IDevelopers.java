/*
 * Abstract scene whose layout comes from a file passed to load; the static create factory returns
 * the concrete Developers scene.
 */
package com.obbevel.scenes.developers;

import com.obbevel.controller.IManagers;
import com.obbevel.scenes.IScene;
import com.obbevel.scenes.developers.impl.Developers;

public abstract class IDevelopers extends IScene
{
    public IDevelopers(IManagers managers) { super(managers); }

    public static IDevelopers create(IManagers managers) { return new Developers(managers); }

    public abstract void load(String filePath);
}
