/*
 * Opens level 1 through Levels and drives the skill wheel with taps at fixed screen points and on
 * translated skill names. It checks the hero's Box2D body, the active-skill slots of the HUD, the
 * clone balls and the saved skill counts. Icon checks compare one screen pixel with the centre
 * pixel of the skill's region in the game atlas, so they hold only while that centre colour
 * differs from what surrounds the icon. Timed skills are measured with System.nanoTime against
 * their 2 s and allowed half a second either way. The pause test starts the level running and
 * freezes it itself once the pause has ended.
 */
package com.obbevel;

import static com.obbevel.GameHarness.call;
import static com.obbevel.GameHarness.frames;
import static com.obbevel.GameHarness.key;
import static com.obbevel.GameHarness.label;
import static com.obbevel.GameHarness.managers;
import static com.obbevel.GameHarness.pixel;
import static com.obbevel.GameHarness.run;
import static com.obbevel.GameHarness.saved;
import static com.obbevel.GameHarness.tap;
import static com.obbevel.GameHarness.tapText;
import static com.obbevel.GameHarness.text;
import static com.obbevel.GameHarness.top;
import static com.obbevel.GameHarness.waitUntil;
import static com.obbevel.Levels.ball;
import static com.obbevel.Levels.director;
import static com.obbevel.Levels.hero;
import static com.obbevel.Levels.hud;
import static com.obbevel.Levels.openLevel1;
import static com.obbevel.Levels.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obbevel.controller.preferences.Skills;
import com.obbevel.scenes.level.ILevel;
import com.obbevel.scenes.level.gameiface.objects.IIfaceActiveSkill;
import com.obbevel.scenes.level.map.objects.IBall;
import com.obbevel.scenes.popups.failed.IFailed;
import com.obbevel.scenes.popups.skills.ISkillWheel;
import com.obbevel.scenes.store.IStore;
import com.obbevel.scenes.tips.ITip;

import org.junit.Test;

/**
 * The skill wheel in level 1 (hero: speed 12, min 6; radius 16, 8..32; mass 1; two level charges of each
 * skill but five barriers): the wheel opens from the current-skill HUD at (155, 680).
 */
public class SkillWheelTest {

    private static Skills skills() {
        return managers().getInfoManager().getSkills();
    }

    /** Taps the current-skill HUD; the wheel's once-per-install tip, if it shows, is closed. */
    private static void openWheel() {
        // This is where the current-skill HUD sits. A tip may open over the wheel, so tips are
        // closed until none is on top.
        tap(155, 680);
        while (top() instanceof ITip) Levels.closeTip();
        assertTrue(top() instanceof ISkillWheel);
    }

    /** Opens the wheel and taps a skill by its name. */
    private static void use(String skill) {
        openWheel();
        // The label text comes from text, so the tap works in whatever language the game loaded.
        tapText(text(skill));
    }

    /** Whether the level's screen shows skill n's icon (its atlas colour) at a point. */
    private static boolean showsIcon(int n, float x, float y) {
        int icon = call(() -> {
            // Finds the region named skill plus n and samples the pixel at its centre. For
            // example, a 64 by 64 region at (128, 0) is sampled at (160, 32).
            TextureAtlas.AtlasRegion r = managers().getTextureManager().getTextureAtlas("data/interfaces/game-atlas.txt").findRegion("skill" + n);
            // The atlas PNG is read as a Pixmap so that one pixel can be fetched. It is disposed
            // right away because a Pixmap holds native memory.
            Pixmap atlas = new Pixmap(Gdx.files.internal(Settings.get().getPath("data/interfaces/game-atlas.png")));
            int colour = atlas.getPixel(r.getRegionX() + r.getRegionWidth() / 2, r.getRegionY() + r.getRegionHeight() / 2);
            atlas.dispose();
            return colour;
        });
        // This is a single-pixel equality, so anything drawn over that point makes it false.
        return pixel(x, y) == icon;
    }

    /** HUD slot i (at x 820 + 80 i) shows skill n's icon and the remaining time. */
    private static void assertSlot(ILevel level, int i, int n, String time) {
        // Checks the skill number first, then the icon at the slot's centre. 850 + 80 i is 30 px
        // right of the slot's 820 + 80 i edge; slot 1, for example, is sampled at x 930.
        assertEquals(n, (int) call(() -> skills().getActiveSkillNumber(i)));
        assertTrue("slot " + i + " icon", showsIcon(n, 850 + 80 * i, 690));
        assertEquals(time, call(() -> {
            // Counts only the IIfaceActiveSkill children in HUD order, so slot i is the i-th of
            // them, and its first child is read as the time label. The result is null when fewer
            // slots exist.
            int slot = 0;
            for (Actor child : hud(level).getChildren())
                if (child instanceof IIfaceActiveSkill && slot++ == i)
                    return ((Label) ((IIfaceActiveSkill) child).getChildren().get(0)).getText().toString();
            return null;
        }));
    }

