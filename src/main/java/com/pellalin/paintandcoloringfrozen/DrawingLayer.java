/*
 * Runs the colouring screen: a cocos2d layer draws the top and bottom toolbars, and an Android
 * View placed between them takes touches and shows the picture. Each stroke or bucket fill is
 * recorded as a MyPath in m_paths, and m_undoCount says how many of them are applied to the
 * composite bitmap m_texture, which is drawn through m_Canvas. After every change the template
 * outlines in templateBitmap are stamped over m_texture again so colouring never hides them. Undo
 * rebuilds m_texture by replaying the applied paths over baseBitmap, while redo and new touches
 * only draw one path on top. GameConfig.currentBitmap carries the picture between scenes: the
 * constructor paints it under the template, and the home, save and share buttons refresh it.
 */
package com.pellalin.paintandcoloringfrozen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

@SuppressLint("DrawAllocation")
public class DrawingLayer extends CCColorLayer{
    
    /**
     * Holds the most recently constructed layer; the constructor sets it.
     */
    public static DrawingLayer appLayer;
    
    /**
     * The composite picture, DrawWidth by DrawHeight pixels, that m_Canvas draws into and
     * MyDrawView.onDraw shows; each new layer replaces it.
     */
    static public Bitmap m_texture;
    /**
     * Drawing modes kept in m_curDrawMode and copied into each MyPath; a MODE_BUCKET entry stores
     * a touch point instead of a Path.
     */
    static public final int MODE_PEN=1;
    static public final int MODE_MARKER=2;
    static public final int MODE_ERASER=3;
    static public final int MODE_BRUSH=4;
    static public final int MODE_BUCKET=5;
    /**
     * Stroke widths in bitmap pixels, handed to Paint.setStrokeWidth when a touch starts in the
     * matching mode.
     */
    static public int PENWIDTH=3;
    static public int MARKERWIDTH=10;
    static public int BRUSHWIDTH=20;
    static public int ERASERWIDTH=20;
    /**
     * Size of m_texture and of the touch view; both are set in the constructor, so the view's
     * touch coordinates map one to one onto bitmap pixels.
     */
    static public int DrawWidth;
    static public int DrawHeight;
    

    
    public static final int Z_TEXTURE=1;
    public static final int Z_DRAWING=2;
    public static final int Z_TEMPLATE=3;

    /**
     * Canvas over m_texture; every stroke, fill, clear and template stamp goes through it.
     */
    Canvas m_Canvas;
    /**
     * After the constructor, an immutable full-size copy of the scaled, centred template, drawn at
     * 0,0 over m_texture after each change.
     */
    Bitmap templateBitmap=null;
    /**
     * The texture as the layer opened with it, the base that updateTexture replays the history over.
     */
    Bitmap baseBitmap;
    
    String m_filename;
    
    /**
     * Eight RGB triples for the palette swatches; the swatch with tag n reads entry n-1, and entry
     * 7 is overwritten by colours from the picker.
     */
    int[][] staticcolor=new int[8][];

    
    //menu
    CCMenu bottomMenu;
    CCMenuItemImage btn_clear;
    CCMenuItemImage btnSave;
    CCMenuItemImage btnSharePic;
    CCMenuItemImage btnPencil;
    CCMenuItemImage btnMarker;
    CCMenuItemImage btnEraser;
    CCMenuItemImage btnBrush;
    CCMenuItemImage btnBucket;
    CCMenuItemImage btnUndo;
    CCMenuItemImage btnRedo;
    
    /**
     * Created later on the UI thread, so it is still null right after the constructor returns.
     */
    MyDrawView drawView;
       
    //current data
    ArrayList<MyPath> m_paths;
    /**
     * The MyPath being built by the current touch, filled in by MyDrawView and committed on
     * ACTION_UP or at once for a bucket tap.
     */
    MyPath curpath;
    int m_curDrawMode;
    int m_curColor;
    /**
     * Number of m_paths entries currently applied; ranges from 0 to m_paths.size().
     */
    int m_undoCount;
    /**
     * Handshake between the confirm dialog on the UI thread and onBtnClear, which spins until
     * isWaiting turns false and then reads isYes.
     */
    public static volatile boolean isWaiting,isYes; 
    /**
     * m_bDrawing is true only while a stroke is being dragged; it gates ACTION_MOVE and ACTION_UP
     * and the live preview in onDraw.
     */
    boolean m_bDrawing,m_bFilling;
    
