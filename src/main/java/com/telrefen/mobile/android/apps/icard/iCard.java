/*
 * Welcome screen that creates the cache folder on external storage at startup and opens the
 * template screen when Start is pressed.
 */
package com.telrefen.mobile.android.apps.icard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;

import java.io.File;

public class iCard extends Activity {
    private static String dTemp;
	/**
	 * Nothing in this class assigns it, so it keeps its default of 0 when passed to
	 * startActivityForResult.
	 */
	int requestCode;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
                
        // Same cache path that PreviewActivity builds.
        dTemp = Environment.getExternalStorageDirectory().toString() + 
     	           "/Android/data/" + 
     	           this.getPackageName() + "/cache/";
        
        File fTemp = new File(dTemp);
     if (!fTemp.exists()) 
     {
            fTemp.mkdirs();            
    }
        
    	ImageButton btn = findViewById(R.id.StartButton);

    	btn.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View view) 
    	    {
    	    	Intent myIntent = new Intent(view.getContext(),TemplateActivity.class);	
    	    	startActivityForResult(myIntent, requestCode);	
    	    }
    	}); 	
    }

    /**
     * Only passes the call to the superclass, so results from the template screen are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
