/*
 * Groups a label, an icon and an intent to launch as one option.
 */
package com.telrefen.mobile.android.apps.icard;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	 public CharSequence title;
     public Drawable icon;
     public Intent appIntent;
}
