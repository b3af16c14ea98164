/*
 * Runs the level-complete popup. The constructor adds a full-screen dimmed background and a Scores
 * group once. load rebuilds the title label and the menu, next and reset icons from a config map.
 * enter stores the finished level's record, gold, progress and stars before handing the numbers to
 * Scores, so Scores reads the already-updated record. load must run before enter, because enter
 * uses the labels, icons and Scores content that load creates.
 */
package com.obbevel.scenes.popups.success.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.popups.listeners.MenuListener;
import com.obbevel.scenes.popups.listeners.NextListener;
import com.obbevel.scenes.popups.listeners.ResetListener;
import com.obbevel.scenes.popups.success.IComplete;
import com.obbevel.scenes.popups.success.objects.CompleteIcon;
import com.obbevel.scenes.popups.success.objects.ISuccessBackground;
import com.obbevel.scenes.popups.success.objects.Scores;

public class Complete extends IComplete {
    /**
     * Atlas name from the config; getIcon looks regions up in it, so it must be set before any
     * CompleteIcon is built.
     */
    String atlas;
    private CompleteIcon reset;
    private CompleteIcon next;
    private CompleteIcon menu;
    private Label name;
    private Scores scores;
    /**
     * True only when this enter follows a play of a level not yet marked complete; refreshButtons
     * uses it to decide whether to hide menu and reset.
     */
    private boolean firstComplete = false;


    public Complete(IManagers managers) {
        super(managers);
        Vector2 position = new Vector2(0, 0);
        this.stageWorkspace.addActor(ISuccessBackground.create(
                this,
                position,
                Settings.get().gameWidth(),
                Settings.get().gameHeight()));
        this.stageWorkspace.addActor(scores = new Scores(this));
    }

    @Override
    public void load(OrderedMap info) {
        // Clears the name label and icons from a previous load so repeated loads don't stack
        // duplicates; the background and Scores stay.
        unload();

        atlas = (String) info.get("atlas");

        Array skinInfo = (Array) info.get("skin");
        // The skin entry is a two-element array whose items are passed in order to the texture
        // manager.
        Skin skin = getManagers().getTextureManager().getSkin((String) skinInfo.get(0), (String) skinInfo.get(1));

        OrderedMap nameInfo = (OrderedMap) info.get("name-center-bottom");
        name = new Label(getManagers().getTextManager().getText((String) info.get("name")), skin);
        name.pack();
        // Centres the label horizontally on the configured x; e.g. x 400 and a 120-wide label
        // place it at 340.
        name.setPosition(
                (float)nameInfo.get("x") - name.getWidth() / 2,
                (float)nameInfo.get("y")
        );

        stageWorkspace.addActor(name);

        scores.load((OrderedMap) info.get("scores"), skin);

        stageWorkspace.addActor(menu  = new CompleteIcon(this, (OrderedMap) info.get("menu"), new MenuListener(getManagers()), skin));
        stageWorkspace.addActor(next  = new CompleteIcon(this, (OrderedMap) info.get("next"), new NextListener(getManagers(), this), skin));
        stageWorkspace.addActor(reset = new CompleteIcon(this, (OrderedMap) info.get("reset"), new ResetListener(getManagers()), skin));
    }

    private void refreshButtons() {
        // Identity checks on the stage's children: next is put back whenever it is missing, while
        // menu and reset are removed or restored depending on firstComplete and the menu's
        // onlyNextLevelOnce answer.
        if( !stageWorkspace.getChildren().contains(next, true) ){
            stageWorkspace.addActor(next);
        }

        int levelNumber = getManagers().getDirector().getLevel().getLevelNumber();
        if( firstComplete && getManagers().getDirector().getMenu().onlyNextLevelOnce(levelNumber) ){
            if( stageWorkspace.getChildren().contains(menu, true) ){
                stageWorkspace.getChildren().removeValue(menu, true);
            }
            if( stageWorkspace.getChildren().contains(reset, true) ){
                stageWorkspace.getChildren().removeValue(reset, true);
            }
        }else{
            if( !stageWorkspace.getChildren().contains(menu, true) ){
                stageWorkspace.addActor(menu);
            }
            if( !stageWorkspace.getChildren().contains(reset, true) ){
                stageWorkspace.addActor(reset);
            }
        }
    }

