/*
 * Credits bought gold straight to the player's saved progress, then runs a callback action so the
 * caller can refresh. Inventory checks do nothing.
 */
package com.obbevel.utils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.obbevel.controller.IManagers;
import com.obbevel.controller.preferences.Progress;
import com.obbevel.interfaces.IBilling;

public class Billing implements IBilling{

    private IManagers managers;
    private Action refreshAction;

    public Billing()
    {
    }

    @Override
    public void buyGold(int count) {
        // setManagers and setCallbackAction must be called before this, since both fields are used
        // unchecked. If there is no progress, gold is skipped but the callback still runs.
        Progress progress = managers.getInfoManager().getProgress();
        if (progress != null) {
            progress.addGold(count);
            progress.saveLevelsState();
        }

        refreshAction.act(0);
    }

    @Override
    public void setManagers(IManagers _managers)
    {
        managers = _managers;
    }

    @Override
    public void checkInventory(){

    }

    @Override
    public void setCallbackAction(Action action) {
        refreshAction = action;
    }
}
