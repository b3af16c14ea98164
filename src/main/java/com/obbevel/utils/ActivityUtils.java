/*
 * Implements the activity-utility interface with rate-app and share-link actions that do nothing.
 */
package com.obbevel.utils;

import com.obbevel.interfaces.IActivityUtils;

public class ActivityUtils implements IActivityUtils{

    public ActivityUtils()
    {
    }

    @Override
    public void rateApp() {
    }

    @Override
    public void shareAppLink() {
    }
}
