/*
 * Draws a textured strip of a configured width between two points and picks one of two textures
 * from an ended/not-ended flag. All settings come from the stored load map, so resetElement
 * rereads them and undoes any earlier setEnd or setEndStatus call. On each draw, a region wrapping
 * the whole chosen texture is stretched to the strip's length and width, then rotated about the
 * lower end point.
 */
package com.obbevel.scenes.tips.firstTip.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.scenes.tips.firstTip.IFirstTip;

public class TipBarrier extends ITipElement{
	private String name;
	private String blockName;
	Vector2 start;
	Vector2 end;
	IFirstTip tip;
	// Ended or noEnded barrier
	Boolean isEnded;
	// Textures name
	String textureNoEnded;
	String textureEnded;
	// Width of barrier
	Float width;
	private Boolean fixLastFrame = false;
	
	OrderedMap<String, Object> info;
	
	public TipBarrier(IFirstTip tip, OrderedMap<String, Object> loadInfo){
		this.tip = tip;
		// The map is kept so that initElement can rebuild the start state every time the element
		// is reset.
		info = loadInfo;
		initElement();
	}

	@Override
	public void resetElement(){
		initElement();
	}
	
	/**
	 * The map is read through direct casts. "width" must be a Float, "ended" a Boolean, and
	 * "start" and "end" maps that hold Float "x" and "y".
	 */
	public void initElement(){
		OrderedMap<String, Object> loadInfo = info;
		
		// Load textures
		textureEnded = (String) loadInfo.get("texture-ended");
		textureNoEnded = (String) loadInfo.get("texture-noended");
		// Load width
		width = (Float) loadInfo.get("width");
		OrderedMap<String, Object> positionInfo;
		
		// Start position
		positionInfo = (OrderedMap<String, Object>) loadInfo.get("start");
		start = new Vector2(((Float) positionInfo.get("x")).floatValue(), ((Float) positionInfo.get("y")).floatValue());
		
		// End position
		positionInfo = (OrderedMap<String, Object>) loadInfo.get("end");
		end = new Vector2(((Float) positionInfo.get("x")).floatValue(), ((Float) positionInfo.get("y")).floatValue());
		
		// Load status
		isEnded = (Boolean) loadInfo.get("ended");		
	}
	
	public Vector2 getEnd(){
		return end;
	}
	
	/**
	 * The vector is stored by reference, so if the caller later changes it, the barrier moves on
	 * the next draw.
	 */
	public void setEnd(Vector2 end){
		this.end = end;
	}
	
	public void setEndStatus(Boolean isEnded){
		this.isEnded = isEnded;
	}
	
	@Override
	public void drawChildren (Batch batch, float parentAlpha) {	
		renderBarrier(batch, getNextRegion(), width, start, end);
		super.drawChildren(batch, parentAlpha);
	}
	
	/**
	 * A new region covering the full texture is built on every draw, so the UV changes in
	 * renderBarrier never carry over from one frame to the next.
	 */
	private TextureRegion getNextRegion(){
		TextureRegion result;
		
		if(!isEnded)
			result = new TextureRegion(tip.getManagers().getTextureManager().getTexture(textureNoEnded));
		else
			result = new TextureRegion(tip.getManagers().getTextureManager().getTexture(textureEnded));
		
		return result;
	}
	private void renderBarrier(Batch batch, TextureRegion region, Float width, Vector2 point1, Vector2 point2){
		// When both points are equal the length is zero. The method returns early, and nothing is
		// drawn.
		if(point1.x == point2.x && point1.y == point2.y){
			return;
		}
		Float length = (float) Math.sqrt((point1.x - point2.x) * (point1.x - point2.x) + (point1.y - point2.y) * (point1.y - point2.y));
		// Setting U2 to length divided by texture width means, for example, that a 256-unit strip
		// over a 64-pixel texture gets U2 = 4. V2 does the same for width. How the area past 1
		// looks depends on the texture's wrap mode.
		region.setU2(length/region.getTexture().getWidth());
		region.setV2(width/region.getTexture().getHeight());
		
		Vector2 startPoint;
		Vector2 endPoint;
		
		// The points are ordered so that startPoint is the lower one, or the left one when they
		// are level. That makes dy never negative, which keeps the angle below in the range 0 to
		// π.
		if(point1.y > point2.y || (point1.y == point2.y && point1.x > point2.x)){
			startPoint = point2;
			endPoint = point1;			
		}else{
			startPoint = point1;
			endPoint = point2;
		}
		
		double angle;
		// For a vertical strip, dx is 0 and the angle is set to π/2 without dividing. For example,
		// (10,50) and (10,0) give 90°.
		if(endPoint.x - startPoint.x == 0){
			angle = Math.PI/2;
		}else
			angle = Math.atan((endPoint.y - startPoint.y)/(endPoint.x - startPoint.x));
		
		// A negative atan here only happens when dx < 0. For example, start (0,0) and end (-10,10)
		// give atan(-1) = -π/4, and adding π gives 3π/4, or 135°.
		if(angle < 0.00)
            angle += Math.PI;
		
		// The quad starts half a width below startPoint and uses origin (0, width/2). This makes
		// the rotation pivot on the strip's centre line at startPoint.
		batch.draw(region, startPoint.x, startPoint.y - width/2, 0, width/2, length, width, 
				1f, 1f, (float)Math.toDegrees(angle));
	}
}
