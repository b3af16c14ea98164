package com.obbevel.controller.preferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Stores, per string id, a time in milliseconds until which canShow returns false, kept in the
 * lazily fetched "refill" preferences.
 */
public class RefillNotes {
    private static final String PREFERENCES_REFILL = "refill";

    private Preferences preferencesRefill;

    private Preferences getPreferencesRefill() {
        if (preferencesRefill == null)
            preferencesRefill = Gdx.app.getPreferences(PREFERENCES_REFILL);
        return preferencesRefill;
    }

    public boolean canShow(String id) {
        // An unknown id defaults to the current time and counts as showable; after setDelay(id,
        // 60000), canShow(id) is false for about a minute.
        long time = getPreferencesRefill().getLong(id, TimeUtils.millis());
        return time <= TimeUtils.millis();
    }

    public void setDelay(String id, long delay) {
        getPreferencesRefill().putLong(id, TimeUtils.millis() + delay);
        // flush writes the time to storage so the delay survives a restart.
        getPreferencesRefill().flush();
    }
}
