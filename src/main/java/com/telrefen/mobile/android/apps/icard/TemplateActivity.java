/*
 * Shows template.html from the assets in a WebView and lets its scripts open the editor. The page
 * calls selectDoCustom on the object registered as "exo", which calls DoCustom, which starts
 * EditorActivity. A progress dialog appears when the client is created, before the page loads, and
 * closes when loading finishes.
 */
package com.telrefen.mobile.android.apps.icard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TemplateActivity extends Activity {

	private WebView mWeb;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template);
        
        mWeb = findViewById(R.id.webview);
        WebSettings mSet = mWeb.getSettings();
        
        mSet.setSupportZoom(false);
        mSet.setJavaScriptEnabled(true);
        mWeb.setBackgroundColor(Color.TRANSPARENT);
        mWeb.setVerticalScrollBarEnabled(false);
    	mWeb.setHorizontalScrollBarEnabled(false);
    	mWeb.setWebChromeClient(new WebChromeClient());
    	mWeb.setWebViewClient(new WebViewClient(){
    		ProgressDialog progressBar = ProgressDialog.show(TemplateActivity.this, "", "Loading...");
    		@Override
    		public void onPageFinished(WebView webview, String url) {
    			if (progressBar.isShowing())
    				progressBar.dismiss();

    		}
    	});
    	mWeb.addJavascriptInterface(new exJavascript(TemplateActivity.this), "exo");                 
    	mWeb.loadUrl("file:///android_asset/www/template.html");
    }
    
    /**
     * Bridge object for page scripts; selectDoCustom is the one action the page can trigger.
     */
    public class exJavascript{
    	   Context mC;
    	   
    	   public  exJavascript(Context c){
    	        mC=c;
    	   }
    	   
    	   public void selectDoCustom(){
    		   DoCustom();
    	   }
       }
    
    /**
     * Starts the editor without finishing, so Back returns to the template list; this class does
     * not handle the request code 0 result.
     */
    public void DoCustom(){
    	startActivityForResult(new Intent(TemplateActivity.this,EditorActivity.class),0);	
    }
}
