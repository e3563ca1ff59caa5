package com.telrefen.mobile.android.apps.icard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the launcher activity under Robolectric, which stands in
 * for the device, and prints the buttons it shows and the screen that Start opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Asserts nothing: it only prints, and fails only if launching or clicking Start throws.
     */
    @Test
    public void start() throws Exception {
        Activity home = AppTest.launch();
        System.out.println("Launcher screen: " + home.getClass().getSimpleName());
        printButtons(home.getWindow().getDecorView());
        home.findViewById(R.id.StartButton).performClick();
        Activity opened = AppTest.next(home);
        System.out.println("Start opens: " + opened.getClass().getSimpleName() + ", showing "
                + org.robolectric.Shadows.shadowOf(AppTest.web(opened)).getLastLoadedUrl());
    }

    /**
     * Depth-first, so buttons print in layout order; a button without an id would make
     * getResourceEntryName throw.
     */
    private static void printButtons(View view) {
        if (view instanceof ImageButton) {
            System.out.println("  button: " + view.getResources().getResourceEntryName(view.getId()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
