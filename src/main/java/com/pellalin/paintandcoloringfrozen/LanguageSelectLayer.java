/*
 * Builds the first screen: a background and a single English button centred at design point (400,
 * 640). The button pushes the main screen on top of this scene instead of replacing it, so popping
 * back from the main screen returns here. Back on this screen finishes the activity.
 */
package com.pellalin.paintandcoloringfrozen;

import android.view.KeyEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * First screen: one button per language of the app's texts, English only, which opens the main
 * screen.
 */
public class LanguageSelectLayer extends CCLayer {

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new LanguageSelectLayer());
		return scene;
	}

	public LanguageSelectLayer()
	{
		// Key events reach ccKeyUp only when this is enabled; without it Back would not leave the
		// app.
		this.setIsKeyEnabled(true);

		CCSprite background = CCSprite.sprite("language_back.png");
		background.setScaleX(GameConfig.fx);
		background.setScaleY(GameConfig.fy);
		background.setPosition(GameConfig.gamePoint(GameConfig.screenWidth/2, GameConfig.screenHeight/2));
		this.addChild(background);

		CCMenuItemImage btn_english = CCMenuItemImage.item("btn_english.png", "btn_english.png", this, "onSelectLanguage");
		btn_english.setScaleX(GameConfig.fx);
		btn_english.setScaleY(GameConfig.fy);
		btn_english.setPosition(GameConfig.gamePoint(400, 640));

		CCMenu menu = CCMenu.menu(btn_english);
		menu.setPosition(CGPoint.zero());
		this.addChild(menu);
	}

	public void onSelectLanguage(Object sender)
	{
		CCDirector.sharedDirector().pushScene(MainScreenLayer.scene());
	}

	/**
	 * Back on the first screen leaves the app.
	 */
	public boolean ccKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			CCDirector.sharedDirector().getActivity().finish();
		}
		return true;
	}
}
