/*
 * Declares the platform purchase calls for gold and inventory, plus setters that hand the
 * implementation a scene2d callback Action and the managers.
 */
package com.obbevel.interfaces;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.obbevel.controller.IManagers;

public interface IBilling
{
    public void buyGold(int goldNumber);
    public void checkInventory();
    public void setCallbackAction(Action callbackAction);
    public void setManagers(IManagers managers);
}
