/*
 * Shared Robolectric helpers, plus two flow tests that walk the app from its launcher screen to
 * the template page and on to the editor. open turns a started intent into a live activity. next,
 * launch, web, exo and page build on it so tests can follow one screen to the next and reach its
 * WebView, its exo bridge object and the HTML assets it loads.
 */
package com.telrefen.mobile.android.apps.icard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class AppTest {

    /** Builds the activity that an intent names, as the system would start it. */
    static <T extends Activity> T open(Intent intent) throws Exception {
        // Only the component's class name is used, so the intent must name an explicit component;
        // the intent itself becomes the built activity's getIntent.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so onCreate has already
        // loaded its page when the caller looks.
        return (T) Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    /** The activity that {@code from} started last. */
    static <T extends Activity> T next(Activity from) throws Exception {
        // Takes and consumes the oldest intent that from started; if nothing was started, open
        // fails on the null intent.
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** The activity that the manifest names as launcher. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static WebView web(Activity a) {
        return a.findViewById(R.id.webview);
    }

    static Object exo(Activity a) {
        return shadowOf(web(a)).getJavascriptInterface("exo");
    }

    static String page(Activity a, String name) throws Exception {
        // The \A delimiter makes the whole asset a single token, so next() returns the full file
        // text.
        return new Scanner(a.getAssets().open("www/" + name)).useDelimiter("\\A").next();
    }

    @Test
    public void welcomeMakesScratchFolderAndStartOpensTemplates() throws Exception {
        Activity home = launch();
        // Launching must also have created the app's cache folder on external storage.
        assertTrue(home instanceof iCard);
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.telrefen.mobile.android.apps.icard/cache").isDirectory());

        home.findViewById(R.id.StartButton).performClick();
        TemplateActivity template = next(home);
        assertEquals("file:///android_asset/www/template.html", shadowOf(web(template)).getLastLoadedUrl());
    }

    @Test
    public void templatePageOpensEditor() throws Exception {
        TemplateActivity template = Robolectric.setupActivity(TemplateActivity.class);
        assertTrue(page(template, "template.html").contains("exo.selectDoCustom()"));

        ((TemplateActivity.exJavascript) exo(template)).selectDoCustom();
        EditorActivity editor = next(template);
        assertEquals("file:///android_asset/www/editor.html", shadowOf(web(editor)).getLastLoadedUrl());
    }
}
