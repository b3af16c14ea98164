/*
 * Shows the score part of the completion popup: the hero's texture, a row of gray or gold stars, a
 * score label and a records label, plus a ScoresAccumulation child. load reads layout and text
 * keys from config. enter either starts a fresh accumulation with stars held back or goes straight
 * to the records line. onScoreSumChange and onScoreAccumulationEnd are public entry points; the
 * latter reveals the held stars and the records line. load must run before enter, since enter and
 * both callbacks use the labels it creates.
 */
package com.obbevel.scenes.popups.success.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.popups.listeners.RecordsListListener;
import com.obbevel.scenes.popups.listeners.RecordsSendListener;
import com.obbevel.scenes.popups.listeners.RecordsSkipListener;
import com.obbevel.scenes.popups.success.IComplete;

import java.util.ArrayList;
import java.util.List;

public class Scores extends Group {
    ScoresAccumulation scoresAccumulation;

    IComplete complete;

    Vector2 heroPosition;
    Vector2 heroSize;
    Vector2 labelPosition;
    String scoreText;
    String scoreTextEnd;
    Label score;
    Vector2 recordsPosition;
    String recordSendText;
    String recordListText;
    String recordNewPrefix;
    Label records;
    Integer gold;
    /**
     * starsWait holds the earned star count while stars, which drawChildren shows as gold, stays 0
     * until accumulation ends.
     */
    int starsWait;
    int stars;
    String grayStar;
    String goldStar;
    List<Vector2> starsPositions;

    InputListener listenerList;
    InputListener listenerSend;
    InputListener listenerSkip;

