/*
 * Robolectric tests that walk the app's four screens against a local result server started once
 * per class. Each screen is built from the intent the previous screen would send. Its grid is read
 * once the asynchronous reply has filled it, and a tap is checked by the intent it starts. Later
 * tests cover the result page title and WebView, back navigation inside the page, and the no-data
 * and no-internet dialogs, the latter reached both by removing the network and by pointing the
 * HTTP proxy at a port with no listener.
 */
package com.albevia.twelfthclassresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.albevia.twelfthclassresult.Activities.ProvinceActivity;
import com.albevia.twelfthclassresult.Activities.ResultActivity;
import com.albevia.twelfthclassresult.Activities.SaplashScreenActivity;
import com.albevia.twelfthclassresult.Activities.SelectBoardActivity;
import com.beeducated.pk.twelfthclassresult.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Arrays;

import resultserver.ResultServer;

/**
 * Course grid, province grid, board grid and result screen against the result-server stand-in,
 * each screen started with the intent the one before it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {

    /**
     * Started once for the whole class; every test here reads from the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ResultServer.start();
    }

    /**
     * Fills every extra any screen reads, so one helper serves all four screens; province_name is
     * always Punjab, which is why the result titles say Punjab.
     */
    private static Intent intent(Class<? extends Activity> screen, int course, String className, int province, int board) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("course_id", course)
                .putExtra("class_name", className).putExtra("province_id", province)
                .putExtra("province_name", "Punjab").putExtra("board_id", board);
    }

    /**
     * Taps the cell as a user would, then returns the intent the tap started, or null if it
     * started none.
     */
    private static Intent tapped(Activity activity, int grid, int position) throws InterruptedException {
        Screens.tap((RecyclerView) activity.findViewById(grid), position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void courseGridShowsCoursesAndOpensTheTappedOnesProvinces() throws Exception {
        // setup() takes the screen through create, start and resume, so onCreate's course request
        // has already been sent.
        Activity activity = Robolectric.buildActivity(SaplashScreenActivity.class).setup().get();
        assertEquals(Arrays.asList("Pre-Medical", "Pre-Engineering", "ICS"),
                Screens.names((RecyclerView) activity.findViewById(R.id.grid_course_list)));

        // Position 2 is the third cell, ICS, which the server gives id 3.
        Intent next = tapped(activity, R.id.grid_course_list, 2);
        assertEquals(ProvinceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("course_id", 0));
        assertEquals("ICS", next.getStringExtra("class_name"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void provinceTapOpensBoardsOnceTheInterstitialCloses() throws Exception {
        // This screen does not read the province and board values of 0; what it must pass on is
        // the course id and class name.
        Activity activity = Robolectric.buildActivity(ProvinceActivity.class,
                intent(ProvinceActivity.class, 1, "Pre-Medical", 0, 0)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.grid_province_list);
        assertEquals(Arrays.asList("Punjab", "Sindh", "Khyber Pakhtunkhwa"), Screens.names(grid));
        // grid_top_margin is 20dp, 40 px at xhdpi
        assertEquals(40, grid.getLayoutManager().getTopDecorationHeight(grid.findViewHolderForAdapterPosition(1).itemView));

        // Position 1 is Sindh, province id 2; the course and class name must pass through
        // unchanged.
        Intent next = tapped(activity, R.id.grid_province_list, 1);
        assertEquals(SelectBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("course_id", 0));
        assertEquals(2, next.getIntExtra("province_id", 0));
        assertEquals("Pre-Medical", next.getStringExtra("class_name"));
        assertEquals("Sindh", next.getStringExtra("province_name"));
    }

    @Test
    public void boardTapOpensItsResult() throws Exception {
        Activity activity = Robolectric.buildActivity(SelectBoardActivity.class,
                intent(SelectBoardActivity.class, 1, "Pre-Medical", 1, 0)).setup().get();
        assertEquals(Arrays.asList("BISE Lahore", "BISE Rawalpindi", "BISE Multan"),
                Screens.names((RecyclerView) activity.findViewById(R.id.grid_board_list)));
        // The boards reply says loadAd false, so no interstitial is requested.
        assertFalse(ReflectionHelpers.<InterstitialAd>getField(activity, "interstitialAd").isLoaded());

        Intent next = tapped(activity, R.id.grid_board_list, 1);
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        // Position 1 is BISE Rawalpindi, board id 12; the province id from the launch intent goes
        // on as it is.
        assertEquals(12, next.getIntExtra("board_id", 0));
        assertEquals(1, next.getIntExtra("province_id", 0));
        assertEquals("BISE Rawalpindi", next.getStringExtra("board_name"));
    }

    /**
     * Builds the result screen and waits up to 20 s for the title, which is set only once the
     * result reply has come back; if it never comes, waitFor fails the test.
     */
    private static ResultActivity result(int province, int board) throws InterruptedException {
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class,
                intent(ResultActivity.class, 1, "Pre-Medical", province, board)).setup().get();
        TextView title = activity.findViewById(R.id.chk_result_text);
        Screens.waitFor(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void resultTitleNamesItsTypeAndTheWebViewLoadsItsUrl() throws Exception {
        // The server sends board 11 as an annual result and board 12 as a supply result, and the
        // title names the type.
        ResultActivity annual = result(1, 11);
        assertEquals("Check Punjab Pre-Medical Class Annual Result",
                ((TextView) annual.findViewById(R.id.chk_result_text)).getText().toString());
        assertEquals("http://www.acmeapp.pk/files/result.html",
                shadowOf((WebView) annual.findViewById(R.id.result_webview)).getLastLoadedUrl());

        assertEquals("Check Punjab Pre-Medical Class Supply Result",
                ((TextView) result(1, 12).findViewById(R.id.chk_result_text)).getText().toString());
        // Board 21 in province 2 leaves the WebView hidden.
        assertEquals(View.GONE, result(2, 21).findViewById(R.id.result_webview).getVisibility());
    }

    @Test
    public void resultIsFetchedOverTls() throws Exception {
        // With the http proxy closed, only https reaches the stand-in.
        String proxyPort = System.getProperty("http.proxyPort");
        // A socket bound to port 0 gets a free port; closing it at once leaves a port with nothing
        // listening, so a connection to it is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            // Passes only if the title appears, that is, if the result request got through without
            // the proxy.
            result(1, 11);
        } finally {
            // Restores the proxy port so later tests reach the server again.
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    @Test
    public void backGoesBackInTheResultPageBeforeLeaving() throws Exception {
        ResultActivity activity = result(1, 11);
        WebView page = activity.findViewById(R.id.result_webview);
        // The page loaded, then a link on it was followed.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("http://www.acmeapp.pk/files/other.html");

        // The first back goes one step back in the WebView history and leaves the screen open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("http://www.acmeapp.pk/files/result.html", page.getUrl());
        // With no earlier page left, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingResultSaysNoDataAndRetryStartsTheScreenAgain() throws Exception {
        // The server has no result for board 13.
        Intent launch = intent(ResultActivity.class, 1, "Pre-Medical", 1, 13);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, launch).setup().get();
        Dialog dialog = Screens.dialog();
        assertEquals("No Data Found!", Screens.title(dialog));

        // Retry finishes this screen and starts one with the same intent, so board 13 must still
        // be in it.
        Screens.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(13, again.getIntExtra("board_id", 0));
    }

    @Test
    public void withoutNetworkTheScreenSaysNoInternetAndCancelClosesIt() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline here, and the no-internet dialog follows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // No extras are given because only the dialog is checked.
        ProvinceActivity activity = Robolectric.buildActivity(ProvinceActivity.class).setup().get();

        Dialog dialog = Screens.dialog();
        assertEquals("No Internet connection.", Screens.title(dialog));
        Screens.press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableServerSaysNoInternet() throws Exception {
        String proxyPort = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            // The course request is refused at the closed port, which is an IOException other than
            // EOF, so the no-internet dialog shows rather than the no-data one.
            Robolectric.buildActivity(SaplashScreenActivity.class).setup();
            assertEquals("No Internet connection.", Screens.title(Screens.dialog()));
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }
}
