/*
 * Walks the shop opened from the menu: picking a skill icon, the labels it shows, a SpliterButton
 * loaded from edited layout data, and the buy and upgrade buttons. After each purchase it checks
 * the gold held in Progress and the saved stores. The test first tries to buy with no gold, which
 * leads through the refill confirm to Refill and back to the menu. It then credits 25000 gold,
 * saves it and reopens the shop. From there the balance is tracked step by step: 25000, 23000
 * after a copy, 21500 after its upgrade and 1500 after the skip. Buttons are found by their order
 * on the stage, so each tap depends on what the picked skill shows.
 */
package com.obbevel;

import static com.obbevel.GameHarness.actors;
import static com.obbevel.GameHarness.call;
import static com.obbevel.GameHarness.label;
import static com.obbevel.GameHarness.listening;
import static com.obbevel.GameHarness.managers;
import static com.obbevel.GameHarness.run;
import static com.obbevel.GameHarness.saved;
import static com.obbevel.GameHarness.tap;
import static com.obbevel.GameHarness.tapText;
import static com.obbevel.GameHarness.text;
import static com.obbevel.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.menu.IMenu;
import com.obbevel.scenes.popups.confirm.IConfirm;
import com.obbevel.scenes.refill.IRefill;
import com.obbevel.scenes.store.IStore;
import com.obbevel.scenes.store.objects.IconSelect;
import com.obbevel.scenes.store.objects.SpliterButton;
import com.obbevel.utils.JsonTree;

import java.util.List;

import org.junit.Test;

/** The shop from the menu: skill info, buying a skill and the level skip, upgrading, too little gold. */
public class ShopTest {

    private static int gold() {
        return call(() -> managers().getInfoManager().getProgress().getGold());
    }

    private static void pick(int skill) {
        // Taps the first IconSelect whose skill number matches. Failing at once when none matches
        // keeps a later tap from landing on another skill's buttons.
        for (IconSelect icon : actors(IconSelect.class)) if (icon.getSkillNumber() == skill) { tap(icon); return; }
        throw new AssertionError("no skill " + skill);
    }

    /** The shown upgrade and buy buttons, in the order the shop adds them. */
    private static List<SpliterButton> buttons() {
        // For the copy skill, index 0 is the upgrade and index 1 is the buy, as the taps below use
        // them. The skip shows only a buy button.
        return actors(SpliterButton.class);
    }

    private static void openShop() {
        tapText(text("menu_shop"));
        Levels.waitFor(IStore.class);
    }

    @Test
    public void shopShowsBuysUpgradesAndSendsToRefill() {
        GameHarness.game();
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IMenu, 60);
        openShop();

        // Picking a skill shows its description, stored count/limit and duration
        pick(2);
        assertNotNull(label(text("shop_desc_2")));
        assertNotNull(label("0/5"));
        // The label 2 is the skill's duration in seconds, which the upgrade later raises to 4.
        assertNotNull(label("2"));

        // A button with another size than its art takes the size its data gives
        IStore store = (IStore) GameHarness.top();
        assertEquals(new Vector2(500, 80), call(() -> {
            // Loads the store1 layout through JsonTree, so the real increase-count entry is the
            // base to which a size the art does not have is added.
            OrderedMap data = (OrderedMap) JsonTree.tree(new JsonReader().parse(Gdx.files.internal(Settings.get().getPath("data/interfaces/store1.txt"))));
            // Copying the entry into a new OrderedMap keeps the added size out of the nested map
            // of the loaded tree.
            OrderedMap info = new OrderedMap((OrderedMap) ((OrderedMap) data.get("center")).get("increase-count"));
            OrderedMap size = new OrderedMap();
            size.put("width", 500f);
            size.put("height", 80f);
            info.put("size", size);
            SpliterButton button = new SpliterButton(store, SpliterButton.TYPE_BUY, managers().getTextureManager().getSkin("data/styles/uiskin.txt", "data/styles/atlas.txt"));
            button.load(info);
            // The button's first child is read as its image, the actor that must take the given
            // 500 by 80.
            Actor image = button.getChildren().first();
            return new Vector2(image.getWidth(), image.getHeight());
        }));

        // With no gold, buying asks to refill; confirming opens Refill, whose back returns to the menu
        tap(buttons().get(1));
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IConfirm, 10);
        assertNotNull(label(text("refill_balance")));
        // Taps the first actor that GameHarness.listening returns, taken as the confirming button
        // that leads to Refill.
        tap(listening().get(0));
        Levels.waitFor(IRefill.class);
        // Refill opened, but nothing was bought, so the gold stays 0.
        assertEquals(0, gold());
        tapText(text("nav_back"));
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IMenu, 10);

        run(() -> {
            managers().getInfoManager().getProgress().addGold(25000);
            // Saved so that the store holds 25000 before the shop reopens, which lets the saved
            // values below be checked as exact differences.
            managers().getInfoManager().getProgress().saveLevelsState();
        });
        openShop();

        // Buy one Copy (2000): gold spent, count raised, both saved; the balance row follows
        tap(buttons().get(1));
        // 25000 minus the copy's price of 2000.
        assertEquals(23000, gold());
        assertNotNull(label("1/5"));
        assertNotNull(label("23000" + text("Gold")));
        assertEquals("23000", saved("progress", "gold"));
        assertEquals("1", saved("skills_counts", "skill_copy"));

        // Upgrade its duration (1500): 2 -> 4 seconds
        tap(buttons().get(0));
        // 23000 minus the upgrade's 1500. The skills_times store then holds one upgrade while the
        // duration reads 4.
        assertEquals(21500, gold());
        assertNotNull(label("4"));
        assertEquals(4, (int) call(() -> managers().getInfoManager().getSkills().getSkillDuration(2)));
        assertEquals("1", saved("skills_times", "skill_copy"));

        // The level skip (20000): only its buy button shows; bought, it is active and the button hides
        pick(0);
        // The skip has no upgrade, so the list holds only its buy button.
        assertEquals(1, buttons().size());
        tap(buttons().get(0));
        // 21500 minus the skip's 20000 leaves 1500.
        assertEquals(1500, gold());
        assertTrue(call(() -> managers().getInfoManager().getSkills().getSkipLevelActive()));
        assertEquals("1", saved("skills_counts", "skill_skip"));
        // Once the skip is active it cannot be bought again, so no button is left.
        assertEquals(0, buttons().size());

        // Back returns to where the shop was opened
        tapText(text("nav_back"));
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IMenu, 10);
    }
}
