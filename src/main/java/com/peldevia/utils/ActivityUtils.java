/*
 * Starts Android activities that rate and share the app, both keyed by the running package name,
 * so the same code serves whatever id the app is installed under.
 */
package com.peldevia.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obbevel.interfaces.IActivityUtils;

/**
 * Android implementation of IActivityUtils: opens the app's store page and shares its link,
 * both started on the activity.
 */
public class ActivityUtils implements IActivityUtils {

    private final Activity activity;

    public ActivityUtils(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void rateApp() {
        // The market scheme asks a store app to open this package's page; startActivity throws
        // ActivityNotFoundException when no installed app handles the scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    @Override
    public void shareAppLink() {
        // ACTION_SEND with text/plain offers the store URL to any app that accepts text, chosen
        // through the system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // No chooser title: the game has no text for one.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
