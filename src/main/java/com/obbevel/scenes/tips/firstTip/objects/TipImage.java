/*
 * Shows one image anchored at a point by one of four anchor kinds. It can be built from a texture
 * path or from a load map that may name an atlas region and set scale, size and opacity. Copies of
 * the first position and size are kept so that resetElement can restore them. getPosition and
 * getSize return the live vectors, so a caller can change them and then call resetPosition or
 * resetSize to apply the change. Children are drawn with parentAlpha multiplied by the optional
 * opacity.
 */
package com.obbevel.scenes.tips.firstTip.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.tips.ITip;
import com.obbevel.scenes.tips.firstTip.IFirstTip;

/**
 * Ball game project.
 * TipImage is normally built from load info, but the old constructor can still be used - old type needs 
 * information about image path, size and position. Atlas files not supported in old pattern.
 */
public class TipImage extends ITipElement {
	private IFirstTip tip;
	private Image image;
	private boolean isAtlas = false;
	private Vector2 position;
	private Vector2 initPosition;
	private int positionType;
	/**
	 * These are final fields with constant initializers, so Java treats them as constant
	 * variables. That lets setImagePosition use them as case labels even though they are not
	 * static.
	 */
	public final int POSITION_TYPE_LEFT_BOTTOM = 1;
	public final int POSITION_TYPE_LEFT_TOP = 2;
	public final int POSITION_TYPE_CENTER = 3;
	public final int POSITION_TYPE_CENTER_TOP = 4;
	private Float opacity = null;
	private Vector2 size = null;
	private Vector2 initSize;
	
	/**
	 * @param tip
	 * @param scale
	 * @param path - texture path
	 * @param position
	 * @param positionType - use POSITION_TYPE constants
	 * @param size
	 */
	public TipImage(ITip tip, Float scale, String path, Vector2 position, int positionType, Vector2 size){
		this.position = position;
		initPosition = position.cpy();
		this.positionType = positionType;
		this.size = size;
		// A null size means the image keeps its packed size, and it also means resetElement never
		// resizes it.
		initSize = size != null ? size.cpy() : null;
		commonConstruct(tip, scale, path, position, positionType, size);
	}
	
	public TipImage(IFirstTip tip, OrderedMap<String, Object> loadInfo){
		this.tip = tip;
		
		String path;				
		path = (String) loadInfo.get("path");
		// Only the presence of "atlas" matters here. In atlas mode, "path" is a region name, and
		// the atlas file comes from the atlas value's toString.
		Object atlasObject = loadInfo.get("atlas");
		if(atlasObject != null){
			isAtlas = true;
		}
		
		Float scale = 1f;
		if(loadInfo.get("scale") != null)
			scale = (Float) loadInfo.get("scale");
		
		OrderedMap<String, Object> positionInfo;
		// The keys are checked in order: left-bottom, left-top, center-top, and then "center" as
		// the fallback. If several are present, the first one wins.
		if(loadInfo.get("left-bottom") != null){
			positionType = POSITION_TYPE_LEFT_BOTTOM;
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("left-bottom");
		}else if(loadInfo.get("left-top") != null){
			positionType = POSITION_TYPE_LEFT_TOP;
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("left-top");
		}else if(loadInfo.get("center-top") != null){
			positionType = POSITION_TYPE_CENTER_TOP;
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("center-top");
		}else{
			positionType = POSITION_TYPE_CENTER;
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("center");
		}
		position = new Vector2(((Float) positionInfo.get("x")).floatValue(), ((Float) positionInfo.get("y")).floatValue());
		initPosition = position.cpy();
		
		if(loadInfo.get("size") != null){
			positionInfo = (OrderedMap<String, Object>) loadInfo.get("size");
			size = new Vector2(((Float) positionInfo.get("width")).floatValue(), ((Float) positionInfo.get("height")).floatValue());
			initSize = size.cpy();
		}
		
		if(loadInfo.get("opacity") != null){
			opacity = (Float) loadInfo.get("opacity");
		}
		
		if(!isAtlas){
			commonConstruct(tip, scale, path, position, positionType, size);
		}else{
			commonConstruct(tip, scale, atlasObject.toString(), path, position, positionType, size);
		}
	}
	
	private void commonConstruct(ITip tip, Float scale, String path, Vector2 position, int positionType, Vector2 size){
		image = new Image(tip.getManagers().getTextureManager().getTexture(path));
		image.setScale(scale);
		addImage(image, position, positionType, size);		
	}
	
	private void commonConstruct(ITip tip, Float scale, String atlasPath, String path, Vector2 position, int positionType, Vector2 size){
		TextureAtlas atlas = tip.getManagers().getTextureManager().getTextureAtlas(atlasPath);
		TextureRegion textureRegion = atlas.findRegion(path);
		image = new Image(textureRegion);
		image.setScale(scale);
		addImage(image, position, positionType, size);		
	}
	
	/**
	 * The size is applied before positioning, because the anchor offsets are calculated from the
	 * image's width and height.
	 */
	private void addImage(Image image, Vector2 position, int positionType, Vector2 size){		
		if(size != null)
			image.setSize(size.x, size.y);
		else
			image.pack();
		setImagePosition(image, position, positionType);
				
		addActor(image);
	}
	
	/**
	 * For example, CENTER_TOP at (100,200) with a 40x20 image places the image at (80,180). Any
	 * unknown type falls through to centring.
	 */
	private void setImagePosition(Image image, Vector2 position, int positionType){
		switch(positionType){
			case POSITION_TYPE_LEFT_BOTTOM:
				image.setPosition(position.x, position.y);
				break;
			case POSITION_TYPE_LEFT_TOP:
				image.setPosition(position.x, position.y - image.getHeight());
				break;
			case POSITION_TYPE_CENTER_TOP:
				image.setPosition(position.x - image.getWidth()/2, position.y - image.getHeight());
				break;
			case POSITION_TYPE_CENTER:
			default:
				image.setPosition(position.x - image.getWidth()/2, position.y - image.getHeight()/2);
				break;
		}
		// The scale keeps the anchor point in place.
		image.setOrigin(position.x - image.getX(), position.y - image.getY());
	}
	
	@Override
	public void resetElement(){
		// Fresh copies are made so that later edits to the returned vectors cannot change the
		// saved start values.
		position = initPosition.cpy();
		size = initSize != null ? initSize.cpy() : null;
		resetPosition();
		// Images without a configured size keep their packed size
		if(size != null)
			resetSize();
	}
	
	@Override
	public void drawChildren (Batch batch, float parentAlpha) {
		// For example, an opacity of 0.5 with a parentAlpha of 0.8 draws the children at 0.4.
		super.drawChildren(batch, opacity != null ? parentAlpha * opacity.floatValue() : parentAlpha);
	}
	
	/**
	 * The returned vector is live. Changes to it only take effect once resetPosition is called.
	 */
	public Vector2 getPosition(){
		return position;
	}
	
	public void resetPosition(){
		setImagePosition(image, position, positionType);
	}
	
	public Vector2 getSize(){
		return size;
	}
	
	/**
	 * This needs a non-null size. After resizing, the image is positioned again, because the
	 * anchor offsets depend on the new width and height.
	 */
	public void resetSize(){
		image.setSize(this.size.x, this.size.y);
		image.invalidate();
		resetPosition();
	}
}
