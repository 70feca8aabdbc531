/*
 * Shows a three-column grid of boards for the course and province passed in the launching intent,
 * and opens the result screen for the board the user taps. onCreate sets up the toolbar, banner
 * and interstitial ads and, only when a network is available, builds a Retrofit service and calls
 * loadBoards. The callback of loadBoards either fills the grid or shows a Retry/Cancel dialog. The
 * board list, ids and names are kept in fields so the item-click handler can copy them into the
 * next intent. A tap shows an interstitial that is already loaded and starts the result screen
 * from the ad's close listener; otherwise it starts that screen directly.
 */
package com.albevia.twelfthclassresult.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.BoardAdapter;
import app.api.ApiService;
import app.decoration.TopSpacingDecoration;
import app.touch.RecyclerTouchListener;
import app.util.AdLoader;
import app.util.AppUtils;

import com.beeducated.pk.twelfthclassresult.R;
import com.albevia.twelfthclassresult.model.Board;
import com.albevia.twelfthclassresult.model.BoardUniversityResponse;
import com.albevia.twelfthclassresult.model.DataRequestForBoards;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

public class SelectBoardActivity extends AppCompatActivity {

    /**
     * Appended to the class name to form the analytics screen name, e.g. a class name of "Science"
     * gives "Screen-Science Board Section".
     */
    String sectionSuffix = " Board Section";
    /**
     * Created in onCreate and loaded only when the server reply asks for ads; its close listener,
     * set at the end of onCreate, starts resultIntent.
     */
    private InterstitialAd interstitialAd;
    /**
     * Rebuilt on every grid tap and also read by onAdClosed, so it must be assigned before the
     * interstitial is shown.
     */
    private Intent resultIntent;
    /**
     * The intent that started this screen; both Retry buttons restart the screen with it, so the
     * same extras are read again.
     */
    private Intent launchIntent;
    private ApiService boardService;
    /**
     * Starts as an empty response in onCreate so the shouldLoadAd checks in onStart and
     * onPostResume have an object before any reply arrives; a 200 reply replaces it with the
     * response body.
     */
    private BoardUniversityResponse boardResponse;
    /**
     * Positions in this list match grid positions, because the same list is handed to the adapter
     * and indexed by the click handler.
     */
    private ArrayList<Board> boards;
    private RecyclerView boardGrid;
    private Typeface typeface;
    private TextView headerText;
    private TextView selectBoardText;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * Read from the "course_id" and "province_id" extras with 0 as the default, sent as decimal
     * strings in the request and forwarded to the result screen.
     */
    private int courseId;
    private int provinceId;
    private String className;
    private String provinceName;
    private Tracker analyticsTracker;
    private AdLoader bannerAd;
    private LinearLayout adsLayout;

