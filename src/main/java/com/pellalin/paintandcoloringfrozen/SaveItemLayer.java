/*
 * Shows the saved pictures as thumbnails in a four-column grid, followed by one extra slot for
 * adding a new picture, and saves GameConfig.currentBitmap as a PNG when a slot is tapped. The add
 * slot writes the bitmap to a new file. A thumbnail first asks on the UI thread whether to
 * overwrite, then writes a new file and deletes the old one. After either save, or on the back
 * button or back key, the scene is popped, the drawing view is shown again and, after a save, the
 * shared bitmap is cleared.
 */
package com.pellalin.paintandcoloringfrozen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class SaveItemLayer extends CCLayer {
	/**
	 * Count of saved pictures shown; stays 0 when GameConfig returns no names.
	 */
	int itemcount;
	/**
	 * Saved picture paths in grid order; a thumbnail with tag i+1 maps back to index i here in
	 * onSelectItem.
	 */
	String[] savedfilenames;

    /**
     * Wraps a new layer in a scene for the director to push; onBtnBack pops it again.
     */
    public static CCScene scene() {

        CCScene scene = CCScene.node();
        CCLayer layer = new SaveItemLayer();
        scene.addChild(layer);

        return scene;
    }

	public SaveItemLayer() {
		// Needed so ccKeyUp receives the back key.
		setIsKeyEnabled(true);
		CCSprite back = CCSprite.sprite("itemscreen_back.png");
        back.setScaleX(GameConfig.fx);
        back.setScaleY(GameConfig.fy);
        back.setPosition(GameConfig.gamePoint(GameConfig.screenWidth/2.0f, GameConfig.screenHeight/2.0f));
        addChild(back);
        
        CCMenuItemImage itemBack = CCMenuItemImage.item("btn_back.png", "btn_back.png", this, "onBtnBack");
        itemBack.setScaleX(GameConfig.fx);
        itemBack.setScaleY(GameConfig.fy);
        itemBack.setPosition(GameConfig.gamePoint(117, 1148));
        CCMenu menu = CCMenu.menu(itemBack);
        menu.setPosition(CGPoint.zero());
        addChild(menu);
        
        CCMenu itemmenu = CCMenu.menu();
        itemcount = 0;
        savedfilenames = GameConfig.getSavedFileNames();
        if(savedfilenames!=null){
        	itemcount = savedfilenames.length;
        }
        
        // Item positions below use this 723x932 local space, and the whole menu is scaled by fx
        // and fy at the end, so the items themselves are not scaled to the screen.
        itemmenu.setContentSize(GameConfig.gameSize(723, 932));
        itemmenu.setAnchorPoint(0, 0);
        itemmenu.setPosition(GameConfig.gamePoint(50, 142));
        
        for(int i=0;i<itemcount;i++){
        	CCMenuItemImage item = CCMenuItemImage.item("item_back.png", "item_back.png", this, "onSelectItem");
        	item.setAnchorPoint(0, 1);
        	// Four columns 180 apart and rows 205 apart, counted down from the top edge at 932,
        	// with anchor (0,1) placing each top-left corner; for example, i=5 gives column 1, row
        	// 1, at (180, 727).
        	item.setPosition((i%4)*180, 932-(i/4)*205);
        	Bitmap bitmap = BitmapFactory.decodeFile(savedfilenames[i]);
        	CCSprite spc = CCSprite.sprite(bitmap);
        	spc.setPosition(item.getContentSize().width/2, item.getContentSize().height/2);
        	item.addChild(spc);
        	// Tags start at 1, so a thumbnail tag never equals the -1 that onSelectItem treats as
        	// the add slot.
        	item.setTag(i+1);
        	itemmenu.addChild(item);
        	float scale = item.getContentSize().width/spc.getContentSize().width;
        	float scaley = item.getContentSize().height/spc.getContentSize().height;
        	// Keeps the smaller ratio so the picture fits inside the slot with its aspect ratio
        	// kept; for example, a 180x200 slot and a 360x300 picture give 0.5 and 0.67, and 0.5
        	// is used.
        	if(!(scale>scaley)){
        		scaley = scale;
        	}
        	spc.setScaleX(scaley);
        	spc.setScaleY(scaley);
        }
        
        // the "add" slot keeps the default tag (-1)
        CCMenuItemImage item = CCMenuItemImage.item("item_back.png", "item_back.png", this, "onSelectItem");
        item.setAnchorPoint(0, 1);
    	// Takes the next free cell after the thumbnails; with 4 saved pictures it lands at column
    	// 0 of the second row, at (0, 727).
    	item.setPosition((itemcount%4)*180, 932-(itemcount/4)*205);
    	CCSprite spc = CCSprite.sprite("btn_add.png");
    	spc.setPosition(item.getContentSize().width/2, item.getContentSize().height/2);
    	item.addChild(spc);
    	itemmenu.addChild(item);
    	float scale = item.getContentSize().width/spc.getContentSize().width;
    	float scaley = item.getContentSize().height/spc.getContentSize().height;
    	if(!(scale>scaley)){
    		scaley = scale;
    	}
    	spc.setScaleX(scaley);
    	spc.setScaleY(scaley);
        
        itemmenu.setScaleX(GameConfig.fx);
        itemmenu.setScaleY(GameConfig.fy);
        addChild(itemmenu);
	}
	
	/**
	 * Shared by the back button, the back key and both save paths; the sender is never read, so
	 * null is passed internally.
	 */
	public void onBtnBack(Object sender){
		CCDirector.sharedDirector().popScene();
        MainActivity.app.showDrawView(true);
	}
	
	public void onSelectItem(Object sender) throws IOException{
		final int tag = ((CCMenuItemImage)sender).getTag();
		if(tag==-1){
			String root;
			File myDir;
			File file;
			FileOutputStream out = null;
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
			myDir = new File(root + String.format("/%s", CCDirector.sharedDirector().getActivity().getPackageName()));
			// The name comes from GameConfig.getAvailableFileName, inside a folder named after the
			// package under the external storage root.
			file = new File (myDir.getAbsolutePath(), GameConfig.getAvailableFileName());
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
			       out = new FileOutputStream(file);
			       // PNG is lossless, so the quality value 90 is ignored.
			       GameConfig.currentBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);            
			       try {
					out.flush();
					out.close();
					} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) 
			{
			       e.printStackTrace();
			}
			onBtnBack(null);
			// Cleared after writing, so GameConfig.currentBitmap must be set again before this
			// scene can save another picture.
			GameConfig.currentBitmap = null;
			
		}
		else{
			// An AlertDialog has to be built on the Android UI thread, so the overwrite prompt is
			// posted there.
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {  
		        
		        @Override  
		        public void run() {  
		        	MainActivity activity = (MainActivity)CCDirector.sharedDirector().getActivity();
		            AlertDialog dlg = new AlertDialog.Builder(activity)
		            .setTitle("Overwrite")  
		            .setMessage("Overwrite saved picture?")  
		            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {  
		                @Override  
		                public void onClick(DialogInterface dialog, int which) {
		                	// The picture is written under a newly chosen name, not the old path,
		                	// and the old file is deleted only once that picture is written.
		                	String root;
		        			File myDir;
		        			File newFile;
		        			FileOutputStream out = null;
		        			root = Environment.getExternalStorageDirectory().getAbsolutePath();
		        			myDir = new File(root + String.format("/%s", CCDirector.sharedDirector().getActivity().getPackageName()));
		        			newFile = new File (myDir.getAbsolutePath(), GameConfig.getAvailableFileName());
		        			try {
		        				newFile.createNewFile();
		        			} catch (IOException e) {
		        				e.printStackTrace();
		        			}
		        			
		        			try {
		        			       out = new FileOutputStream(newFile);
		        			       if(GameConfig.currentBitmap.compress(Bitmap.CompressFormat.PNG, 90, out))
		        			       {
		        			    	   // Tag minus one turns the thumbnail tag back into its index
		        			    	   // in savedfilenames.
		        			    	   File oldFile = new File (savedfilenames[tag-1]);
		        			    	   oldFile.delete();
		        			       }
		        			       try {
		        					out.flush();
		        					out.close();
		        					} catch (IOException e) {
		        					e.printStackTrace();
		        				}
		        			} catch (Exception e) 
		        			{
		        			       e.printStackTrace();
		        			}
		        			onBtnBack(null);
		        			GameConfig.currentBitmap = null;
		                }
		            }).setNegativeButton("No", new DialogInterface.OnClickListener() {  
		                @Override  
		                public void onClick(DialogInterface dialog, int which) {  
		                }  
		            }).show();  
		
		            // Tapping outside cannot dismiss the prompt; only Yes or No close it.
		            dlg.setCanceledOnTouchOutside(false);
		        }  
		    });  
			
		}
		
	}

	
	@Override
    public boolean ccKeyUp(int keyCode, KeyEvent event){
    	// Only the back key acts, but true is returned for every key, so each key-up is consumed
    	// here.
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		onBtnBack(null);
    	}
    	return true;
    }

}
