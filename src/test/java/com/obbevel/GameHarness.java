/*
 * Runs one libGDX game per JVM on a daemon thread and gives tests blocking helpers that post work
 * to the render thread and wait for it. Launch, quit and restart share the static game and thread
 * fields under the class lock. Every other helper reaches the game through Gdx.app and the current
 * input processor, so it only works after launch has seen a screen. Input helpers turn game-area
 * points into screen pixels through the top Stage, then pump frames so actions and listeners
 * settle.
 */
package com.obbevel;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obbevel.controller.IManagers;
import com.obbevel.controller.ScreenManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * One real BallGame per test JVM, in an LWJGL3 window (Xvfb in CI), started as BallGame.main
 * starts it but with its preferences under target/. Tests drive it through the input processor
 * that the scenes set, on the render thread.
 */
public final class GameHarness {
    /**
     * An absolute path ending in a slash, because file names are appended to it directly and the
     * LWJGL3 preferences take it as an absolute directory; the prefs.dir system property replaces
     * the default.
     */
    public static final String PREFS_DIR = new File(System.getProperty("prefs.dir", "target/test-prefs")).getAbsolutePath() + "/";
    /**
     * Set by launch before the window exists, so waitUntil knows a game is starting while its
     * screen is still null.
     */
    private static BallGame game;
    private static Thread thread;

    private GameHarness() {}

    /** Starts the game once per JVM on fresh preferences, as {@link #start} does. */
    public static synchronized BallGame game() {
        // Only the first call wipes the preferences and launches; later calls return whatever
        // launch last stored, including a game started by restart.
        if (game == null) {
            firstStart();
            // firstStart leaves the first-run tips open, so they are closed here before any test
            // drives the menu.
            Levels.closeTips();
        }
        return game;
    }

    /**
     * Starts the given game (for tests that build it with their own services) and closes the tips
     * it shows over its first scene as a user would (the menu's tip shows once per install).
     */
    public static synchronized BallGame start(BallGame ballGame) {
        launch(ballGame);
        Levels.closeTips();
        return ballGame;
    }

    /** Quits a running game and starts one on empty preferences, as after install; its tips stay open. */
    static synchronized BallGame firstStart() {
        quit();
        deleteTree(new File(PREFS_DIR));
        return launch(new BallGame());
    }

    /** Starts the given game and waits for its first frames. */
    static synchronized BallGame launch(BallGame ballGame) {
        game = ballGame;
        // Set before the application thread starts, so the game sees the PC run type from its
        // first create.
        Settings.get().setRunType(Settings.RUN_TYPE_PC);
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Title");
        config.setWindowedMode(640, 480);
        // The frame rate is left free (BallGame.main holds it to 60), so the tests run fast.
        config.setPreferencesConfig(PREFS_DIR, Files.FileType.Absolute);
        // The Lwjgl3Application constructor runs the whole main loop and returns only when it
        // ends, so it gets its own thread; as a daemon that thread does not keep the JVM alive.
        thread = new Thread(() -> new Lwjgl3Application(ballGame, config), "gdx");
        thread.setDaemon(true);
        thread.start();
        // The game's create runs on that thread; waiting for a screen and then five frames gives
        // the first scene time to enter and set its input processor.
        waitUntil(() -> Gdx.app != null && ballGame.getScreen() != null, 60);
        frames(5);
        return ballGame;
    }

    /**
     * Quits the game as a user would (Gdx.app.exit), runs the given code while no game runs (e.g.
     * to edit the preference files), then starts a fresh BallGame on the same preferences.
     */
    public static synchronized BallGame restart(Runnable whileStopped) {
        quit();
        whileStopped.run();
        return start(new BallGame());
    }

