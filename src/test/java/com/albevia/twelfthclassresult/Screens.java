package com.albevia.twelfthclassresult;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beeducated.pk.twelfthclassresult.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What a person does and sees on a screen: waits for the app's calls to come back on the main
 * looper, taps grid cells with real touch events and reads the grids and dialogs.
 */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until the screen shows what is awaited, for 20 s at the most. */
    public static void waitFor(BooleanSupplier shown) throws InterruptedException {
        // A wall-clock limit, because replies come over real sockets and not on looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!shown.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not change in time");
            }
            // Runs the due main-looper tasks, then sleeps so network threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the grid's cells and returns the names they show, in position order. */
    public static List<String> names(RecyclerView grid) throws InterruptedException {
        // Every item must have a laid-out cell, which assumes all cells fit on screen without
        // scrolling.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int position = 0; position < grid.getChildCount(); position++) {
            ViewGroup cell = (ViewGroup) grid.findViewHolderForAdapterPosition(position).itemView;
            names.add(((TextView) cell.getChildAt(0)).getText().toString());
        }
        return names;
    }

    /** A tap (down and up) over the centre of the cell at the position. */
    public static void tap(RecyclerView grid, int position) throws InterruptedException {
        // Waits for layout first so the cell has real bounds.
        names(grid);
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and the other bounds are relative to the grid, so this is the centre in the
        // grid's coordinates.
        float x = (cell.getLeft() + cell.getRight()) / 2f, y = (cell.getTop() + cell.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down, well under the long-press timeout, so it reads as a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog and returns it. */
    public static Dialog dialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Presses one of the dialog's buttons, such as DialogInterface.BUTTON_NEGATIVE. */
    public static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Runs the handlers posted by the click, such as finish and startActivity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }
}
