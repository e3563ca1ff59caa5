/*
 * Hosts the card editor page in a WebView and fills the photo slot on that page with native help.
 * Page script calls the object registered as exo to pick an image or open the preview. A picked
 * image goes through doCrop to a crop app. The cropped bitmap comes back in onActivityResult,
 * becomes a base64 JPEG data URL and is handed to the page's setPhoto function. The WebView field
 * is the state shared between setup and the result path.
 */
package com.telrefen.mobile.android.apps.icard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class EditorActivity extends Activity {

	/**
	 * Request codes that onActivityResult uses to tell a pick result from a crop result; any other
	 * code, such as the 0 used for the preview, matches neither branch.
	 */
	private static final int PICK_FROM_FILE = 1;
	private static final int CROP_FROM_PHOTO = 2;
	private WebView mWeb;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor);

        mWeb = findViewById(R.id.webview);
        WebSettings mSet = mWeb.getSettings();

        mSet.setSupportZoom(false);
        // The page reaches the activity only through the exo bridge, so it cannot work with
        // scripting off.
        mSet.setJavaScriptEnabled(true);
        // editor.html keeps the card in localStorage for capture.html.
        mSet.setDomStorageEnabled(true);
        mWeb.setBackgroundColor(Color.TRANSPARENT);
        mWeb.setVerticalScrollBarEnabled(false);
    	mWeb.setHorizontalScrollBarEnabled(false);
    	mWeb.setWebChromeClient(new WebChromeClient());
    	mWeb.setWebViewClient(new WebViewClient(){
    		// As a field initializer this runs when the client is built in onCreate, so the dialog
    		// appears at once and stays until the first finished page load.
    		ProgressDialog progressBar = ProgressDialog.show(EditorActivity.this, "", "Loading...");
    		@Override
    		public void onPageFinished(WebView webview, String url) {
    			// Guards later page-finished calls that arrive after the dialog is already gone.
    			if (progressBar.isShowing())
    				progressBar.dismiss();
    		}
    	});
    	// Exposes the inner bridge to page script under the name exo, so the page calls
    	// exo.selectPhoto() and exo.selectPreview().
    	mWeb.addJavascriptInterface(new exJavascript(EditorActivity.this), "exo");
    	mWeb.loadUrl("file:///android_asset/www/editor.html");
    }

    /**
     * Bridge object; its methods start activities on the enclosing EditorActivity, so their
     * results return to that activity's onActivityResult.
     */
    public class exJavascript{
    	   Context mC;

    	   public  exJavascript(Context c){
    	        mC=c;
    	   }

    	   /**
    	    * Asks for any content of image type; the chosen item's URI comes back under
    	    * PICK_FROM_FILE.
    	    */
    	   public void selectPhoto(){
    		   Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    		   intent.setType("image/*");
    		   startActivityForResult(intent, PICK_FROM_FILE);
    	   }

    	   public void selectPreview(){
    		   // Request code 0 matches neither branch of onActivityResult, so whatever the
    		   // preview returns is ignored here.
    		   startActivityForResult(new Intent(EditorActivity.this,PreviewActivity.class),0);
    	   }
       }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop, or one with no result intent, leaves the page as it is.
        if (resultCode != RESULT_OK || data == null)
        	return;

        if (requestCode == PICK_FROM_FILE) {
        	// The picked URI goes on to the crop step, so a photo never reaches the page
        	// uncropped.
        	doCrop(data.getData());
        } else if (requestCode == CROP_FROM_PHOTO && data.hasExtra("data")) {
        	// The crop app returns the cut image inline because doCrop asked for return-data; a
        	// result without that extra is dropped.
        	Bitmap photo = data.getParcelableExtra("data");
        	ByteArrayOutputStream out = new ByteArrayOutputStream();
        	// Quality 90 JPEG; NO_WRAP keeps line breaks out of the base64 text, so the data URL
        	// stays one unbroken string inside the script call.
        	photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        	mWeb.loadUrl("javascript:setPhoto('data:image/jpeg;base64," +
        			Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP) + "')");
        }
    }

    /** Offers the picked image to the crop apps: none, a toast; one, it starts; more, a chooser. */
    private void doCrop(Uri uri) {
    	Intent intent = new Intent("com.android.camera.action.CROP");
    	intent.setDataAndType(uri, "image/*");
    	PackageManager pm = getPackageManager();
    	// Flag 0 returns every activity whose filter matches the crop action and the image type.
    	List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

    	if (list.size() == 0) {
    		Toast.makeText(this, "No crop app found", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	// Added after the lookup because extras play no part in matching; every copy made below
    	// carries it, so the crop result holds the bitmap.
    	intent.putExtra("return-data", true);

    	final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
    	for (ResolveInfo res : list) {
    		CropOption co = new CropOption();
    		co.title = pm.getApplicationLabel(res.activityInfo.applicationInfo);
    		co.icon = pm.getApplicationIcon(res.activityInfo.applicationInfo);
    		// Each option gets its own copy pinned to one component, so starting it opens that app
    		// directly instead of a system chooser.
    		co.appIntent = new Intent(intent);
    		co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
    		cropOptions.add(co);
    	}

    	// With exactly one match the app starts at once and no dialog is shown.
    	if (cropOptions.size() == 1) {
    		startActivityForResult(cropOptions.get(0).appIntent, CROP_FROM_PHOTO);
    		return;
    	}

    	ArrayAdapter<CropOption> adapter = new ArrayAdapter<CropOption>(this, R.layout.cropadapter, cropOptions) {
    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			// Reuses a recycled row when the list passes one in, inflating the row layout only
    			// otherwise.
    			if (convertView == null)
    				convertView = getLayoutInflater().inflate(R.layout.cropadapter, parent, false);
    			CropOption co = getItem(position);
    			((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(co.icon);
    			((TextView) convertView.findViewById(R.id.tv_name)).setText(co.title);
    			return convertView;
    		}
    	};

    	new AlertDialog.Builder(this).setTitle("Choose crop app")
    		.setAdapter(adapter, new DialogInterface.OnClickListener() {
    			// The clicked position is also the index in cropOptions, since the adapter is
    			// built on that same list.
    			public void onClick(DialogInterface dialog, int item) {
    				startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_PHOTO);
    			}
    		}).show();
    }
}
