/*
 * Shows a card page from the app's assets in a WebView and keeps its latest rendering as cache.jpg
 * in a cache folder on external storage. Each new WebView picture is drawn into a bitmap and
 * written over that file, and the buttons act on it. Save copies it into a picme folder under a
 * timestamped name, Share sends it through a chooser, and Discard deletes it. The other buttons
 * open the editor, template or home screen, or send the task to the back. doShare uses dTemp as
 * set in onCreate.
 */
package com.telrefen.mobile.android.apps.icard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class PreviewActivity extends Activity {

	
	/**
	 * Shows capture.html; its picture listener is what writes cache.jpg.
	 */
	private WebView mWeb;
	/**
	 * Cache folder path ending in a slash, so file names are appended directly; shared by the
	 * picture listener, Save, Share and Discard.
	 */
	private static String dTemp ;
	/**
	 * Target folder for saved cards; it is set only inside copyAsset.
	 */
	private static String dDir ;
    /**
     * Registered as "exo" for page scripts; it only keeps the Context and declares no methods of
     * its own.
     */
    public class exJavascript{
	   Context mC;
	   
	   public  exJavascript(Context c){
	        mC=c;
	    }	    	
    };
 
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);
        
        // The trailing slash matters because later code appends "cache.jpg" with plain
        // concatenation.
        dTemp = Environment.getExternalStorageDirectory().toString() + 
 	           "/Android/data/" + 
 	           this.getPackageName() + "/cache/";
        
        File fTemp = new File(dTemp);
 	    // mkdirs also creates missing parent folders; its result is not checked, so a failure
 	    // shows up only when a later write fails.
 	    if (!fTemp.exists()) 
 	    {
 	           fTemp.mkdirs();	        	       
 	   }
         
    	mWeb = findViewById(R.id.webview);
    	WebSettings mSet = mWeb.getSettings();
    	
    	// JavaScript is needed for the page scripts and for the javascript:discarded() call from
    	// Discard; DOM storage lets the page use localStorage.
    	mSet.setJavaScriptEnabled(true);
    	mSet.setDomStorageEnabled(true);
    	mSet.setSupportZoom(false);
    	mWeb.setVerticalScrollBarEnabled(false);
    	// A transparent background lets the layout background show behind the page.
    	mWeb.setBackgroundColor(Color.TRANSPARENT);
    	mWeb.setHorizontalScrollBarEnabled(false);
    	mWeb.setWebChromeClient(new WebChromeClient());
    	mWeb.setWebViewClient(new WebViewClient(){
    		// This initializer runs when the client is created, before loadUrl below, so the
    		// dialog covers the first page load.
    		ProgressDialog progressBar = ProgressDialog.show(PreviewActivity.this, "", "Please wait..");
    		
    		@Override
    		public void onPageFinished(WebView webview, String url) {
    			
    			// The isShowing check makes later onPageFinished calls harmless once the dialog is
    			// gone.
    			if (progressBar.isShowing())
    				progressBar.dismiss();
    			
    			//Force Capture at first time
				webview.capturePicture();
    		}
    	});
    	
    	// Page scripts reach the exJavascript instance as window.exo.
    	mWeb.addJavascriptInterface(new exJavascript(PreviewActivity.this), "exo");                 
    	mWeb.loadUrl("file:///android_asset/www/capture.html");
    	
    	mWeb.setPictureListener(new WebView.PictureListener() {
    		//Save copy of tmp to disk on New Picture
    		@Override
    		public void onNewPicture(WebView view, Picture picture) {
    			// Each new picture overwrites the same cache.jpg, so the file holds only the
    			// latest rendering.
    			if(picture != null){
    				try {
    					Bitmap bmp = PictureDrawable2Bitmap(new PictureDrawable(picture));
        				FileOutputStream out = new FileOutputStream(dTemp + "cache.jpg");
        	            // Quality 100 is the highest JPEG quality.
        	            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        	            out.close();
					} catch (Exception e) {
						// Errors are only printed, so cache.jpg keeps its earlier content or stays
						// missing.
						e.printStackTrace();
					}  
    			}
    		}
		});
    	
    	ImageButton tbtn = findViewById(R.id.TemplateButton);
		tbtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Finishing here means Back from the editor does not return to this preview.
		    	startActivityForResult(new Intent(v.getContext(),EditorActivity.class),0);
		    	finish();				
		    }
		});
		
		ImageButton sbtn = findViewById(R.id.SaveButton);
		sbtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// copyAsset deletes cache.jpg once the card is saved, so Share after Save
		    	// finds no file until a new picture is captured.
		    	String rMsg = copyAsset();
		    	
		    	Toast.makeText(v.getContext(), rMsg, Toast.LENGTH_LONG).show();
		    		
		    	// This screen is not finished, so Back from the template screen returns here.
		    	startActivityForResult(new Intent(v.getContext(),TemplateActivity.class),0);
		    				
		    }
		});
		
		ImageButton rbtn = findViewById(R.id.ShareButton);
		rbtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	doShare();
		    }
		});
		
		ImageButton lbtn = findViewById(R.id.LinkButton);
		lbtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	doLink();
		    }
		});
		
		ImageButton dbtn = findViewById(R.id.DiscardButton);
		dbtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    		
		    	//Remove cache.jpg
		    	mWeb.loadUrl("javascript:discarded()");
		    	// discarded() is sent to the page first; the cache file is then removed here.
		    	File cftmp=new File(dTemp + "cache.jpg");
	            if (cftmp.exists()) {
	                   cftmp.delete();	                   
	            }
		    	
		    	Toast.makeText(v.getContext(),"Card Saved", Toast.LENGTH_SHORT).show();
		    	// Returns to the welcome screen and finishes this one.
		    	startActivityForResult(new Intent(v.getContext(),iCard.class),0);
		    	finish();		    	
		    }
		});
		
		ImageButton ebtn = findViewById(R.id.ExitButton);
		ebtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Hides the whole task instead of finishing, so its activities stay alive.
		    	moveTaskToBack(true);
		    }
		});
    }
    /**
     * Decodes cache.jpg, re-encodes it as JPEG into picme/card_<millis>.jpg and returns the text
     * for the toast, for example "Card saved as .../picme/card_1234567890123.jpg".
     */
    private String copyAsset(){

        // Recomputes the cache path, so this method does not depend on onCreate having set it.
        dTemp = Environment.getExternalStorageDirectory().toString() + 
                      "/Android/data/" + 
                      this.getPackageName() + "/cache/";
        dDir = Environment.getExternalStorageDirectory().toString() + "/picme/";
        
        String myResult= "";
        // The millisecond timestamp gives each save its own name; two saves in the same
        // millisecond would write the same file.
        String FName = dDir+"card_"+System.currentTimeMillis() +".jpg";
        
        File fDir = new File(dDir);
        if (!fDir.exists()) 
        {
               fDir.mkdirs();                        
       }
                   
        try{
               // decodeFile returns null for a missing or unreadable file; compress then throws,
               // and the catch below reports "Card not Saved".
               Bitmap bmp = BitmapFactory.decodeFile(dTemp+"cache.jpg");
               // The output file is created before compressing, so a failed compress leaves an
               // empty file that the catch removes.
               FileOutputStream saved = new FileOutputStream(FName);
               try {
                      bmp.compress(Bitmap.CompressFormat.JPEG, 100, saved);
               } finally {
                      // The stream is closed even when compress throws.
                      saved.close();
               }
               myResult="Card saved as "+FName;
        }
        catch(Exception e){
               // getMessage can be null, which Log.d rejects, so it goes as text.
               Log.d("Tags",String.valueOf(e.getMessage()));
               new File(FName).delete();
               myResult="Card not Saved";
               // Keeps cache.jpg, the only copy of the card.
               return(myResult);
        }
        
        //Remove cache.jpg once the card is saved
        File cftmp=new File(dTemp + "cache.jpg");
        if (cftmp.exists()) {
               cftmp.delete();                   
        }

        return(myResult);
     }
    
    /**
     * Sends cache.jpg as an image/jpeg stream through a chooser, using a file URI built from
     * dTemp.
     */
    public void doShare(){
    	Intent picMsg = new Intent(Intent.ACTION_SEND);        
    		
        picMsg.setType("image/jpeg");

        picMsg.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(
        		new File(dTemp + "cache.jpg")));
        startActivity(Intent.createChooser(picMsg, "Bagikan dengan: "));
    }

    /**
     * Shares a fixed invitation text containing a download link as plain text through a chooser.
     */
    public void doLink(){
    	String txtText = "Ayo download dan gunakan aplikasi ini, http://download.example/app" ;
    	Intent txtMsg = new Intent(android.content.Intent.ACTION_SEND); 
		  
		txtMsg.setType("text/plain");  
		
		txtMsg.putExtra(android.content.Intent.EXTRA_TEXT, txtText);
	                		
		startActivity(Intent.createChooser(txtMsg, "Bagikan ke: "));
    }
    
    //----------------------------------------------------------------//
    //  Convert PictureDrawable to Bitmap                             //
    //----------------------------------------------------------------//
    private static Bitmap PictureDrawable2Bitmap(PictureDrawable pictureDrawable) {
      // Sized to the picture's intrinsic size at 4 bytes per pixel, so a 480x800 picture takes
      // 1,536,000 bytes; a zero width or height makes createBitmap throw, which the listener's
      // catch absorbs.
      Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // Replays the recorded picture onto the bitmap from its top-left corner.
      canvas.drawPicture(pictureDrawable.getPicture());
      return bitmap;
    }
}
