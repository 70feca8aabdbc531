package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;

public class AppUtils {

    /**
     * Static labels and path prefixes shared across the app; appFolder becomes "ResultApp/".
     */
    public static String packagePrefix = "acmeapp.";
    public static String ownerTagOne = "jordan";
    public static String ownerTagTwo = "casey";
    public static String resultTag = "Result";
    public static String resultLabel = "Result";
    public static String appFolder = resultTag+"App/";

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float dpToPx(float dp, Context context){
        // Scales by density relative to 160 dpi; 10dp at 480 dpi gives 30px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * This method converts html to text
     *
     * @param html      A html string. Which we need to convert into Spanned format
     */
    public static Spanned fromHtml(String html){
        Spanned result;
        // API 24 added the flags overload; the one-argument form is deprecated there and used only
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobNetwork != null && mobNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
                return true;
            }

        }
        return false;
    }
}
