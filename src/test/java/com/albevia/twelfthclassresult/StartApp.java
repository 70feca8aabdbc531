/*
 * Walks the app's screens in Robolectric and prints them to the console. Each turn of the loop
 * waits until the current activity shows a dialog, a filled grid or a result title, and prints
 * what it shows. It then either stops or taps the grid cell named by the next -Dtaps entry. After
 * a tap, the activity that the tap started is built from its recorded Intent and the loop repeats
 * on it.
 */
package com.albevia.twelfthclassresult;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.albevia.twelfthclassresult.Activities.SaplashScreenActivity;
import com.beeducated.pk.twelfthclassresult.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import resultserver.ResultServer;

/**
 * The app's start (README): launches SaplashScreenActivity against the result-server stand-in,
 * prints what each screen shows and taps the grid cells that -Dtaps names, one screen after the next.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Before the test, as the server's TLS must be set up before Robolectric installs Conscrypt. */
    @BeforeClass
    public static void startServer() throws Exception {
        ResultServer.start();
    }

    @Test
    public void start() throws Exception {
        // With no -Dtaps, split gives a single empty entry, so the first screen is printed and the
        // run stops at the blank-tap check; -Dtaps=2,0 taps cell 2 on the first screen, then cell
        // 0 on the second.
        String[] taps = System.getProperty("taps", "").split(",");
        Activity screen = Robolectric.buildActivity(SaplashScreenActivity.class).setup().get();
        // No bound on step: the loop ends only by one of the returns below or by an exception.
        for (int step = 0; ; step++) {
            System.out.println("== " + screen.getClass().getSimpleName());
            RecyclerView grid = grid(screen.getWindow().getDecorView());
            TextView resultTitle = screen.findViewById(R.id.chk_result_text);
            // The three conditions match the three ways a turn can end below, and they are checked
            // there in the same order, so a showing dialog wins over a result and a result wins
            // over the grid.
            Screens.waitFor(() -> dialog() != null || (grid != null && grid.getAdapter() != null)
                    || (resultTitle != null && resultTitle.getText().length() > 0));
            if (dialog() != null) {
                System.out.println("dialog: " + Screens.title(dialog()));
                return;
            }
            if (resultTitle != null) {
                WebView page = screen.findViewById(R.id.result_webview);
                System.out.println(resultTitle.getText());
                System.out.println("page: " + (page.getVisibility() == View.VISIBLE ? shadowOf(page).getLastLoadedUrl() : "none"));
                return;
            }
            List<String> names = Screens.names(grid);
            for (int position = 0; position < names.size(); position++) {
                System.out.println("  " + position + ": " + names.get(position));
            }
            // Entry step belongs to the step-th screen, so "1,,2" taps cell 1 and then stops on
            // the second screen.
            if (step >= taps.length || taps[step].trim().isEmpty()) {
                return;
            }
            int position = Integer.parseInt(taps[step].trim());
            if (position >= names.size()) {
                System.out.println("no cell " + position + " to tap");
                return;
            }
            System.out.println("tap " + position);
            Screens.tap(grid, position);
            // The next line depends on the tap having started an activity, since it reads the
            // component of this Intent.
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The Intent is passed on so its extras reach the new activity, and setup takes it
            // through create, start and resume.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /**
     * The latest dialog can be one that is already closed, so only a dialog still showing counts.
     */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView met, or null if there
     * is none; for a leaf view the loop condition fails at once.
     */
    private static RecyclerView grid(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView grid = grid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }
}
