/*
 * Builds a tip screen from a JSON file: a darkened overlay with transparent holes, then images,
 * texts, arrows and barriers, plus animations that name the elements they drive. load parses
 * everything, and each act runs a small scheduler that starts animations whose wait-for names have
 * all played and retires finished ones, looping the sequence once all have played. enter rebuilds
 * the overlay texture and resets the elements and the scheduler; exit disposes what enter created.
 * Touches are held back until the close delay has run out.
 */
package com.obbevel.scenes.tips.firstTip.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.obbevel.utils.JsonTree;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.tips.firstTip.IFirstTip;
import com.obbevel.scenes.tips.firstTip.animations.AnimationAction;
import com.obbevel.scenes.tips.firstTip.objects.ITipElement;
import com.obbevel.scenes.tips.firstTip.objects.TipArrow;
import com.obbevel.scenes.tips.firstTip.objects.TipBarrier;
import com.obbevel.scenes.tips.firstTip.objects.TipImage;
import com.obbevel.scenes.tips.firstTip.objects.TipLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class FirstTip extends IFirstTip {
	private Image backgroundImage = null;
	/**
	 * Unfade entries whose type is not "rectangle"; they are resolved to areas only when the
	 * pixmap is built, and only "ball_show" is handled.
	 */
	private ArrayList<String> linkRectangles = new ArrayList<String>();
	/**
	 * Holes already in pixmap coordinates, with the y axis pointing down.
	 */
	private ArrayList<Rectangle> unfades = new ArrayList<Rectangle>();
	private Pixmap currentPixmap = null;
	/**
	 * Alpha of the black overlay; enter builds the overlay only when this is above 0.
	 */
	private Float fade = 0f;

	/**
	 * Maps a ball to the name of the animation that claimed it first.
	 */
	private HashMap<String, String> animates = new HashMap<String, String>();

	/**
	 * Only elements whose JSON has a "name"; animations find their target here through their
	 * "element" key.
	 */
	private HashMap<String, ITipElement> elements = new HashMap<String, ITipElement>();

	/**
	 * Animation names, not objects, are tracked, so names must be unique; with duplicates
	 * played.size() never reaches animations.size() and the sequence never restarts.
	 */
	private HashSet<String> played = new HashSet<String>();
	private HashSet<String> inPlay = new HashSet<String>();

	private ArrayList<AnimationAction> animations = new ArrayList<AnimationAction>();
	
	/**
	 * Seconds left before touchUp reaches the superclass; it may go below 0.
	 */
	private float touchDelay = 0f;
	

	public FirstTip(IManagers managers) {
		super(managers);
	}

	/**
	 * Each pass either starts a ready animation or retires a finished one, never both in the same
	 * pass. Example: A has no wait-for, B waits for A and comes after it in the list. A starts on
	 * the first frame; on the frame after its act calls setEnd, A moves to played, and B starts
	 * later in that same loop.
	 */
	public void act(float dt) {
		for (int i = 0; i < animations.size(); i++) {
			if (animations.get(i).isPrepareToPlay(played, inPlay)) {
				inPlay.add(animations.get(i).getName());
				animations.get(i).start();
				this.stageWorkspace.addAction(animations.get(i));
			} else if (animations.get(i).isEnd(inPlay)) {
				inPlay.remove(animations.get(i).getName());
				played.add(animations.get(i).getName());
				this.stageWorkspace.removeAction(animations.get(i));
			}
			// all animations finished: start the sequence over
			if (played.size() == animations.size())
				played.clear();
		}
		
		if(touchDelay>0){
			touchDelay -= dt;
		}

		super.act(dt);
	}
	
	@Override
	public void endAnimate(String ball) {
		animates.remove(ball);
	}
	
	@Override
	public boolean isAnimate(String name, String ball) {
		if (!animates.containsKey(ball)) {
			animates.put(ball, name);
		}
		return animates.get(ball).equals(name);
	}

	
	/**
	 * Elements without a name are still added to the stage but cannot be targeted by animations.
	 */
	private void addNamedElement(OrderedMap params, ITipElement element) {
		if(params.get("name")!=null){
			this.elements.put((String)params.get("name"), element);
		}
	}
	
	/**
	 * Elements are built before animations because animations resolve their targets through
	 * elements. Actors are added in the order images, texts, arrows, barriers, so later groups
	 * draw on top of earlier ones.
	 */
	public void load(String filename) {
		this.stageWorkspace.clear();
		this.elements.clear();
		FileHandle fileHandle = Gdx.files.internal(filename);
		JsonReader json = new JsonReader();
		OrderedMap map = (OrderedMap) JsonTree.tree(json.parse(fileHandle));

		// When "fade" or "unfade" is missing, the fade value and hole lists from an earlier load
		// stay in place.
		if (map.get("fade") != null) {
			formPixmap((Float)map.get("fade"), (Array)map.get("unfade"));
		}

		Array skin = (Array) map.get("skin");
		// The skin array holds the two arguments for getSkin, then the style name every label
		// uses.
		Skin styles = getManagers().getTextureManager().getSkin((String)skin.get(0), (String)skin.get(1));
		String globalStyleName = (String) skin.get(2);

		Array images = (Array) map.get("images");
		if (images != null) {
			for (int i = 0; i < images.size; i++) {
				ITipElement image = new TipImage(this, (OrderedMap) images.get(i));
				addNamedElement(((OrderedMap)images.get(i)), image);
				this.stageWorkspace.addActor(image);
			}
		}

		Array texts = (Array) map.get("texts");
		if (texts != null) {
			for (int i = 0; i < texts.size; i++) {
				ITipElement text = new TipLabel(this, styles, globalStyleName, (OrderedMap) texts.get(i));
				addNamedElement(((OrderedMap)texts.get(i)), text);
				this.stageWorkspace.addActor(text);
			}
		}

		Array arrows = (Array) map.get("arrows");
		if (arrows != null) {
			for (int i = 0; i < arrows.size; i++) {
				ITipElement arrow = new TipArrow(this, (OrderedMap) arrows.get(i));
				addNamedElement(((OrderedMap)arrows.get(i)), arrow);
				this.stageWorkspace.addActor(arrow);
			}
		}

		Array barriers = (Array) map.get("barriers");
		if (barriers != null) {
			for (int i = 0; i < barriers.size; i++) {
				ITipElement barrier = new TipBarrier(this, (OrderedMap) barriers.get(i));
				addNamedElement(((OrderedMap)barriers.get(i)), barrier);
				this.stageWorkspace.addActor(barrier);
			}
		}

		animations.clear();
		played.clear();
		inPlay.clear();
		Array animate = (Array) map.get("animations");
		if (animate != null) {
			for (int i = 0; i < animate.size; i++) {
				// An "element" name missing from elements yields null as the element.
				AnimationAction animation = AnimationAction.create(this, (String)((OrderedMap)animate.get(i)).get("name"), (String)((OrderedMap)animate.get(i)).get("type"),
						(Array)((OrderedMap)animate.get(i)).get("wait-for"),
								this.elements.get(((OrderedMap)animate.get(i)).get("element")), (OrderedMap)((OrderedMap)animate.get(i)).get("params"));
				animations.add(animation);
			}
		}
		
		// Without "close-delay", touchDelay keeps whatever remains from before.
		if (map.get("close-delay") != null) {
			touchDelay = (Float)map.get("close-delay");
		}

	}

	/**
	 * Fills the pixmap with black at alpha fade, then writes fully transparent holes for each
	 * rectangle and for linked areas. SourceOver is restored at the end.
	 */
	private void formPixmap(Pixmap bg) {
		bg.setColor(0f, 0f, 0f, fade);
		bg.fill();
		bg.setColor(0f, 0f, 0f, 0f);
		// overwrite pixels with transparent color instead of blending over the fade
		bg.setBlending(Pixmap.Blending.None);
		for (int i = 0; i < unfades.size(); i++) {
			bg.fillRectangle(Math.round(unfades.get(i).x), Math.round(unfades.get(i).y), Math.round(unfades.get(i).width),
					Math.round(unfades.get(i).height));
		}

		for (int i = 0; i < linkRectangles.size(); i++) {

			// Only "ball_show" is handled; any other linked type cuts no hole.
			if (linkRectangles.get(i).equals("ball_show")) {
				Vector2 position = getManagers().getDirector().getLevel().getMap().getHero().getBallPosition();
				Vector2 size = getManagers().getDirector().getLevel().getMap().getHero().getBallSize();
				// The ball's position is flipped into pixmap rows: pixmap height 480, ball y 100
				// and height 40 give a top row of 340.
				bg.fillRectangle(Math.round(position.x), Math.round(bg.getHeight() - size.y - position.y), Math.round(size.x),
						Math.round(size.y));
			}
		}
		bg.setBlending(Pixmap.Blending.SourceOver);
	}

	/**
	 * Stores the fade and turns each unfade entry into either a hole rectangle or a linked name.
	 * An entry without a type counts as a rectangle.
	 */
	private void formPixmap(Float fade, Array unfade) {
		this.fade = fade;

		if (unfade != null) {
			unfades.clear();
			linkRectangles.clear();

			for (int i = 0; i < unfade.size; i++) {
				if (((OrderedMap) unfade.get(i)).get("type") == null
						|| ((OrderedMap) unfade.get(i)).get("type").equals("rectangle")) {
					// Example: gameHeight 480, left-bottom y 100 and height 50 give a rectangle
					// top of 330.
					OrderedMap point = (OrderedMap) ((OrderedMap) unfade.get(i)).get("left-bottom");
					OrderedMap size = (OrderedMap) ((OrderedMap) unfade.get(i)).get("size");
					// pixmap y axis points down, so the bottom-left origin is flipped
					unfades.add(new Rectangle(Math.round((Float) point.get("x")),
							Settings.get().gameHeight() - Math.round((Float) size.get("height"))
									- Math.round((Float) point.get("y")),
							Math.round((Float) size.get("width")), Math.round((Float) size.get("height"))));
				} else {
					linkRectangles.add((String) ((OrderedMap) unfade.get(i)).get("type"));
				}
			}
		}
	}

	/**
	 * A new pixmap the size of the game is built on each call; the caller must dispose it, which
	 * exit does through currentPixmap.
	 */
	private Pixmap getPixmap() {
		Pixmap res = new Pixmap(Settings.get().gameWidth(), Settings.get().gameHeight(), Pixmap.Format.RGBA8888);
		formPixmap(res);
		return res;
	}
	

	@Override
	public void init() {
		
	}
	
	@Override
	public void enter() {
		Gdx.input.setInputProcessor(this);
		
		if(backgroundImage!=null){
			this.stageWorkspace.removeActor(backgroundImage);
		}
		
		// The overlay is built here rather than in load, so the ball hole follows the ball's
		// current position.
		if (this.fade > 0) {
			currentPixmap = getPixmap();
			this.stageWorkspace.addActor(backgroundImage = new Image(new Texture(currentPixmap)));
			// Sends the overlay behind the tip elements so they stay undimmed.
			backgroundImage.toBack();
		}
		
		// Each entry restarts the animation sequence from the beginning, with all elements reset
		// and no actions left from the previous visit.
		this.played.clear();
		this.inPlay.clear();
		
		for(String key : elements.keySet()){
			elements.get(key).resetElement();
		}
		
		this.stageWorkspace.clearActions();
	}
	
	@Override
	public void exit() {
		// Disposes the pixmap and the texture made in enter() and removes the image, so the next
		// enter builds a fresh one.
		if(currentPixmap!=null){
			currentPixmap.dispose();
			currentPixmap=null;
		}
		if(backgroundImage!=null){
			this.stageWorkspace.removeActor(backgroundImage);
			((TextureRegionDrawable) backgroundImage.getDrawable()).getRegion().getTexture().dispose();
			backgroundImage.setDrawable(null);
			backgroundImage = null;
		}
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// While the delay is still running the touch is reported as handled and never reaches the
		// superclass.
		return touchDelay<=0?super.touchUp(screenX, screenY, pointer, button):true;
	}
}