    private static int clones(ILevel level) {
        int n = 0;
        // Only balls of TYPE_DUPLICAT are counted, so the hero ball itself is left out.
        for (Actor actor : level.getActors()) if (actor instanceof IBall && ((IBall) actor).getType() == IBall.TYPE_DUPLICAT) n++;
        return n;
    }

    private static float speed(ILevel level) {
        // Takes the length of the body's velocity vector, so the direction does not matter: (6, 8)
        // gives 10.
        return call(() -> hero(level).getLinearVelocity().len());
    }

    @Test
    public void wheelOpensFromHudAndItsRowsLeadBack() {
        ILevel level = openLevel1(true);
        // Adds 70 gold and reads the total back, so the wheel's balance label can be matched
        // whatever the gold was before.
        int gold = call(() -> {
            managers().getInfoManager().getProgress().addGold(70);
            return managers().getInfoManager().getProgress().getGold();
        });
        openWheel();
        // Once the wheel has opened, checkTip for the wheel's tip must return true.
        assertTrue(call(() -> managers().getInfoManager().getTips().checkTip("data/tips/wheel.txt")));
        for (String skill : new String[] {"skill_barrier", "skill_copy", "skill_accelerate", "skill_dumping", "skill_increase",
                "skill_decrease", "skill_pause", "skill_fly", "skill_mass"})
            assertNotNull(skill, label(text(skill)));
        assertNotNull(label(gold + text("Gold")));

        // the shop, and its back to the wheel over the same level
        tapText(text("wheel_shop"));
        waitFor(IStore.class);
        tapText(text("nav_back"));
        assertTrue(top() instanceof ISkillWheel);
        // The director still holds the same level, so the visit to the shop did not replace it.
        assertSame(level, director().getLevel());

        tapText(text("wheel_close"));
        assertSame(level, top());
        openWheel();
        // The back key closes the wheel the same way as its close row.
        key(Keys.BACK);
        assertSame(level, top());
    }

    @Test
    public void barrierAndCopyBecomeCurrentAndCopyClonesTheBallForItsDuration() {
        ILevel level = openLevel1(true);
        use("skill_copy");
        assertSame(level, top());
        assertEquals(Skills.SKILL_COPY, (int) call(skills()::getCurrentSkill));
        // The HUD at (155, 680) now draws the copy icon.
        assertTrue(showsIcon(Skills.SKILL_COPY, 155, 680));
        use("skill_barrier");
        assertEquals(Skills.SKILL_BARRIER, (int) call(skills()::getCurrentSkill));
        assertTrue(showsIcon(Skills.SKILL_BARRIER, 155, 680));
        // a barrier touch still down when the copy becomes current: its release makes nothing
        Vector2 drawn = GameHarness.screen(600, 150);
        // Touch down, the skill switch and touch up run in one run block. A barrier or a clone
        // made from this touch would raise the sum checked next.
        run(() -> {
            Gdx.input.getInputProcessor().touchDown((int) drawn.x, (int) drawn.y, 0, 0);
            skills().setCurrentSkill(Skills.SKILL_COPY);
            Gdx.input.getInputProcessor().touchUp((int) drawn.x, (int) drawn.y, 0, 0);
        });
        // Clones plus barriers must be 0: neither the barrier's touch down nor the copy's release
        // made anything.
        assertEquals(0, (int) call(() -> clones(level) + level.getMap().getBarrierMap().getBarrierCount()));
        use("skill_copy");

        // a touch ahead of the ball shows the ghost ball beside it (2.1 radii on), its release makes the clone there
        Vector2 b = call(() -> ball(level));
        // 34 is about 2.1 radii of 16, on the side of the ball facing the touch, where the ghost
        // ball is drawn.
        Vector2 ghost = new Vector2(b.x + 34, b.y);
        // The pixel is sampled before the touch, so any change shows that the ghost was drawn.
        int before = pixel(ghost.x, ghost.y);
        Vector2 touch = GameHarness.screen(b.x + 150, b.y);
        run(() -> Gdx.input.getInputProcessor().touchDown((int) touch.x, (int) touch.y, 0, 0));
        assertNotEquals(before, pixel(ghost.x, ghost.y));
        run(() -> Gdx.input.getInputProcessor().touchUp((int) touch.x, (int) touch.y, 0, 0));
        // Timing starts at the release that made the clone.
        long start = System.nanoTime();
        assertEquals(1, (int) call(() -> clones(level)));
        assertSlot(level, 0, Skills.SKILL_COPY, "2");
        // Once the copy is spent, the current skill reads barrier again.
        assertEquals(Skills.SKILL_BARRIER, (int) call(skills()::getCurrentSkill));

        waitUntil(() -> clones(level) == 0, 10);
        // 2 s is the copy's duration shown in the slot. The 0.5 s delta allows for frame timing
        // and for the polling in waitUntil.
        assertEquals(2, (System.nanoTime() - start) / 1e9, 0.5);
        // The ended skill leaves slot 0 empty.
        assertNull(call(() -> skills().getActiveSkillNumber(0)));
    }

