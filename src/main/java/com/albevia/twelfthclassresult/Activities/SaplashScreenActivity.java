/*
 * Launch screen that fetches the course list and shows it as a three-column grid. onCreate sets up
 * the toolbar and a banner ad and keeps the launch intent. Only if a network is available does it
 * build a Retrofit client and call loadCourses; otherwise it shows the no-internet dialog and
 * makes no request. The asynchronous reply either fills the courses field and the grid adapter, or
 * opens a dialog whose Retry restarts the screen with the saved intent. The tap listener reads
 * that same courses field by adapter position and passes the course id and plain-text name to
 * ProvinceActivity.
 */
package com.albevia.twelfthclassresult.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.adapter.GridAdapter;
import app.api.ApiService;
import app.decoration.TopSpacingDecoration;
import app.touch.RecyclerTouchListener;
import app.util.AdLoader;
import app.util.AppUtils;

import com.beeducated.pk.twelfthclassresult.R;
import com.albevia.twelfthclassresult.model.ClassListResponse;
import com.albevia.twelfthclassresult.model.Course;
import com.albevia.twelfthclassresult.model.DataRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The launcher: shows every course in a grid and opens ProvinceActivity for the tapped one.
 */
public class SaplashScreenActivity extends AppCompatActivity {

    /**
     * Launch intent saved in onCreate; Retry starts it again, so the new instance gets the same
     * extras.
     */
    private Intent intent;
    /**
     * Set only when a network is available at onCreate, which is also the only path that calls
     * loadCourses.
     */
    private ApiService apiService;
    /**
     * Filled by a 200 reply and handed to GridAdapter; tap positions index into this same list, so
     * position 2 is the third course sent.
     */
    private ArrayList<Course> courses;
    private RecyclerView courseList;
    private ProgressBar progressBar;

    /**
     * Posts the owner tags and handles the reply on the main thread. Every outcome hides the
     * spinner first, so it never stays visible behind a dialog.
     */
    private void loadCourses(){

        DataRequest request = new DataRequest();
        // Each tag is a label and an owner value from AppUtils joined by "@"; courseId is left at
        // 0 for this call.
        request.setOwnerTagOne(AppUtils.resultLabel+"@"+AppUtils.ownerTagOne);
        request.setOwnerTagTwo(AppUtils.resultTag+"@"+AppUtils.ownerTagTwo);

        apiService.getCourses(request).enqueue(new Callback<ClassListResponse>() {
            @Override
            public void onResponse(Call<ClassListResponse> call, Response<ClassListResponse> response) {
                progressBar.setVisibility(View.GONE);
                // Only exactly 200 counts as success; any other status, such as 404 or 500, gets
                // the no-data dialog rather than a message for that status.
                if(response.code()== 200){
                    courses = (ArrayList<Course>) response.body().getCourses();
                    // getDimension gives pixels for the current density and the cast truncates; at
                    // xhdpi the 20dp margin becomes 40 px.
                    int spacingInPixels = (int)getResources().getDimension(R.dimen.grid_top_margin);
                    courseList.addItemDecoration(new TopSpacingDecoration(spacingInPixels));
                    courseList.setAdapter(new GridAdapter(SaplashScreenActivity.this, courses));
                }else{
                    createNoDataDialog(SaplashScreenActivity.this).show();
                }
            }
            @Override
            public void onFailure(Call<ClassListResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Appending "" turns a null message into the text null, so the log call always
                // gets a string.
                Log.d("ret", t.getMessage()+"");
                // EOFException is a subclass of IOException, so it is tested first: an empty or
                // cut-off body counts as missing data, while other I/O errors, such as a refused
                // connection, count as no internet. Anything else, such as a JSON parse error,
                // also shows no data.
                if (t instanceof EOFException) {
                    createNoDataDialog(SaplashScreenActivity.this).show();
                }else if (t instanceof IOException) {
                    createNoInternetDialog(SaplashScreenActivity.this).show();
                }else{
                    createNoDataDialog(SaplashScreenActivity.this).show();
                }
            }
        });
    }

    /**
     * Returns the builder unshown, so callers must call show().
     */
    public AlertDialog.Builder createNoInternetDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet connection.");
        builder.setMessage("You have no internet connection");
        return addButtons(builder);
    }

    public AlertDialog.Builder createNoDataDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Data Found!");
        builder.setMessage("Currently data is not found, please try again later ");
        return addButtons(builder);
    }

    /**
     * Retry restarts this screen with its launch intent; Cancel closes it.
     */
    private AlertDialog.Builder addButtons(AlertDialog.Builder builder){
        // Back or an outside touch cannot dismiss it, so the user must choose Retry or Cancel.
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This instance is finished before the same intent starts a fresh one, whose
                // onCreate checks the network and loads the courses again.
                finish();
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only finishes this screen and starts nothing.
                finish();
                dialog.dismiss();
            }
        });
        return builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saplash_screen);

        // setting ToolBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.logo);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // ad container initialization.
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.root_layout_for_ads);
        AdView adView = new AdView(this);
        new AdLoader(adView,this,getResources().getString(R.string.banner_ad_unit_id),AdSize.SMART_BANNER).loadAd();
        adContainer.addView(adView);

        courseList = (RecyclerView) findViewById(R.id.grid_course_list);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_course);
        progressBar.setVisibility(View.VISIBLE);

        intent = getIntent();

        // Without a network, no client, layout manager or tap listener is set up; only the dialog
        // shows.
        if(AppUtils.isNetworkAvailable(this)) {
            // Retrofit requires a base URL whose path ends in "/", so this joined string must end
            // with one or build() throws IllegalArgumentException.
            String baseUrl = "http://www." + AppUtils.packagePrefix + "pk/" + AppUtils.appFolder;
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
            // Three columns, scrolling vertically.
            courseList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            loadCourses();

            // Registered before the reply arrives; cells exist only once the adapter is set, and
            // by then courses is filled.
            courseList.addOnItemTouchListener(new RecyclerTouchListener(this, courseList, new RecyclerTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent provinceIntent = new Intent(SaplashScreenActivity.this, ProvinceActivity.class);
                    provinceIntent.putExtra("course_id", courses.get(position).getId());
                    // The name is parsed as HTML and flattened to plain text, so entities or tags
                    // in it do not reach the next screen.
                    provinceIntent.putExtra("class_name", AppUtils.fromHtml(courses.get(position).getName()).toString());
                    startActivity(provinceIntent);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
        }else{
            createNoInternetDialog(this).show();
        }
    }
}