    private void unload() {
        // Removes the name label and every CompleteIcon straight from the children array; e.g.
        // [background, scores, name, menu, next, reset] loses index 2 four times and ends as
        // [background, scores].
        Array<Actor> actors = stageWorkspace.getChildren();

        // the index only advances when nothing was removed at it
        for( int i = 0 ; i < actors.size; ){
            if(actors.get(i) == name || actors.get(i) instanceof CompleteIcon){
                actors.removeIndex(i);
            }else{
                i++;
            }
        }
    }

    @Override
    public TextureRegion getIcon(String path) {
        return getAtlas().findRegion(path);
    }

    private TextureAtlas getAtlas(){
        return getManagers().getTextureManager().getTextureAtlas(atlas);
    }

    @Override
    public void init() {}

    @Override
    public void enter() {
        // Routes key input to this scene so keyDown can handle the back key.
        Gdx.input.setInputProcessor(this);

        boolean firstEnterAfterLevel = getManagers().getDirector().getLevel().isFirstCompleteEnter();
        int levelNumber = getManagers().getDirector().getLevel().getLevelNumber();
        // Read before setProgress below marks the level done, so it reflects whether the level had
        // been completed before this run.
        firstComplete = firstEnterAfterLevel && !getManagers().getInfoManager().getProgress().getProgress(levelNumber);

        // The old record is read before it may be overwritten, so both scoreDiff and the old gold
        // amount use the previous best.
        int record = getManagers().getInfoManager().getProgress().getRecord(levelNumber);
        int score = getManagers().getDirector().getLevel().getScore();
        int scoreDiff = score - record;
        if( scoreDiff > 0 ){
            getManagers().getInfoManager().getProgress().setRecord(levelNumber, score);
        }

        String[] statistic = getManagers().getDirector().getLevel().getStatisticData();
        // Statistics go to the play service only on the first enter after the level, not when the
        // popup is re-entered.
        if( firstEnterAfterLevel && getManagers().getPlayService().isOnline() ){
            getManagers().getPlayService().sendStatistic(statistic);
        }

        if( firstEnterAfterLevel && getManagers().getPlayService().isConnected() ){
            getManagers().getPlayService().setLevelScore(levelNumber, score);
        }

        int gold = 0;
        // Gold is awarded only for improvement: both scores are converted, capped at the level
        // maximum, and the difference is added; e.g. new 8 and old 5 with a cap of 10 grant 3,
        // while a run below the record grants nothing.
        int goldNew = Math.round(getManagers().getDirector().getLevel().getGold(score));
        if( goldNew > getManagers().getDirector().getLevel().getMaxGold() ){
            goldNew = (int) getManagers().getDirector().getLevel().getMaxGold();
        }

        int goldOld = Math.round(getManagers().getDirector().getLevel().getGold(record));
        if( goldOld > getManagers().getDirector().getLevel().getMaxGold() ){
            goldOld = (int) getManagers().getDirector().getLevel().getMaxGold();
        }

        int goldDiff = goldNew - goldOld;
        if( goldDiff > 0 ){
            getManagers().getInfoManager().getProgress().addGold(goldNew - goldOld);
            gold = goldNew - goldOld;
        }

        // sendLevelSuccess runs on every enter and needs at least four statistic entries.
        statistic = getManagers().getDirector().getLevel().getStatisticData();
        getManagers().getFlurryService().sendLevelSuccess(
            statistic[0], statistic[1], statistic[2], statistic[3],
            Integer.toString(score), Integer.toString(goldNew)
        );

        getManagers().getInfoManager().getProgress().setProgress( levelNumber, true );

        int stars = getManagers().getInfoManager().getProgress().getStars(levelNumber);
        int newStars = getManagers().getDirector().getLevel().getStarCount();
        // Stars are only ever raised, so a weaker replay keeps the stored count; Scores still
        // receives this run's newStars.
        if( newStars > stars ){
            getManagers().getInfoManager().getProgress().setStars(levelNumber, newStars);
        }

        scores.enter(getManagers().getDirector().getLevel().getScores(), newStars, gold, firstEnterAfterLevel);

        // Persists progress and skills after all the changes above.
        getManagers().getInfoManager().getProgress().saveLevelsState();
        getManagers().getInfoManager().getSkills().saveSkillState();

        getManagers().getDirector().getMenu().refresh(levelNumber);

        // Runs last because it depends on firstComplete computed above.
        refreshButtons();
    }

    @Override
    public void exit() { }

    @Override
    public boolean keyDown(int keycode) {
        boolean result = false;
        // Back returns to the menu and consumes the event; any other key returns false.
        if( keycode==Input.Keys.BACK ) {
            getManagers().getDirector().toMenu();
            result = true;
        }
        return result;
    }
}
