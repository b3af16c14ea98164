/*
 * Builds a scrollable refill screen from a JSON layout: a background, a navigation menu and a
 * scroll pane of buttons and splitter rows laid out in flowing rows. load creates every actor
 * once. refresh lays out the same children again and drops buttons whose delay note no longer
 * allows showing; it runs on enter and through an Action that buttons trigger after a purchase.
 * Positions are first computed top-down and then flipped into the bottom-up y of scene2d.
 */
package com.obbevel.scenes.refill.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.obbevel.Settings;
import com.obbevel.controller.IManagers;
import com.obbevel.scenes.menu.objects.NavigationMenu;
import com.obbevel.scenes.refill.IRefill;
import com.obbevel.scenes.refill.objects.RefillButton;
import com.obbevel.scenes.refill.objects.Spliter;
import com.obbevel.utils.Crypto;

import java.util.HashMap;

public class Refill extends IRefill {

	private ScrollPane scrollPane; 
	private Group scrollArea;
	NavigationMenu menu;
	
	public Refill(IManagers managers) {
		super(managers);
		load(Settings.get().getPath("data/interfaces/refill1.txt"));
	}

	public void init() {
		
	}
	
	public void enter() {
		// The scene itself takes input so keyDown sees the back key, and refresh applies delay
		// notes changed since the last visit.
		Gdx.input.setInputProcessor(this);
		refresh();
	}
	
	public void exit() {
		
	}
	
	private void load(String filename){
		OrderedMap json = Crypto.readJson(filename);
		
		// Two strings naming the skin, passed in order to the texture manager.
		@SuppressWarnings("rawtypes")
		Array skinInfo = (Array)json.get("skin");
		Skin skin = getManagers().getTextureManager().getSkin((String)skinInfo.get(0), (String)skinInfo.get(1));
		String atlasPath = (String)json.get("atlas");
		
		Image background = new Image(new TextureRegion(getManagers().getTextureManager().getTexture((String)json.get("background"))));
		stageWorkspace.addActor(background);
		
		menu = new NavigationMenu(getManagers());
		menu.load(Settings.get().getPath((String)json.get("navigation")));
		stageWorkspace.addActor(menu);
		
		scrollArea = new Group();
		
		scrollPane = new ScrollPane(scrollArea, skin, (String)json.get("scroll-style"));
		// The pane fills the game area left over beside the navigation menu.
		scrollPane.setSize(Settings.get().gameWidth() - menu.getWidth(), Settings.get().gameHeight());
		stageWorkspace.addActor(scrollPane);
		
		@SuppressWarnings({"rawtypes" })
		Array visuals = (Array)json.get("visual");
		OrderedMap elementInfo;
		
		// Maps each visual type id to its definition so elements can refer to a type by id; a
		// repeated id keeps the last definition.
		HashMap<String, OrderedMap> elementsTypes = new HashMap<String, OrderedMap>();
		for(int i = 0; i < visuals.size; i++){
			elementsTypes.put((String)((OrderedMap)visuals.get(i)).get("id"), (OrderedMap)visuals.get(i));
		}
		
		// Shared with every button as its after-purchase callback; returning true marks the action
		// done at once.
		final Action refreshAction = new Action() {
			public boolean act(float delta) {
				refresh();
				return true;
			}
		};
		
		Vector2 parentSize = new Vector2(scrollPane.getWidth(), scrollPane.getHeight());
		
		// lastY grows downward from the top, buttonLastY is the tallest button in the open row,
		// and lastX is the next free x in that row.
		Float lastY = 0f;
		Float buttonLastY = 0f;
		Float lastX = 0f;
		
		
		@SuppressWarnings("rawtypes")
		Array elements = (Array)json.get("elements");
		for(int i = 0; i < elements.size; i++){
			elementInfo = (OrderedMap)elements.get(i);
			
			// An element with a delay block is left out while its note does not allow showing;
			// refresh never adds it back later, it only removes.
			Boolean canShow = true;
			if(elementInfo.get("delay") != null){
				OrderedMap delayInfo = (OrderedMap)elementInfo.get("delay");
				canShow = getManagers().getInfoManager().getRefillNotes().canShow((String)delayInfo.get("id"));
			}
			
			if(canShow){
				// Elements whose id has no visual type are skipped silently.
				if(elementsTypes.containsKey(elementInfo.get("id"))){
					OrderedMap elementType = elementsTypes.get(elementInfo.get("id"));
					
					if(elementType.get("type").equals("spliter")){
						// A splitter closes the open row by adding that row's height, then takes
						// the full width below it.
						lastY += buttonLastY;
						buttonLastY = 0f;
						
						Spliter spliter = new Spliter(getManagers(), skin, elementInfo, elementType, atlasPath, parentSize, lastY);
						scrollArea.addActor(spliter);
						lastY += spliter.getHeight();
					}
					
					if(elementType.get("type").equals("button")){
						RefillButton button = new RefillButton(getManagers(), skin, elementInfo, elementType, atlasPath, parentSize, lastX, lastY, refreshAction);
						scrollArea.addActor(button);
						if(button.getHeight() > buttonLastY){
							buttonLastY = button.getHeight();
						}
						lastX += button.getWidth();
						// Wraps after the button that reaches or passes the width, e.g. width 600
						// with 200-wide buttons puts three per row.
						if(lastX >= parentSize.x){
							lastY += buttonLastY;
							buttonLastY = 0f;
							lastX = 0f;
						}
					}
				}
			}
		}
		
		// Content is at least as tall as the pane, so short lists stay at the top after the flip.
		scrollArea.setHeight(Math.max(lastY+buttonLastY, scrollPane.getHeight()));
		scrollArea.setWidth(parentSize.x);
		
		SnapshotArray<Actor> childrens = scrollArea.getChildren();
		for(int i = 0; i < childrens.size; i++){
			// Flips each top-down y: with height 800, a button of height 100 at lastY 0 has y 100
			// and becomes 700, spanning 700 to 800 at the top.
			childrens.get(i).setY(scrollArea.getHeight() - childrens.get(i).getY());
		}
	}
	
