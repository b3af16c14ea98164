/*
 * Starts MyActivity with Robolectric, swaps a GlStandIn into its AndroidGraphics and calls the
 * game's create directly. It then checks the services the activity hands to BallGame: billing, the
 * Play games client, Flurry, statistics, the offline dialog, and the rate and share intents. Every
 * test calls start first. Fields the game does not expose are read by reflection. Dialogs, started
 * intents and posted work are checked after the main looper has been idled.
 */
package com.peldevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.GamesClient;
import com.obbevel.BallGame;
import com.obbevel.controller.IManagers;
import com.obbevel.controller.ScreenManager;
import com.obbevel.controller.TextManager;
import com.obbevel.controller.preferences.Progress;
import com.obbevel.interfaces.IBilling;
import com.obbevel.interfaces.IFlurryService;
import com.obbevel.interfaces.IPlayService;
import com.peldevia.statistic.StatisticServer;
import com.peldevia.utils.Billing;
import com.peldevia.utils.billing.IabHelper;
import com.peldevia.utils.billing.Inventory;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * MyActivity under Robolectric, with the services it builds. The game's create runs on the test
 * thread (on a device the GL thread runs it), over a stand-in for the device's GL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MyActivityTest {
    private ActivityController<MyActivity> controller;
    private MyActivity activity;
    private BallGame game;

    private void start() {
        // setup runs the activity through create, start and resume. The controller is kept so that
        // a test can pause and stop the activity later.
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        game = (BallGame) activity.getApplicationListener();
        ((AndroidGraphics) activity.getGraphics()).setGL20(GlStandIn.create());
        // Called after the GL swap, so any GL calls made during create reach the proxy.
        game.create();
    }

    private IManagers managers() {
        return ((ScreenManager) game.getScreen()).getManagers();
    }

    private GamesClient client() throws ReflectiveOperationException {
        // mGamesClient is read by reflection because the play service does not expose it.
        return (GamesClient) field(game.getPlayService(), "mGamesClient");
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        // getDeclaredField finds fields of the runtime class only, not of its superclasses.
        // setAccessible lets private fields be read.
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    @Config(qualifiers = "ru")
    public void startHandsServicesToGameAndTiesSessionsToLifecycle() throws Exception {
        // FlurryAgent keeps static session fields, so they are reset first to show that this start
        // is the one that opens the session.
        FlurryAgent.sessionOpen = false;
        FlurryAgent.sessionKey = null;
        start();
        // The ru qualifier sets the device locale, which Settings must pick up as its language.
        assertEquals("ru", com.obbevel.Settings.get().getLanguage());
        assertSame(field(activity, "mBilling"), game.getBilling());
        assertSame(field(activity, "mPlayService"), game.getPlayService());
        assertSame(field(activity, "flurryService"), game.getFlurryService());
        assertTrue(game.getActivityUtils() instanceof com.peldevia.utils.ActivityUtils);
        // The graphics view is the first child of the content view, so the activity used it as its
        // layout.
        assertSame(((AndroidGraphics) activity.getGraphics()).getView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        GamesClient client = client();
        assertTrue(client.isConnected());
        assertTrue(FlurryAgent.sessionOpen);
        assertEquals("FLURRY_API_KEY", FlurryAgent.sessionKey);

        // Pausing and stopping must disconnect the games client and close the Flurry session.
        controller.pause().stop();
        assertFalse(client.isConnected());
        assertFalse(FlurryAgent.sessionOpen);
    }

    @Test
    public void buyGoldCreditsOnlyPaidPacksAndConsumesThem() {
        // gold_3 is marked as paid before start, so the purchase is found and credited while the
        // game starts, giving the 70000 below.
        IabHelper.payForTest("gold_3");
        start();
        Progress progress = managers().getInfoManager().getProgress();
        assertEquals(70000, progress.getGold());
        IBilling billing = game.getBilling();
        int[] refreshes = {0};
        billing.setCallbackAction(new Action() {
            @Override
            public boolean act(float delta) {
                refreshes[0]++;
                return true;
            }
        });

        // Nothing is paid for the 30000 pack yet, so the buy credits nothing and the callback does
        // not run.
        billing.buyGold(30000);
        assertEquals(70000, progress.getGold());
        assertEquals(0, refreshes[0]);

        IabHelper.payForTest("gold_2");
        billing.buyGold(30000);
        // 70000 plus 30000. The value is also in the progress SharedPreferences, and the callback
        // has run exactly once.
        assertEquals(100000, progress.getGold());
        assertEquals(100000, activity.getSharedPreferences("progress", Activity.MODE_PRIVATE).getInt("gold", 0));
        assertEquals(1, refreshes[0]);
        // The listener stores the owned inventory. Neither pack may still be listed as a purchase,
        // which shows that both were consumed.
        Inventory[] inventory = {null};
        ((Billing) billing).getmHelper().queryInventoryAsync((result, owned) -> inventory[0] = owned);
        assertNull(inventory[0].getPurchase("gold_2"));
        assertNull(inventory[0].getPurchase("gold_3"));
    }

    @Test
    public void recordsSubmitShowReplayAndSignInAgain() throws Exception {
        start();
        IPlayService play = game.getPlayService();
        GamesClient client = client();
        play.setLevelScore(3, 1200);
        // A score for level 3 goes to that level's leaderboard id.
        assertEquals(List.of(1200L), client.submittedScores.get("CgkItr3LlLgVEAIQAw"));
        play.showLeaderBoard(3);
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", board.getAction());
        assertEquals("CgkItr3LlLgVEAIQAw", board.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));

        client.disconnect();
        // With the client disconnected, the call signs in again and then opens a board with
        // another id.
        play.showLeaderBoardOrLogin();
        assertTrue(client.isConnected());
        board = shadowOf(activity).getNextStartedActivity();
        assertEquals("CgkItr3LlLgVEAIQAQ", board.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));

        client.disconnect();
        // Delivering request code 2 with RESULT_OK must reconnect the client.
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        assertTrue(client.isConnected());

        play.unlockAchievement(2);
        // Achievement 2 is unlocked under its own id, and it is the only one unlocked.
        assertEquals(Set.of("CgkItr3LlLgVEAIQFA"), client.unlockedAchievements);
    }

    @Test
    public void statisticsReachTheServerWithPlayerIdOrGuest() throws Exception {
        // The previous value is kept so that finally can restore or clear it, leaving the JVM-wide
        // property as it was.
        String before = System.getProperty("statistic.url");
        try (StatisticServer server = new StatisticServer()) {
            // Set before start, so the game sends its statistics to the local StatisticServer.
            System.setProperty("statistic.url", server.url());
            start();
            IPlayService play = game.getPlayService();
            play.sendStatistic(new String[] {"4", "35", "3", "812"});
            // Idling the main looper runs the posted work. next then waits up to 20 s for the
            // fields the server received.
            ShadowLooper.idleMainLooper();
            // The four values arrive as level, time, count and length, with the signed-in player's
            // id as email.
            assertEquals(Map.of("level", "4", "time", "35", "count", "3", "length", "812", "email", "player-1"),
                    server.next(20, TimeUnit.SECONDS));

            client().disconnect();
            play.sendStatistic(new String[] {"4", "35", "3", "812"});
            ShadowLooper.idleMainLooper();
            // Without a connected client, the email field is guest.
            assertEquals("guest", server.next(20, TimeUnit.SECONDS).get("email"));
        } finally {
            if (before == null) System.clearProperty("statistic.url"); else System.setProperty("statistic.url", before);
        }
    }

    @Test
    public void offlineDialogShowsItsTextsAndOkOpensWirelessSettings() {
        start();
        // With no active network, isOnline must report false.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        IPlayService play = game.getPlayService();
        assertFalse(play.isOnline());

        TextManager texts = managers().getTextManager();
        play.showInternetDialog(texts);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String[] keys = {"internet_dialog_title", "internet_dialog_text", "internet_dialog_ok", "internet_dialog_cancel"};
        String[] shown = {shadowOf(dialog).getTitle().toString(), shadowOf(dialog).getMessage().toString(),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString(),
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString()};
        for (int i = 0; i < keys.length; i++) {
            // Each key must resolve to a text that differs from the key, so a matching shown text
            // proves the dialog took it from the TextManager.
            assertNotEquals(keys[i], texts.getText(keys[i]));
            assertEquals(texts.getText(keys[i]), shown[i]);
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Ok starts the wireless settings screen and dismisses the dialog.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateAndShareStartTheirIntents() {
        start();
        game.getActivityUtils().rateApp();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store page for the app's package.
        assertEquals("market://details?id=com.peldevia", rate.getDataString());

        game.getActivityUtils().shareAppLink();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a plain-text ACTION_SEND intent in a chooser. The inner intent is read from
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.peldevia", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void analyticsEventsAreLoggedWithTheirParameters() {
        start();
        // Events are cleared after start, so only the calls below are compared, in order.
        FlurryAgent.events.clear();
        IFlurryService flurry = game.getFlurryService();
        flurry.sendLevelStart("2");
        flurry.sendLevelSuccess("2", "41", "3", "650", "1500", "120");
        flurry.sendLevelFail("5", "180", "6", "900");
        flurry.sendShopOpen("2");
        flurry.sendSkillWheel("5");
        flurry.sendToRecords(true, 3);
        // Each call logs one event name with its parameters; sendToRecords(true, 3), for example,
        // logs level 3 with isConnected true.
        assertEquals(List.of(
                Map.entry("Start level", Map.of("level", "2")),
                Map.entry("Success level", Map.of("level", "2", "time", "41", "count", "3", "length", "650", "score", "1500", "gold", "120")),
                Map.entry("Fail level", Map.of("level", "5", "time", "180", "count", "6", "length", "900")),
                Map.entry("Open shop", Map.of("level", "2")),
                Map.entry("Skill wheel", Map.of("level", "5")),
                Map.entry("Open records", Map.of("level", "3", "isConnected", "true"))), FlurryAgent.events);
    }
}
