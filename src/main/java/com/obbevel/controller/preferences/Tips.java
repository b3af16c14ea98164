/*
 * Records a boolean per tip key in a lazily opened libGDX Preferences file named tips. Keys that
 * were never set read as false, and each change is flushed to storage immediately.
 */
package com.obbevel.controller.preferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Tips
{
    private static final String PREFERENCES_TIPS = "tips";
    private Preferences preferencesTips;

    /**
     * Получение настроек.
     */
    public Preferences getPreferencesTips()
    {
        if (preferencesTips==null)
        {
            preferencesTips = Gdx.app.getPreferences(PREFERENCES_TIPS);
        }
        return preferencesTips;
    }

    public boolean checkTip(String filename)
    {
        return getPreferencesTips().getBoolean(filename, false);
    }

    public void setTip(String filename, boolean value)
    {
        getPreferencesTips().putBoolean(filename, value);
        getPreferencesTips().flush();
    }
}
