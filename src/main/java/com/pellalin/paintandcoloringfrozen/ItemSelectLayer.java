/*
 * Lists the template pictures of one category as a grid of menu cells and opens the drawing scene
 * on the one picked. The constructor probes the assets for item 00, 01 and so on, and places each
 * picture it finds in a four-column grid inside a 723 x 932 menu that is scaled to the display as
 * a whole. A pick first checks GameConfig.currentBitmap. If a drawing is kept, a dialog on the UI
 * thread asks whether to replace it, and the calling thread spins on the volatile isWaiting flag
 * until an answer sets isYes. Only then are currentCategory and currentItem set and the drawing
 * scene pushed.
 */
package com.pellalin.paintandcoloringfrozen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * The pictures of one category, categoryNN/itemNN.png, in a four-column grid like LoadItemLayer's.
 * Picking one opens the drawing on it.
 */
public class ItemSelectLayer extends CCLayer {
	int category;

	public static CCScene sceneWithParameter(int category) {
		CCScene scene = CCScene.node();
		scene.addChild(new ItemSelectLayer(category));
		return scene;
	}

	public ItemSelectLayer(int category)
	{
		this.category = category;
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

		CCMenu itemmenu = CCMenu.menu();
		itemmenu.setContentSize(GameConfig.gameSize(723, 932));
		// With anchor (0, 0) the menu's bottom-left corner sits at design point (50, 142); items
		// are placed in the menu's own unscaled space and are scaled together at the end.
		itemmenu.setAnchorPoint(0, 0);
		itemmenu.setPosition(GameConfig.gamePoint(50, 142));

		// The items are numbered from 00 until the first missing one.
		for (int i = 0; GameConfig.isExistAtAssest(templateName(category, i)); i++)
		{
			CCMenuItemImage item = CCMenuItemImage.item("item_back.png", "item_back.png", this, "onSelectItem");
			item.setAnchorPoint(0, 1);
			// Column i % 4 steps 180 across, and row i / 4 steps 205 down from the top edge at
			// 932, with each item anchored at its top-left corner; item 5, for example, lands at
			// (180, 727).
			item.setPosition(i % 4 * 180, 932-i/4*205);

			CCSprite sprite = CCSprite.sprite(templateName(category, i));
			sprite.setPosition(item.getContentSize().width/2, item.getContentSize().height/2);
			item.addChild(sprite);
			// The tag is the item number plus one.
			item.setTag(i+1);
			itemmenu.addChild(item);

			// The sprite takes the smaller of the two ratios, so the whole picture fits the cell
			// with its aspect kept: a 320 x 180 picture in a 160 x 180 cell gets ratios 0.5 and 1
			// and shows at 160 x 90.
			float scx = item.getContentSize().width/sprite.getContentSize().width;
			float scy = item.getContentSize().height/sprite.getContentSize().height;
			float minscale = (scx>scy)?scy:scx;
			sprite.setScaleX(minscale);
			sprite.setScaleY(minscale);
		}

		// Scaling the menu once maps the whole design-space grid to the display, so the item
		// positions above stay in design units.
		itemmenu.setScaleX(GameConfig.fx);
		itemmenu.setScaleY(GameConfig.fy);
		this.addChild(itemmenu);
	}

	static String templateName(int category, int item)
	{
		// Numbers are zero-padded to two digits: category 1, item 3 gives category01/item03.png.
		return String.format("category%02d/item%02d.png", category, item);
	}

	public void onBtnBack(Object sender)
	{
		CCDirector.sharedDirector().popScene();
	}

	/**
	 * These flags are shared between the thread that calls onSelectItem and the UI thread that
	 * runs the dialog; volatile lets each thread see the other's writes.
	 */
	public static volatile boolean isYes = false;
	public static volatile boolean isWaiting = false;

	/**
	 * A current drawing is replaced only after the user agrees. It is dropped then, since
	 * DrawingLayer draws a current drawing under the template.
	 */
	public void onSelectItem(Object sender)
	{
		int item = ((CCMenuItemImage)sender).getTag() - 1;

		if(GameConfig.currentBitmap != null)
		{
			// The flag is set before the dialog is posted, so the wait below cannot pass before
			// the UI thread has shown the dialog.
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

						// Cancelling counts as No. Each of the three handlers clears isWaiting,
						// and the loop below ends only when one of them has done so.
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

			// Every way out of the dialog arrives here, and only Yes goes on to drop the kept
			// drawing.
			if(!isYes)
				return;
			// The kept bitmap is recycled before the reference is cleared; it must not be drawn or
			// read after this.
			GameConfig.currentBitmap.recycle();
			GameConfig.currentBitmap = null;
		}

		// Both are set before DrawingLayer.scene() runs, so the new scene can see which template
		// was picked.
		GameConfig.currentCategory = category;
		GameConfig.currentItem = item;
		CCDirector.sharedDirector().pushScene(DrawingLayer.scene());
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
