/*
 * Runs the game's scene flow: one current scene plus a stack of popups drawn over it, with scenes
 * and popups created lazily and reused. Each frame, draw() advances either the scene or only the
 * top popup. It then renders the scene and every popup from the bottom up, and finally runs any
 * pending changer. Switches requested through toGame, resetGame and toShop are deferred as
 * changers, while the other to* methods switch at once through setScene, setPopup or addPopup.
 * setScene and setPopup exit every open popup first, and saveState and restoreState let another
 * screen return to an earlier scene and popup stack.
 */
package com.obbevel.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.obbevel.Settings;
import com.obbevel.controller.changer.IChanger;
import com.obbevel.controller.changer.ResetGame;
import com.obbevel.controller.changer.ToGame;
import com.obbevel.controller.changer.ToShop;
import com.obbevel.interfaces.IFlurryService;
import com.obbevel.scenes.IScene;
import com.obbevel.scenes.developers.IDevelopers;
import com.obbevel.scenes.level.ILevel;
import com.obbevel.scenes.loadings.ILoading;
import com.obbevel.scenes.menu.IMenu;
import com.obbevel.scenes.popups.confirm.IConfirm;
import com.obbevel.scenes.popups.failed.IFailed;
import com.obbevel.scenes.popups.pause.IPause;
import com.obbevel.scenes.popups.skills.ISkillWheel;
import com.obbevel.scenes.popups.success.IComplete;
import com.obbevel.scenes.refill.IRefill;
import com.obbevel.scenes.store.IStore;
import com.obbevel.scenes.tips.firstTip.IFirstTip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class Director {
    private SpriteBatch spriteBatch = new SpriteBatch();
    private ShapeRenderer shapeRenderer = new ShapeRenderer();

    private IScene currentScene = null;
    private Stack<IScene> currentPopups = new Stack<IScene>();
    private OrthographicCamera guiCam = new OrthographicCamera();

    private IChanger changer = null;
    /**
     * Set by setScene. While it is true, draw() feeds the new scene a zero delta until a frame
     * arrives with a delta under 0.1 s.
     */
    private boolean isNewScene = false;
    /**
     * Counts the frames the pending changer has waited; updateChangers runs the changer once this
     * reaches 1.
     */
    int updaterCounter = 0;

    private ScreenManager screenManager;
    private IFlurryService flurryService;

    public Director(ScreenManager manager, IFlurryService flurryService) {
        screenManager = manager;
        this.flurryService = flurryService;
    }

    public SpriteBatch getSpriteBatch() {
        return spriteBatch;
    }

    public ShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }

    public void draw() {
        if (currentScene != null) {
            float delta = Gdx.graphics.getDeltaTime();

            // A slow first frame after a switch, such as 0.5 s spent loading a level, becomes
            // delta 0 so the scene does not jump ahead. The first frame under 0.1 s clears the
            // flag and is passed through unchanged.
            if (isNewScene) {
                if (delta < 0.1f) {
                    isNewScene = false;
                } else {
                    delta = 0;
                }
            }
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // With any popup open, the underlying scene is frozen but is still drawn beneath the
            // popups.
            if (!isPopup()) {
                currentScene.act(delta);
            }

            currentScene.preDraw();
            currentScene.draw();
            currentScene.postDraw();
            if (isPopup()) {
                drawPopups(delta);
            }
            // Runs last, so a changer switches scenes only after the current frame has been drawn.
            updateChangers();
        }
    }

    public void resume() {
        if (currentScene != null) {
            currentScene.enter();
        }
        // Re-enters the scene and then each popup from the bottom up, the same order in which they
        // were opened.
        for (int i = 0; i < currentPopups.size(); i++) {
            currentPopups.get(i).enter();
        }
    }

    public void drawPopups(float delta) {
        for (int i = 0; i < currentPopups.size(); i++) {
            // Only the topmost popup receives act, so the popups below it stay frozen.
            if (i == currentPopups.size() - 1) {
                currentPopups.get(i).act(delta);
            }
            // act can pop popups and shrink the stack, so the index is checked again before
            // drawing.
            if (i < currentPopups.size()) {
                currentPopups.get(i).preDraw();
                currentPopups.get(i).draw();
                currentPopups.get(i).postDraw();
            }
        }
    }


    /**
     * Delays a requested change by one call. The first call after toGame, resetGame or toShop only
     * bumps the counter, and the next call runs change() and clears both, so one more frame is
     * drawn first. A new request made before the change runs replaces the old changer.
     */
    public void updateChangers() {
        if (changer != null && updaterCounter > 0) {
            changer.change();
            changer = null;
            updaterCounter = 0;
        } else if (changer != null) {
            updaterCounter++;
        }
    }

    public OrthographicCamera getGuiCam() {
        return guiCam;
    }

    /**
     * Closes every popup, exits the old scene and enters the new one. A null scene is allowed and
     * makes draw() do nothing.
     */
    public void setScene(IScene scene) {
        exitPopup();
        if (currentScene != null) {
            currentScene.exit();
        }
        currentScene = scene;
        if (currentScene != null) {
            currentScene.enter();
        }
        isNewScene = true;
    }

    public void firstScene() {
        toMenu();
    }

    /**
     * Replaces the whole popup stack with this one popup, unlike addPopup, which stacks on top.
     */
    public void setPopup(IScene scene) {
        exitPopup();
        addPopup(scene);
    }

    public void exitPopup() {
        while (!currentPopups.empty()) {
            currentPopups.pop().exit();
        }
    }

    public void addPopup(IScene scene) {
        // The popup is entered before it is pushed, and the popups beneath it are not exited.
        scene.enter();
        currentPopups.push(scene);
    }

    /**
     * Pops and exits the top popup, then re-enters whatever is now on top, which is the scene once
     * no popups remain. Returns false and changes nothing when no popup is open.
     */
    public boolean exitLastPopup() {
        boolean hasPopup;
        if (!currentPopups.empty()) {
            IScene popup = currentPopups.pop();
            popup.exit();
            if (currentPopups.empty()) {
                currentScene.enter();
            } else {
                currentPopups.peek().enter();
            }
            hasPopup = true;
        } else {
            hasPopup = false;
        }
        return hasPopup;
    }

    public boolean isPopup() {
        return !currentPopups.empty();
    }

    ILevel level = null;
    IMenu menu = null;

    IFailed failed = null;
    IComplete complete = null;
    ISkillWheel skillWheel = null;
    IPause pause = null;
    ILoading loading = null;
    IStore store = null;
    IConfirm confirm = null;
    IRefill refill = null;
    IDevelopers developers = null;

    /**
     * Tip popups keyed by tip name, one instance per key. firstTips and bonusTips are separate
     * maps, so the same key gets a distinct popup in each.
     */
    HashMap<String, IFirstTip> firstTips = new HashMap<String, IFirstTip>();
    HashMap<String, IFirstTip> bonusTips = new HashMap<String, IFirstTip>();

    /**
     * With reset true, rebuilds the level from the number and levelPath of the last load and
     * returns the fresh instance. Otherwise it returns the current level unchanged.
     */
    public ILevel getLevel(boolean reset) {
        if (level == null) {

        }
        if (reset) {
            getLevel(level.getLevelNumber(), levelPath);
        }
        return level;
    }

    public ILevel getLevel() {
        return getLevel(false);
    }


    /**
     * Path of the last loaded level, kept so that getLevel(true) can reload it.
     */
    private String levelPath;

    /**
     * Logs a level start, unloads any previous level, then builds and loads a new one from the
     * path resolved through Settings. A new ILevel instance is created on every call.
     */
    public ILevel getLevel(Integer levelNumber, String levelPath) {
        flurryService.sendLevelStart(Integer.toString(levelNumber));
        if (level != null) {
            level.unload();
        }
        level = ILevel.create(screenManager.getManagers());
        level.load(Settings.get().getPath(levelPath));
        level.setLevelNumber(levelNumber);
        this.levelPath = levelPath;
        return level;
    }

    /**
     * Created on first call and reused afterwards, as are the other popup and scene getters below.
     */
    public ILoading getLoading() {
        if (loading == null) {
            loading = ILoading.create(screenManager.getManagers());
        }
        return loading;
    }

    public IConfirm getConfirm() {
        if (confirm == null) {
            confirm = IConfirm.create(screenManager.getManagers());
        }
        return confirm;
    }

    public IMenu getMenu() {
        if (menu == null) {
            menu = IMenu.create(screenManager.getManagers());
            // The level list file is loaded only when the menu is first created.
            menu.load(Settings.get().getPath("data/blocks/levels.txt"));
        }
        return menu;
    }

    public IFailed getLevelFailed() {
        if (failed == null) {
            failed = IFailed.create(screenManager.getManagers());
        }
        return failed;
    }

    public IComplete getLevelComplete() {
        if (complete == null) {
            complete = IComplete.create(screenManager.getManagers());
        }
        return complete;
    }

    public IPause getPause() {
        if (pause == null) {
            pause = IPause.create(screenManager.getManagers());
        }
        return pause;
    }

    public ISkillWheel getSkillWheel() {
        if (skillWheel == null) {
            skillWheel = ISkillWheel.create(screenManager.getManagers());
        }
        return skillWheel;
    }

    public IStore getShop() {
        if (store == null) {
            store = IStore.create(screenManager.getManagers());
        }
        return store;
    }

    public IRefill getRefill() {
        if (refill == null) {
            refill = IRefill.create(screenManager.getManagers());
        }
        return refill;
    }

    public IDevelopers getDevelopers() {
        if (developers == null) {
            developers = IDevelopers.create(screenManager.getManagers());
        }
        return developers;
    }

    /**
     * Only schedules the switch: updateChangers runs the ToGame changer on a later frame, whereas
     * toGameChanger switches immediately.
     */
    public void toGame(Integer number, String levelPath) {
        changer = new ToGame(screenManager.getManagers(), number, levelPath);
    }

    public void toGameChanger(Integer number, String levelPath) {
        setScene(getLevel(number, levelPath));
    }

    public void resetGame() {
        changer = new ResetGame(screenManager.getManagers());
    }

    public void resumeGame() {
        setScene(getLevel());
    }

    /**
     * With the skip skill active, the level is marked as skipped and the completion popup is
     * shown. Otherwise a confirm popup offers to open the shop.
     */
    public void skipLevel() {
        if (screenManager.getManagers().getInfoManager().getSkills().getSkipLevelActive()) {
            getLevel().setSkip();
            toLevelFinished();
        } else {
            showConfirm(
                    screenManager.getManagers().getTextManager().getText("buy_skip_level")
                    , new Action() {
                        @Override
                        public boolean act(float delta) {
                            toShop();
                            return true;
                        }
                    }
            );
        }
    }

    /**
     * If the level ends its block, returns to the menu and moves on by one block. Otherwise the
     * menu loads level number + 1, so level 7 loads level 8.
     */
    public void toNextLevel() {
        int number = getLevel().getLevelNumber();
        if (getMenu().isLastBlockLevel(number)) {
            toMenu();
            getMenu().moveBlock(1);
        } else {
            getMenu().loadLevel(number + 1);
        }
    }

    public void resetGameChanger() {
        // getLevel(true) builds a fresh instance, so the restart flag is set on that new level
        // before it becomes the scene.
        ILevel level = getLevel(true);
        level.setRestart(true);
        setScene(level);
    }

    public void toMenu() {
        setScene(getMenu());
    }

    public void toLevelFailed() {
        setPopup(getLevelFailed());
    }

    public void toLevelFinished() {
        setPopup(getLevelComplete());
    }

    public void toPause() {
        setPopup(getPause());
    }

    /**
     * Pushed with addPopup rather than setPopup, so it sits over any popups already open.
     */
    public void toLoading() {
        addPopup(getLoading());
    }

    public void toSkillsWheel() {
        setPopup(getSkillWheel());
        // Logged after the popup is shown, with the current level number as a string.
        flurryService.sendSkillWheel(Integer.toString(getLevel().getLevelNumber()));
    }

    /**
     * setScene closes the wheel and any other popup, then re-enters the level.
     */
    public void closeSkillsWheel() {
        setScene(getLevel());
    }

    /**
     * State is saved before the switch is scheduled so that restoreState can come back here. The
     * analytics call reports level "0" when no level exists.
     */
    public void toShop() {
        saveState();
        changer = new ToShop(screenManager.getManagers());
        ILevel level = getLevel();
        if (level != null) {
            flurryService.sendShopOpen(Integer.toString(level.getLevelNumber()));
        } else {
            flurryService.sendShopOpen("0");
        }
    }

    public void toShopChanger() {
        setScene(getShop());
    }

    public void toRefill() {
        setScene(getRefill());
    }

    /**
     * Saves state like toShop but switches at once. toRefill saves nothing.
     */
    public void toDevelopers() {
        saveState();
        setScene(getDevelopers());
    }

    public void exit() {
        showConfirm(
                screenManager.getManagers().getTextManager().getText("confirm_exit")
                , new Action() {
                    @Override
                    public boolean act(float delta) {
                        Gdx.app.exit();
                        return true;
                    }
                }
        );
    }

    /**
     * The confirm popup is a single shared instance: its text and action are set, then it is
     * stacked over any open popup.
     */
    public void showConfirm(String text, Action confirmAction) {
        getConfirm().showPopup(text, confirmAction);
        addPopup(getConfirm());
    }

    public IFirstTip getFirstTip(String tip) {
        if (!firstTips.containsKey(tip)) {
            firstTips.put(tip, IFirstTip.create(screenManager.getManagers()));
        }
        return firstTips.get(tip);
    }

    public void showFirstTip(String tip) {
        addPopup(getFirstTip(tip));
    }

    /**
     * Shows the tip only if its stored flag is unset, then sets the flag so later calls skip it.
     */
    public void showOnceFirstTip(String tip) {
        if (!screenManager.getManagers().getInfoManager().getTips().checkTip(tip)) {
            showFirstTip(tip);
            screenManager.getManagers().getInfoManager().getTips().setTip(tip, true);
        }
    }

    /**
     * Closes whatever popup is on top, whether it is a tip or not, and ignores the result of
     * exitLastPopup.
     */
    public void closeTips() {
        exitLastPopup();
    }

    public IFirstTip getBonusTip(String tip) {
        if (!bonusTips.containsKey(tip)) {
            bonusTips.put(tip, IFirstTip.create(screenManager.getManagers()));
        }
        return bonusTips.get(tip);
    }

    public void showBonusTip(String tip) {
        addPopup(getBonusTip(tip));
    }

    private IScene savedScene;
    /**
     * Popups saved from the bottom up. restoreState empties this list as it re-adds them.
     */
    private List<IScene> savedPopups = new ArrayList<IScene>();

    /**
     * Keeps references to the current scene and popups without exiting any of them.
     */
    public void saveState() {
        savedScene = currentScene;
        for (int i = 0; i < currentPopups.size(); i++) {
            savedPopups.add(currentPopups.get(i));
        }
    }

    /**
     * setScene first closes any popups open now. The saved popups are then entered and pushed in
     * their saved order, so the saved top popup stays on top.
     */
    public void restoreState() {
        setScene(savedScene);
        savedScene = null;
        while (!savedPopups.isEmpty()) {
            addPopup(savedPopups.get(0));
            savedPopups.remove(0);
        }
    }


}
