/*
 * Checks the level menu of a started game: its blocks and markers, which levels are open, the
 * texts of the navigation rows, the snap of a swipe between blocks, and the first-start tip with
 * its saved shown flag. Scene reads go through call so that they run on the render thread. Waits,
 * taps and drags come from the test thread through the harness. The tip test relaunches the game
 * to check that the saved flag keeps the tip from showing again.
 */
package com.obbevel;

import static com.obbevel.GameHarness.call;
import static com.obbevel.GameHarness.label;
import static com.obbevel.GameHarness.saved;
import static com.obbevel.GameHarness.text;
import static com.obbevel.GameHarness.top;
import static com.obbevel.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.obbevel.scenes.menu.IMenu;
import com.obbevel.scenes.menu.objects.Block;
import com.obbevel.scenes.menu.objects.LevelMarker;
import com.obbevel.scenes.menu.objects.NavigationMenu;
import com.obbevel.scenes.menu.objects.NavigationMenuLabel;
import com.obbevel.utils.MultiLanguageLabel;

import org.junit.Test;

/** The game starts to its level menu; a swipe snaps the menu to the next block; the menu's tip. */
public class MenuTest {

    /** Starts the game and waits until the level menu takes the input. */
    private static IMenu menu() {
        GameHarness.game();
        // Waits up to 60, longer than the other waits here, since this wait also covers the game's
        // start.
        waitUntil(() -> Gdx.input.getInputProcessor() instanceof IMenu, 60);
        return (IMenu) GameHarness.top();
    }

    // The helpers below read the scene graph: call them on the render thread (inside call()).

    private static ScrollPane scrollPane(IMenu menu) {
        // Null when the menu has no scroll pane.
        for (Actor actor : menu.getActors()) if (actor instanceof ScrollPane) return (ScrollPane) actor;
        return null;
    }

    /** The marker of a level number in any block of the menu (a marker is a child of its block). */
    private static LevelMarker marker(IMenu menu, int number) {
        // Every child of the pane's widget is taken to be a block group whose children include its
        // markers.
        Group workSpace = (Group) scrollPane(menu).getActor();
        for (Actor block : workSpace.getChildren())
            for (Actor child : ((Group) block).getChildren())
                if (child instanceof LevelMarker && ((LevelMarker) child).getNumber() == number) return (LevelMarker) child;
        return null;
    }

    /** Whether the marker shows its block's lock image (the region "lock" that levels.txt names). */
    private static boolean showsLock(LevelMarker marker) {
        Block block = (Block) marker.getParent();
        // The lock counts only when it is visible and its drawable's region is the very region, by
        // identity, that the block holds under "lock".
        for (Actor child : marker.getChildren())
            if (child instanceof Image && child.isVisible()
                    && ((Image) child).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) child).getDrawable()).getRegion() == block.getElement("lock"))
                return true;
        return false;
    }

    @Test
    public void startsToLevelMenuWithFirstLevelOpen() {
        IMenu menu = menu();

        // Two blocks of level markers
        assertEquals(2, (int) call(() -> ((Group) scrollPane(menu).getActor()).getChildren().size));
        for (int level = 1; level <= 4; level++) {
            final int n = level;
            // Markers 1 to 4 each exist somewhere in the two blocks.
            assertNotNull("marker " + n, call(() -> marker(menu, n)));
        }

        // Level 1 open, the later ones locked: by the menu's own check and by the lock image
        assertTrue(call(() -> menu.canLoadLevel(1)));
        assertFalse(call(() -> showsLock(marker(menu, 1))));
        for (int level = 2; level <= 4; level++) {
            final int n = level;
            assertFalse("level " + n + " open", call(() -> menu.canLoadLevel(n)));
            assertTrue("level " + n + " lock", call(() -> showsLock(marker(menu, n))));
        }

        // The navigation rows show their texts, not their keys
        Array<String> rows = call(() -> {
            Array<String> texts = new Array<>();
            for (Actor actor : menu.getActors())
                if (actor instanceof NavigationMenu)
                    for (Actor row : ((NavigationMenu) actor).getChildren())
                        if (row instanceof NavigationMenuLabel)
                            for (Actor label : ((Group) row).getChildren())
                                if (label instanceof MultiLanguageLabel) texts.add(((MultiLanguageLabel) label).getText().toString());
            return texts;
        });
        // Eight row texts in all, and the balance row shows "0 gold", the gold of a newly started
        // game.
        assertEquals(8, rows.size);
        assertTrue(rows.toString(), rows.contains("Shop", false));
        assertTrue(rows.toString(), rows.contains("Exit", false));
        assertTrue(rows.toString(), rows.contains("0 gold", false));
    }

    @Test
    public void swipeSnapsToNextBlock() {
        IMenu menu = menu();
        ScrollPane pane = call(() -> scrollPane(menu));
        // Both the target and the shown scroll must be at 0, so the drag starts from rest on block
        // 1.
        waitUntil(() -> pane.getScrollX() == 0 && pane.getVisualScrollX() == 0, 10);

        // A drag to the left over an empty part of block 1 (clear of the markers and of the
        // navigation rows on the right), by 400 of the 1280 width: more than a sixth
        GameHarness.drag(800, 600, 400, 600, 10);

        // 1280 is one full block width: the pane has snapped to the start of block 2, and the snap
        // has ended.
        waitUntil(() -> pane.getScrollX() == 1280 && pane.getVisualScrollX() == 1280 && !pane.isPanning(), 10);
        // and it stays on block 2
        GameHarness.frames(10);
        assertEquals(1280f, call(pane::getScrollX), 0f);
    }

    @Test
    public void menuTipShowsOnceAtFirstStartAndClosesAfterItsDelay() {
        GameHarness.firstStart();
        Object tip = call(() -> Levels.director().getFirstTip("data/tips/menu.txt"));
        assertSame(tip, top());
        assertNotNull(label(text("tip_menu")));
        // a touch at once leaves it open; one after its close-delay (0.5 s) shows the menu
        GameHarness.run(() -> Levels.tapNow(640, 360));
        assertSame(tip, top());
        // 700 ms is past the 0.5 s delay, so the next tap closes the tip.
        Levels.sleep(700);
        GameHarness.tap(640, 360);
        assertTrue(top() instanceof IMenu);
        // marked as shown: the next start goes straight to the menu
        assertEquals("true", saved("tips", "data/tips/menu.txt"));
        GameHarness.quit();
        // A new game reads the saved flag and opens straight on the menu, with no tip.
        GameHarness.launch(new BallGame());
        assertTrue(top() instanceof IMenu);
    }
}