    /**
     * Requests a new interstitial. It runs after a 200 reply that asks for ads, and again from
     * onStart and onPostResume whenever no ad is loaded.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Builds, but does not show, a dialog the user cannot cancel. Retry finishes this screen and
     * starts it again with launchIntent, so the original extras are reused. Cancel only finishes
     * it.
     */
    public AlertDialog.Builder createNoInternetDialog(Context context) {
        AlertDialog.Builder noInternet = new AlertDialog.Builder(context);
        noInternet.setTitle("No Internet connection.");
        noInternet.setMessage("You have no internet connection");
        noInternet.setCancelable(false);
        noInternet.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                startActivity(launchIntent);
                dialogInterface.dismiss();
            }
        });
        noInternet.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                dialogInterface.dismiss();
            }
        });
        return noInternet;
    }

    /**
     * Has the same buttons as the no-internet dialog. It is used for non-200 replies and for every
     * failure except an IOException that is not an EOFException.
     */
    public AlertDialog.Builder createNoDataDialog(Context context) {
        AlertDialog.Builder noData = new AlertDialog.Builder(context);
        noData.setTitle("No Data Found!");
        noData.setMessage("Currently data is not found, please try again later ");
        noData.setCancelable(false);
        noData.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                startActivity(launchIntent);
                dialogInterface.dismiss();
            }
        });
        noData.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                dialogInterface.dismiss();
            }
        });
        return noData;
    }

    /**
     * Builds the request from the AppUtils tags joined with "@" and the ids as strings (courseId 3
     * becomes "3"), then enqueues it asynchronously. It needs boardService and the ids to be set
     * first, which onCreate does before calling it.
     */
    void loadBoards() {
        DataRequestForBoards dataRequestForBoards=new DataRequestForBoards();
        String ownerTag1=AppUtils.resultLabel+"@"+AppUtils.ownerTagOne;
        String ownerTag2=AppUtils.resultTag+"@"+AppUtils.ownerTagTwo;
        dataRequestForBoards.setFolder(ownerTag1);
        dataRequestForBoards.setClassName(ownerTag2);
        dataRequestForBoards.setCourseId(String.valueOf(courseId));
        dataRequestForBoards.setProvinceId(String.valueOf(provinceId));
        boardService.getBoardUniversities(dataRequestForBoards).enqueue(new Callback<BoardUniversityResponse>() {
            @Override
            public void onResponse(Call<BoardUniversityResponse> call, Response<BoardUniversityResponse> response) {
                int statusCode = response.code();

                // Only 200 counts as success, so any other code, including other 2xx codes, shows
                // the no-data dialog.
                if (statusCode == 200) {
                    boardResponse = response.body();
                    progressBar.setVisibility(View.GONE);
                    if (boardResponse.shouldLoadAd())
                        loadAd();

                    // Replacing the field here means later taps index this list, the same one
                    // given to the adapter below.
                    boards = (ArrayList<Board>) boardResponse.getBoards();
                    progressBar.setVisibility(View.GONE);
                    BoardAdapter boardAdapter = new BoardAdapter(SelectBoardActivity.this, boards);
                    // A dimension resource from getDimension() is already in pixels.
                    int spacingInPixels = (int) getResources().getDimension(R.dimen.grid_top_margin);
                    TopSpacingDecoration topDecoration = new TopSpacingDecoration(spacingInPixels);
                    // A new decoration is added on each successful reply.
                    boardGrid.addItemDecoration(topDecoration);
                    boardGrid.setAdapter(boardAdapter);
                    Log.d("retboard", statusCode + "");
                } else {
                    createNoDataDialog(SelectBoardActivity.this).show();
                }
            }

            @Override
            public void onFailure(Call<BoardUniversityResponse> call, Throwable t) {
                // The spinner is hidden before the failure type is inspected, so it never stays
                // visible behind the dialog.
                progressBar.setVisibility(View.GONE);
                Log.d("retboard", "" + t.getMessage());
                // Any exception raised while building or showing the dialog is caught and dropped.
                try {
                    // EOFException is tested first because it is a subclass of IOException; in the
                    // other order, an empty or truncated body would show the no-internet dialog.
                    if (t instanceof EOFException) {
                        createNoDataDialog(SelectBoardActivity.this).show();
                    } else if (t instanceof IOException) {
                        createNoInternetDialog(SelectBoardActivity.this).show();
                    } else {
                        createNoDataDialog(SelectBoardActivity.this).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_board);
        toolbar = (Toolbar) findViewById(R.id.my_tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.logo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Interstitial Ads
        interstitialAd = new InterstitialAd(this);
        // The Mobile Ads SDK is initialised with the app id before the interstitial is given its
        // unit id.
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        // Banner Ads
        FirebaseAnalytics.getInstance(this);
        adsLayout = (LinearLayout) findViewById(R.id.root_layout_for_ads);
        AdView adView = new AdView(this);
        // The banner loads into a new AdView, which is then placed in the ads container from the
        // layout.
        bannerAd = new AdLoader(adView, this, getResources().getString(R.string.banner_ad_unit_id), AdSize.SMART_BANNER);
        bannerAd.loadAd();
        adsLayout.addView(adView);
        headerText = findViewById(R.id.header_text);
        selectBoardText = findViewById(R.id.select_board);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
        headerText.setTypeface(typeface);
        selectBoardText.setTypeface(typeface);
        boardGrid = (RecyclerView) findViewById(R.id.grid_board_list);
        boards = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.progressbar_board);
        // A placeholder so the lifecycle ad checks have a non-null object before the network
        // reply.
        boardResponse = new BoardUniversityResponse();
        progressBar.setVisibility(View.VISIBLE);
        launchIntent = getIntent();

        // When offline, no service is built, the extras are not read and the grid gets no layout
        // manager or click handler; only the no-internet dialog shows.
        if (AppUtils.isNetworkAvailable(this)) {

            String url = "https://www." + AppUtils.packagePrefix + "pk/" + AppUtils.appFolder;

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            boardService = retrofit.create(ApiService.class);

            courseId = launchIntent.getIntExtra("course_id", 0);
            provinceId = launchIntent.getIntExtra("province_id", 0);
            className = launchIntent.getStringExtra("class_name");
            provinceName = launchIntent.getStringExtra("province_name");

            // Three columns that scroll vertically; it is set before loadBoards so the adapter
            // attaches to a configured grid.
            boardGrid.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            loadBoards();
            // Google Analytics
            analyticsTracker = ((AnalyticsApplication) getApplication()).getTracker();
            analyticsTracker.setScreenName("Screen-" + className + sectionSuffix);
            analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // Each tap builds the intent for the result screen from the stored ids and names plus
            // the tapped board's id and name.
            boardGrid.addOnItemTouchListener(new RecyclerTouchListener(SelectBoardActivity.this, boardGrid, new RecyclerTouchListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, final int position) {
                    resultIntent = new Intent(SelectBoardActivity.this, ResultActivity.class);
                    resultIntent.putExtra("course_id", courseId);
                    resultIntent.putExtra("province_id", provinceId);
                    resultIntent.putExtra("board_id", boards.get(position).getId());
                    resultIntent.putExtra("class_name", className);
                    resultIntent.putExtra("province_name", provinceName);
                    // The board name can contain HTML, so it is converted to plain text before
                    // being passed on.
                    resultIntent.putExtra("board_name", AppUtils.fromHtml(boards.get(position).getName()).toString());
                    // When an ad is ready, the result screen is started by onAdClosed rather than
                    // here, so it opens only after the ad is dismissed.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        startActivity(resultIntent);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
        } else {
            createNoInternetDialog(SelectBoardActivity.this).show();
        }

        // Set outside the network check, and it starts whatever resultIntent the latest tap built.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(resultIntent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        //If the interstitial ad is not loaded then reload it else ignore loading
        if (boardResponse.shouldLoadAd() && !interstitialAd.isLoaded()) {
            loadAd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //If the interstitial ad is not loaded then reload it else ignore loading
        if (boardResponse.shouldLoadAd() && !interstitialAd.isLoaded()) {
            loadAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
