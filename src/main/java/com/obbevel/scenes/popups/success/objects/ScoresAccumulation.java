/*
 * Animates a score tally on a label, one portion of the list passed to setScores at a time, as the
 * scene graph calls act each frame. load builds the label and reads a text key and a position for
 * each portion, and restart resets the counters. act counts the current portion up, reports each
 * finished portion's running total to the Scores scene and pauses between portions.
 * endScoreAccumulation stops the animation, and the RecordsSkipListener on the label is given this
 * object too.
 */
package com.obbevel.scenes.popups.success.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.popups.listeners.RecordsSkipListener;

import java.util.ArrayList;
import java.util.List;

public class ScoresAccumulation extends Group {

	/**
	 * Number of frames a portion takes to count up: each act call adds a hundredth of the portion,
	 * whatever delta is.
	 */
	private static final Float SCORE_INCREASE_STEP = 100.0f;
	/**
	 * Pause in seconds after each finished portion, counted down by delta in act.
	 */
	private static final Float SCORE_INCREASE_DELAY = 1f;
	
	private List<Integer> scores;
	List<String> texts;
	List<Vector2> textPositions;
	Label label;
	IManagers managers;
	Scores scoresScene;
	/**
	 * Index into scores, texts and textPositions of the portion being counted, so texts and
	 * textPositions need at least as many entries as scores.
	 */
	Integer step;
	/**
	 * Amount of the current portion shown so far, keeping the portion's sign.
	 */
	Float scoreStep;
	Float scoreSum;
	Float delay = 0f;
	boolean accumulateEnded = false;
	
	InputListener skipListener;
	
	public ScoresAccumulation(Scores scoresScene){
		this.scoresScene = scoresScene;
		this.managers = scoresScene.getManagers();
		
		skipListener = new RecordsSkipListener(managers, this);
	}
	
	/**
	 * Replaces any earlier label, then reads the text key and label anchor for each portion. Each
	 * entry must hold a text key and a label-center-bottom map with Float x and y, and the anchor
	 * is the bottom centre of the label.
	 */
	@SuppressWarnings({ "rawtypes"})
	public void load(Array accumulation, Skin skin){
		if(label != null){
			removeActor(label);
		}
		label = new Label("", skin);
		label.addListener(skipListener);
		addActor(label);
		
		OrderedMap accumulationStepInfo, positionInfo;
		
		textPositions = new ArrayList<Vector2>();
		texts = new ArrayList<String>();
		
		for(int i = 0; i < accumulation.size; i++){	
			accumulationStepInfo = (OrderedMap)accumulation.get(i);
			positionInfo = (OrderedMap)accumulationStepInfo.get("label-center-bottom");			
			textPositions.add(new Vector2((Float)positionInfo.get("x"), (Float)positionInfo.get("y")));
			texts.add((String)accumulationStepInfo.get("text"));
		}
		
		
	}
	
	
	/**
	 * Must run before the first act, since step and the score fields start as null and act unboxes
	 * them.
	 */
	public void restart(){
		step = 0;
		scoreSum = 0f;
		scoreStep = 0f;
		delay = 0f;
		accumulateEnded = false;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		if(!accumulateEnded){
			if(delay > 0){
				delay -= delta;				
			}else{
				if(step < scores.size()){	//Увеличиваем шаг, для бонуса и вычитаем из бонуса
					// Example: a portion of 250 grows by 2.5 per frame, and the clamp stops any
					// overshoot at exactly 250; a portion of -50 changes by -0.5 per frame and is
					// compared by absolute value.
					if(Math.abs(scoreStep) < Math.abs(scores.get(step))){
						scoreStep += scores.get(step)/SCORE_INCREASE_STEP;
						if(Math.abs(scoreStep) > Math.abs(scores.get(step))){
							scoreStep = (float)scores.get(step);
						}
					}
					
					String text = managers.getTextManager().getText(texts.get(step));
					text = text.replace("{scores}", getScoreStepString());
					
					label.setText(text);
					label.pack();
					// Centres the label horizontally on the anchor after pack has sized it to the
					// new text.
					label.setPosition(textPositions.get(step).x - label.getWidth()/2, textPositions.get(step).y);
					
					//Проверка на достижение конца очередной порции
					if(Math.abs(scoreStep) >= Math.abs(scores.get(step))){
						step++;
						scoreSum += scoreStep;
						// A negative portion can lower the total but never below zero, e.g. 30
						// then -50 gives 0.
						scoreSum = Math.max(0, scoreSum);
						scoresScene.onScoreSumChange(Math.round(scoreSum));
						scoreStep = 0f;
						delay = SCORE_INCREASE_DELAY;
					}
				}else{ //Когда итоговая сумма посчитана
					// Runs once all portions are done and passes the rounded total to the scene;
					// act only stops repeating it once endScoreAccumulation sets accumulateEnded.
					scoresScene.onScoreAccumulationEnd(Math.round(scoreSum));
				}
			}
		}
	}
	
	/**
	 *  Прерывание (вызов из обработчика пропуска или завершение подсчета очков штатным образом) процесса аккумуляции очков
	 */
	public void endScoreAccumulation(int result){
		// Notifies the scene with the given result and sets the flag that makes act do nothing
		// from then on.
		scoresScene.onScoreAccumulationEnd(result);
		accumulateEnded = true;
	}
	
	/**
	 *  Текущая порция очков, дополненная нулями слева до 5 символов
	 */
	private String getScoreStepString(){
		// Shows the magnitude only, e.g. -42.6 rounds to -43 and prints 00043; values of six or
		// more digits are not trimmed.
		String scoreStepString = String.valueOf(Math.abs(Math.round(scoreStep)));
		while(scoreStepString.length() < 5){
			scoreStepString = "0" + scoreStepString;
		}
		return scoreStepString;
	}
	
	public void setScores(List<Integer> scores){
		this.scores = scores;
	}
}
