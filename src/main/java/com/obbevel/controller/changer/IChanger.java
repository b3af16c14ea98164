/*
 * Contract for a deferred screen switch, carried out when change() is called.
 */
package com.obbevel.controller.changer;

public interface IChanger {
    public void change();
}
