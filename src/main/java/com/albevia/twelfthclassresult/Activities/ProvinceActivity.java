/*
 * Shows a grid of provinces for one course and opens the board selection screen for the province
 * the user taps. onCreate reads the course id and class name from the launching intent, builds a
 * Retrofit client and calls loadProvinces. loadProvinces posts a request asynchronously and fills
 * the RecyclerView when the reply arrives. A tap stores the next screen's intent in a field: if an
 * interstitial is already loaded it is shown first and its close listener starts that stored
 * intent, otherwise the intent starts at once. Failures and non-200 replies show dialogs whose
 * Retry restarts this activity with its original intent.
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

import app.adapter.ProvinceAdapter;
import app.api.ApiService;
import app.decoration.TopSpacingDecoration;
import app.touch.RecyclerTouchListener;
import app.util.AdLoader;
import app.util.AppUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import com.beeducated.pk.twelfthclassresult.R;
import com.albevia.twelfthclassresult.model.DataRequest;
import com.albevia.twelfthclassresult.model.Province;
import com.albevia.twelfthclassresult.model.ProvinceListResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

public class ProvinceActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Launching intent, kept so that Retry in either dialog can restart this screen with the same
     * extras.
     */
    private Intent intent;
    private ApiService apiService;
    /**
     * Set to an empty response in onCreate so that onStart and onPostResume can call shouldShowAds
     * before the network reply arrives; a 200 reply replaces it with the parsed body.
     */
    private ProvinceListResponse provinceResponse;
    /**
     * Backs the adapter, and tap positions index into it, so it must be the same list the adapter
     * was given.
     */
    private ArrayList<Province> provinces;
    private LinearLayout adContainer; // Holding ads Containing layout.
    private AdLoader bannerAd; // banner ad.
    private InterstitialAd interstitialAd; // full screen ad.
    /**
     * Read from the "course_id" extra, or 0 if that extra is absent, only when the network is
     * available; it is sent both to the server and to the next screen.
     */
    private int courseId; // Course variable.
    private RecyclerView provinceList;
    private ProgressBar progressBar;
    /**
     * Rebuilt on each tap and read again by the interstitial close listener, so it holds the most
     * recently tapped province.
     */
    private Intent selectBoardIntent;
    private Tracker tracker;
    private TextView headerText, selectProvinceText;

    /**
     * Appended to the class name to form the analytics screen name; for example, a class name of
     * "Science" gives "Screen-Science Province Section".
     */
    String sectionName = " Province Section";


    /**
     * Builds a DataRequest from two owner tags and courseId and posts it with Retrofit's enqueue,
     * whose callbacks run on the Android main thread, so views are updated directly; apiService
     * must already exist, as onCreate ensures.
     */
    private void loadProvinces(){

        // Each tag is an AppUtils label and an AppUtils owner value joined by "@".
        String ownerTag1 = AppUtils.resultLabel+"@"+AppUtils.ownerTagOne;
        String ownerTag2 = AppUtils.resultTag+"@"+AppUtils.ownerTagTwo;

        DataRequest request = new DataRequest();
        request.setOwnerTagOne(ownerTag1);
        request.setOwnerTagTwo(ownerTag2);
        request.setCourseId(courseId);

        Call<ProvinceListResponse> call = apiService.getProvinces(request);

        call.enqueue(new Callback<ProvinceListResponse>() {
            @Override
            public void onResponse(Call<ProvinceListResponse> call, Response<ProvinceListResponse> response) {
                // Only status 200 counts as success; any other code shows the no-data dialog and
                // leaves the progress bar visible behind it.
                if(response.code()== 200){
                    provinceResponse = response.body();
                    progressBar.setVisibility(View.GONE);
                    // The server reply decides whether ads are allowed, and the interstitial is
                    // requested only when they are.
                    if(provinceResponse.shouldShowAds()) {
                        loadInterstitialAd();
                    }
                    // The cast requires getProvinces to return an ArrayList.
                    provinces = (ArrayList<Province>) provinceResponse.getProvinces();
                    ProvinceAdapter provinceAdapter = new ProvinceAdapter(ProvinceActivity.this, provinces);
                    int spacingInPixels = (int)getResources().getDimension(R.dimen.grid_top_margin);
                    TopSpacingDecoration topSpacingDecoration = new TopSpacingDecoration(spacingInPixels);
                    // A spacing decoration sized by the grid_top_margin dimension is added on each
                    // successful reply.
                    provinceList.addItemDecoration(topSpacingDecoration);
                    provinceList.setAdapter(provinceAdapter);
                }else{
                    createNoDataDialog(ProvinceActivity.this).show();
                }
            }
            @Override
            public void onFailure(Call<ProvinceListResponse> call, Throwable t) {
                // A failed call hides the spinner, then picks a dialog by the exception type.
                progressBar.setVisibility(View.GONE);
                Log.d("ret", t.getMessage()+"");
                try {
                    // EOFException is a subclass of IOException, so it is tested first; an empty
                    // or truncated body is reported as missing data rather than as a lost
                    // connection.
                    if (t instanceof EOFException) {
                        createNoDataDialog(ProvinceActivity.this).show();
                    }else if (t instanceof IOException) {
                        createNoInternetDialog(ProvinceActivity.this).show();
                    }else{
                        createNoDataDialog(ProvinceActivity.this).show();
                    }
                }catch (Exception e){
                }
            }
        });
    }

    /**
     * Loads a new interstitial with a default request; the ad unit id must already be set, which
     * onCreate does before any load can happen.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns a builder that is not yet shown and cannot be cancelled; callers call show(). Retry
     * finishes this activity and starts the saved launch intent, which gives a fresh onCreate and
     * a new request, and Cancel only finishes.
     */
    public AlertDialog.Builder createNoInternetDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet connection.");
        builder.setMessage("You have no internet connection");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });return builder;
    }

    /**
     * Same buttons and behaviour as the no-internet dialog; only the title and message differ.
     */
    public AlertDialog.Builder createNoDataDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Data Found!");
        builder.setMessage("Currently data is not found, please try again later ");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });return builder;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Order matters here: the ad unit id is set before any interstitial load, and the grid gets
     * its layout manager before loadProvinces attaches an adapter. The ad close listener is
     * attached whether or not the network check passed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);

        // setting ToolBar.
        toolbar = (Toolbar) findViewById(R.id.my_tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.logo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        interstitialAd = new InterstitialAd(this);

        // Initializes the Mobile Ads SDK with the app id from resources before any banner or
        // interstitial load.
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        FirebaseAnalytics.getInstance(this);


        // ad container initialization.
        adContainer = (LinearLayout) findViewById(R.id.root_layout_for_ads);
        AdView adView = new AdView(this);
        // AdLoader wraps the new AdView, which is added to the ad container after its load has
        // started.
        bannerAd = new AdLoader(adView,this,getResources().getString(R.string.banner_ad_unit_id),AdSize.SMART_BANNER);
        bannerAd.loadAd();
        adContainer.addView(adView);

        headerText = (TextView) findViewById(R.id.header_text);
        selectProvinceText = (TextView) findViewById(R.id.select_province);

        Typeface typeface  = Typeface.createFromAsset(getAssets(),"fonts/Lato-Black.ttf");
        headerText.setTypeface(typeface);
        selectProvinceText.setTypeface(typeface);

        provinceList = (RecyclerView) findViewById(R.id.grid_province_list);
        provinces = new ArrayList<Province>();
        // Placeholder list and response, so the ad checks and tap handling have objects to work
        // with before any data arrives.
        provinceResponse = new ProvinceListResponse();
        progressBar = (ProgressBar) findViewById(R.id.progressbar_province);
        progressBar.setVisibility(View.VISIBLE);

        intent = getIntent();

        // Without a network connection no client is built and only the no-internet dialog appears;
        // courseId stays unset and no tap listener is attached.
        if(AppUtils.isNetworkAvailable(this)) {

            // The base URL is assembled from AppUtils fields, and Retrofit rejects a base URL that
            // does not end with "/".
            String baseUrl = "http://www." + AppUtils.packagePrefix + "pk/" + AppUtils.appFolder;

            courseId = intent.getIntExtra("course_id", 0);
            final String className = intent.getStringExtra("class_name");

            // Retrofit Implementation.

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(baseUrl);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = retrofitBuilder.build();
            apiService = retrofit.create(ApiService.class);
            // Three columns that scroll vertically.
            provinceList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            loadProvinces();

            // The cast requires the application object to be an AnalyticsApplication.
            tracker = ((AnalyticsApplication) getApplication()).getTracker();
            tracker.setScreenName("Screen-"+className+sectionName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());

            provinceList.addOnItemTouchListener(new RecyclerTouchListener(ProvinceActivity.this, provinceList, new RecyclerTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectBoardIntent = new Intent(ProvinceActivity.this, SelectBoardActivity.class);
                    selectBoardIntent.putExtra("course_id", courseId);
                    // The position from the touch listener indexes provinces, which follows the
                    // adapter's order.
                    selectBoardIntent.putExtra("province_id",provinces.get(position).getId());
                    selectBoardIntent.putExtra("class_name",className);
                    // The province name may contain HTML, so fromHtml converts it to plain text
                    // before it is passed to the next screen.
                    selectBoardIntent.putExtra("province_name",AppUtils.fromHtml(provinces.get(position).getName()).toString());
                    // When an ad is ready, navigation waits for the ad to close, and onAdClosed
                    // then starts selectBoardIntent.
                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }else {
                        startActivity(selectBoardIntent);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }else{
            createNoInternetDialog(ProvinceActivity.this).show();
        }

        // Runs when an interstitial is dismissed and starts the intent stored by the latest tap.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(selectBoardIntent);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar up arrow closes this screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // After returning from a shown ad or from another screen, loads a new interstitial if ads
        // are allowed and none is loaded.
        if(provinceResponse.shouldShowAds() && !interstitialAd.isLoaded()){
            loadInterstitialAd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same check as onPostResume, run each time the activity starts.
        if(provinceResponse.shouldShowAds() && !interstitialAd.isLoaded()){
            loadInterstitialAd();
        }
    }
}
