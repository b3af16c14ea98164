// Stand-in for com.flurry.android.FlurryAgent of the Flurry analytics SDK: the served artifact
// lacks onStartSession(Context, String). It sends nothing; it keeps the session state and the
// logged events in public static fields for tests.
package com.flurry.android;

import android.content.Context;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryAgent {

    /**
     * Whether a session is open: set by onStartSession, cleared by onEndSession.
     */
    public static volatile boolean sessionOpen = false;

    /**
     * The API key of the last session started; null before the first.
     */
    public static volatile String sessionKey = null;

    /**
     * Every event logged, in order: the event name and a copy of its parameters.
     */
    public static final List<Map.Entry<String, Map<String, String>>> events =
            new CopyOnWriteArrayList<Map.Entry<String, Map<String, String>>>();

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        sessionKey = apiKey;
        sessionOpen = true;
    }

    public static void onEndSession(Context context) {
        sessionOpen = false;
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Map<String, String> copy = parameters == null
                ? new HashMap<String, String>() : new HashMap<String, String>(parameters);
        events.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(eventId, copy));
    }
}