    /** Quits the running game, if any, as a user would (Gdx.app.exit) and waits until it has ended. */
    static synchronized void quit() {
        Thread old = thread;
        // Returns at once when no game was launched or its loop has already ended.
        if (old == null || !old.isAlive()) return;
        run(() -> Gdx.app.exit());
        // join waits up to 30 seconds for the loop to return; a thread still alive after that
        // fails the test.
        try { old.join(30000); } catch (InterruptedException e) { throw new AssertionError(e); }
        if (old.isAlive()) throw new AssertionError("the game did not quit");
    }

    public static IManagers managers() {
        // Goes through game(), so the game is started if no test has started it yet; the cast
        // holds only while the current screen is a ScreenManager.
        return ((ScreenManager) game().getScreen()).getManagers();
    }

    /** Runs the code on the render thread and returns its result. */
    public static <T> T call(Callable<T> code) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // postRunnable queues the code for the next frame; the latch hands the result or the
        // failure back to the waiting test thread, and any throwable from the code is rethrown as
        // an AssertionError carrying it as the cause.
        Gdx.app.postRunnable(() -> {
            try {
                result.set(code.call());
            } catch (Throwable e) {
                failure.set(e);
            } finally {
                done.countDown();
            }
        });
        try {
            // The 60-second limit turns a stalled or ended render loop into a failure instead of a
            // test that never returns.
            if (!done.await(60, TimeUnit.SECONDS)) throw new AssertionError("render thread did not answer");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure.get() != null) throw new AssertionError(failure.get());
        return result.get();
    }

    public static void run(Runnable code) {
        call(() -> { code.run(); return null; });
    }

    /** Waits for n rendered frames. */
    public static void frames(int n) {
        // Each empty runnable is posted only after the one before it has run, and posted runnables
        // run once per frame, so n calls span n frames.
        for (int i = 0; i < n; i++) run(() -> {});
    }

    /** Polls the condition on the render thread, once a frame, until it holds. */
    public static void waitUntil(BooleanSupplier condition, int seconds) {
        // Deadline in wall-clock milliseconds; seconds is widened to long before the
        // multiplication.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // The condition is not evaluated until the game has a screen, so conditions may assume
            // a running game; until then the loop only sleeps.
            if (Gdx.app != null && game != null && game.getScreen() != null) {
                if (call(condition::getAsBoolean)) return;
            }
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("condition not met in " + seconds + " s");
    }

    /** The scene or popup that takes input now (each sets itself as the input processor on enter). */
    public static InputProcessor top() {
        return call(() -> Gdx.input.getInputProcessor());
    }

    /** Screen coordinates of a point in the 1280x720 game area of the top stage. */
    public static Vector2 screen(float x, float y) {
        return call(() -> ((Stage) Gdx.input.getInputProcessor()).stageToScreenCoordinates(new Vector2(x, y)));
    }

    /** Renders one frame and returns the RGBA8888 colour it drew at a point of the game area of the top stage. */
    public static int pixel(float x, float y) {
        return call(() -> {
            Vector2 p = ((Stage) Gdx.input.getInputProcessor()).stageToScreenCoordinates(new Vector2(x, y));
            // Renders a fresh frame inside the same runnable, so the back buffer holds this
            // frame's drawing when it is read.
            game.render();
            ByteBuffer rgba = BufferUtils.newByteBuffer(4);
            // Screen y grows downward but glReadPixels counts rows from the bottom, so the row is
            // flipped: with a back buffer 480 high, screen y 100 reads row 379.
            Gdx.gl.glReadPixels((int) p.x, Gdx.graphics.getBackBufferHeight() - 1 - (int) p.y, 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, rgba);
            // A big-endian read puts the first byte, red, in the top bits, so the int is
            // 0xRRGGBBAA.
            return rgba.order(ByteOrder.BIG_ENDIAN).getInt(0);
        });
    }

    /** A touch down and up at a point of the game area, then a few frames. */
    public static void tap(float x, float y) {
        Vector2 p = screen(x, y);
        // Pointer 0 with button 0; the two frames between down and up let listeners handle the
        // press before the release arrives.
        run(() -> Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0));
        frames(2);
        run(() -> Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0));
        frames(3);
    }

    /** A drag from one game-area point to another in the given number of steps, then a few frames. */
    public static void drag(float x1, float y1, float x2, float y2, int steps) {
        Vector2 a = screen(x1, y1);
        Vector2 b = screen(x2, y2);
        run(() -> Gdx.input.getInputProcessor().touchDown((int) a.x, (int) a.y, 0, 0));
        for (int i = 1; i <= steps; i++) {
            // Linear steps from a to b, rounded to whole pixels; with 4 steps from x 100 to 200
            // the drags land on 125, 150, 175 and 200, the last on the release point.
            int x = Math.round(a.x + (b.x - a.x) * i / steps);
            int y = Math.round(a.y + (b.y - a.y) * i / steps);
            run(() -> Gdx.input.getInputProcessor().touchDragged(x, y, 0));
        }
        run(() -> Gdx.input.getInputProcessor().touchUp((int) b.x, (int) b.y, 0, 0));
        frames(3);
    }

    /** A key press and release sent to the top scene. */
    public static void key(int keycode) {
        run(() -> Gdx.input.getInputProcessor().keyDown(keycode));
        run(() -> Gdx.input.getInputProcessor().keyUp(keycode));
        frames(3);
    }

    /** The visible actors of a type on the top stage (an actor counts when it and its parents are visible). */
    public static <T extends Actor> List<T> actors(Class<T> type) {
        return call(() -> {
            List<T> found = new ArrayList<>();
            collect(((Stage) Gdx.input.getInputProcessor()).getRoot(), type, found);
            return found;
        });
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        // An invisible actor is skipped together with its whole subtree, so a hidden group also
        // hides its children from the result.
        if (!actor.isVisible()) return;
        if (type.isInstance(actor)) found.add(type.cast(actor));
        // Depth first from the stage root, each parent before its children, which is the order
        // scene2d draws them in.
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
    }

    /** The visible actors of the top stage that have listeners of their own (tap targets), in drawing order. */
    public static List<Actor> listening() {
        // actors posts its own call, so it runs first; calling it inside the next call would make
        // the render thread wait on a runnable only it can run, until the 60-second limit.
        List<Actor> all = actors(Actor.class);
        return call(() -> {
            List<Actor> found = new ArrayList<>();
            for (Actor actor : all) if (actor.getListeners().size > 0) found.add(actor);
            return found;
        });
    }

    /** The visible label of the top stage that shows exactly this text, or null. */
    public static Label label(String text) {
        // Collected outside the next call for the same reason as in listening.
        List<Label> labels = actors(Label.class);
        return call(() -> {
            // The whole text must match; the first matching label in drawing order is returned.
            for (Label label : labels) if (label.getText().toString().equals(text)) return label;
            return null;
        });
    }

    /** The text of a key in the game's current language. */
    public static String text(String key) {
        return call(() -> managers().getTextManager().getText(key));
    }

    /** A tap at the centre of an actor of the top stage. */
    public static void tap(Actor actor) {
        // The actor's centre in its own coordinates, mapped to stage (game-area) coordinates and
        // then tapped like any point.
        Vector2 p = call(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        tap(p.x, p.y);
    }

    /** A tap at the centre of the visible label of the top stage that shows this text. */
    public static void tapText(String text) {
        Label label = label(text);
        // Fails with the text that was sought instead of failing later on a null actor.
        if (label == null) throw new AssertionError("no label \"" + text + "\"");
        tap(label);
    }

    /** A value as the game last flushed it to the file of a preferences store (null if absent). */
    public static String saved(String preferences, String key) {
        java.util.Properties properties = new java.util.Properties();
        // Reads the preferences file straight from disk, so only values the game has flushed are
        // seen; the desktop backend stores preferences as Java XML properties.
        try (java.io.InputStream in = new java.io.FileInputStream(PREFS_DIR + preferences)) {
            properties.loadFromXML(in);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return properties.getProperty(key);
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there; the results of delete are not checked.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
