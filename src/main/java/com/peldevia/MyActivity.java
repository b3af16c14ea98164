/*
 * Android entry activity for a libGDX game: onCreate stores the device language in Settings,
 * builds the billing, Play and Flurry adapters plus activity utilities, hands them to the game
 * object and starts it. Activity results go to the billing helper first and only then to Play
 * sign-in, while onStart and onStop open and close the Play and Flurry sessions.
 */
package com.peldevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldevia.utils.ActivityUtils;
import com.peldevia.utils.Billing;
import com.peldevia.utils.FlurryService;
import com.peldevia.utils.PlayService;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.obbevel.BallGame;
import com.obbevel.Settings;
import com.flurry.android.FlurryAgent;

public class MyActivity extends AndroidApplication {

    private Billing mBilling;
    private FlurryService flurryService;
    private PlayService mPlayService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the game object is created, so the language is already stored when the
        // BallGame constructor runs.
        Settings.get().setLanguage(getResources().getConfiguration().locale.getLanguage());

        mBilling = new Billing(this);
        mPlayService = new PlayService(this);
        flurryService = new FlurryService();
        BallGame ballGame = new BallGame(mBilling, mPlayService, flurryService, new ActivityUtils(this));
        initialize(ballGame);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result the billing helper does not take is checked for Play error resolution, where
        // RESULT_OK retries sign-in, and is then passed to the superclass either way.
        if (!mBilling.getmHelper().handleActivityResult(requestCode, resultCode, data)) {
            if (requestCode == PlayService.REQUEST_CODE_RESOLVE_ERR && resultCode == Activity.RESULT_OK) {
                mPlayService.signIn();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPlayService.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_id));
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayService.onStop();
        FlurryAgent.onEndSession(this);
    }
}
