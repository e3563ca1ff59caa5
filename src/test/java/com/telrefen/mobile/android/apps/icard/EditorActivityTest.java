/*
 * Drives EditorActivity's photo path under Robolectric. It covers the bridge's selectPhoto, a
 * faked gallery result, the crop-app lookup with two apps or none, and the cropped bitmap's return
 * to the page. Crop apps exist only where a test registers them in the shadow package manager.
 */
package com.telrefen.mobile.android.apps.icard;

import static com.telrefen.mobile.android.apps.icard.AppTest.exo;
import static com.telrefen.mobile.android.apps.icard.AppTest.page;
import static com.telrefen.mobile.android.apps.icard.AppTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh activity with its
     * page loaded.
     */
    private final EditorActivity editor = Robolectric.setupActivity(EditorActivity.class);

    private void pickPhoto() {
        ((EditorActivity.exJavascript) exo(editor)).selectPhoto();
        // Consumes the pick request, so later checks see only what the crop step starts.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Feeding back a content URI with RESULT_OK runs onActivityResult, which goes straight on
        // to doCrop.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
    }

    @Test
    public void photoCutByChosenCropAppReachesPage() throws Exception {
        for (String app : new String[] {"org.one.crop", "org.two.crop"}) {
            ComponentName crop = new ComponentName(app, app + ".Crop");
            // Each app gets a filter for the crop action and image type, which is what doCrop's
            // query matches; registering two forces the chooser dialog.
            shadowOf(editor.getPackageManager()).addActivityIfNotPresent(crop);
            shadowOf(editor.getPackageManager()).addIntentFilterForActivity(crop,
                    new IntentFilter("com.android.camera.action.CROP", "image/*"));
        }
        pickPhoto();

        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = chooser.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is built by the activity's own getView and must name the second registered app.
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name);
        assertEquals("org.two.crop", name.getText().toString());

        shadowOf(chooser).clickOnItem(1);
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("org.two.crop", crop.getComponent().getPackageName());
        // The pinned crop intent still carries the return-data extra that was added before the
        // options were copied.
        assertTrue(crop.getBooleanExtra("return-data", false));

        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // "/9j/" is the start of a JPEG (FF D8 FF) in base64.
        assertTrue(shadowOf(web(editor)).getLastLoadedUrl()
                .startsWith("javascript:setPhoto('data:image/jpeg;base64,/9j/"));
        assertTrue(page(editor, "editor.html").contains("function setPhoto(url)"));
    }

    @Test
    public void withoutCropAppPhotoIsNotCut() {
        pickPhoto();
        assertEquals("No crop app found", ShadowToast.getTextOfLatestToast());
        // Null here means no crop activity was started after the pick request was consumed.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }
}
