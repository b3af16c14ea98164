/*
 * Declares the analytics reporting contract: named event constants and one sender per game moment,
 * with level, time, barrier count and length, score and gold all passed as strings. sendEvent
 * takes any event name with a map of string parameters.
 */
package com.obbevel.interfaces;

import java.util.Map;

public interface IFlurryService
{
    public static final String EVENT_OPEN_SHOP = "Open shop";
    public static final String EVENT_TO_RECORDS = "Open records";
    public static final String EVENT_SKILL_WHEEL = "Skill wheel";
    public static final String EVENT_START_LEVEL = "Start level";
    public static final String EVENT_FAIL_LEVEL = "Fail level";
    public static final String EVENT_SUCCESS_LEVEL = "Success level";

    public void sendShopOpen(String level);
    /**
     * Unlike the other senders, this one takes the level as an int together with a connection
     * flag.
     */
    public void sendToRecords(boolean isConnected, int level);
    public void sendSkillWheel(String level);
    public void sendLevelStart(String level);
    public void sendLevelFail(String level, String time, String barrierCount, String barrierLength);
    public void sendLevelSuccess(String level, String time, String barrierCount, String barrierLength, String score, String gold);

    public void sendEvent(String event, Map<String, String> params);
}
