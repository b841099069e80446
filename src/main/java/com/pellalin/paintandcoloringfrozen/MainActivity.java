/*
 * Hosts the whole app: a full-screen RelativeLayout holds a cocos2d GL surface above a bottom
 * banner ad, and the shared CCDirector runs on that surface starting with the language-select
 * scene. Lifecycle events are forwarded to the banner, Chartboost and the director. onPause stores
 * GameConfig's current item, category and Base64-encoded bitmap in the "ALLINFO" preferences, and
 * onCreate reads them back. The static app and layout fields let game layers reach the activity,
 * and showColorPicker, showDrawView and showInterstitialAds move work from game callbacks onto the
 * UI thread.
 */
package com.pellalin.paintandcoloringfrozen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.MessageFormat;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class MainActivity extends Activity implements ColorPickerDialogListener{

	/**
	 * Assigned first in onCreate; game layers reach the activity through it, as MainScreenLayer
	 * does for showInterstitialAds.
	 */
	public static MainActivity app;
	protected CCGLSurfaceView _glSurfaceView;
	
	
	private Chartboost chartboost;
	
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private static final String AD_INTERSTITIAL_UNIT_ID = "";
	private InterstitialAd interstitialAd;
	public static RelativeLayout layout;
	public AdView adView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		app = this;
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, which happens further down.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		_glSurfaceView = new CCGLSurfaceView(this);
		
		layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lParam);
		
		// The GL view's ABOVE rule refers to this id, so the game surface ends where the banner
		// begins.
		int adviewid = 74566;
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.setId(adviewid);
		
		RelativeLayout.LayoutParams rlParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rlParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		adView.setLayoutParams(rlParam);
		
		RelativeLayout.LayoutParams glparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		glparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		glparams.addRule(RelativeLayout.ABOVE, adviewid);

		_glSurfaceView.setLayoutParams(glparams);
		
		layout.addView(adView);
		layout.addView(_glSurfaceView);
		setContentView(layout);
		
		//*****************chartboost************************
		
		chartboost = Chartboost.sharedChartboost();

		String appId = MessageFormat.format(getString(R.string.app_chartboost_appId), null);
		String appSignature = MessageFormat.format(getString(R.string.app_chartboost_appSignature), null);

		chartboost.onCreate(this, appId, appSignature, null);
		
		CCDirector director = CCDirector.sharedDirector();		
		// The director must be attached to the surface before runWithScene starts drawing into it.
		director.attachInView(_glSurfaceView);

		// portrait
		director.setDeviceOrientation(1);

		// Sets a frame interval of 1/60 s, a target of 60 frames per second.
		director.setAnimationInterval(1.0f / 60);
		
		// Initialize configuration data
		GameConfig.Init();
		
		director.setDisplayFPS(false);

		CCScene scene = LanguageSelectLayer.scene();
		
		director.runWithScene(scene);
		
		SharedPreferences prefs = getSharedPreferences("ALLINFO", MODE_PRIVATE);
        
        // -1 is the default when nothing has been saved yet, the same value the menus use for a
        // blank page.
        GameConfig.currentItem = prefs.getInt("currentItem", -1);
        GameConfig.currentCategory = prefs.getInt("currentCategory", -1);
        // With no saved bitmap, the default null string is passed to decodeBase64.
        GameConfig.currentBitmap = GameConfig.decodeBase64(prefs.getString("currentBitmap", null));

		AdRequest adRequest = new AdRequest.Builder()
	    .build();
		adView.loadAd(adRequest);
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_INTERSTITIAL_UNIT_ID);
		AdRequest interstitialAdRequest = new AdRequest.Builder().build();
		
		// The listener shows the interstitial as soon as a load finishes, so this load and every
		// later one from showInterstitialAds leads to a display; failed loads are ignored.
		interstitialAd.setAdListener(new AdListener() {
		   @Override
		   public void onAdLoaded() {
			   interstitialAd.show();
		   }
		   
		   @Override
		   public void onAdFailedToLoad(int errorCode) {
		   }
		});
		interstitialAd.loadAd(interstitialAdRequest);
	}
	
	/**
	 * Posts to the UI thread because it is called from game-thread menu callbacks, such as the
	 * instructions button.
	 */
	public void showInterstitialAds()
	{
		runOnUiThread(new Runnable()
		{   
			@Override
			public void run() {
				AdRequest interstitialAdRequest = new AdRequest.Builder().build();
				 interstitialAd.loadAd(interstitialAdRequest);				
			}
		});
	}

	@Override
    public void onStart() {
        super.onStart();
        	
        	chartboost.onStart(this);
            chartboost.startSession();
            chartboost.showInterstitial();
       
    }	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	  public void onPause() {
	    if (adView != null) {
	      adView.pause();
	    }
	    super.onPause();
	    
	    // The current work is saved on each pause; commit writes synchronously before onPause
	    // returns.
	    SharedPreferences settings = getSharedPreferences("ALLINFO", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("currentItem", GameConfig.currentItem);
	    editor.putInt("currentCategory", GameConfig.currentCategory);	    
	    editor.putString("currentBitmap", GameConfig.encodeTobase64(GameConfig.currentBitmap));
	    editor.commit();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    if (adView != null) {
	      adView.resume();
	    }
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		chartboost.onStop(this);

	}
	
	@Override
	public void onDestroy()
	{
		if (adView != null) {
		      adView.destroy();
		}
		super.onDestroy();

		// Ends the shared director after the banner has been destroyed, then stops Chartboost.
		CCDirector.sharedDirector().end();
		chartboost.onDestroy(this);

	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
        // Passes key releases to the director, which delivers them to the running layer's ccKeyUp.
        return CCDirector.sharedDirector().onKeyUp(event);
	}
	
	public boolean dispatchKeyEvent(KeyEvent event)
	{
        return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Created as a field initializer, so it belongs to the thread that builds the activity and
	 * handleMessage runs there; 2 is the only message code it acts on.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 2)
			{
				
				ColorPickerDialog cpd = new ColorPickerDialog(MainActivity.this);
				cpd.listener = MainActivity.this;
			    cpd.show();
			}
		}
	};
	
	public void showColorPicker() {
		// Returns at once; the dialog is built later by the handler, not on the calling thread.
		handler.sendEmptyMessage(2);
		
	}

	@Override
	public void colorPicked(int pickedColor) {
		// Only red, green and blue are passed on; the picked color's alpha is dropped.
		int r = Color.red(pickedColor);
		int g = Color.green(pickedColor);
		int b = Color.blue(pickedColor);
		
		DrawingLayer.appLayer.onColorUpdateFromPicker(r, g, b);
		
	}
	
	public void showDrawView(final boolean bShow)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// INVISIBLE hides the view but keeps its place in the layout; the change runs on
				// the UI thread because views may only be touched there.
				if(bShow)
				{
					DrawingLayer.appLayer.drawView.setVisibility(View.VISIBLE);
				}
				else
				{
					DrawingLayer.appLayer.drawView.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
	}
}