	public boolean keyDown(int keycode) {
        boolean processed = false;
        if (keycode == Input.Keys.BACK) {
            // Back returns to the state the director holds from before this scene.
            getManagers().getDirector().restoreState();
            processed = true;
        }
        return processed;
    }
	
	private void refresh(){
		menu.refresh();
		
		Vector2 parentSize = new Vector2(scrollPane.getWidth(), scrollPane.getHeight());
		
		Float lastY = 0f;
		Float buttonLastY = 0f;
		Float lastX = 0f;
		
		SnapshotArray<Actor> childrens = scrollArea.getChildren();
		for(int i = 0; i < childrens.size; i++){
			if(childrens.get(i) instanceof Spliter){
				lastY += buttonLastY;
				buttonLastY = 0f;
				
				Spliter spliter = (Spliter)childrens.get(i);
				spliter.rePosition(lastY);
				lastY += spliter.getHeight();
			}
			
			// Buttons without a delay id always stay. Others that may not show are removed from
			// the children array, and i is stepped back so the next child, now shifted into this
			// index, is not skipped.
			if(childrens.get(i) instanceof RefillButton){
				if((((RefillButton)childrens.get(i)).getId() == null) 
						|| getManagers().getInfoManager().getRefillNotes().canShow(((RefillButton)childrens.get(i)).getId())){
					
					RefillButton button = (RefillButton)childrens.get(i);
					button.rePosition(lastX, lastY);
					if(button.getHeight() > buttonLastY){
						buttonLastY = button.getHeight();
					}
					lastX += button.getWidth();
					if(lastX >= parentSize.x){
						lastY += buttonLastY;
						buttonLastY = 0f;
						lastX = 0f;
					}
				}else{
					childrens.removeIndex(i);
					i--;
				}
			}
		}
		
		scrollArea.setHeight(Math.max(lastY+buttonLastY, scrollPane.getHeight()));
		scrollArea.setWidth(parentSize.x);
		
		// rePosition wrote fresh top-down values above, so flipping again does not compound
		// earlier flips.
		childrens = scrollArea.getChildren();
		for(int i = 0; i < childrens.size; i++){
			childrens.get(i).setY(scrollArea.getHeight() - childrens.get(i).getY());
		}
		
		// The area is given to the pane again after its size changed.
		scrollPane.setWidget(scrollArea);
	}
}
