/*
 * Checks PreviewActivity as reached from the editor: how it turns a rendered page into a cache
 * JPEG, and what each of its buttons does. Every test opens the preview through the editor's
 * selectPreview bridge call. capture() fakes the WebView's rendering by handing a 40 by 30 picture
 * to the listener the activity registered. The file cache.jpg under the app's external cache
 * folder is the shared state: capture creates it, save copies it to picme and leaves it gone,
 * discard deletes it, and share points at it.
 */
package com.telrefen.mobile.android.apps.icard;

import static com.telrefen.mobile.android.apps.icard.AppTest.exo;
import static com.telrefen.mobile.android.apps.icard.AppTest.next;
import static com.telrefen.mobile.android.apps.icard.AppTest.page;
import static com.telrefen.mobile.android.apps.icard.AppTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Config puts PictureWebView in place of the stock WebView shadow for every WebView in these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PreviewActivityTest.PictureWebView.class)
public class PreviewActivityTest {

    /** Does the device WebView's part: keeps the listener that is told of each new picture. */
    @Implements(WebView.class)
    public static class PictureWebView extends ShadowWebView {
        /**
         * Static so capture() can reach it; it holds whichever listener was set last, so capture
         * depends on the preview under test having set one during setup.
         */
        static WebView.PictureListener listener;

        @Implementation
        protected void setPictureListener(WebView.PictureListener l) {
            listener = l;
        }
    }

    private PreviewActivity preview;
    private File cache;

    @Before
    public void openFromEditor() throws Exception {
        EditorActivity editor = Robolectric.setupActivity(EditorActivity.class);
        ((EditorActivity.exJavascript) exo(editor)).selectPreview();
        // The preview was started for a result with request code 0, which the editor ignores on
        // return.
        preview = next(editor);
        cache = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.telrefen.mobile.android.apps.icard/cache/cache.jpg");
    }

    private void capture() {
        Picture picture = new Picture();
        // Records a blue 40 by 30 frame; those sizes are what the saved JPEG's width and height
        // are checked against.
        picture.beginRecording(40, 30).drawColor(Color.BLUE);
        picture.endRecording();
        PictureWebView.listener.onNewPicture(web(preview), picture);
    }

    private Intent sent(int button) {
        preview.findViewById(button).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent travels inside the chooser under EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String started() {
        // Reads starts in order, so each call moves past one started activity.
        return shadowOf(preview).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newPictureBecomesCacheJpegOfItsSize() throws Exception {
        assertEquals("file:///android_asset/www/capture.html", shadowOf(web(preview)).getLastLoadedUrl());
        // The page reads the card from localStorage written by the editor, which needs DOM storage
        // on in this WebView too.
        assertTrue(web(preview).getSettings().getDomStorageEnabled());
        capture();
        Bitmap jpeg = BitmapFactory.decodeFile(cache.getPath());
        assertEquals(40, jpeg.getWidth());
        assertEquals(30, jpeg.getHeight());
    }

    @Test
    public void saveCopiesCardToPicmeThenOpensTemplates() {
        capture();
        preview.findViewById(R.id.SaveButton).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast ends with the saved file's full path, which the next line reads back by
        // cutting off the fixed prefix.
        assertTrue(toast.startsWith("Card saved as " + Environment.getExternalStorageDirectory() + "/picme/card_"));
        assertEquals(40, BitmapFactory.decodeFile(toast.substring("Card saved as ".length())).getWidth());
        // Saving leaves no cache file behind.
        assertFalse(cache.exists());
        assertEquals(TemplateActivity.class.getName(), started());
    }

    @Test
    public void saveWithoutPictureIsRefused() {
        preview.findViewById(R.id.SaveButton).performClick();
        // With nothing captured, save reports failure in a toast.
        assertEquals("Card not Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsCardAndLinkSendsDownloadText() {
        // No capture comes first, so only the stream URI is compared, not a file behind it.
        Intent card = sent(R.id.ShareButton);
        assertEquals("image/jpeg", card.getType());
        assertEquals(Uri.fromFile(cache), card.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent link = sent(R.id.LinkButton);
        assertEquals("text/plain", link.getType());
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("http://download.example/app"));
    }

    @Test
    public void discardClearsCardAndGoesHome() throws Exception {
        capture();
        preview.findViewById(R.id.DiscardButton).performClick();
        // The page is told through its discarded() function, and the next line checks that the
        // asset defines it.
        assertEquals("javascript:discarded()", shadowOf(web(preview)).getLastLoadedUrl());
        assertTrue(page(preview, "capture.html").contains("function discarded()"));
        assertFalse(cache.exists());
        assertEquals(iCard.class.getName(), started());
        // Discard finishes the preview in addition to starting the home screen.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void exitMovesTaskToBack() {
        preview.findViewById(R.id.ExitButton).performClick();
        // Exit keeps the activity but sends its whole task behind other apps.
        assertTrue(shadowOf(preview).isTaskMovedToBack());
    }

    @Test
    public void templateButtonReturnsToEditor() {
        preview.findViewById(R.id.TemplateButton).performClick();
        assertEquals(EditorActivity.class.getName(), started());
        assertTrue(preview.isFinishing());
    }
}
