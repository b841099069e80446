/*
 * Builds a cocos2d scene that shows each saved drawing from GameConfig.getSavedFileNames as a
 * thumbnail in a four-column grid, with a back button. Tapping a thumbnail posts a "replace
 * current drawing?" dialog to the Android UI thread, and the calling thread spins on the static
 * flags isWaiting and isYes until a button or cancel sets them. On yes, the chosen file becomes
 * GameConfig's current bitmap, and its file name supplies the current category and item before the
 * drawing scene is pushed. The back button and the hardware back key both pop this scene.
 */
package com.pellalin.paintandcoloringfrozen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class LoadItemLayer extends CCLayer{
	/**
	 * Saved-file paths in grid order; the thumbnail tagged i+1 stands for entry i.
	 */
	String[] savedfilenames;
	int itemcount; 
	public static CCScene scene() {
		CCScene scene = CCScene.node();

		CCLayer layer = new LoadItemLayer();
		
		// add layer as a child to scene
		scene.addChild(layer);
		
		// return the scene
		return scene;
	}
	public LoadItemLayer()
	{
		this.setIsKeyEnabled(true);
		
		CCSprite background = CCSprite.sprite("itemscreen_back.png");
		background.setScaleX(GameConfig.fx);
		background.setScaleY(GameConfig.fy);
		background.setPosition(GameConfig.gamePoint(GameConfig.screenWidth/2, GameConfig.screenHeight/2));		
		this.addChild(background);
		
		CCMenuItemImage btn_back = CCMenuItemImage.item("btn_back.png", "btn_back.png", this, "onBtnBack");
		btn_back.setScaleX(GameConfig.fx);
		btn_back.setScaleY(GameConfig.fy);
		btn_back.setPosition(GameConfig.gamePoint(117, 1148));
		
		CCMenu menu = CCMenu.menu(btn_back);
		menu.setPosition(CGPoint.zero());
		this.addChild(menu);
		
		
		// item menu
		CCMenu itemmenu = CCMenu.menu();
		// Stays 0 when getSavedFileNames returns null, so the loop adds no thumbnails and the grid
		// is empty.
		itemcount = 0;
		
		savedfilenames = GameConfig.getSavedFileNames();
		if(savedfilenames!=null)
		{
			itemcount = savedfilenames.length;
		}
		
		itemmenu.setContentSize(GameConfig.gameSize(723, 932));
		itemmenu.setAnchorPoint(0, 0);
		itemmenu.setPosition(GameConfig.gamePoint(50, 142));
				
		for (int i = 0; i < itemcount; i++)
		{
			CCMenuItemImage item = CCMenuItemImage.item("item_back.png", "item_back.png", this, "onSelectItem");
			item.setAnchorPoint(0, 1);
			
			// Column i%4 steps 180 units right and row i/4 steps 205 units down from the top edge
			// at 932, in the menu's unscaled space; for example i=5 gives x=180, y=932-205=727.
			item.setPosition(i % 4 * 180, 932-i/4*205);
			
			Bitmap bitmap = BitmapFactory.decodeFile(savedfilenames[i]);
			CCSprite sprite = CCSprite.sprite(bitmap);
			sprite.setPosition(item.getContentSize().width/2, item.getContentSize().height/2);
			item.addChild(sprite);
			// Tags are 1-based so that onSelectItem can index savedfilenames with tag-1.
			item.setTag(i+1);
			itemmenu.addChild(item);
			
			float scx = item.getContentSize().width/sprite.getContentSize().width;
			float scy = item.getContentSize().height/sprite.getContentSize().height;
			
			// Using the smaller factor fits the image inside the tile on both axes and keeps its
			// aspect ratio; an 800x600 image on a 160x180 tile gives scx=0.2, scy=0.3, so 0.2 is
			// used.
			float minscale = (scx>scy)?scy:scx;
			
			sprite.setScaleX(minscale);
			sprite.setScaleY(minscale);
		}	
		
		// The design-to-screen scale goes on the whole menu after layout, so the item positions
		// above stay in design units.
		itemmenu.setScaleX(GameConfig.fx);
		itemmenu.setScaleY(GameConfig.fy);
		this.addChild(itemmenu);
	}
	
	public void onBtnBack(Object sender)
	{
		CCDirector.sharedDirector().popScene();
	}
	
	/**
	 * Shared between the dialog callbacks on the UI thread and the waiting caller; volatile makes
	 * each thread see the other's writes.
	 */
	public static volatile boolean isYes = false;
	public static volatile boolean isWaiting = false;
	
	public void onSelectItem(Object sender) throws IOException {
		
		CCMenuItemImage selectitem = (CCMenuItemImage)sender;
		int selecteditemtag = selectitem.getTag();

		// Set before posting the dialog so the wait loop below cannot exit before the dialog has
		// been answered.
		isWaiting = true;
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable()
		{   
			@Override
			public void run() {  
				MainActivity activity = (MainActivity) CCDirector.sharedDirector().getActivity();
			      new AlertDialog.Builder(activity)
			      .setTitle("Overwrite")
			      .setMessage("Replace current drawing?")
			      .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isYes = true;
						isWaiting = false;
					}
				})
			      .setNegativeButton("No", new DialogInterface.OnClickListener() {
				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isYes = false;
							isWaiting = false;
						}
					})
			      .setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						isYes = false;
						isWaiting = false;
					}
				})
			      .show().setCanceledOnTouchOutside(false);
			}
		});
		
		// wait until the dialog has been answered
		while(isWaiting)
		{
			
		}
		
		if(isYes)
		{
			// The tag is 1-based, so tag-1 picks the same entry whose thumbnail was tapped.
			File file = new File(savedfilenames[selecteditemtag-1]);
			GameConfig.currentBitmap = BitmapFactory.decodeFile(savedfilenames[selecteditemtag-1]);

			// The name is split on underscores: the first part, with its first three characters
			// dropped, must parse as the category and the second part as the item. For example,
			// "abc2_5_x.png" gives category 2 and item 5; a non-numeric part throws
			// NumberFormatException.
			String[] nameParts = file.getName().split("_");
			GameConfig.currentCategory = Integer.parseInt(nameParts[0].substring(3));
			GameConfig.currentItem = Integer.parseInt(nameParts[1]);
			
			CCScene scene = DrawingLayer.scene();
			CCDirector.sharedDirector().pushScene(scene);
		}
	}
	
	/**
	 * Returns true for every key, so no key release passes beyond this layer; only back acts.
	 */
	public boolean ccKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBtnBack(null);
		}
		return true;
	}
}