    public Scores(IComplete complete) {
        super();
        this.complete = complete;
        // Added once here and only reloaded by load, so it stays the first child and draws beneath
        // the labels added later.
        scoresAccumulation = new ScoresAccumulation(this);
        addActor(scoresAccumulation);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void enter(List<Integer> scores, Integer stars, Integer gold, boolean firstEnterAfterLevel){
        // On the first enter after a level the counters reset and the records label hides until
        // accumulation ends; on later enters the records line is shown at once for the level's
        // score.
        if( firstEnterAfterLevel ){
            this.starsWait = stars;
            this.stars = 0;
            this.gold = gold;

            this.records.setVisible(false);
            onScoreSumChange(0);

            scoresAccumulation.setScores(scores);
            scoresAccumulation.restart();
            scoresAccumulation.setVisible(true);
        }else{
            updateRecords(getManagers().getDirector().getLevel().getScore());
        }
    }

    public void load(OrderedMap info, Skin skin){
        // Removes only the two labels from an earlier load; they and the listeners are rebuilt
        // below.
        unload();

        OrderedMap heroInfo = (OrderedMap) info.get("ball-left-bottom");
        heroPosition = new Vector2(
                (float) heroInfo.get("x"),
                (float) heroInfo.get("y")
        );
        heroSize = new Vector2(
                (float) heroInfo.get("width"),
                (float) heroInfo.get("height")
        );

        OrderedMap labelInfo = (OrderedMap) info.get("scores-center-bottom");
        labelPosition = new Vector2(
                (float)labelInfo.get("x"),
                (float)labelInfo.get("y")
        );
        scoreText = (String) info.get("scores-label");
        scoreTextEnd = (String) info.get("scores-label-end");
        score = new Label("", skin);
        addActor(score);

        OrderedMap recordsInfo = (OrderedMap) info.get("records-center-bottom");
        recordsPosition = new Vector2(
                (float)recordsInfo.get("x"),
                (float)recordsInfo.get("y")
        );
        recordSendText = (String) info.get("records-send-label");
        recordListText = (String) info.get("records-list-label");
        recordNewPrefix = (String) info.get("new-record-prefix");
        records = new Label("", skin);
        addActor(records);
        // centered
        records.setAlignment(Align.center);

        listenerList = new RecordsListListener(getManagers());
        listenerSend = new RecordsSendListener(getManagers());
        listenerSkip = new RecordsSkipListener(getManagers(), scoresAccumulation);


        starsPositions = new ArrayList<Vector2>();
        Array positions = (Array) info.get("stars");
        // Each entry of stars is a map with x and y; the list's length sets how many stars are
        // drawn.
        for( int i = 0 ; i < positions.size; i++ ){
            OrderedMap star = (OrderedMap) positions.get(i);
            starsPositions.add(
                new Vector2(
                        (float)star.get("x"),
                        (float)star.get("y")
                )
            );
        }
        OrderedMap images = (OrderedMap) info.get("stars-images");
        grayStar = (String)images.get("gray");
        goldStar = (String)images.get("gold");


        scoresAccumulation.load((Array) info.get("accumulation"), skin);
    }

    private void unload() {
        if( score != null ){
            removeActor(score);
        }

        if( records != null ){
            removeActor(records);
        }
    }

    @Override
    public void drawChildren(Batch batch, float parentAlpha) {
        // The hero texture and stars are drawn before the child actors, so the labels appear on
        // top.
        batch.draw(
            complete.getManagers().getDirector().getLevel().getMap().getHero().getTexture(),
            heroPosition.x,
            heroPosition.y,
            heroSize.x,
            heroSize.y
        );

        for( int i=0 ; i < starsPositions.size(); i++ ){
            // Star i is gold when i + 1 <= stars; e.g. stars 2 with three positions draws gold,
            // gold, gray.
            if( i + 1 > stars){
                batch.draw(
                    complete.getIcon(grayStar),
                    starsPositions.get(i).x,
                    starsPositions.get(i).y
                );
            }else{
                batch.draw(
                    complete.getIcon(goldStar),
                    starsPositions.get(i).x,
                    starsPositions.get(i).y
                );
            }
        }


        super.drawChildren(batch, parentAlpha);
    }

    public IManagers getManagers() {
        return complete.getManagers();
    }

    public void onScoreSumChange(Integer sum) {
        String text = complete.getManagers().getTextManager().getText(scoreText);
        // During accumulation {gold} is always shown as 0; {highscore} is the stored record, which
        // Complete.enter has already raised if this run beat it.
        text = text.replace("{scores}", sum.toString()).replace("{gold}", "0");
        text = text.replace("{highscore}", String.valueOf(complete.getManagers().getInfoManager().getProgress().getRecord(complete.getManagers().getDirector().getLevel().getLevelNumber())));
        score.setText(text);
        score.pack();
        // Re-centred after each change because the text width varies with the number.
        score.setPosition(
                labelPosition.x - score.getWidth() / 2,
                labelPosition.y
        );
    }

    public void onScoreAccumulationEnd(Integer sum) {
        String text = complete.getManagers().getTextManager().getText(scoreTextEnd);
        text = text.replace("{scores}", sum.toString());
        // gold is set only on the first-enter path of enter, so this callback relies on that path
        // having run.
        text = text.replace("{gold}", gold.toString());
        text = text.replace("{highscore}", String.valueOf(complete.getManagers().getInfoManager().getProgress().getRecord(complete.getManagers().getDirector().getLevel().getLevelNumber())));
        score.setText(text);
        score.pack();
        score.setPosition(
                labelPosition.x - score.getWidth() / 2,
                labelPosition.y
        );

        // Reveals the stars held back in starsWait.
        stars = starsWait;
        scoresAccumulation.setVisible(false);

        updateRecords(sum);
    }

    private void updateRecords(Integer sum){
        records.setVisible(true);
        // Both listeners are detached before one is attached, so repeated calls never stack
        // handlers on the label.
        records.removeListener(listenerList);
        records.removeListener(listenerSend);

        String text;
        // Connected and online shows the list text with the list listener; otherwise the send text
        // and send listener.
        if( getManagers().getPlayService().isConnected() && getManagers().getPlayService().isOnline() ){
            text = complete.getManagers().getTextManager().getText(recordListText);
            records.addListener(listenerList);
        }else{
            text = complete.getManagers().getTextManager().getText(recordSendText);
            records.addListener(listenerSend);
        }


        // Complete.enter stores the higher score before Scores.enter, so equality means this run
        // set or matched the record; e.g. record 900 and score 1200 stores 1200 and gets the
        // prefix, while score 800 leaves 900 and does not.
        if( sum == complete.getManagers().getInfoManager().getProgress().getRecord(complete.getManagers().getDirector().getLevel().getLevelNumber()) ){
            text = complete.getManagers().getTextManager().getText(recordNewPrefix) + text;
        }

        // {scores} is filled with the stored record, not the run's sum.
        text = text.replace("{scores}", String.valueOf(complete.getManagers().getInfoManager().getProgress().getRecord(complete.getManagers().getDirector().getLevel().getLevelNumber())));
        records.setText(text);
        records.pack();
        records.setPosition(
                recordsPosition.x - records.getWidth() / 2,
                recordsPosition.y
        );
    }
}
