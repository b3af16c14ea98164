/*
 * Plays levels 1 and 2 through to the Complete popup and checks what follows: the score text and
 * the star colours read from rendered pixels, the progress, records, stars and gold saved in the
 * preference files, the next level and block, and a skip bought from the pause popup. The tests
 * share one game and its saved state, so each sets what it needs first.
 */
package com.obbevel;

import static com.obbevel.GameHarness.call;
import static com.obbevel.GameHarness.run;
import static com.obbevel.GameHarness.pixel;
import static com.obbevel.GameHarness.saved;
import static com.obbevel.GameHarness.tapText;
import static com.obbevel.GameHarness.text;
import static com.obbevel.GameHarness.top;
import static com.obbevel.GameHarness.waitUntil;
import static com.obbevel.Levels.director;
import static com.obbevel.Levels.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.obbevel.controller.preferences.Progress;
import com.obbevel.controller.preferences.Skills;
import com.obbevel.scenes.level.ILevel;
import com.obbevel.scenes.menu.IMenu;
import com.obbevel.scenes.popups.success.IComplete;

import org.junit.Test;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Passing the checkpoints of a level, its Complete popup, and on to the next level and block; a bought skip. */
public class LevelCompleteTest {

    /** Whether a colour is the gold of a star (success1.txt's star-gold), else its gray. */
    private static boolean gold(int rgba) {
        // The colour is read as 0xRRGGBBAA: the top byte is red, then green, then blue; gold means
        // high red and green and low blue.
        return (rgba >>> 24) > 200 && (rgba >>> 16 & 0xff) > 150 && (rgba >>> 8 & 0xff) < 100;
    }

    @Test
    public void passingCheckpointsCompletesAndSavesProgress() {
        Progress progress = GameHarness.managers().getInfoManager().getProgress();
        int before = call(progress::getGold);
        // level 1's ball runs straight through its two checkpoints
        Levels.openLevel1(false);
        waitFor(IComplete.class);
        // Gold earned by this run, measured against the count taken before the level.
        int gold = call(progress::getGold) - before; // (only a better record earns gold)
        // the score counts up with gray stars; at its end the three stars turn gold and the gold shows
        assertTrue(Integer.toHexString(pixel(640, 540)), !gold(pixel(640, 540)));
        // Builds a regex from the localised end text: all of it is quoted, then {scores} is opened
        // to a captured number and {gold} to the gold this run earned.
        Pattern end = Pattern.compile(Pattern.quote(text("complete_scores_end"))
                .replace("{scores}", "\\E(\\d+)\\Q").replace("{gold}", "\\E" + gold + "\\Q"));
        Matcher shown = null;
        // Polls up to 300 times, 50 ms apart, until some label shows the final text; until then
        // the count-up keeps changing the label.
        for (int i = 0; i < 300 && shown == null; i++, Levels.sleep(50)) {
            List<Label> labels = GameHarness.actors(Label.class);
            shown = call(() -> {
                // A fresh matcher is returned because matches() must run on it before group(1) can
                // be read below.
                for (Label label : labels) if (end.matcher(label.getText()).matches()) return end.matcher(label.getText().toString());
                return null;
            });
        }
        assertTrue(end.pattern(), shown != null && shown.matches());
        int score = Integer.parseInt(shown.group(1));
        assertTrue(score > 1400); // no barrier: 3 stars (star3 1400)
        // All three star positions must be gold once the end text shows.
        for (int x : new int[] {530, 640, 750}) assertTrue(gold(pixel(x, 530)));

        // saved: progress, record, stars and gold; level 2 opens in the menu
        assertEquals("true", saved("progress", "1"));
        assertEquals(String.valueOf(before + gold), saved("progress", "gold"));
        // The saved record is the better of this score and the record held in memory.
        assertEquals(String.valueOf(Math.max(score, call(() -> progress.getRecord(1)))), saved("records", "1"));
        assertEquals("3", saved("stars", "1"));
        tapText(text("btn_menu"));
        waitFor(IMenu.class);
        IMenu menu = (IMenu) top();
        assertTrue(call(() -> menu.canLoadLevel(2)));
    }

    @Test
    public void nextLevelThenNextBlock() {
        Levels.openLevel1(false);
        waitFor(IComplete.class);
        tapText(text("btn_next"));
        // level 2: its intro tip, then its once-per-install tip; then its ball runs to Complete
        waitUntil(() -> Gdx.input.getInputProcessor() == director().getFirstTip("data/tips/intro2.txt"), 20);
        assertEquals(2, (int) call(() -> director().getLevel().getLevelNumber()));
        Levels.closeTip();
        waitUntil(() -> Gdx.input.getInputProcessor() == director().getFirstTip("data/tips/once2.txt"), 5);
        Levels.closeTip();
        waitFor(IComplete.class);
        // the last level of block 1: next shows the level's end tip, then the menu on block 2
        tapText(text("btn_next"));
        waitUntil(() -> Gdx.input.getInputProcessor() == director().getFirstTip("data/tips/end2.txt"), 5);
        Levels.closeTip();
        waitFor(IMenu.class);
        IMenu menu = (IMenu) top();
        ScrollPane pane = call(() -> (ScrollPane) menu.getActors().first());
        // The menu's first actor is its scroll pane; scrolled by one game-area width, 1280, the
        // second block is in view.
        waitUntil(() -> pane.getScrollX() == 1280, 5);
    }

    @Test
    public void boughtSkipFromPauseCountsTheLevelAsDone() {
        Progress progress = GameHarness.managers().getInfoManager().getProgress();
        Skills skills = GameHarness.managers().getInfoManager().getSkills();
        run(() -> {
            skills.buySkipLevel(); // where the shop's buy ends (ShopTest buys it there)
            progress.setProgress(1, false); // level 1 not done, whichever test here ran before
        });
        int gold = call(progress::getGold);
        // Opened frozen, so the ball cannot complete the level on its own before the skip.
        ILevel level = Levels.openLevel1(true);
        // The back key opens the pause popup, which holds the skip button.
        GameHarness.key(Keys.BACK);
        tapText(text("btn_skip"));
        // Complete, with no score and no gold; level 1 done and saved, level 2 open
        assertTrue(top() instanceof IComplete);
        assertEquals(0, (int) call(level::getScore));
        assertEquals(gold, (int) call(progress::getGold));
        assertEquals("true", saved("progress", "1"));
        assertTrue(call(() -> director().getMenu().canLoadLevel(2)));
        // the skip is bought for good: nothing spends it
        assertTrue(call(skills::getSkipLevelActive));
    }
}
