/*
 * Checks single game rules against the running game, mostly by opening a level frozen, placing the
 * ball with setTransform and stepping the world, then reading counters through render-thread
 * calls. The helpers level, put, passed and scoreAndStars wrap those steps. Each test first brings
 * the game to the menu or a level itself, so the tests do not depend on their order. Some tests
 * write altered data files beside the preferences directory to give the loaders edited input.
 */
package com.obbevel;

import static com.obbevel.GameHarness.call;
import static com.obbevel.GameHarness.frames;
import static com.obbevel.GameHarness.run;
import static com.obbevel.GameHarness.top;
import static com.obbevel.Levels.director;
import static com.obbevel.Levels.hero;
import static com.obbevel.Levels.hud;
import static com.obbevel.Levels.steps;
import static com.obbevel.Levels.stroke;
import static com.obbevel.Levels.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.TextManager;
import com.obbevel.scenes.level.ILevel;
import com.obbevel.scenes.level.map.objects.zones.impl.ZoneMap;
import com.obbevel.scenes.menu.IMenu;
import com.obbevel.scenes.menu.impl.Menu;
import com.obbevel.scenes.menu.objects.Block;
import com.obbevel.scenes.popups.failed.IFailed;
import com.obbevel.scenes.popups.success.IComplete;
import com.obbevel.scenes.tips.firstTip.objects.TipImage;
import com.obbevel.utils.AnimationState2d;
import com.obbevel.utils.Crypto;
import com.obbevel.utils.JsonTree;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The game's rules, in the paths the other tests don't take: checkpoint order, score and stars, gulf, hashes, menu swipes and blocks, animation frames, tip images, texts. */
public class GameRulesTest {

    /** Level n opened from the menu (as the locked-level tests do), frozen. */
    private static ILevel level(int n) {
        // Goes through the menu's loadLevel and waits for the level frozen, so its physics
        // advances only when the test steps it.
        Levels.menu();
        run(() -> director().getMenu().loadLevel(n));
        return Levels.awaitLevel(true);
    }

    /** Puts the ball's centre at a game-area point (the level stays frozen). */
    private static void put(ILevel level, float x, float y) {
        // Game-area units are divided by localToStageLength(1), the stage length of one world
        // unit, to get world coordinates; if one unit spanned 18 stage units, x 900 would become
        // 50.
        run(() -> hero(level).setTransform(new Vector2(x, y).scl(1 / level.localToStageLength(1)), 0));
    }

    private static int passed(ILevel level) {
        return call(() -> ((ZoneMap) level.getMap().getZoneMap()).getCheckPointsPassed());
    }

    /** The level's score and star count with the timer at t, as the Complete popup reads them. */
    private static int[] scoreAndStars(ILevel level, float t) {
        return call(() -> {
            // The timer is set and score and stars are read in one runnable, so no frame can tick
            // the timer between them.
            hud(level).setTime(t);
            return new int[] {level.getScore(), level.getStarCount()};
        });
    }

    @Test
    public void checkpointsCountOnlyInOrder() {
        // level 3: checkpoints 0, 1, 2 at x 700, 900, 1100 (60 wide), y 130..610; loaded again with 2 moved beside 1, at 960
        ILevel level = level(3);
        ZoneMap zones = (ZoneMap) call(() -> level.getMap().getZoneMap());
        run(() -> {
            // The third line's figure x is edited in the parsed map before zones.load, so the
            // zones are rebuilt from edited data without touching the file.
            OrderedMap info = (OrderedMap) ((OrderedMap) Crypto.readJson(Settings.get().getPath("data/levels/level3.txt")).get("map")).get("zones");
            ((OrderedMap) ((OrderedMap) ((Array) info.get("lines")).get(2)).get("figure")).put("x", 960f);
            zones.load(info);
        });
        assertEquals("3 checkpoints and a speed zone", 4, (int) call(() -> zones.getChildren().size));
        assertEquals(3, (int) call(zones::getCheckPointsCount));
        put(level, 930, 400); // into 1 before 0: not counted
        // Three world steps let the contact with the placed ball begin and register before the
        // count is read.
        steps(level, 3);
        assertEquals(0, passed(level));
        // A point between the checkpoints, so the ball has left checkpoint 1 before it enters 0.
        put(level, 830, 400);
        steps(level, 3);
        put(level, 730, 400); // 0 counts; 1, which the ball has left, does not
        steps(level, 3);
        assertEquals(1, passed(level));
        put(level, 990, 400); // into 2 before 1
        steps(level, 3);
        assertEquals(1, passed(level));
        assertSame("not finished before the last", level, top());
        put(level, 958, 400); // into 1 while still in 2: 1 counts, then 2
        steps(level, 3);
        assertEquals(3, passed(level));
        // Passing the last checkpoint completes the level, so the Complete popup has to appear.
        waitFor(IComplete.class);
    }

