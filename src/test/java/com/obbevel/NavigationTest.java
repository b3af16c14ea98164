/*
 * Checks the menu's navigation rows against stub platform services. Language switching is compared
 * with the English and Russian text tables read from the game's assets. Records, rate and share
 * are checked by the order in which the stubs record their calls, and the online flag decides
 * which records path runs. The online flag is volatile because the test thread sets it while the
 * stubs are called from the game's thread. The exit flow ends the game, so it comes last and waits
 * for the lifecycle dispose rather than for a scene.
 */
package com.obbevel;

import static com.obbevel.GameHarness.actors;
import static com.obbevel.GameHarness.call;
import static com.obbevel.GameHarness.key;
import static com.obbevel.GameHarness.label;
import static com.obbevel.GameHarness.listening;
import static com.obbevel.GameHarness.managers;
import static com.obbevel.GameHarness.run;
import static com.obbevel.GameHarness.tap;
import static com.obbevel.GameHarness.tapText;
import static com.obbevel.GameHarness.text;
import static com.obbevel.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.obbevel.controller.TextManager;
import com.obbevel.scenes.menu.IMenu;
import com.obbevel.scenes.popups.confirm.IConfirm;
import com.obbevel.utils.ActivityUtils;
import com.obbevel.utils.FlurryService;
import com.obbevel.utils.PlayService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The menu's rows: language, records, rate, share, balance, and exit (confirm, then quit). */
public class NavigationTest {
    /**
     * Each stub appends its name here, so one list shows both which services ran and in what
     * order.
     */
    private final List<String> calls = new ArrayList<>();
    private volatile boolean online;

    private static Map<String, String> texts(String language) {
        Map<String, String> texts = new HashMap<>();
        // Each top-level entry of the JSON table maps a text key to its text in that language.
        JsonValue json = new JsonReader().parse(new FileHandle(new File("PeldeVia/assets/data/texts/main_" + language + ".txt")));
        for (JsonValue entry = json.child; entry != null; entry = entry.next) texts.put(entry.name, entry.asString());
        return texts;
    }

    private static List<String> shownTexts() {
        List<Label> labels = actors(Label.class);
        return call(() -> {
            List<String> shown = new ArrayList<>();
            for (Label label : labels) shown.add(label.getText().toString());
            return shown;
        });
    }

    /** Every text shown in one language is shown in the other after the switch, and none of the first stays. */
    private static void assertSwitched(Map<String, String> from, Map<String, String> to) {
        List<String> before = shownTexts();
        // The language row is found by its text in the current language.
        tapText(from.get("menu_language"));
        List<String> after = shownTexts();
        int switched = 0;
        for (Map.Entry<String, String> entry : from.entrySet()) {
            // Texts that are the same in both languages cannot show a switch, so they are skipped.
            if (entry.getValue().equals(to.get(entry.getKey()))) continue;
            assertFalse(entry.getValue(), after.contains(entry.getValue()));
            // Only texts shown before the switch must appear in the new language; none of the old
            // texts may remain.
            if (before.contains(entry.getValue())) {
                assertTrue(to.get(entry.getKey()), after.contains(to.get(entry.getKey())));
                switched++;
            }
        }
        // At least seven texts on screen must have changed, so a switch that changed almost
        // nothing still fails.
        assertTrue(switched >= 7);
        int gold = call(() -> managers().getInfoManager().getProgress().getGold());
        // The balance row joins the gold amount and the "Gold" text of the new language.
        assertNotNull(label(gold + to.get("Gold")));
    }

    @Test
    public void rowsSwitchLanguageCallServicesShowBalanceAndExit() throws Exception {
        GameHarness.start(new BallGame(null, new PlayService() {
            @Override public boolean isOnline() { return online; }
            @Override public void showLeaderBoardOrLogin() { calls.add("leaderboard"); }
            @Override public void showInternetDialog(TextManager textManager) { calls.add("internet dialog"); }
        }, new FlurryService() {
            @Override public void sendToRecords(boolean isConnected, int level) { calls.add("records event"); }
        }, new ActivityUtils() {
            @Override public void rateApp() { calls.add("rate"); }
            @Override public void shareAppLink() { calls.add("share"); }
        }));
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IMenu, 60);

        // Change language: English -> Russian -> English, every text of the menu with it
        Map<String, String> en = texts("en"), ru = texts("ru");
        assertSwitched(en, ru);
        assertSwitched(ru, en);

        // Records (offline, then online), rate and share call the platform services
        tapText(text("menu_records"));
        online = true;
        tapText(text("menu_records"));
        tapText(text("menu_rate"));
        tapText(text("menu_share"));
        assertEquals(List.of("internet dialog", "records event", "leaderboard", "rate", "share"), calls);

        // The back key asks to exit; cancel closes the popup, and the balance row shows the gold
        run(() -> {
            // Saved so that the balance row, redrawn after the popup closes, shows the new total.
            managers().getInfoManager().getProgress().addGold(777);
            managers().getInfoManager().getProgress().saveLevelsState();
        });
        key(Input.Keys.BACK);
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IConfirm, 10);
        assertNotNull(label(text("confirm_exit")));
        // The second listening actor of the confirm popup is its cancel button.
        tap(listening().get(1));
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IMenu, 10);
        int gold = call(() -> managers().getInfoManager().getProgress().getGold());
        assertNotNull(label(gold + text("Gold")));

        // The exit row asks the same; confirm quits the game (last: it ends this JVM's game)
        tapText(text("menu_exit"));
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IConfirm, 10);
        // Counted down when the game is disposed, the only sign that it has quit.
        CountDownLatch ended = new CountDownLatch(1);
        run(() -> Gdx.app.addLifecycleListener(new LifecycleListener() {
            @Override public void pause() {}
            @Override public void resume() {}
            @Override public void dispose() { ended.countDown(); }
        }));
        // The touch is sent by hand: once the game quits, the render thread runs nothing more
        Actor confirm = listening().get(0);
        Vector2 at = call(() -> ((Stage) Gdx.input.getInputProcessor()).stageToScreenCoordinates(
                confirm.localToStageCoordinates(new Vector2(confirm.getWidth() / 2, confirm.getHeight() / 2))));
        // touchDown is waited for; touchUp is only posted, because the test cannot wait on a
        // runnable once the game has quit.
        run(() -> Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0));
        Gdx.app.postRunnable(() -> Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0));
        // Up to 20 seconds for the dispose; a timeout fails the test.
        assertTrue("game did not quit", ended.await(20, TimeUnit.SECONDS));
    }
}
