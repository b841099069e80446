/*
 * Builds the instruction screen as a scene holding one layer: a full-screen background scaled by
 * GameConfig's fx and fy, and a back button at design point (117, 1148). The button and the
 * hardware Back key both pop this scene, which returns to whichever scene pushed it.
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
 * Shows how to use the app, with a back button.
 */
public class InstructionLayer extends CCLayer {

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new InstructionLayer());
		return scene;
	}

	public InstructionLayer()
	{
		// Without this the layer gets no key events, so ccKeyUp would never see Back.
		this.setIsKeyEnabled(true);

		CCSprite background = CCSprite.sprite("instruction_back.png");
		background.setScaleX(GameConfig.fx);
		background.setScaleY(GameConfig.fy);
		background.setPosition(GameConfig.gamePoint(GameConfig.screenWidth/2, GameConfig.screenHeight/2));
		this.addChild(background);

		CCMenuItemImage btn_back = CCMenuItemImage.item("btn_back.png", "btn_back.png", this, "onBtnBack");
		btn_back.setScaleX(GameConfig.fx);
		btn_back.setScaleY(GameConfig.fy);
		btn_back.setPosition(GameConfig.gamePoint(117, 1148));

		// The menu is placed at the origin so that the button's position counts from the layer's
		// corner.
		CCMenu menu = CCMenu.menu(btn_back);
		menu.setPosition(CGPoint.zero());
		this.addChild(menu);
	}

	public void onBtnBack(Object sender)
	{
		CCDirector.sharedDirector().popScene();
	}

	public boolean ccKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBtnBack(null);
		}
		return true;
	}
}