    @Test
    public void scoreAndStarsFollowTheLevelStatistic() {
        // level 1: k0 100, k1 10 per second left of maxtime 60, k2 2 per unit of length (18 a unit),
        // k3 50 a barrier, 1000 with no barrier; stars at 400, 900, 1400; the timer starts at 180
        ILevel level = Levels.openLevel1(true);
        // At t 150, 30 of the 180 seconds are used, leaving 30 of maxtime 60, worth 300; 100 + 300
        // + 1000 with no barrier gives 1400. At 149.9 the time part is 299.
        assertScore(1400, 3, scoreAndStars(level, 150)); // at star3
        assertScore(1399, 2, scoreAndStars(level, 149.9f)); // just under
        assertScore(1100, 2, scoreAndStars(level, 100)); // past maxtime: no time score, not less
        run(() -> stroke(600, 150, 800, 150)); // a barrier of 200: -22 - 50, and no bonus
        assertEquals(1, (int) call(() -> level.getMap().getBarrierMap().getBarrierCount()));
        // At 157.2, 22.8 seconds are used, leaving 37.2 worth 372; 100 + 372 - 22 - 50 gives
        // exactly 400, and at 157.1 it is 399.
        assertScore(400, 1, scoreAndStars(level, 157.2f)); // at star1
        assertScore(399, 0, scoreAndStars(level, 157.1f));
        run(() -> stroke(600, 200, 800, 200));
        assertScore(0, 0, scoreAndStars(level, 120)); // 100 - 44 - 100: held at 0
    }

    private static void assertScore(int score, int stars, int[] actual) {
        assertEquals("score", score, actual[0]);
        assertEquals("stars", stars, actual[1]);
    }

    @Test
    public void outsideTheGulfImageIsGulfAndClearPixelsAreNot() {
        // level 3's gulf image: opaque black only at x 0..520, y 0..119; clear elsewhere
        ILevel level = level(3);
        // Low, but right of the opaque area, so the level must go on.
        put(level, 800, 60); // low, but right of the gulf
        frames(5);
        put(level, 1279.5f, 300); // the image's last column
        frames(5);
        // Neither clear pixels nor the image's last column failed the level, so it is still on
        // top.
        assertSame(level, top());
        put(level, 1280.5f, 300); // past it
        waitFor(IFailed.class);
    }

    @Test
    public void hashedDataIsRefusedWhenTampered() throws IOException {
        GameHarness.game();
        String level1 = Settings.get().getPath("data/levels/level1.txt");
        String text = new String(Files.readAllBytes(new File(level1).toPath()), StandardCharsets.UTF_8);
        File dir = new File(GameHarness.PREFS_DIR).getParentFile(); // the build dir
        String untouched = write(dir, "level-untouched.txt", text);
        // One value is changed while the stored hash is kept, so readJson must return null.
        String tampered = write(dir, "level-tampered.txt", text.replace("\"star3\": 1400", "\"star3\": 1500"));
        // The regex drops the comma before the hash field together with the field, whatever its
        // spacing and sign, leaving otherwise valid JSON.
        String unhashed = write(dir, "level-unhashed.txt", text.replaceFirst(",\\s*\"hash\":\\s*-?\\d+", ""));
        // The value reads back as a Float, so the expected value is 1400f; assertEquals on objects
        // compares Float with Float.
        assertEquals(1400f, call(() -> ((OrderedMap) Crypto.readJson(level1).get("statistic")).get("star3")));
        assertNotNull(call(() -> Crypto.readJson(untouched)));
        assertNull("a changed value", call(() -> Crypto.readJson(tampered)));
        assertNull("no hash", call(() -> Crypto.readJson(unhashed)));
    }

    private static String write(File dir, String name, String text) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    @Test
    public void aSwipeFromALevelMarkerDoesNotOpenItButAJitterDoes() {
        Levels.menu();
        Vector2 p = call(() -> Levels.screen(280, 360)); // level 1's marker
        // screen pixels are two game-area units: (6, 8) moves 20, (3, 4) moves 10
        assertFalse("20 is a swipe", call(() -> press(p, 6, 8)));
        frames(3);
        assertTrue(top() instanceof IMenu);
        assertTrue("10 is a tap", call(() -> press(p, 3, 4)));
        Levels.awaitLevel(true);
    }

    /** A touch at p dragged and released (dx, dy) screen pixels away, in this frame; whether the level starts loading. */
    private static boolean press(Vector2 p, int dx, int dy) {
        // All three events go in one render-thread call, so no frame runs between them or before
        // the result is read.
        Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
        // Screen y grows downward, so subtracting dy moves up; (6, 8) is a 3-4-5 triangle of 10
        // pixels and (3, 4) one of 5.
        Gdx.input.getInputProcessor().touchDragged((int) p.x + dx, (int) p.y - dy, 0);
        Gdx.input.getInputProcessor().touchUp((int) p.x + dx, (int) p.y - dy, 0, 0);
        return director().isPopup();
    }

