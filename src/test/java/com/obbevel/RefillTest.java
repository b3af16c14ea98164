/*
 * Drives the desktop game from the menu into the shop and then into the refill screen, and taps
 * gold packs by their label text. After each tap it checks the gold in Progress, the saved
 * progress store and the RefillButtons shown. One pack hides for a delay whose end time is saved
 * in the refill store. The test then zeroes that delay through the refill notes and sets a newly
 * created IRefill as the scene to see the pack listed again.
 */
package com.obbevel;

import static com.obbevel.GameHarness.actors;
import static com.obbevel.GameHarness.call;
import static com.obbevel.GameHarness.label;
import static com.obbevel.GameHarness.managers;
import static com.obbevel.GameHarness.run;
import static com.obbevel.GameHarness.saved;
import static com.obbevel.GameHarness.tapText;
import static com.obbevel.GameHarness.text;
import static com.obbevel.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.obbevel.scenes.menu.IMenu;
import com.obbevel.scenes.refill.IRefill;
import com.obbevel.scenes.refill.objects.RefillButton;
import com.obbevel.scenes.store.IStore;

import org.junit.Test;

/** Refill: a pack bought through the desktop Billing credits its gold; the delayed pack hides. */
public class RefillTest {

    private static int gold() {
        return call(() -> managers().getInfoManager().getProgress().getGold());
    }

    @Test
    public void packCreditsGoldAndDelayedPackHides() {
        GameHarness.game();
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IMenu, 60);
        tapText(text("menu_shop"));
        Levels.waitFor(IStore.class);
        tapText(text("nav_refill"));
        Levels.waitFor(IRefill.class);
        assertEquals(6, actors(RefillButton.class).size());
        // Starting from zero makes 70000 and then 80000 exact totals.
        assertEquals(0, gold());

        // A pack: its gold is credited and saved
        tapText("70000" + text("Gold"));
        assertEquals(70000, gold());
        assertEquals("70000", saved("progress", "gold"));

        // The pack with a delay: credited (the balance row follows), then hidden for its hour
        tapText("10000" + text("Gold"));
        assertEquals(80000, gold());
        assertNotNull(label("80000" + text("Gold")));
        assertEquals(5, actors(RefillButton.class).size());
        // The tapped pack's own label is gone, while the balance row keeps the same
        // amount-plus-Gold format with the new total.
        assertNull(label("10000" + text("Gold")));
        assertFalse(call(() -> managers().getInfoManager().getRefillNotes().canShow("refill_pack_1")));
        // The saved value is an end time in milliseconds, so subtracting the current time gives
        // what is left. The range allows up to 100 s for the steps since the tap, against the hour
        // of 3,600,000 ms.
        long left = Long.parseLong(saved("refill", "refill_pack_1")) - System.currentTimeMillis();
        assertTrue(left > 3500000 && left <= 3600000);

        // Once the delay has ended, a Refill built again (as after a restart) shows the pack
        run(() -> managers().getInfoManager().getRefillNotes().setDelay("refill_pack_1", 0));
        run(() -> managers().getDirector().setScene(IRefill.create(managers())));
        assertEquals(6, actors(RefillButton.class).size());

        // Back returns to where the shop was opened
        tapText(text("nav_back"));
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IMenu, 10);
    }
}