    @Test
    public void speedAndSizeSkillsChangeTheBallWithinItsLimits() {
        ILevel level = openLevel1(true);
        use("skill_dumping");
        // From the start speed of 12, one dumping gives 8, so each dumping takes 4 off.
        assertEquals(8, speed(level), 0.01);
        use("skill_dumping");
        assertEquals("4 is under the min speed", 6, speed(level), 0.01);
        use("skill_accelerate");
        // Accelerate adds 4 to the 6 that is left.
        assertEquals(10, speed(level), 0.01);

        // Gives stage units per world unit, which turns the fixture's world radius into the
        // level's units.
        float scale = call(() -> level.localToStageLength(1));
        use("skill_increase");
        // One increase takes the radius from 16 straight to its maximum of 32. The map's ball size
        // is the diameter, 64.
        assertEquals(32, call(() -> hero(level).getFixtureList().get(0).getShape().getRadius()) * scale, 0.01);
        assertEquals(64, call(() -> level.getMap().getHero().getBallSize().x), 0.01);
        // at its max size the wheel refuses another increase and keeps the charge
        openWheel();
        tapText(text("skill_increase"));
        assertTrue(top() instanceof ISkillWheel);
        // The two level charges less the one used leave 1, which shows that the refused tap spent
        // nothing.
        assertEquals(1, (int) call(() -> skills().getSkillCount(Skills.SKILL_INCREASE)));
        tapText(text("skill_decrease"));
        // Decrease brings the radius from 32 back to 16.
        assertEquals(16, call(() -> hero(level).getFixtureList().get(0).getShape().getRadius()) * scale, 0.01);
    }

    @Test
    public void pauseFlyAndMassRunInTheHudSlotsAtMostTwoAndEnd() {
        ILevel level = openLevel1(false);
        use("skill_pause");
        // Pause freezes the level itself.
        assertTrue(call(level::isFreeze));
        assertSlot(level, 0, Skills.SKILL_PAUSE, "2");
        long start = System.nanoTime();
        Vector2 at = call(() -> ball(level));
        frames(30);
        // After 30 frames the frozen ball is still at the same point.
        assertEquals(at, call(() -> ball(level)));
        // it ends after its 2 s; the test holds the level from here
        waitUntil(() -> !level.isFreeze(), 5);
        assertEquals(2, (System.nanoTime() - start) / 1e9, 0.5);
        // Freezing by hand from here keeps the ball still while the other skills are checked.
        run(() -> level.setFreeze(true));

        use("skill_pause");
        use("skill_mass");
        // The mass is read from the Box2D body, so the skill must have changed the body's mass,
        // not only a stored value.
        assertEquals("mass 1 and 10", 11, call(() -> hero(level).getMass()), 0);
        // a third pushes out the oldest: the pause ends at once
        use("skill_fly");
        // There are only two slots, so the third skill pushes out the pause, the oldest, and the
        // level unfreezes. It is frozen again right after.
        assertFalse(call(level::isFreeze));
        run(() -> level.setFreeze(true));
        // Mass moves to slot 0 with 1 s left, while fly, just started, shows 2.
        assertSlot(level, 0, Skills.SKILL_MASS, "1");
        assertSlot(level, 1, Skills.SKILL_FLY, "2");
        assertNull(call(() -> skills().getActiveSkillNumber(2)));

        // flying, the ball stays over the gulf; the mass ends first, then the flight, and the ball falls
        run(() -> hero(level).setTransform(new Vector2(at.x, 40).scl(1 / level.localToStageLength(1)), 0));
        // Mass ends first because it started before fly, and the mass drops back to 1.
        waitUntil(() -> hero(level).getMass() == 1, 5);
        assertSame(level, top());
        assertSlot(level, 0, Skills.SKILL_FLY, "1");
        waitFor(IFailed.class);
        // After the failure, slot 0 holds no active skill.
        assertNull(call(() -> skills().getActiveSkillNumber(0)));
    }

    @Test
    public void usesSpendLevelChargesThenStoredOnesThenAreRefused() {
        ILevel level = openLevel1(true);
        // Adds one stored charge to the level's two, which makes the count 3.
        run(() -> skills().buySkill(Skills.SKILL_ACCELERATE)); // one stored, as the shop sells it
        assertEquals(3, (int) call(() -> skills().getSkillCount(Skills.SKILL_ACCELERATE)));
        // Each pass checks the stored count both in Skills and in the skills_counts store.
        for (int stored : new int[] {1, 1, 0}) { // the level's two first, then the stored one
            use("skill_accelerate");
            assertEquals(stored, (int) call(() -> skills().getSkillStoredCount(Skills.SKILL_ACCELERATE)));
            assertEquals(String.valueOf(stored), saved("skills_counts", "skill_accelerate"));
        }
        // Three accelerations of 4 on the start speed of 12 give 24.
        assertEquals(12 + 3 * 4, speed(level), 0.01);

        // with none left the wheel stays open and the ball keeps its speed
        openWheel();
        tapText(text("skill_accelerate"));
        assertTrue(top() instanceof ISkillWheel);
        // The refused use leaves the speed at 24.
        assertEquals(24, speed(level), 0.01);
    }
}
