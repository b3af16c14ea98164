/*
 * Plays level 1 up to its success popup, then restarts the game twice through GameHarness.restart,
 * whose callback runs between the quit and the new start. The first restart changes nothing and
 * checks that a new Progress reads back level 1's progress, record, stars and gold, and that the
 * raised skip limit is read back too. The second restart edits the saved progress file before the
 * start and checks that every progress value reads zero and that the zero is written back to the
 * store.
 */
package com.obbevel;

import static com.obbevel.GameHarness.call;
import static com.obbevel.GameHarness.run;
import static com.obbevel.GameHarness.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.obbevel.controller.preferences.Progress;
import com.obbevel.controller.preferences.Skills;
import com.obbevel.scenes.menu.IMenu;
import com.obbevel.scenes.popups.success.IComplete;

import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The progress of a passed level is read back when the game starts again; a tampered store is reset. */
public class ProgressRestartTest {

    private static Progress progress() {
        return GameHarness.managers().getInfoManager().getProgress();
    }

    private static Skills skills() {
        return GameHarness.managers().getInfoManager().getSkills();
    }

    @Test
    public void progressSurvivesRestartAndTamperedStoreIsReset() {
        Levels.openLevel1(false);
        Levels.waitFor(IComplete.class);
        Progress played = progress();
        int gold = call(played::getGold);
        int record = call(() -> played.getRecord(1));
        // Both values must be positive; otherwise the equality checks after the restart would also
        // pass if nothing had been saved.
        assertTrue(gold > 0 && record > 0);

        // a changed skill limit, the skip's too, is saved with the others
        run(() -> {
            skills().setSkillLimit(Skills.SKILL_SKIP, 3);
            // Saving right after the change puts the new limit in the store before the restart, so
            // the value read afterwards depends on this write.
            skills().saveSkillState();
        });

        // quit and start again: the fresh game reads level 1 done, its record, stars, the gold and the limit
        GameHarness.restart(() -> {});
        assertEquals(3, (int) call(() -> skills().getSkillLimit(Skills.SKILL_SKIP)));
        IMenu menu = Levels.menu();
        Progress read = progress();
        // A different Progress object shows that the values below come from a fresh read and not
        // from the instance held across the restart.
        assertNotSame(played, read);
        assertTrue(call(() -> read.getProgress(1) && menu.canLoadLevel(2)));
        assertEquals(gold, (int) call(read::getGold));
        assertEquals(record, (int) call(() -> read.getRecord(1)));
        assertEquals(3, (int) call(() -> read.getStars(1)));

        // more gold written into the store behind the game's back: its hash no longer matches
        GameHarness.restart(() -> {
            Path store = Paths.get(GameHarness.PREFS_DIR, "progress");
            try {
                String xml = new String(Files.readAllBytes(store), StandardCharsets.UTF_8);
                // Replaces the exact element text. For a gold of 350, the text >350< becomes
                // >1350<. The surrounding quote and brackets stop the match from touching other
                // entries that hold the same digits.
                String more = xml.replace("\"gold\">" + gold + "<", "\"gold\">" + (gold + 1000) + "<");
                // If the pattern had not matched, the file would stay unchanged and the reset
                // checks below would prove nothing.
                assertNotEquals(xml, more);
                Files.write(store, more.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // The lambda cannot throw the checked IOException, so the error is rethrown as a
                // test failure.
                throw new AssertionError(e);
            }
        });
        IMenu reset = Levels.menu();
        Progress tampered = progress();
        assertEquals(0, (int) call(tampered::getGold));
        assertFalse(call(() -> tampered.getProgress(1) || reset.canLoadLevel(2)));
        assertEquals(0, (int) call(() -> tampered.getRecord(1) + tampered.getStars(1)));
        // Reads the store file itself, which shows the reset was saved and not only held in
        // memory.
        assertEquals("0", saved("progress", "gold"));
    }
}
