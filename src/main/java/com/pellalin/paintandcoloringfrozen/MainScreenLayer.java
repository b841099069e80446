/*
 * Builds the main menu scene: a background, a grid of category tiles and a row of buttons for
 * resume, instructions, blank page, load, share and an external banner link. Each action pushes
 * another scene (drawing, instructions, load list or item select) onto CCDirector, so popping that
 * scene returns here. Resume and blank may first ask a yes/no question on the UI thread while the
 * game thread spins on the static flags isWaiting and isYes. Starting from a blank page sets
 * GameConfig's current category and item to -1.
 */
package com.pellalin.paintandcoloringfrozen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class MainScreenLayer extends CCLayer {
	
	public static CCScene scene() {
		CCScene scene = CCScene.node();

		CCLayer layer = new MainScreenLayer();
		
		// add layer as a child to scene
		scene.addChild(layer);
		
		// return the scene
		return scene;
	}
	
	public MainScreenLayer()
	{
		this.setIsKeyEnabled(true);	
				
		//add background
		CCSprite background = CCSprite.sprite("main_back.png");
		background.setScaleX(GameConfig.fx);
		background.setScaleY(GameConfig.fy);
		background.setPosition(GameConfig.gamePoint(GameConfig.screenWidth/2, GameConfig.screenHeight/2));		
		this.addChild(background);
		
		//add category menu
		CCMenu categorymenu = CCMenu.menu();
		
		// The tile grid is laid out in an unscaled 660x485 area whose bottom-left corner sits at
		// (75, 574).
		categorymenu.setContentSize(GameConfig.gameSize(660, 485));
		categorymenu.setAnchorPoint(0, 0);
		categorymenu.setPosition(GameConfig.gamePoint(75, 574));
		
		for (int i = 0; i < GameConfig.categorycount; i++)
		{
			CCMenuItemImage category = CCMenuItemImage.item("category_back.png", "category_back.png", this, "onSelectCategory");
			category.setAnchorPoint(0, 1);
			
			// Four tiles per row, 175 units apart, with each row 163 units lower; for example i=5
			// gives x=175, y=485-163=322.
			category.setPosition(i % 4 * 175, 485-i/4*163);
			
			// Tile images are numbered from zero with two digits, so i=3 loads "category03.png".
			CCSprite sprite = CCSprite.sprite(String.format("category%02d.png", i));
			sprite.setPosition(category.getContentSize().width/2, category.getContentSize().height/2);
			category.addChild(sprite);
			// Tags start at 1, and onSelectCategory subtracts 1 to get back the zero-based
			// category index.
			category.setTag(i+1);
			categorymenu.addChild(category);
		}
		categorymenu.setScaleX(GameConfig.fx);
		categorymenu.setScaleY(GameConfig.fy);
		this.addChild(categorymenu);
		
		//add buttons
		CCMenuItemImage btn_resume = CCMenuItemImage.item("btn_resume.png", "btn_resume.png", this, "onBtnResume");
		btn_resume.setScaleX(GameConfig.fx);
		btn_resume.setScaleY(GameConfig.fy);
		btn_resume.setPosition(GameConfig.gamePoint(118, 476));
		
		CCMenuItemImage btn_instruction = CCMenuItemImage.item("btn_instructions.png", "btn_instructions.png", this, "onBtnInstruction");
		btn_instruction.setScaleX(GameConfig.fx);
		btn_instruction.setScaleY(GameConfig.fy);
		btn_instruction.setPosition(GameConfig.gamePoint(259,476));
				
		CCMenuItemImage btn_blank = CCMenuItemImage.item("btn_blank.png", "btn_blank.png", this, "onBtnBlank");
		btn_blank.setScaleX(GameConfig.fx);
		btn_blank.setScaleY(GameConfig.fy);
		btn_blank.setPosition(GameConfig.gamePoint(400, 476));
		
		CCMenuItemImage btn_load = CCMenuItemImage.item("btn_load.png", "btn_load.png", this, "onBtnLoad");
		btn_load.setScaleX(GameConfig.fx);
		btn_load.setScaleY(GameConfig.fy);
		btn_load.setPosition(GameConfig.gamePoint(541, 476));
		
		CCMenuItemImage btn_shareapp = CCMenuItemImage.item("btn_shareapp.png", "btn_shareapp.png", this, "onBtnShareApp");
		btn_shareapp.setScaleX(GameConfig.fx);
		btn_shareapp.setScaleY(GameConfig.fy);
		btn_shareapp.setPosition(GameConfig.gamePoint(682, 476));
		
		CCMenuItemImage btn_manualBanner = CCMenuItemImage.item("banner.png", "banner.png", this, "onBtnMannualBanner");
		btn_manualBanner.setScaleX(GameConfig.fx);
		btn_manualBanner.setScaleY(GameConfig.fy);
		btn_manualBanner.setPosition(GameConfig.gamePoint(400, 300));
		
		// The order of the items here differs from the on-screen order; each button's position was
		// set explicitly above.
		CCMenu menu = CCMenu.menu(btn_resume, btn_instruction, btn_load, btn_blank, btn_shareapp, btn_manualBanner);
		menu.setPosition(CGPoint.zero());
		this.addChild(menu);	
	}
	
	/**
	 * Written by the dialog callbacks on the UI thread and read by the waiting game thread;
	 * volatile makes the writes visible across threads.
	 */
	public static volatile boolean isYes = false;
	public static volatile boolean isWaiting = false;

	public void onBtnResume(Object sender) {
		
		// An existing bitmap resumes at once; without one, the user is asked whether to start with
		// a blank page instead.
		if(GameConfig.currentBitmap != null)
		{
			CCScene scene = DrawingLayer.scene();
			CCDirector.sharedDirector().pushScene(scene);
		}
		else
		{
			// Raised before the dialog is posted, so the wait loop below cannot fall through
			// early.
			isWaiting = true;
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable()
			{   
				@Override
				public void run() {  
					MainActivity activity = (MainActivity) CCDirector.sharedDirector().getActivity();
				      new AlertDialog.Builder(activity)
				      .setTitle("No current work")
				      .setMessage("Start with blank page?")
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
				// -1 for both category and item marks a blank page; the bitmap is already null on
				// this branch.
				GameConfig.currentCategory = -1;
				GameConfig.currentItem = -1;
				CCScene scene = DrawingLayer.scene();
			
				CCDirector.sharedDirector().pushScene(scene);
			}
		}

		
	}

	public void onBtnInstruction(Object sender) {

		CCScene scene = InstructionLayer.scene();
		CCDirector.sharedDirector().pushScene(scene);

		// Each visit to the instructions also requests an interstitial, which MainActivity's ad
		// listener shows once it has loaded.
		MainActivity.app.showInterstitialAds();
	}
	
	public void onBtnBlank(Object sender){ 
		
		// With no current work there is nothing to overwrite, so the drawing scene opens without
		// asking.
		if(GameConfig.currentBitmap == null)
		{
			GameConfig.currentCategory = -1;
			GameConfig.currentItem = -1;
			CCScene scene = DrawingLayer.scene();
			CCDirector.sharedDirector().pushScene(scene);				
		}
		else
		{
			isWaiting = true;
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable()
			{   
				@Override
				public void run() {  
					MainActivity activity = (MainActivity) CCDirector.sharedDirector().getActivity();
				      new AlertDialog.Builder(activity)
				      .setTitle("Overwrite")
				      .setMessage("Start with blank page?")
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
				GameConfig.currentCategory = -1;
				GameConfig.currentItem = -1;
				
				// Recycling frees the pixel memory before the reference is dropped; any other
				// holder of this bitmap must not draw it afterwards.
				GameConfig.currentBitmap.recycle();
				GameConfig.currentBitmap = null;
				
				CCScene scene = DrawingLayer.scene();
			
				CCDirector.sharedDirector().pushScene(scene);
			}
		}
	}
	
	public void onBtnLoad(Object sender) {

		CCScene scene = LoadItemLayer.scene();
		CCDirector.sharedDirector().pushScene(scene);
	}

	public void onBtnShareApp(Object sender){
		// Unlike resume and blank, nothing waits for this dialog, so the game thread returns at
		// once.
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable()
		{   
			@Override
			public void run() {  
				MainActivity activity = (MainActivity) CCDirector.sharedDirector().getActivity();
			      new AlertDialog.Builder(activity)
			      .setTitle("Share")
			      .setMessage("Share this app via WhatsApp, e-mail, Facebook, ...?")
			      .setPositiveButton("Share", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {

					    // A plain-text ACTION_SEND intent is wrapped in a chooser so the user
					    // picks the app that receives it.
					    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					    intent.setType("text/plain");
					    
					    String share = "Try this! It's a great App: " + "https://play.google.com/store/apps/details?id=com.pellalin.paintandcoloringfrozen";
					    
					    intent.putExtra(android.content.Intent.EXTRA_TEXT, share);
					    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Recommended App");
					    CCDirector.sharedDirector().getActivity().startActivity(Intent.createChooser(intent, "Share"));
					}
				})
			      .setNegativeButton("No", new DialogInterface.OnClickListener() {
				
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
			      .show().setCanceledOnTouchOutside(false);
			}
		});
	}
	
	public void onBtnMannualBanner(Object sender){
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
                Uri.parse("https://play.google.com/store/apps/details?id=com.pepgames.colouringpages"));
         // Starts an ACTION_VIEW intent for the store page from the director's activity.
         CCDirector.sharedDirector().getActivity().startActivity(browserIntent);
	}

	public void onSelectCategory(Object sender) {

		// Converts the 1-based tile tag back to the zero-based category index.
		CCScene scene = ItemSelectLayer
				.sceneWithParameter(((CCMenuItemImage) sender).getTag() - 1);
		CCDirector.sharedDirector().pushScene(scene);

	}
	
	public boolean ccKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back pops this scene; the method returns true for every key, consuming it.
			CCDirector.sharedDirector().popScene();
		}
		return true;

	}
}
