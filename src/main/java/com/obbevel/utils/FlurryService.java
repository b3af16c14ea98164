/*
 * Implements the analytics interface with methods that do nothing, so every general event, level
 * start, success and failure, skill wheel, shop and records report passed to it is dropped and
 * never sent anywhere.
 */
package com.obbevel.utils;

import com.obbevel.interfaces.IFlurryService;

import java.util.Map;

public class FlurryService implements IFlurryService{

    public FlurryService()
    {
    }

    @Override
    public void sendEvent(String event, Map params)
    {
    }

    @Override
    public void sendLevelStart(String level)
    {
    }

    @Override
    public void sendLevelSuccess(String levelId, String time, String barrierCount, String barrierLength, String score, String gold)
    {
    }

    @Override
    public void sendLevelFail(String levelId, String time, String barrierCount, String barrierLength)
    {
    }

    @Override
    public void sendSkillWheel(String levelNum)
    {
    }

    @Override
    public void sendShopOpen(String levelNum)
    {
    }

    @Override
    public void sendToRecords(boolean isConnected, int level)
    {
    }
}