    @Test
    public void theLastLevelOfABlockIsTheLastItLoads() {
        IMenu menu = Levels.menu();
        boolean[] last = call(() -> {
            // The block table is read as plain JSON through JsonTree, not through Crypto.
            OrderedMap data = (OrderedMap) JsonTree.tree(new JsonReader().parse(Gdx.files.internal(Settings.get().getPath("data/blocks/levels.txt"))));
            OrderedMap info = (OrderedMap) ((Array) data.get("blocks")).get(0);
            OrderedMap first = (OrderedMap) ((Array) info.get("levels")).get(0);
            Array<OrderedMap> levels = new Array<>();
            // Six copies of block 0's first level, numbered 13 to 18, replace its levels, so the
            // result rests only on these numbers.
            for (int n = 13; n <= 18; n++) {
                OrderedMap level = new OrderedMap(first);
                // Stored as a Float to match what JsonTree gives for numbers.
                level.put("number", (float) n);
                levels.add(level);
            }
            info.put("levels", levels);
            // A Block at index 0 built straight on the menu with a zero origin and a 1280x720
            // size; only load is run on it.
            Block block = new Block((Menu) menu, 0, new Vector2(), new Vector2(1280, 720));
            block.load(info);
            // 18 is the highest number loaded and 15 one in the middle.
            return new boolean[] {block.isLastBlockLevel(18), block.isLastBlockLevel(15)};
        });
        assertTrue(last[0]);
        assertFalse(last[1]);
    }

    @Test
    public void anAnimationFrameCountsWholeRowsOfColumns() {
        GameHarness.game();
        // the enemy ball's sheet as 4 rows of 1 column: row 1 is frame 2
        assertTrue(call(() -> {
            // The sheet is split as 4 rows of 1 column; the comparison below is by identity, so
            // the frame must be the very region the texture manager's atlas returns for 0002.
            AnimationState2d frames = new AnimationState2d(GameHarness.managers(), "data/levels/enemy-anim.txt", 4, 1, 1f);
            frames.moveFrame(1f, 0f);
            return frames.getFrame() == GameHarness.managers().getTextureManager().getTextureAtlas("data/levels/enemy-anim.txt").findRegion("0002");
        }));
    }

    @Test
    public void aTipImageScalesAboutItsAnchorAndMovesToWhereItStands() throws IOException {
        Levels.menu();
        // A minimal tip file: one 48x48 hand image centred at 560,400 at scale 0.5, and one
        // ImageMove that ends where the image already stands.
        String tip = write(new File(GameHarness.PREFS_DIR).getParentFile(), "tip-test.txt", "{\"skin\": [\"data/styles/uiskin.txt\", \"data/styles/atlas.txt\", \"default\"],"
                + " \"fade\": 0.5, \"images\": [{\"name\": \"hand\", \"path\": \"data/tips/hand.png\", \"center\": {\"x\": 560, \"y\": 400},"
                + " \"size\": {\"width\": 48, \"height\": 48}, \"scale\": 0.5}], \"animations\": [{\"name\": \"move\", \"type\": \"ImageMove\","
                + " \"wait-for\": [], \"element\": \"hand\", \"params\": {\"end\": {\"x\": 560, \"y\": 400}, \"speed\": 5}}]}");
        run(() -> {
            // The director's tip for this path is loaded from the file and then shown.
            director().getFirstTip(tip).load(tip);
            director().showFirstTip(tip);
        });
        frames(5);
        TipImage hand = GameHarness.actors(TipImage.class).get(0);
        // The first visible Image in drawing order is taken as the dim layer over the scene.
        Image dimLayer = GameHarness.actors(Image.class).get(0);
        Texture dim = call(() -> ((TextureRegionDrawable) dimLayer.getDrawable()).getRegion().getTexture());
        assertEquals(1280, dim.getWidth());
        assertEquals("a move to where it stands", new Vector2(560, 400), call(hand::getPosition));
        Actor image = call(() -> hand.getChildren().first());
        // Half of 48 is 24, so about the centre 560,400 the corners sit at 560 - 12 = 548, 400 -
        // 12 = 388 and at 572, 412.
        assertEquals("half of 48, about its centre", new Vector2(548, 388), call(() -> image.localToStageCoordinates(new Vector2())));
        assertEquals(new Vector2(572, 412), call(() -> image.localToStageCoordinates(new Vector2(48, 48))));
        Levels.closeTip();
        // libGDX sets a texture's handle to 0 when it is disposed, so 0 shows the dim texture was
        // released with the tip.
        assertEquals("the dim layer's texture is released", 0, (int) call(dim::getTextureObjectHandle));

        // an image made with the older constructor is reset to where it was made
        TipImage made = call(() -> new TipImage(director().getFirstTip(tip), 1f, "data/tips/hand.png", new Vector2(100, 100), 1, null));
        run(() -> {
            made.getPosition().set(300, 300);
            made.resetElement();
        });
        assertEquals(new Vector2(100, 100), call(() -> made.getChildren().first().localToStageCoordinates(new Vector2())));
    }

    @Test
    public void aMissingTextKeyShowsTheKey() {
        TextManager texts = GameHarness.managers().getTextManager();
        // Each pass checks the current language and then switches to the next, so two languages
        // are checked.
        for (int language = 0; language < 2; language++) {
            assertEquals("no_such_key", call(() -> texts.getText("no_such_key")));
            run(texts::nextLanguage);
        }
    }
}
