/*
 * A full-width divider row: a scaled image centred horizontally above a bottom margin, and an
 * optional centred label. Its height is the image height plus both margins. info is the element
 * entry (margins, text) and elementInfo its visual type (image, scale, text-zone).
 */
package com.obbevel.scenes.refill.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.IManagers;
import com.obbevel.utils.MultiLanguageLabel;

public class Spliter extends Group {

	public Spliter(IManagers managers, Skin skin, OrderedMap info, OrderedMap elementInfo, String atlasPath, Vector2 parentSize, Float lastY){
		Float marginTop = 0f;
		Float marginBottom = 0f;
		Float scale = 1f;
		
		if(info.get("margin-top") != null){
			marginTop = (Float)info.get("margin-top");			
		}
		
		if(info.get("margin-bottom") != null){
			marginBottom = (Float)info.get("margin-bottom");			
		}
		
		if(elementInfo.get("scale") != null){
			scale = (Float)elementInfo.get("scale");
		}
		
		String imagePath = (String)elementInfo.get("image");
		TextureRegion image = managers.getTextureManager().getTextureAtlas(atlasPath).findRegion(imagePath);
		Image background = new Image(image);
		background.setScale(scale);
		background.pack();
		Float backgroundWidth = background.getWidth() * background.getScaleX();
		Float backgroundHeight = background.getHeight() * background.getScaleY();
		background.setPosition(parentSize.x/2 - backgroundWidth/2, marginBottom);
		addActor(background);
		
		setSize(parentSize.x, backgroundHeight+marginTop+marginBottom);
		// As with buttons, y is the bottom edge measured top-down, and Refill flips it afterward.
		setPosition(0, lastY+getHeight());
		
		if(info.get("text") != null){
			OrderedMap positionInfo = (OrderedMap)elementInfo.get("text-zone");
			
			MultiLanguageLabel label = new MultiLanguageLabel(skin, managers.getTextManager());
			label.setKeyText((String)info.get("text"));
			// Centres the label between the zone's scaled x1 and x2: x1 20, x2 220 and scale 0.5
			// give dX 50 and x at the background's x plus 60; y is the middle of the image.
			float dX = ((Float)positionInfo.get("x2") * scale - (Float)positionInfo.get("x1") * scale)/2;			
			label.setPosition(background.getX() + dX + (Float)positionInfo.get("x1") * scale,
					backgroundHeight/2 + marginBottom);
			
			label.setPositionType(MultiLanguageLabel.POSITION_MIDDLE);
			label.setStartPosition(new Vector2(label.getX(), label.getY()));
			
			addActor(label);
		}
	}
	
	public void rePosition(Float lastPositionY){
		// Keeps x at 0; only the top-down y changes.
		setPosition(0, lastPositionY+getHeight());
	}

}
