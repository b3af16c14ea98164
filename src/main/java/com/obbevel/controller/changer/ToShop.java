/*
 * Deferred switch to the shop: creating it puts the director into loading, and change() performs
 * the shop transition.
 */
package com.obbevel.controller.changer;

import com.obbevel.controller.IManagers;

public class ToShop implements IChanger {
    private IManagers managers;

    public ToShop(IManagers managers) {
        this.managers = managers;
        managers.getDirector().toLoading();
    }

    @Override
    public void change() {
        managers.getDirector().toShopChanger();
    }
}