    /** creates and initializes a Layer with color */
    protected DrawingLayer(ccColor4B color) {
        // Builds the top toolbar, the bottom bar with undo, redo, eight swatches and the picker
        // button, then sizes the drawing area, composes the template with any saved drawing into
        // m_texture and adds the touch view on the UI thread.
        super(color);
        // set color for menu:
        staticcolor[0]=new int[]{125,125,125};
        staticcolor[1]=new int[]{0,114,188};
        staticcolor[2]=new int[]{123,197,22};
        staticcolor[3]=new int[]{255,222,0};
        staticcolor[4]=new int[]{147,95,5};
        staticcolor[5]=new int[]{248,177,251};
        staticcolor[6]=new int[]{237,28,36};
        staticcolor[7]=new int[]{235,36,125};

        MainActivity.app.showInterstitialAds();
        appLayer=this;
        this.setIsTouchEnabled(true);
        this.setIsKeyEnabled(true);
        m_paths=new ArrayList<MyPath>();
        // Starting colour green is replaced straight away when the third swatch is selected
        // further down.
        m_curDrawMode=MODE_BUCKET;
        m_curColor=Color.GREEN;
        m_undoCount=0;
        
        // layer top
        CGSize size=GameConfig.gameSize(800, 97);
        CCColorLayer topLayer=CCColorLayer.node(ccColor4B.ccc4(164, 164, 94,255), size.width, size.height);
        topLayer.setPosition(GameConfig.gamePoint(0, 1183));
        this.addChild(topLayer);
        // home button
        CCMenuItemImage btn_home=CCMenuItemImage.item("btn_home.png", "btn_home.png", this, "onBtnHome");
        btn_home.setScaleX(GameConfig.fx);
        btn_home.setScaleY(GameConfig.fy);
        btn_home.setPosition(GameConfig.gamePoint(71, 1231));
        // btnClear
        btn_clear=CCMenuItemImage.item("btn_clear.png", "btn_clear.png","btn_clear_grey.png" ,this, "onBtnClear");
        btn_clear.setScaleX(GameConfig.fx);
        btn_clear.setScaleY(GameConfig.fy);
        btn_clear.setPosition(GameConfig.gamePoint(159, 1231));
        // btnSave
        btnSave=CCMenuItemImage.item("btn_save.png", "btn_save.png","btn_save_grey.png" ,this, "onBtnSave");
        btnSave.setScaleX(GameConfig.fx);
        btnSave.setScaleY(GameConfig.fy);
        btnSave.setPosition(GameConfig.gamePoint(245,1231));
        // btnSharePic
        btnSharePic=CCMenuItemImage.item("btn_sharepic.png", "btn_sharepic.png","btn_sharepic_grey.png" ,this, "onBtnSharePic");
        btnSharePic.setScaleX(GameConfig.fx);
        btnSharePic.setScaleY(GameConfig.fy);
        btnSharePic.setPosition(GameConfig.gamePoint(328,1231));
        // button draw pencil
        btnPencil=CCMenuItemImage.item("btn_pencil.png", "btn_pencil_sel.png",this, "onBtnPencil");
        btnPencil.setScaleX(GameConfig.fx);
        btnPencil.setScaleY(GameConfig.fy);
        btnPencil.setPosition(GameConfig.gamePoint(407,1231));
        // button draw marker
        btnMarker=CCMenuItemImage.item("btn_marker.png", "btn_marker_sel.png",this, "onBtnMarker");
        btnMarker.setScaleX(GameConfig.fx);
        btnMarker.setScaleY(GameConfig.fy);
        btnMarker.setPosition(GameConfig.gamePoint(494,1231));
        // button draw eraser grey
        btnEraser=CCMenuItemImage.item("btn_eraser.png", "btn_eraser_sel.png","btn_eraser_grey.png" ,this, "onBtnEraser");
        btnEraser.setScaleX(GameConfig.fx);
        btnEraser.setScaleY(GameConfig.fy);
        btnEraser.setPosition(GameConfig.gamePoint(577,1231));
        // button draw brush
        btnBrush=CCMenuItemImage.item("btn_brush.png", "btn_brush_sel.png",this, "onBtnBrush");
        btnBrush.setScaleX(GameConfig.fx);
        btnBrush.setScaleY(GameConfig.fy);
        btnBrush.setPosition(GameConfig.gamePoint(661, 1231));
        // button draw bucket
        btnBucket=CCMenuItemImage.item("btn_bucket.png", "btn_bucket_sel.png","btn_bucket_grey.png", this, "onBtnBucket");
        btnBucket.setScaleX(GameConfig.fx);
        btnBucket.setScaleY(GameConfig.fy);
        btnBucket.setPosition(GameConfig.gamePoint(740, 1231));
        
        CCMenu topMenu=CCMenu.menu(btn_home,btn_clear,btnSave,btnSharePic,btnPencil,btnMarker,btnEraser,btnBrush,btnBucket);
        topMenu.setPosition(CGPoint.zero());
        this.addChild(topMenu);

        // layer bottom
        CGSize bottomSize=GameConfig.gameSize(800, 97);
        CCColorLayer bottomLayer=CCColorLayer.node(ccColor4B.ccc4(10, 50, 90,255), bottomSize.width, bottomSize.height);
        bottomLayer.setPosition(GameConfig.gamePoint(0, 0));
        this.addChild(bottomLayer);
        // button undo
        btnUndo=CCMenuItemImage.item("btn_undo.png", "btn_undo.png","btn_undo_grey.png" ,this, "onBtnUndo");
        btnUndo.setScaleX(GameConfig.fx);
        btnUndo.setScaleY(GameConfig.fy);
        btnUndo.setPosition(GameConfig.gamePoint(71, 47));
        // button redo
        btnRedo=CCMenuItemImage.item("btn_redo.png", "btn_redo.png","btn_redo_grey.png" ,this, "onBtnRedo");
        btnRedo.setScaleX(GameConfig.fx);
        btnRedo.setScaleY(GameConfig.fy);
        btnRedo.setPosition(GameConfig.gamePoint(173,47));
        // button pallet
        CCMenuItemImage btnPallet=CCMenuItemImage.item("btn_pallet.png","btn_pallet.png", this, "onBtnPallet");
        btnPallet.setScaleX(GameConfig.fx);
        btnPallet.setScaleY(GameConfig.fy);
        btnPallet.setPosition(GameConfig.gamePoint(740,47));
        
        bottomMenu=CCMenu.menu(btnUndo,btnRedo,btnPallet);
        bottomMenu.setPosition(CGPoint.zero());
        this.addChild(bottomMenu);
    
        // Swatch i gets tag i+1 and x 263+i*58, so the eighth sits at 669, left of the picker
        // button at 740; the tag is how onSelectColor finds its staticcolor entry.
        for(int i=0;i<8;i++)
        {
            CMyColorItem btn;
            btn=new CMyColorItem(this, "onSelectColor");
            btn.setContentSize(55*GameConfig.fx,55*GameConfig.fx);
            btn.setPosition(GameConfig.gamePoint(263+i*58,47));
            btn.setTag(i+1);
            btn.r=staticcolor[i][0];
            btn.g=staticcolor[i][1];
            btn.b=staticcolor[i][2];
            bottomMenu.addChild(btn);
        }
        // select the third color
        onSelectColor(bottomMenu.getChildByTag(3));
        
        Display display=MainActivity.app.getWindowManager().getDefaultDisplay();
        Point DeviceSize=new Point();
        display.getSize(DeviceSize);

        CGSize gl = CCDirector.sharedDirector().displaySize();
        
        // Ratio of the GL surface height to the device's pixel height, used to turn layer units
        // into view pixels.
        float ry=gl.height/DeviceSize.y;
        
        DrawWidth=(int) size.width;
        // The drawing height is the gap between the bottom of the top bar and the top of the
        // bottom bar, scaled by ry into view pixels.
        DrawHeight = (int) ((topLayer.getPosition().y-bottomLayer.getHeight())*ry);
        String strTemplateName="";
        
        
        // A value of -1 in either index means no template was chosen, so the blank template is
        // loaded; a chosen name missing from the assets also falls back to the blank one.
        if(GameConfig.currentCategory==-1 || GameConfig.currentItem==-1)
        {
            templateBitmap=getBitmapFromAsset("emptytemplate.png");
        }
        else
        {
            strTemplateName=ItemSelectLayer.templateName(GameConfig.currentCategory,GameConfig.currentItem);
            if(!GameConfig.isExistAtAssest(strTemplateName))
                strTemplateName="emptytemplate.png";
                        
            templateBitmap=getBitmapFromAsset(strTemplateName);
        }

        // scale template to match device size
        float tempxscale=(float)DrawWidth/(float)templateBitmap.getWidth();
        float tempyscale=(float)DrawHeight/(float)templateBitmap.getHeight();
        if(tempxscale>tempyscale)
            tempxscale=tempyscale;
        
        int BmpWidth=(int)(templateBitmap.getWidth()*tempxscale);
        int BmpHeight=(int)(templateBitmap.getHeight()*tempxscale);
        
        
        // scale to fit screen
        Bitmap bm=Bitmap.createScaledBitmap(templateBitmap,BmpWidth, BmpHeight, false);
        
        // Fresh transparent bitmap, so every pixel outside the centred template starts fully
        // transparent.
        m_texture=Bitmap.createBitmap(DrawWidth, DrawHeight,Bitmap.Config.ARGB_8888);
        m_Canvas=new Canvas(m_texture);
        m_Canvas.drawBitmap(bm,(DrawWidth-BmpWidth)/2,(DrawHeight-BmpHeight)/2, null);
        // The source template is recycled and replaced by a full-size copy of the centred result,
        // so later stamps at 0,0 line up with m_texture.
        templateBitmap.recycle();
        templateBitmap=m_texture.copy(m_texture.getConfig(), false);
        // A drawing saved from an earlier visit goes under the template, then the template is
        // stamped over it again. The result becomes GameConfig.currentBitmap and baseBitmap, the
        // base that updateTexture starts from.
        if(GameConfig.currentBitmap!=null)
            m_Canvas.drawBitmap(GameConfig.currentBitmap,0, 0, null);
        m_Canvas.drawBitmap(templateBitmap, 0, 0, null);
        
        // The previous snapshot is recycled before being replaced by the freshly composed picture.
        if(GameConfig.currentBitmap!=null)
            GameConfig.currentBitmap.recycle();
        GameConfig.currentBitmap=m_texture.copy(m_texture.getConfig(), false);
        // Kept apart from GameConfig.currentBitmap so clearing and undo always rebuild from the
        // picture the screen opened with.
        baseBitmap=m_texture.copy(m_texture.getConfig(), false);
        
        // With an empty history this disables clear, save, eraser, undo and redo.
        updateButtons();
        MainActivity.app.runOnUiThread(new Runnable() {// create drawingView
            
            @Override
            public void run() {
                drawView=new MyDrawView(MainActivity.app);
                drawView.setBackgroundColor(Color.WHITE);
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DrawWidth, DrawHeight);
                params.leftMargin=0;
                // The top margin is the top bar's height in device pixels, so the view starts just
                // under the bar.
                params.topMargin=(int) (size.height*ry);
                MainActivity.layout.addView(drawView, params);
            }
            
        });
    }
    
    /**
     * Each call builds a new DrawingLayer with a black, opaque background colour.
     */
    public static CCScene scene()
    {
        CCScene scene=CCScene.node();
        CCLayer layer=new DrawingLayer(ccColor4B.ccc4(0, 0, 0,255));
        scene.addChild(layer);
        return scene;
    }
    
    /**
     * Returns null when the asset cannot be opened, because the IOException is swallowed, or when
     * BitmapFactory cannot decode the stream.
     */
    public static Bitmap getBitmapFromAsset(String strName)
    {
            AssetManager assetManager = CCDirector.sharedDirector().getActivity().getAssets();
            InputStream istr;
            Bitmap bitmap = null;
            try {
                    istr = assetManager.open(strName);
                    bitmap = BitmapFactory.decodeStream(istr);
                    istr.close();
            } catch (IOException e) {
            }

            return bitmap;
    }

    
    
    
    /**
     * Removes the touch view on the UI thread, keeps the current picture in
     * GameConfig.currentBitmap so the next DrawingLayer paints it under the template, and pops
     * back to the previous scene.
     */
    public void onBtnHome(Object sender)
    {
        MainActivity.app.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                MainActivity.layout.removeView(drawView);
            }
        });
        
        if(GameConfig.currentBitmap!=null)
            GameConfig.currentBitmap.recycle();
        GameConfig.currentBitmap=m_texture.copy(m_texture.getConfig(), false);
        
        CCDirector.sharedDirector().popScene();
    }
    
    /**
     * Asks for confirmation on the UI thread while the calling thread spins on isWaiting; a Yes
     * empties the history and rebuilds m_texture from baseBitmap, which returns to the picture the
     * layer opened with, including any drawing carried in from an earlier visit.
     */
    public void onBtnClear(Object sender)
    {
        if(btn_clear.isEnabled())
        {
            isWaiting=true;
            isYes=false;
            CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    MainActivity activity=(MainActivity) CCDirector.sharedDirector().getActivity();
                    // setCanceledOnTouchOutside(false) leaves the buttons and the back key as the
                    // only ways to close the dialog.
                    new AlertDialog.Builder(activity)
                    .setTitle("Overwrite")
                    .setMessage("Replace current drawing?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // isYes first: the waiting thread reads it as soon as isWaiting drops.
                            isYes=true;
                            isWaiting=false;
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isWaiting=false;
                            isYes=false;
                            
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isWaiting=false;
                            isYes=false;
                        }
                    })
                    .show().setCanceledOnTouchOutside(false);
                }
            });
            // block until the dialog is answered
            while(isWaiting);
            
            // Every listener clears isWaiting, but only Yes sets isYes, so No or a cancel leaves
            // the drawing untouched.
            if(isYes)
            {
                m_undoCount=0;
                m_paths.clear();
                updateButtons();
                updateTexture();
            }
        }
        
    }
    /**
     * Stores the current picture in GameConfig.currentBitmap before pushing the save scene and
     * hiding the touch view.
     */
    public void onBtnSave(Object sender) throws FileNotFoundException
    {
        if(btnSave.isEnabled())
        {
            if(GameConfig.currentBitmap!=null)
                GameConfig.currentBitmap.recycle();
            GameConfig.currentBitmap=m_texture.copy(m_texture.getConfig(), false);
            
            
            CCScene newScene=SaveItemLayer.scene();
            CCDirector.sharedDirector().pushScene(newScene);
            MainActivity.app.showDrawView(false);
        }
    }
    /**
     * Writes the current picture as shareimage.png in a folder named after the package on external
     * storage, replacing any earlier file, then offers it through a share chooser; if
     * createNewFile fails, its IOException leaves the method.
     */
    public void onBtnSharePic(Object sender) throws IOException
    {
        if(btnSharePic.isEnabled())
        {
            if(GameConfig.currentBitmap!=null)
                GameConfig.currentBitmap.recycle();
            GameConfig.currentBitmap=m_texture.copy(m_texture.getConfig(), false);
            
            
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            File myDir = new File(root + String.format("/%s", CCDirector.sharedDirector()
                    .getActivity().getPackageName()));
            File file = new File(myDir.getAbsolutePath(), "shareimage.png");
            if (file.exists())
                file.delete();

            file.createNewFile();
            FileOutputStream fileStream = null;

            try {                                   
                fileStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                GameConfig.currentBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileStream);

                try {
                        fileStream.flush();
                        fileStream.close();
                } catch (IOException e) {
                        e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            
            Intent shareIntent = new Intent();            
            
            
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Colouring Image");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            shareIntent.setType("image/png");
            // Grants the receiving app read access to the file Uri.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            CCDirector.sharedDirector().getActivity().startActivity(Intent.createChooser(shareIntent, "send"));
            
            
        }


    }

    /**
     * Each tool button sets the mode and lets updateButtons redraw the tool images.
     */
    public void onBtnPencil(Object sender)
    {
        m_curDrawMode=MODE_PEN;
        updateButtons();
    }

    public void onBtnMarker(Object sender)
    {
        m_curDrawMode=MODE_MARKER;
        updateButtons();
    }

    /**
     * The eraser is only enabled while the history has entries.
     */
    public void onBtnEraser(Object sender)
    {
        if(btnEraser.isEnabled())
        {
            m_curDrawMode=MODE_ERASER;
            updateButtons();
        }
    }

    public void onBtnBrush(Object sender)
    {
        m_curDrawMode=MODE_BRUSH;
        updateButtons();
    }

    public void onBtnBucket(Object sender)
    {
        m_curDrawMode=MODE_BUCKET;
        updateButtons();
    }

    /**
     * Strokes cannot be taken back off the bitmap, so undo lowers the count and updateTexture
     * replays the remaining paths from baseBitmap.
     */
    public void onBtnUndo(Object sender)
    {
        if(btnUndo.isEnabled() && m_undoCount!=0)
        {
            m_undoCount--;
            updateButtons();
            updateTexture();
        }
    }

    /**
     * Redo applies only the next path on top of the current texture instead of replaying all of
     * them; with 5 paths and a count of 3 the count becomes 4 and m_paths[3] is drawn.
     */
    public void onBtnRedo(Object sender)
    {
        if(btnRedo.isEnabled())
        {
            m_undoCount++;
            updateButtons();
    
            MyPath redoPath=m_paths.get(m_undoCount-1);
            if(redoPath.mode!=MODE_BUCKET)
                DrawLines(redoPath.path,redoPath.width,redoPath.color);
            else
                MyFloodFill(redoPath.point, redoPath.color);
            // Re-stamps the template so the redone stroke or fill stays under the outlines.
            m_Canvas.drawBitmap(templateBitmap, 0, 0, null);
            
            MainActivity.app.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    drawView.invalidate();
                }
        });
        }
    }

    public void onBtnPallet(Object sender)
    {
        MainActivity.app.showColorPicker();
    }
    /**
     * Clears the highlight on all eight swatches, then selects one; a null sender stands for tag
     * 8, the swatch that holds the picker's colour.
     */
    public void onSelectColor(Object sender)
    {
        for(int i=0;i<8;i++)
        {
            ((CMyColorItem)bottomMenu.getChildByTag(i+1)).selected=false;
        }
        int tag;
        if(sender==null)
        {
            tag=8;          
        }
        else
        {
            tag=((CMyColorItem)sender).getTag();

        }
        
        m_curColor=Color.rgb(staticcolor[tag-1][0],staticcolor[tag-1][1],staticcolor[tag-1][2]);
        ((CMyColorItem)bottomMenu.getChildByTag(tag)).selected=true;

    }
    /**
     * The picked colour becomes the eighth swatch, both in staticcolor[7] and in the item's own r,
     * g and b, and is then selected through onSelectColor(null).
     */
    public void onColorUpdateFromPicker(int r,int g,int b)
    {
        m_curColor=Color.rgb(r, g, b);
        staticcolor[7][0]=r;
        staticcolor[7][1]=g;
        staticcolor[7][2]=b;
        
        CMyColorItem lastItem=(CMyColorItem) bottomMenu.getChildByTag(8);
        lastItem.r=r;
        lastItem.g=g;
        lastItem.b=b;
        
        onSelectColor(null);
    }
    
    
    /**
     * Rebuilds the picture from baseBitmap by replaying the first m_undoCount paths in order,
     * stamps the template and asks the view to redraw on the UI thread; each bucket fill in the
     * history copies the whole bitmap again.
     */
    public void updateTexture()
    {

        // Wipes to full transparency first, because baseBitmap has transparent areas that would
        // otherwise let old strokes show through.
        m_Canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
        m_Canvas.drawBitmap(baseBitmap, 0, 0, null);
        for(int i=0;i<m_undoCount;i++)
        {
            MyPath path=m_paths.get(i);
            
            if(path.mode!=MODE_BUCKET)
                DrawLines(path.path,path.width,path.color);
            else
                MyFloodFill(path.point, path.color);
        }
        m_Canvas.drawBitmap(templateBitmap, 0, 0, null);
        
        
        MainActivity.app.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                drawView.invalidate();
            }
        });
    }
    
    
    
    /**
     * Clear, save and eraser depend on whether any path is recorded, undo on m_undoCount being
     * above zero, and redo on undone paths remaining; after undoing all of 3 paths, undo is off
     * while clear, save and eraser stay on.
     */
    public void updateButtons()
    {
        boolean bEnabled;
        bEnabled=(m_paths.size()!=0);
        btn_clear.setIsEnabled(bEnabled);
        btnSave.setIsEnabled(bEnabled);
        btnEraser.setIsEnabled(bEnabled);
        // With no history the eraser is disabled, so an eraser mode falls back to the bucket.
        if(m_curDrawMode==MODE_ERASER && !bEnabled)
            m_curDrawMode=MODE_BUCKET;
        if(m_curDrawMode==MODE_PEN)
            btnPencil.setNormalImage(CCSprite.sprite("btn_pencil_sel.png"));
        else
            btnPencil.setNormalImage(CCSprite.sprite("btn_pencil.png"));
        if(m_curDrawMode==MODE_MARKER)
            btnMarker.setNormalImage(CCSprite.sprite("btn_marker_sel.png"));
        else
            btnMarker.setNormalImage(CCSprite.sprite("btn_marker.png"));
        if(m_curDrawMode==MODE_ERASER)
            btnEraser.setNormalImage(CCSprite.sprite("btn_eraser_sel.png"));
        else if(btnEraser.isEnabled())
            btnEraser.setNormalImage(CCSprite.sprite("btn_eraser.png"));
        else 
            btnEraser.setNormalImage(CCSprite.sprite("btn_eraser_grey.png"));
        if(m_curDrawMode==MODE_BRUSH)
            btnBrush.setNormalImage(CCSprite.sprite("btn_brush_sel.png"));
        else
            btnBrush.setNormalImage(CCSprite.sprite("btn_brush.png"));
        if(m_curDrawMode==MODE_BUCKET)
            btnBucket.setNormalImage(CCSprite.sprite("btn_bucket_sel.png"));
        else
            btnBucket.setNormalImage(CCSprite.sprite("btn_bucket.png"));
        bEnabled=(m_undoCount!=0);
        btnUndo.setIsEnabled(bEnabled);
        bEnabled=(m_undoCount<m_paths.size());
        btnRedo.setIsEnabled(bEnabled);
    }

       

    
    
    /**
     * Uses the same stroke settings as the preview paint in MyDrawView, so a committed stroke
     * looks like the line seen while dragging.
     */
    public void DrawLines(Path path,float width,int drawColor)
    {
        Paint paint=new Paint();
        paint.setColor(drawColor);
        paint.setStrokeWidth(width);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        m_Canvas.drawPath(path, paint);
    }
   

    /**
     * Fills on a mutable copy of m_texture starting from the touch point truncated to whole
     * pixels, then clears the canvas and draws the copy back; the template outlines already
     * stamped into m_texture are part of the pixels the fill sees.
     */
    public void MyFloodFill(CGPoint point,int newColor)
    {
        Bitmap bm = m_texture.copy(m_texture.getConfig(), true);
        int x=(int) point.x;
        int y=(int) point.y;

        int oldColor=bm.getPixel(x, y);
        // A tap on a pixel already in the new colour changes nothing, so the copy is returned
        // early without filling.
        if(oldColor==newColor)
            return;
        
        FloodFill ff=new FloodFill(bm, oldColor, newColor);
        ff.fill(x, y);
        
       
        m_Canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
        //Draw the bitmap to the canvas
        m_Canvas.drawBitmap(bm, 0, 0, null);
        bm.recycle();
    }

    @Override
    public void draw(GL10 gl) {
        super.draw(gl);
    }
     
    /**
     * Commits curpath to m_texture, re-stamps the template and invalidates the view directly,
     * since it is called from the view's touch handler on the UI thread.
     */
    public void addLastPathToTextureAndShow()
    {
        if(curpath.mode!=MODE_BUCKET)
            DrawLines(curpath.path,curpath.width,curpath.color);
        else
            MyFloodFill(curpath.point, curpath.color);
        m_Canvas.drawBitmap(templateBitmap, 0, 0, null);
        drawView.invalidate();
    }
    
    /**
     * The back key acts like the home button, and every key release is reported as handled.
     */
    @Override
    public boolean ccKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK)
            onBtnHome(null);
        return true;
    }
    @Override
    public void onEnter() {
        super.onEnter();
    }
    /**
     * Scratch vertex buffer shared by every circle drawn through ccDrawCircle.
     */
    private static FloatBuffer tmpFloatBuf;
    /**
     * numFloats counts floats, not points, and each float takes 4 bytes. The direct buffer uses
     * native byte order as GL vertex pointers need, and it is reused and only grown when too
     * small.
     */
    private static FloatBuffer getVertices(int numFloats)
    {
        if (tmpFloatBuf == null || tmpFloatBuf.capacity() < numFloats)
        {
            ByteBuffer bb = ByteBuffer.allocateDirect(numFloats * 4);
            bb.order(ByteOrder.nativeOrder());
            tmpFloatBuf = bb.asFloatBuffer();
        }
        // Rewinding puts the write position back at 0 so each caller's puts fill the buffer from
        // the start.
        tmpFloatBuf.rewind();

        return tmpFloatBuf;
    }
    /**
     * Fills a disc: segments+1 rim points, the last one repeating the first at a full turn, plus
     * the centre, which is why (segments+2)*2 floats are requested; with 80 segments that is 82
     * points and 164 floats, and the coordinates are cut to whole numbers.
     */
    public static void ccDrawCircle(GL10 gl,CGPoint center, float radius, float a, int segments, boolean drawLineToCenter)
    {

        
        FloatBuffer tempVertices = getVertices((segments+2)*2);

        
        // The draw count is segments+1 for the rim alone, or segments+2 when the centre point is
        // drawn too.
        int additionalSegment = 1;
        if (drawLineToCenter)
                additionalSegment++;

        float angle = (float) (2.0f * Math.PI / segments);
        for(int i=0;i<=segments;i++)
        {
            float rads = i*angle;
            float x = (float) (radius * Math.cos(rads + a) + center.x );
            float y = (float) (radius * Math.sin(rads + a) + center.y);

            tempVertices.put((int) x);
            tempVertices.put((int) y);
        }
        


        tempVertices.put((int) center.x);
        tempVertices.put((int) center.y);

        tempVertices.position(0);

        // Turns off texturing and per-vertex colours so the colour set with glColor4f by the
        // caller applies, then turns them back on after drawing.
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, tempVertices);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, segments + additionalSegment);
        
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }
        /**
         * Android view laid over the drawing area; it turns touches into MyPath entries on the
         * layer and paints m_texture, the live stroke and the template.
         */
        public class MyDrawView extends View{
            /**
             * Paint and Path for the stroke being dragged, shown only while m_bDrawing is true.
             */
            Paint paint=new Paint();
            Path path=new Path();
            float x,y;

            public MyDrawView(Context context) {
                    super(context);
            }
            public MyDrawView(Context context,AttributeSet atr) {
                    super(context,atr);
            }
            
            @Override
            public boolean onTouchEvent(MotionEvent event) {
            
                // Touch coordinates are view pixels, which equal m_texture pixels because the view
                // is DrawWidth by DrawHeight at the left edge.
                x=event.getX();
                y=event.getY();
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        curpath=new MyPath();
                        path=new Path();
                        curpath.color=m_curColor;
                        curpath.mode=m_curDrawMode;
                        
                        m_bDrawing=true;
                        // drop the undone paths before starting a new one
                        if(m_undoCount<m_paths.size())
                        {
                            // The list shifts after each removal, so index m_undoCount is removed
                            // repeatedly; with 5 paths and a count of 2, three removals leave
                            // indices 0 and 1.
                            int removecount=m_paths.size()-m_undoCount;
                            for(int i=0;i<removecount;i++)
                                m_paths.remove(m_undoCount);
                        }   
                        
                        switch(m_curDrawMode)
                        {
                            case MODE_PEN:curpath.width=PENWIDTH;break;
                            // Erasing paints white at the eraser width rather than making pixels
                            // transparent, and the template is stamped over it afterwards.
                            case MODE_ERASER:
                            {
                                curpath.width=ERASERWIDTH;
                                curpath.color=Color.WHITE;
                                
                            }
                                break;
                            case MODE_MARKER:curpath.width=MARKERWIDTH;break;
                            case MODE_BRUSH:curpath.width=BRUSHWIDTH;break;
                            // A bucket tap is recorded and applied on touch down; m_bDrawing goes
                            // back to false, so the following move and up events are refused.
                            case MODE_BUCKET:
                            {
                                
                                curpath.point=CGPoint.make(x, y);
                                m_paths.add(curpath);
                                m_undoCount++;
                                updateButtons();
                                addLastPathToTextureAndShow();
                                m_bDrawing=false;
                                return true;
                            }
                        }
                        
                    
                        paint.setColor(curpath.color);
                        paint.setStrokeWidth(curpath.width);
                        paint.setDither(true);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setStyle(Paint.Style.STROKE);

                        // Moving and drawing to the same point makes a plain tap leave a round
                        // dot.
                        path.moveTo(x, y);
                        path.lineTo(x, y);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        // Returning false when no stroke is active refuses the event, which
                        // happens after a bucket tap.
                        if(!m_bDrawing)
                            return false;
                        x=event.getX();
                        y=event.getY();
                        
                        path.lineTo(x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                        if(!m_bDrawing)
                            return false;
                        curpath.path=path;
                        m_paths.add(curpath);
                        m_undoCount++;
                        updateButtons();
                        addLastPathToTextureAndShow();
                        m_bDrawing=false;
                        break;

                }

                // Redraws so the live stroke follows the finger.
                invalidate();
            
                return true;
            }
            @Override
            protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);
                    // Order matters: picture first, then the live stroke, then the template, so
                    // outlines also cover the stroke while it is dragged.
                    canvas.drawBitmap(m_texture, 0, 0, null);
                    if(m_bDrawing)
                        canvas.drawPath(path, paint);
                    canvas.drawBitmap(templateBitmap, 0, 0, null);
            }
        }
    
    /**
     * Palette swatch drawn as a filled circle in its r, g and b; selected marks the active colour.
     */
    public class CMyColorItem extends CCMenuItem
    {
        public int r,g,b;
        public boolean selected;
        
        protected CMyColorItem(CCNode target, String selector) {
            super(target, selector);
        }
        
        @Override
        public void draw(GL10 gl) {
            super.draw(gl);
            // Radius is half the item width, shrunk to 0.8 or grown to 1.2 when selected; a width
            // of 55 gives 22 or 33.
            float fR=this.getContentSize().width/2;
            if(!selected)
                fR*=0.8f;
            else 
                fR*=1.2f;
            // Sets the fill colour that ccDrawCircle uses, since that method draws with the colour
            // array turned off.
            gl.glColor4f(r/255.0f, g/255.0f, b/255.0f, 1.0f);
            // The centre uses half the width for both coordinates and the disc is drawn with 80
            // segments.
            ccDrawCircle(gl, CGPoint.make(getContentSize().width/2,getContentSize().width/2), fR, 0, 80, true);
        }
    }

}
