/*
 * Adapts the game's analytics interface to Flurry: each send method packs its arguments into a new
 * map of strings under fixed keys and logs it through sendEvent under an event name constant from
 * IFlurryService. The Flurry session itself is started and ended by MyActivity in onStart and
 * onStop.
 */
package com.peldevia.utils;

import com.obbevel.interfaces.IFlurryService;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryService implements IFlurryService {

    @Override
    public void sendEvent(String event, Map params) {
        // The raw Map is passed straight through; every caller in this class builds a
        // String-to-String map.
        FlurryAgent.logEvent(event, params);
    }

    @Override
    public void sendLevelStart(String level) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", level);

        sendEvent(EVENT_START_LEVEL, params);
    }

    @Override
    public void sendLevelSuccess(String level, String time, String barrierCount, String barrierLength, String score, String gold) {
        Map<String, String> params = new HashMap<String, String>();
        // The barrier arguments are stored under the shorter keys count and length.
        params.put("level", level);
        params.put("time", time);
        params.put("count", barrierCount);
        params.put("length", barrierLength);
        params.put("score", score);
        params.put("gold", gold);

        sendEvent(EVENT_SUCCESS_LEVEL, params);
    }

    @Override
    public void sendLevelFail(String level, String time, String barrierCount, String barrierLength) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", level);
        params.put("time", time);
        params.put("count", barrierCount);
        params.put("length", barrierLength);

        sendEvent(EVENT_FAIL_LEVEL, params);
    }

    @Override
    public void sendSkillWheel(String level) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", level);

        sendEvent(EVENT_SKILL_WHEEL, params);
    }

    @Override
    public void sendShopOpen(String level) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("level", level);

        sendEvent(EVENT_OPEN_SHOP, params);
    }

    @Override
    public void sendToRecords(boolean isConnected, int levelNumber) {
        Map<String, String> params = new HashMap<String, String>();
        // The number and the flag are turned into strings with String.valueOf, e.g. level 3 and
        // true become "3" and "true", because every value in the map is a string.
        params.put("level", String.valueOf(levelNumber));
        params.put("isConnected", String.valueOf(isConnected));

        sendEvent(EVENT_TO_RECORDS, params);
    }
}
