/*
 * Drives level play through the shared harness, reading the Box2D world, the HUD and saved
 * progress back on the render thread through call and run. Each test opens a level from the menu,
 * and most freeze it so that its world and timer move only when the test unfreezes it. Taps,
 * strokes and keys then act on it. Ball positions and speeds are converted from world units to the
 * 1280x720 game area by the Levels helpers. Per-frame checks are hooked in as actions on the
 * level. Tests leave the game on whatever scene they end on, so each begins by returning to the
 * menu.
 */
package com.obbevel;

import static com.obbevel.GameHarness.call;
import static com.obbevel.GameHarness.key;
import static com.obbevel.GameHarness.label;
import static com.obbevel.GameHarness.run;
import static com.obbevel.GameHarness.tap;
import static com.obbevel.GameHarness.tapText;
import static com.obbevel.GameHarness.text;
import static com.obbevel.GameHarness.top;
import static com.obbevel.GameHarness.waitUntil;
import static com.obbevel.Levels.ball;
import static com.obbevel.Levels.director;
import static com.obbevel.Levels.eachStep;
import static com.obbevel.Levels.hero;
import static com.obbevel.Levels.hud;
import static com.obbevel.Levels.openLevel1;
import static com.obbevel.Levels.speed;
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
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.obbevel.controller.preferences.Progress;
import com.obbevel.controller.preferences.Skills;
import com.obbevel.scenes.level.BodyData;
import com.obbevel.scenes.level.ILevel;
import com.obbevel.scenes.level.gameiface.IGameIface;
import com.obbevel.scenes.level.map.objects.IBall;
import com.obbevel.scenes.level.map.objects.zones.impl.PolyBonusZone;
import com.obbevel.scenes.level.map.objects.zones.impl.RectCheckPointZone;
import com.obbevel.scenes.level.map.objects.zones.impl.ZoneMap;
import com.obbevel.scenes.menu.IMenu;
import com.obbevel.scenes.popups.confirm.IConfirm;
import com.obbevel.scenes.popups.failed.IFailed;
import com.obbevel.scenes.popups.pause.IPause;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Level 1 of the desktop game (and level 4's enemy ball) (data/levels/level1.txt): its ball runs right along y 320
 * through a speed zone and checkpoints 1 and 2; two bonus zones lie above its path, the gulf along
 * the bottom; the HUD strip is the top 80 of the 720.
 */
public class LevelPlayTest {

    /**
     * Looked up on each use, so it reads the skills of whichever game the harness is running at
     * that moment.
     */
    private static Skills skills() {
        return GameHarness.managers().getInfoManager().getSkills();
    }

    @Test
    public void opensFromMenuThroughLoadingWithHud() {
        Levels.menu();
        // the marker's tap puts the loading popup over the menu (it takes no input)
        assertTrue(call(() -> {
            // The tap and the popup check run in one render-thread task, so the check sees the
            // loading popup on the same frame, before loading can finish and hand over to the
            // level.
            Levels.tapNow(280, 360);
            return director().isPopup() && director().getLoading().getActors().size == 1;
        }));
        ILevel level = Levels.awaitLevel(true);
        assertEquals(1, (int) call(level::getLevelNumber));
        IGameIface hud = call(() -> hud(level));
        assertEquals(640f, hud.getY(), 0);
        assertEquals(80f, hud.getHeight(), 0);
        // after a few frames the timer counts down from 3:00; the current skill (barrier) shows its charges
        run(() -> level.setFreeze(false));
        GameHarness.frames(2);
        run(() -> level.setFreeze(true));
        List<String> texts = new ArrayList<>();
        for (Label label : GameHarness.actors(Label.class)) texts.add(label.getText().toString());
        // Accepts either minute digit, for example "3 : 00" before the first tick or "2 : 59"
        // after it.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("[23] : \\d+")));
        assertTrue(texts.contains(String.valueOf((int) call(() -> skills().getSkillCount(Skills.SKILL_BARRIER)))));
    }

    @Test
    public void barrierBouncesTheBallIntoTheGulfOrIsRefused() {
        // Left unfrozen, so the ball keeps moving while the strokes are drawn.
        ILevel level = openLevel1(false);
        int charges = call(() -> skills().getSkillCount(Skills.SKILL_BARRIER));
        // All three strokes run in one render-thread task, so the ball cannot move between them;
        // none of them may spend a charge or leave a barrier.
        run(() -> {
            stroke(600, 560, 602, 560); // too short
            stroke(200, 560, 700, 560); // too long: 500 of at most 360
            Vector2 b = ball(level);
            stroke(b.x - 100, b.y, b.x + 100, b.y); // across the ball
        });
        assertEquals(charges, (int) call(() -> skills().getSkillCount(Skills.SKILL_BARRIER)));
        assertEquals(0, (int) call(() -> level.getMap().getBarrierMap().getBarrierCount()));

        // a "\" ahead of the ball turns it down, into the gulf
        run(() -> {
            Vector2 b = ball(level);
            // From (x+70, y+50) to (x+170, y-50): a line about 141 long (100 across, 100 down),
            // between the too-short 2 and the too-long 500 above.
            stroke(b.x + 70, b.y + 50, b.x + 170, b.y - 50);
        });
        assertEquals(charges - 1, (int) call(() -> skills().getSkillCount(Skills.SKILL_BARRIER)));
        assertEquals(1, (int) call(() -> level.getMap().getBarrierMap().getBarrierCount()));
        waitUntil(() -> hero(level).getLinearVelocity().y < 0, 10);
        waitFor(IFailed.class);
        // Below 90 the ball is down in the gulf along the bottom of the area.
        assertTrue(call(() -> ball(level).y) < 90);

        // Failed: menu, restart and skip (the level is not done, so no next); restart plays it anew
        assertNotNull(label(text("btn_menu")));
        assertNotNull(label(text("btn_skip")));
        assertNull(label(text("btn_next")));
        tapText(text("btn_restart"));
        // A restart builds a new level object, so the wait is for the director to hold a different
        // one that also has the input; reading the old reference would test the discarded level.
        waitUntil(() -> director().getLevel() != level && Gdx.input.getInputProcessor() == director().getLevel(), 20);
        // The charge spent before the failure is back, and the new map starts with no barriers.
        assertEquals(charges, (int) call(() -> skills().getSkillCount(Skills.SKILL_BARRIER)));
        assertEquals(0, (int) call(() -> director().getLevel().getMap().getBarrierMap().getBarrierCount()));
    }

    @Test
    public void timerRunningOutFails() {
        ILevel level = openLevel1(true);
        run(() -> {
            // With so little time left, the timer runs out within the first frames after
            // unfreezing.
            hud(level).setTime(0.001f);
            level.setFreeze(false);
        });
        waitFor(IFailed.class);
        assertNotNull(label(text("failed_title")));
        tapText(text("btn_menu"));
        waitFor(IMenu.class);
    }

    @Test
    public void pauseFromHudAndBackKey() {
        ILevel level = openLevel1(true);
        tap(60, 680); // the HUD's pause button
        assertTrue(top() instanceof IPause);
        tapText(text("btn_continue"));
        assertSame(level, top());

        // The back key on a running level opens the same pause popup as the HUD button.
        key(Keys.BACK);
        assertTrue(top() instanceof IPause);
        // skip: no skip bought, so a confirm offers the shop; back cancels it
        tapText(text("btn_skip"));
        assertTrue(top() instanceof IConfirm);
        assertNotNull(label(text("buy_skip_level")));
        key(Keys.BACK);
        assertTrue(top() instanceof IPause);

        tapText(text("btn_restart"));
        // The new level is frozen as soon as the check sees it holding the input, so it cannot
        // play on before the back key below opens its pause and the menu button leaves it.
        waitUntil(() -> {
            ILevel now = director().getLevel();
            if (now == level || Gdx.input.getInputProcessor() != now) return false;
            now.setFreeze(true);
            return true;
        }, 20);
        key(Keys.BACK);
        tapText(text("btn_menu"));
        waitFor(IMenu.class);
    }

    /** One step of the world: how far the ball moves in it, per unit of its speed. */
    private static float stepLength(ILevel level) {
        // A measured length is never negative, so -1 marks "not measured yet" for the wait below.
        float[] length = {-1};
        run(() -> {
            Vector2 from = ball(level);
            float speed = speed(level);
            // The first action call after unfreezing follows one world step; dividing the distance
            // moved by the speed gives the world time of that step. At a speed of 216, for
            // example, a step of 1/45 moves the ball 4.8 units.
            eachStep(level, l -> {
                length[0] = ball(l).dst(from) / speed;
                l.setFreeze(true);
                return true;
            });
            // The action is added before the unfreeze in the same task, so no step passes
            // unobserved.
            level.setFreeze(false);
        });
        waitUntil(() -> length[0] >= 0, 5);
        return length[0];
    }

    @Test
    public void speedToggleChangesWorldSpeed() {
        ILevel level = openLevel1(true);
        // At x1 a step is 1/45 of a world second; at x4 it is 4/45, so the ball covers four times
        // the distance per frame.
        assertEquals(1 / 45f, stepLength(level), 1e-3);
        tap(1040, 680); // the HUD's x1/x4 toggle
        assertEquals(4, (int) call(level::getWorldSpeed));
        assertEquals(4 / 45f, stepLength(level), 1e-3);
        tap(1040, 680);
        assertEquals(1, (int) call(level::getWorldSpeed));
        assertEquals(1 / 45f, stepLength(level), 1e-3);
    }

    @Test
    public void speedZoneSpeedsTheBallAndBonusZonesPayOnce() {
        ILevel level = openLevel1(true);
        Progress progress = GameHarness.managers().getInfoManager().getProgress();
        int gold = call(progress::getGold);
        int copies = call(() -> skills().getSkillStoredCount(Skills.SKILL_COPY));
        int barriers = call(() -> skills().getSkillStoredCount(Skills.SKILL_BARRIER));
        float[] speeds = {0, 0, 0}; // at the start, the fastest, past the zone
        run(() -> {
            speeds[0] = speed(level);
            // Each step keeps the top speed. Returning false keeps the action running until the
            // ball reaches x 450. The first step past that point records the speed and draws a
            // line rising to the right ahead of the ball, which also ends the action.
            eachStep(level, l -> {
                speeds[1] = Math.max(speeds[1], speed(l));
                Vector2 b = ball(l);
                if (b.x < 450) return false;
                // past the speed zone, a "/" ahead sends the ball up
                speeds[2] = speed(l);
                stroke(b.x + 70, b.y - 50, b.x + 170, b.y + 50);
                return true;
            });
            level.setFreeze(false);
        });
        // the rectangle bonus: its tip, one more of each skill and 50 gold
        waitUntil(() -> Gdx.input.getInputProcessor() == director().getBonusTip("data/tips/bonus1.txt"), 10);
        assertEquals(12 * 18, speeds[0], 0.5); // 12 units of 18
        // About 216 at the start and about 432 at the peak.
        assertEquals(2 * speeds[0], speeds[1], 0.5); // the zone adds 12 while the ball is in it
        assertEquals(speeds[0], speeds[2], 0.5);
        assertEquals(gold + 50, (int) call(progress::getGold));
        assertEquals(copies + 1, (int) call(() -> skills().getSkillStoredCount(Skills.SKILL_COPY)));
        Levels.closeTip();
        // then the polygon bonus: two barriers, an acceleration and 30 gold
        waitUntil(() -> Gdx.input.getInputProcessor() == director().getBonusTip("data/tips/bonus2.txt"), 10);
        // 50 from the first bonus plus 30 from the second.
        assertEquals(gold + 80, (int) call(progress::getGold));
        // One barrier from the rectangle bonus plus two from the polygon bonus.
        assertEquals(barriers + 3, (int) call(() -> skills().getSkillStoredCount(Skills.SKILL_BARRIER)));
        Levels.closeTip();

        // off the top wall the ball falls back through both zones: no tip, no gold
        boolean[] back = {false};
        // The flag is both the action's result and the wait's signal: it ends the action once the
        // ball is below 430 and falling, that is, back down through the bonus zones.
        run(() -> eachStep(level, l -> back[0] = ball(l).y < 430 && hero(l).getLinearVelocity().y < 0));
        waitUntil(() -> back[0], 10);
        // No tip popped up over the level on the way back.
        assertSame(level, top());
        assertEquals(gold + 80, (int) call(progress::getGold));
        assertEquals("80 more gold saved", String.valueOf(gold + 80), GameHarness.saved("progress", "gold"));
    }

    /** The object of a body (a ball or a zone), or null. */
    private static Object object(Body body) {
        return body.getUserData() instanceof BodyData ? ((BodyData) body.getUserData()).object : null;
    }

    /** Puts a ball's centre at a game-area point and lets the world take three steps; returns what the ball then overlaps. */
    private static List<Object> moveAndStep(ILevel level, Body ball, float x, float y) {
        // Dividing by the stage length of one world unit turns game-area coordinates into world
        // units, the inverse of Levels.ball.
        run(() -> ball.setTransform(new Vector2(x, y).scl(1 / level.localToStageLength(1)), 0));
        // The steps let Box2D update its contacts for the new position.
        steps(level, 3);
        return call(() -> {
            List<Object> touched = new ArrayList<>();
            // Box2D lists contacts whose bounding boxes merely overlap, so only touching ones
            // count, and from each the body that is not the ball is kept.
            for (Contact c : level.getWorld().getContactList())
                if (c.isTouching() && (c.getFixtureA().getBody() == ball || c.getFixtureB().getBody() == ball))
                    touched.add(object(c.getFixtureA().getBody() == ball ? c.getFixtureB().getBody() : c.getFixtureA().getBody()));
            return touched;
        });
    }

    @Test
    public void enemyBallMovesButPassesNoCheckpointAndTakesNoBonus() {
        // level 4 (data/levels/level4.txt): an enemy ball from (900, 560) at 200 degrees; checkpoint 1
        // at (1050, 480, 140x50) and a polygon bonus (id 4, 20 gold) around (970, 150)
        Levels.menu();
        // Loaded directly through the menu, because level 4 is locked and its marker cannot open
        // it.
        run(() -> director().getMenu().loadLevel(4));
        ILevel level = Levels.awaitLevel(true);
        Body enemy = call(() -> {
            Array<Body> bodies = new Array<>();
            level.getWorld().getBodies(bodies);
            for (Body body : bodies)
                if (object(body) instanceof IBall && ((IBall) object(body)).getType() == IBall.TYPE_ENEMY) return body;
            return null;
        });
        assertNotNull(enemy);
        Vector2 from = call(() -> enemy.getPosition().cpy());
        steps(level, 10);
        // Checks only the direction of the displacement after 10 steps, to within one degree,
        // whatever the speed.
        assertEquals(200, call(() -> enemy.getPosition().cpy().sub(from).angleDeg()), 1);

        Progress progress = GameHarness.managers().getInfoManager().getProgress();
        int gold = call(progress::getGold);
        // (1120, 505) is the checkpoint's centre: 1050 + 140/2 and 480 + 50/2.
        assertTrue(moveAndStep(level, enemy, 1120, 505).stream().anyMatch(o -> o instanceof RectCheckPointZone));
        // The enemy ball touched the checkpoint, yet the count stays at zero.
        assertEquals(0, (int) call(() -> ((ZoneMap) level.getMap().getZoneMap()).getCheckPointsPassed()));
        assertTrue(moveAndStep(level, enemy, 970, 150).stream().anyMatch(o -> o instanceof PolyBonusZone));
        assertSame(level, top());
        assertEquals(gold, (int) call(progress::getGold));
        // Bonus 4 stays untaken, and no gold or tip came of the contact.
        assertFalse(call(() -> progress.getBonus(4)));
    }
}
