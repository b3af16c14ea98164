/*
 * A tappable purchase tile built from an element entry (info) and its visual type (elementInfo).
 * It shows a scaled background image centred in a box of the type's size, with labels placed in
 * the type's text zones. A short tap asks billing to buy the entry's price, records its delay note
 * if any, and runs the refresh action shared by the refill screen. That screen also calls getId
 * and rePosition when it lays tiles out again.
 */
package com.obbevel.scenes.refill.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.IManagers;
import com.obbevel.interfaces.IBilling;
import com.obbevel.utils.MultiLanguageLabel;

public class RefillButton extends Group {

	private OrderedMap delayInfo;
	private IManagers managers;
	private String action;
	private Action refreshAction;
	
	private Float price;
	
	public RefillButton(IManagers managers, Skin skin, OrderedMap info, OrderedMap elementInfo, 
			String atlasPath, Vector2 parentSize, Float lastX, Float lastY, Action refreshAction){
		
		this.managers = managers;
		
		Float scale = 1f;
		
		if(elementInfo.get("scale") != null){
			scale = (Float)elementInfo.get("scale");
		}
		
		OrderedMap positionInfo;
		positionInfo = (OrderedMap)elementInfo.get("size");
		setSize((Float)positionInfo.get("width"), (Float)positionInfo.get("height"));
		// y is the bottom edge measured top-down from lastY; Refill later flips it into scene2d
		// coordinates.
		setPosition(lastX, lastY+getHeight());
		
		String imagePath = (String)elementInfo.get("image");
		TextureRegion image = managers.getTextureManager().getTextureAtlas(atlasPath).findRegion(imagePath);
		Image background = new Image(image);
		background.setScale(scale);
		background.pack();
		Float backgroundWidth = background.getWidth() * background.getScaleX();
		Float backgroundHeight = background.getHeight() * background.getScaleY();
		// Centres the scaled image within the box.
		background.setPosition(getWidth()/2 - backgroundWidth/2, getHeight()/2 - backgroundHeight/2);
		addActor(background);
		
		price = (Float)info.get("price");
		@SuppressWarnings({ "rawtypes" })
		Array texts = (Array)info.get("text");
		@SuppressWarnings({ "rawtypes" })
		Array zones = (Array)elementInfo.get("text-zones");
		OrderedMap zoneInfo;
		
		// Text i goes into zone i, so text-zones needs at least as many entries as text; the
		// marker @price becomes the rounded price followed by the localized Gold text.
		for(int i = 0; i < texts.size; i++){
			String text;
			if(texts.get(i).equals("@price")){
				text = Math.round(price) + managers.getTextManager().getText("Gold");
			}else{
				text = (String)texts.get(i);
			}
			
			MultiLanguageLabel label = new MultiLanguageLabel(skin, managers.getTextManager());
			label.setKeyText(text);
			
			zoneInfo = (OrderedMap)zones.get(i);
			positionInfo = (OrderedMap)zoneInfo.get("size");
			
			label.setSize(0.95f*(Float)positionInfo.get("width")*scale, 0.95f * (Float)positionInfo.get("height")*scale);
			label.setAlignment(Align.center);
			
			// Starts at the zone's scaled centre, then adds the background origin and the zone
			// offset. Example: a zone 200 by 60, scale 0.5, offset (10, 20) and background at (5,
			// 5) give (50, 15) and then (60, 30).
			label.setPosition((Float)positionInfo.get("width")/2 * scale, (Float)positionInfo.get("height")/2 * scale);
			
			positionInfo = (OrderedMap)zoneInfo.get("position");			
			label.setPosition(background.getX() + label.getX() + (Float)positionInfo.get("x")*scale, 
					background.getY() + label.getY() + (Float)positionInfo.get("y")*scale);
			
			label.setPositionType(MultiLanguageLabel.POSITION_MIDDLE);
			label.setStartPosition(new Vector2(label.getX(), label.getY()));
			
			addActor(label);
		}
		
		if(info.get("delay") != null){
			delayInfo = (OrderedMap)info.get("delay");			
		}
		
		action = (String)info.get("action");
		
		this.refreshAction = refreshAction;
				
		addListener(new InputListener() {
			private float lastX;
			private float lastY;
			
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				lastX = x;
				lastY = y;
				return true;
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Only a touch that ends within 30 units of where it began counts as a tap, so a
				// drag of 30 or more, such as a scroll, buys nothing.
				if((float)Math.sqrt((lastX - x)*(lastX - x) + (lastY - y)*(lastY - y)) < 30){
					action();
				}
			};
		});
	}
	
	private void action(){
		IBilling billing = managers.getBilling();			
		// The refresh runs both as the billing callback and directly at the end.
		billing.setCallbackAction(refreshAction);
		billing.buyGold(Math.round(price));
		if(delayInfo != null){
			// The delay value is rounded to an int before it is stored for this id.
			managers.getInfoManager().getRefillNotes().setDelay((String)delayInfo.get("id"), Math.round((Float)delayInfo.get("value")));
		}
		refreshAction.act(0f);
	}
	
	
	public String getId(){
		// Null means the button has no delay note, and Refill.refresh always keeps it.
		return(delayInfo != null)?(String)delayInfo.get("id"):null;
	}
	
	public void rePosition(Float lastX, Float lastY){
		setPosition(lastX, lastY+getHeight());
	}

}
