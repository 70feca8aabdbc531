/*
 * Fetches a result link for the chosen course, province and board and shows the page in an
 * embedded WebView. onCreate reads the ids and names from the launching intent, builds a Retrofit
 * client and calls loadResult. The loadResult callback picks a title from the result type and
 * loads the returned URL. ResultWebViewClient keeps followed links inside the WebView and shows a
 * shared progress dialog while each page loads. Back and the toolbar up arrow first step back
 * through the WebView history, and only leave the screen when no history is left.
 */
package com.albevia.twelfthclassresult.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiService;
import app.util.AdLoader;
import app.util.AppUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import com.beeducated.pk.twelfthclassresult.R;
import com.albevia.twelfthclassresult.model.DataRequestForResult;
import com.albevia.twelfthclassresult.model.ResultResponse;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.EOFException;
import java.io.IOException;

public class ResultActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Launching intent, reused by Retry to restart this screen with the same ids.
     */
    private Intent intent;
    private ResultResponse result;
    private ApiService apiService;
    /**
     * Read from the intent extras, defaulting to 0 when absent, and sent to the server as strings.
     */
    private int courseId, provinceId, boardId;
    /**
     * resultUrl holds the last URL returned by the server; className and provinceName feed the
     * page title and the analytics screen name.
     */
    private String resultUrl,className,provinceName;
    private LinearLayout adContainer; // Holding ads Containing layout.
    private AdLoader bannerAd; // banner ad.
    private Tracker tracker;
    private WebView resultWebView;
    private TextView resultTitle;
    private Typeface typeface;
    /**
     * Shared with ResultWebViewClient: it is shown when each page starts, hidden when the page
     * finishes and dismissed in onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Appended to the class name for analytics; for example, "Science" gives "Screen-Science
     * Result Section".
     */
    String sectionName = " Result Section";

    /**
     * Posts a DataRequestForResult carrying the owner tags and the three ids converted to strings;
     * the callback runs on the main thread and updates the title and the WebView.
     */
    private void loadResult(){

        String ownerTag1 = AppUtils.resultLabel+"@"+AppUtils.ownerTagOne;
        String ownerTag2 = AppUtils.resultTag+"@"+AppUtils.ownerTagTwo;

        DataRequestForResult request = new DataRequestForResult();
        request.setOwnerTagOne(ownerTag1);
        request.setOwnerTagTwo(ownerTag2);
        request.setCourseId(String.valueOf(courseId));
        request.setProvinceId(String.valueOf(provinceId));
        request.setBoardId(String.valueOf(boardId));

        Call<ResultResponse> call = apiService.getResult(request);

        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if(response.code()== 200){
                    result = response.body();

                    // Default title for any result type other than 1 or 2; for example, province
                    // "A" and class "12th" give "Check A 12th Class  Result".
                    String title = "Check "+provinceName+" "+className+" Class  Result";
                    String resultUrl = result.getResultUrl(); // Set Result URL from the response.
                    // The local variable shadows the field, so the field is set explicitly through
                    // ResultActivity.this.
                    ResultActivity.this.resultUrl = resultUrl;
                    // Type 1 gives an Annual title and type 2 a Supply title.
                    if(result.getResultType() == 1){
                        title = "Check "+provinceName+" "+className+" Class Annual Result";
                    }else if(result.getResultType() == 2) {

                        title = "Check " + provinceName + " " + className + " Class Supply Result";
                    }
                    resultTitle.setText(title);

                    // A null URL hides the WebView and leaves only the title on screen.
                    if(resultUrl!=null) {
                        resultWebView.loadUrl(resultUrl);//Load retrieved URL for result.
                        resultWebView.getSettings().setJavaScriptEnabled(true);
                        // The client is attached right after loading starts, so the links that
                        // follow stay in this WebView.
                        resultWebView.setWebViewClient(new ResultWebViewClient());
                        // A wide viewport with overview mode fits wide result pages to the screen;
                        // pinch zoom works, and the on-screen zoom buttons are hidden.
                        resultWebView.getSettings().setUseWideViewPort(true);
                        resultWebView.getSettings().setSupportZoom(true);
                        resultWebView.getSettings().setBuiltInZoomControls(true);
                        resultWebView.getSettings().setDisplayZoomControls(false);
                        resultWebView.getSettings().setLoadWithOverviewMode(true);
                    }else{
                        resultWebView.setVisibility(View.GONE);
                    }

                }else{
                    createNoDataDialog(ResultActivity.this).show();
                }
            }
            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // Unlike the success path, failure has no spinner to clear and only picks a
                // dialog.
                Log.d("ret", t.getMessage()+"");
                try {
                    // EOFException is a subclass of IOException, so it is checked first and
                    // reported as missing data; other IO errors mean no connection, and anything
                    // else means no data.
                    if (t instanceof EOFException) {
                        createNoDataDialog(ResultActivity.this).show();
                    }else if (t instanceof IOException) {
                        createNoInternetDialog(ResultActivity.this).show();
                    }else{
                        createNoDataDialog(ResultActivity.this).show();
                    }
                }catch (Exception e){
                }
            }
        });
    }

    /**
     * Returns a builder that is not yet shown and cannot be cancelled; Retry finishes this
     * activity and restarts it with the saved launch intent, and Cancel only finishes.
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
     * Same two buttons as the no-internet dialog; only the text differs.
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
        navigateBack();
    }

    /**
     * Steps back through the WebView history while it can; only on the first page does back leave
     * the activity.
     */
    public void navigateBack(){
        if(resultWebView.canGoBack()){
            resultWebView.goBack();
        }else{
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // Created before any page load can show it; because it cannot be cancelled, back cannot
        // dismiss it while a page is loading.
        progressDialog  = new ProgressDialog(ResultActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // setting ToolBar.
        toolbar = (Toolbar) findViewById(R.id.my_tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.logo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FirebaseAnalytics.getInstance(this);

        intent = getIntent();
        // Each id defaults to 0 when its extra is missing.
        courseId = intent.getIntExtra("course_id",0);
        provinceId = intent.getIntExtra("province_id",0);
        boardId = intent.getIntExtra("board_id",0);
        className = intent.getStringExtra("class_name");
        provinceName = intent.getStringExtra("province_name");
        resultTitle = (TextView) findViewById(R.id.chk_result_text);
        resultWebView = (WebView) findViewById(R.id.result_webview);
        typeface = Typeface.createFromAsset(getAssets(),"fonts/Lato-Black.ttf");
        resultTitle.setTypeface(typeface);

        result = new ResultResponse();

        // ad container initialization.
        adContainer = (LinearLayout) findViewById(R.id.root_layout_for_ads);
        AdView adView = new AdView(this);
        bannerAd = new AdLoader(adView,this,getResources().getString(R.string.banner_ad_unit_id),AdSize.SMART_BANNER);
        bannerAd.loadAd();
        adContainer.addView(adView);

        // The base URL is built from AppUtils fields, and Retrofit requires it to end with "/".
        String baseUrl = "https://www." + AppUtils.packagePrefix + "pk/" + AppUtils.appFolder;


        // Without a network connection no request is made and the no-internet dialog appears, so
        // the WebView stays empty.
        if(AppUtils.isNetworkAvailable(this)){

            // Retrofit Implementation.

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(baseUrl);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = retrofitBuilder.build();
            apiService = retrofit.create(ApiService.class);
            loadResult();


            // The cast requires the application object to be an AnalyticsApplication.
            tracker = ((AnalyticsApplication) getApplication()).getTracker();
            tracker.setScreenName("Screen-"+className+sectionName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());


        }else{
            createNoInternetDialog(this).show();
        }


        resultWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from intercepting the gesture so the WebView can scroll and
                // zoom itself; returning false still lets the WebView handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }


    // Override webViewClient to load URL in WebView instead of Default Browser.

    private class ResultWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each followed link in this WebView and returns true so the system does not
            // open a browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The shared dialog appears at every page start, including redirects and followed
            // links.
            progressDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // hide keeps the dialog object for the next page; onDestroy dismisses it.
            progressDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before teardown so the dialog does not outlive the activity's window.
        progressDialog.dismiss();
        super.onDestroy();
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
            // The up arrow acts like back; execution then continues to the superclass call, whose
            // result is returned.
            navigateBack();
        }

        return super.onOptionsItemSelected(item);
    }


}
