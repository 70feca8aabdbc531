/*
 * Shows a list of Course items as grid_item_layout rows in a RecyclerView. onCreateViewHolder
 * inflates a row and wraps it in a GridHolder, which caches the label and container views.
 * onBindViewHolder sets the course name, a hexagon background and the Lato font on those views.
 * The adapter keeps the Context so that each bind can reach the assets.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beeducated.pk.twelfthclassresult.R;
import com.albevia.twelfthclassresult.model.Course;

import app.drawable.PolygonDrawable;
import app.util.AppUtils;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridHolder> {

    private ArrayList<Course> items;
    /**
     * Held so onBindViewHolder can open the font from the assets.
     */
    private Context context;
    public GridAdapter(Context context, ArrayList<Course> items){
        this.context = context;
        this.items = items;
    }
    @Override
    public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(
                parent.getContext());
        View v = inflater
                .inflate(R.layout.grid_item_layout, parent, false);

        GridHolder vh = new GridHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(GridHolder holder, int position) {
        // getName() is parsed as HTML, so markup or entities in a course name are rendered rather
        // than shown as plain text.
        holder.label.setText(AppUtils.fromHtml(items.get(position).getName()));
        // On devices older than Jelly Bean no background is set, because setBackground is missing
        // there.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            Drawable d = new PolygonDrawable(Color.parseColor("#1672da"), 6);
            holder.container.setBackground(d);
        }
        // The typeface is created from assets inside every bind, not once per adapter, so each row
        // that is bound loads the font file again.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Black.ttf");
        holder.label.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        // Reflects the caller's list directly. Any later change to it needs a notify call before
        // the grid shows it.
        return items.size();
    }

    public class GridHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private LinearLayout container;
        public GridHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.item_view);
            container = (LinearLayout) view.findViewById(R.id.course_linearlayout);

        }
    }
}
