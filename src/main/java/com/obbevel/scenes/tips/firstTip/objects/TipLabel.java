/*
 * Shows one skin-styled label placed by one of seven anchor kinds. In load mode, the "text" key is
 * resolved through the text manager, and the map can also set scale, alignment, a fixed size that
 * turns on wrapping, and a show delay. act keeps the label hidden until the delay runs out. The
 * load constructor must fill in the alignment, size and delay fields before commonConstruct runs,
 * because commonConstruct reads them.
 */
package com.obbevel.scenes.tips.firstTip.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.tips.ITip;

/**
 * Ball project.
 *
 * TipLabel for tips
 * Load constructor takes a load info map
 */
public class TipLabel extends ITipElement{
	private Label label;
	// Left alignment
	private int align = Align.left;
	/**
	 * A value of 0 means "not set". If both width and height are 0, the label is packed to fit its
	 * text.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * This counts down by act's delta, in the same units as delta.
	 */
	private float showDelay = 0;
	
	public final int POSITION_TYPE_LEFT_BOTTOM = 1;
	public final int POSITION_TYPE_LEFT_TOP = 2;
	public final int POSITION_TYPE_CENTER = 3;
	public final int POSITION_TYPE_CENTER_BOTTOM = 4;	// Default
	public final int POSITION_TYPE_RIGHT_BOTTOM = 5;
	public final int POSITION_TYPE_LEFT_CENTER = 6;
	public final int POSITION_TYPE_RIGHT_CENTER = 7;
	
	public TipLabel(ITip tip, Skin skin, String styleName, Float scale, String text, Vector2 position, int positionType){
		commonConstruct(tip, skin, styleName, scale, text, position, positionType);
	}
	
	/**
	 * Load constructor
	 * @param tip - tip link
	 * @param skin - label skin
	 * @param styleName - label style name
	 * @param loadInfo
	 */
	public TipLabel(ITip tip, Skin skin, String styleName, OrderedMap<String, Object> loadInfo){
		String text;		
		text = (String) loadInfo.get("text");
		// The map's "text" value is used as a key, and the string that is shown is whatever the
		// text manager returns for that key.
		text = tip.getManagers().getTextManager().getText(text);
		
		Float scale = 1f;
		if(loadInfo.get("scale") != null)
			scale = (Float) loadInfo.get("scale");
		
		OrderedMap<String, Object> positionInfo;
		Vector2 position;
		int positionType;
		// The keys are checked in this order: left-bottom, left-top, center, right-bottom,
		// left-center, right-center. If none is found, "center-bottom" is used.
		if(loadInfo.get("left-bottom") != null){
			positionType = POSITION_TYPE_LEFT_BOTTOM;
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("left-bottom");
		}else if(loadInfo.get("left-top") != null){
			positionType = POSITION_TYPE_LEFT_TOP;
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("left-top");
		}else if(loadInfo.get("center") != null){
			positionType = POSITION_TYPE_CENTER;
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("center");
		}else if(loadInfo.get("right-bottom") != null){
			positionType = POSITION_TYPE_RIGHT_BOTTOM;
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("right-bottom");
		}else if(loadInfo.get("left-center") != null){
			positionType = POSITION_TYPE_LEFT_CENTER;
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("left-center");
		}else if(loadInfo.get("right-center") != null){
			positionType = POSITION_TYPE_RIGHT_CENTER;
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("right-center");
		}else{
			positionType = POSITION_TYPE_CENTER_BOTTOM;
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("center-bottom");
		}
		position = new Vector2(((Float) positionInfo.get("x")).floatValue(), ((Float) positionInfo.get("y")).floatValue());
		
		// get align (center alignment)
		if(loadInfo.get("align") != null && loadInfo.get("align").equals("center")){
			align = Align.center;
		}
		
		if(loadInfo.get("size") != null){
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("size");
			if(positionInfo.get("width") != null)
				this.width = Math.round(((Float) positionInfo.get("width")).floatValue());
			if(positionInfo.get("height") != null)
				this.height = Math.round(((Float) positionInfo.get("height")).floatValue());
		}
		
		if(loadInfo.get("show-delay") != null)
			showDelay = (Float) loadInfo.get("show-delay");
		
		// This call comes last because commonConstruct reads align, width and height. The direct
		// constructor skips all of this and keeps the defaults.
		commonConstruct(tip, skin, styleName, scale, text, position, positionType);
	}
	

	@Override
	public void act(float delta){
		// For example, with a delay of 1.0 and frames of 0.4, the label stays hidden while the
		// delay goes 1.0, 0.6, 0.2 and then -0.2, and it becomes visible on the fourth act.
		// super.act still runs while the label is hidden, so actions keep progressing.
		if(showDelay > 0){
			setVisible(false);
			showDelay -= delta;
		}else{
			setVisible(true);
		}
		super.act(delta);		
	}
	
	private void commonConstruct(ITip tip, Skin skin, String styleName, Float scale, String text, Vector2 position, int positionType){
		label = new Label(text, skin, styleName);
		label.setFontScale(scale);
		label.setAlignment(align);
		
		// Check size
		if(width == 0 && height == 0){
			label.pack();
		}else{
			if(width != 0)
				label.setWidth(width);
		
			if(height != 0)
				label.setHeight(height);
			
			label.setWrap(true);
		}
		// Check and set position
		switch(positionType){
			case POSITION_TYPE_LEFT_BOTTOM:
				label.setPosition(position.x, position.y);
				break;
			case POSITION_TYPE_LEFT_TOP:
				label.setPosition(position.x, position.y - label.getHeight());
				break;
			case POSITION_TYPE_CENTER:
			default:
				label.setPosition(position.x - label.getWidth()/2, position.y - label.getHeight()/2);
				break;
			case POSITION_TYPE_CENTER_BOTTOM:
				label.setPosition(position.x - label.getWidth()/2, position.y);
				break;
			case POSITION_TYPE_RIGHT_BOTTOM:
				label.setPosition(position.x - label.getWidth(), position.y);
				break;
			case POSITION_TYPE_LEFT_CENTER:
				label.setPosition(position.x, position.y - label.getHeight()/2);
				break;
			case POSITION_TYPE_RIGHT_CENTER:
				label.setPosition(position.x - label.getWidth(), position.y - label.getHeight()/2);
				break;
		}
		
		addActor(label);
	}
}
