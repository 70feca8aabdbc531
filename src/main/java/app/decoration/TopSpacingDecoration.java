/*
 * Adds vertical space above a single item in a RecyclerView, sized by the pixel value given to the
 * constructor.
 */
package app.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public TopSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // All four sides are reset first, so every other item gets no offset at all.
        outRect.bottom = 0;
        outRect.top = 0;
        outRect.left = 0;
        outRect.right = 0;
        // only the item at position 1 gets the top spacing
        if (parent.getChildAdapterPosition(view) == 1)
            outRect.top = spacing;
    }
}
