package com.albevia.twelfthclassresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.albevia.twelfthclassresult.Activities.ProvinceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    @Test
    public void withoutNetworkTheScreenOffersNoInternetDialogWhoseCancelClosesIt() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ProvinceActivity activity = Robolectric.buildActivity(ProvinceActivity.class).setup().get();

        Dialog dialog = Screens.dialog();
        assertEquals("No Internet connection.", Screens.title(dialog));
        Screens.press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
