/*
 * Deferred switch into a level: the constructor stores the level number and path and puts the
 * director into loading at once, and change() passes both values to the director.
 */
package com.obbevel.controller.changer;

import com.obbevel.controller.IManagers;

public class ToGame implements IChanger {
    private IManagers managers;
    private Integer number;
    private String levelPath;

    public ToGame(IManagers managers, Integer number, String levelPath) {
        this.managers = managers;
        this.number = number;
        this.levelPath = levelPath;

        managers.getDirector().toLoading();
    }

    @Override
    public void change() {
        managers.getDirector().toGameChanger(number, levelPath);
    }
}
