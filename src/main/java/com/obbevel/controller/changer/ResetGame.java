/*
 * Deferred game reset: creating it puts the director into loading at once, and change() later asks
 * the director to reset the game.
 */
package com.obbevel.controller.changer;

import com.obbevel.controller.IManagers;

public class ResetGame implements IChanger {
    private IManagers managers;

    public ResetGame(IManagers managers) {
        this.managers = managers;
        managers.getDirector().toLoading();
    }

    @Override
    public void change() {
        managers.getDirector().resetGameChanger();
    }
}
