/*
 * Helpers that bring the running game into a known state (the menu on its first block, or a level
 * open and optionally frozen) and drive a level frame by frame. The first group waits and taps
 * from the test thread through the harness. The later group touches the scene graph directly and
 * must run inside run or call. Game-area points become screen points through the stage that holds
 * the input. Ball positions and speeds go from Box2D world units to game-area units through the
 * level's localToStageLength. Per-step hooks are scene2d actions added to the level.
 */
package com.obbevel;

import static com.obbevel.GameHarness.call;
import static com.obbevel.GameHarness.run;
import static com.obbevel.GameHarness.top;
import static com.obbevel.GameHarness.waitUntil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.obbevel.controller.Director;
import com.obbevel.scenes.level.BodyData;
import com.obbevel.scenes.level.ILevel;
import com.obbevel.scenes.level.gameiface.IGameIface;
import com.obbevel.scenes.menu.IMenu;
import com.obbevel.scenes.tips.ITip;

import java.util.function.Predicate;

/** Helpers for the level tests: the running game's level, its ball and strokes on its map. */
final class Levels {
    private Levels() {}

    static Director director() {
        return GameHarness.managers().getDirector();
    }

    /** The level menu on its first block, with any tip closed (the game is started if it is not yet). */
    static IMenu menu() {
        GameHarness.game();
        // Switches to the menu only when another scene has the input.
        if (!(top() instanceof IMenu)) run(() -> director().toMenu());
        // Tips are closed before the cast below, since a tip can cover the menu.
        closeTips();
        IMenu menu = (IMenu) top();
        run(() -> {
            // The first actor of the menu is taken as the scroll pane of blocks. Setting the
            // scroll and updating the visual scroll makes the first block show at once, without
            // the scroll animation.
            ScrollPane blocks = (ScrollPane) menu.getActors().first();
            blocks.setScrollX(0);
            blocks.updateVisualScroll();
        });
        GameHarness.frames(2);
        return menu;
    }

    /** Taps the marker of level 1 on the menu, then {@link #awaitLevel}. */
    static ILevel openLevel1(boolean freeze) {
        menu();
        run(() -> tapNow(280, 360));
        return awaitLevel(freeze);
    }

    /**
     * Waits, a frame at a time, until a level takes the input; a level to freeze is frozen on that
     * frame (its world and timer stand still until it is unfrozen).
     */
    static ILevel awaitLevel(boolean freeze) {
        // A 20-second deadline. Each pass is one render-thread call, so the level is found and
        // frozen on the same frame, before it can step further.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ILevel level = call(() -> {
                if (!(Gdx.input.getInputProcessor() instanceof ILevel)) return null;
                ((ILevel) Gdx.input.getInputProcessor()).setFreeze(freeze);
                return (ILevel) Gdx.input.getInputProcessor();
            });
            if (level != null) return level;
        }
        throw new AssertionError("no level opened");
    }

    /** Closes the tips on top, one after another. */
    static void closeTips() {
        while (top() instanceof ITip) closeTip();
    }

    /** Taps until the tip on top closes (a tip closes on a touch once its close-delay has passed). */
    static void closeTip() {
        Object tip = top();
        if (!(tip instanceof ITip)) throw new AssertionError("no tip on top but " + tip);
        // Up to 200 taps 20 ms apart, about four seconds, long enough to outlast the close-delay;
        // the tap is at the centre of the 1280x720 area.
        for (int i = 0; i < 200 && top() == tip; i++) {
            GameHarness.tap(640, 360);
            sleep(20);
        }
        if (top() == tip) throw new AssertionError("the tip did not close");
    }

    // The helpers below read or drive the scene graph: call them on the render thread.

    /** A touch down and up at a game-area point, both in this frame (call on the render thread). */
    static void tapNow(float x, float y) {
        Vector2 p = screen(x, y);
        // Both events go straight to the current input processor, so the tap is complete within
        // this frame.
        Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
    }

    static Vector2 screen(float x, float y) {
        // Valid only while the scene holding the input is a Stage.
        return ((Stage) Gdx.input.getInputProcessor()).stageToScreenCoordinates(new Vector2(x, y));
    }

    /** A drag from one game-area point to another, its touch events all sent in this frame. */
    static void stroke(float x1, float y1, float x2, float y2) {
        InputProcessor input = Gdx.input.getInputProcessor();
        Vector2 a = screen(x1, y1);
        Vector2 b = screen(x2, y2);
        // The drag points fall at quarters of the way: from (0, 0) to (100, 0) on screen, the
        // drags go to 25, 50, 75 and 100. Sending them all in one frame draws the whole stroke
        // before the world steps.
        input.touchDown((int) a.x, (int) a.y, 0, 0);
        for (int i = 1; i <= 4; i++) input.touchDragged(Math.round(a.x + (b.x - a.x) * i / 4), Math.round(a.y + (b.y - a.y) * i / 4), 0);
        input.touchUp((int) b.x, (int) b.y, 0, 0);
    }

    /** The physics body of the level's ball. */
    static Body hero(ILevel level) {
        Array<Body> bodies = new Array<>();
        level.getWorld().getBodies(bodies);
        for (Body body : bodies)
            if (body.getUserData() instanceof BodyData && ((BodyData) body.getUserData()).object == level.getMap().getHero()) return body;
        throw new AssertionError("no ball");
    }

    /** The centre of the ball in the 1280x720 game area. */
    static Vector2 ball(ILevel level) {
        // Copied first: scaling the vector the body returns would alter the body's own position.
        return hero(level).getPosition().cpy().scl(level.localToStageLength(1));
    }

    /** The speed of the ball in game-area units per second of the world. */
    static float speed(ILevel level) {
        return level.localToStageLength(hero(level).getLinearVelocity().len());
    }

    /** Runs the code after the world's step on every frame the level acts, until it returns true. */
    static void eachStep(ILevel level, Predicate<ILevel> code) {
        // A scene2d action is removed once act returns true, so returning false keeps the code
        // running on later frames.
        level.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                return code.test(level);
            }
        });
    }

    /** Lets the world of a frozen level take n steps, then freezes it again (or stops when a popup covers it). */
    static void steps(ILevel level, int n) {
        // The count goes down on each call. With n = 3, the first two calls leave 2 and 1 and
        // return false; the third reaches 0, refreezes and ends the action.
        int[] left = {n};
        run(() -> {
            eachStep(level, l -> {
                if (--left[0] > 0) return false;
                l.setFreeze(true);
                return true;
            });
            level.setFreeze(false);
        });
        // A popup taking the input also ends the wait, since a covered level may not act any more.
        waitUntil(() -> left[0] == 0 || Gdx.input.getInputProcessor() != level, 5);
    }

    /** The level's HUD (the game interface). */
    static IGameIface hud(ILevel level) {
        // The HUD is looked for one level down, among the children of the level's group actors.
        for (Actor workSpace : level.getActors())
            if (workSpace instanceof Group)
                for (Actor child : ((Group) workSpace).getChildren()) if (child instanceof IGameIface) return (IGameIface) child;
        throw new AssertionError("no HUD");
    }

    static void sleep(long ms) {
        // An interruption becomes an assertion failure, so callers need no throws clause.
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    static void waitFor(Class<?> scene) {
        waitUntil(() -> scene.isInstance(Gdx.input.getInputProcessor()), 20);
    }
}
