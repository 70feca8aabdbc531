/*
 * Shows a list of Province items in a RecyclerView using province_item_layout rows. Each
 * ProvinceHolder caches the row's label and container. On bind, the province name is rendered from
 * HTML, placed on a hexagon background and given the shared Lato font. The constructor loads that
 * font once from the assets, so all rows reuse one Typeface.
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
import com.albevia.twelfthclassresult.model.Province;

import app.drawable.PolygonDrawable;
import app.util.AppUtils;

import java.util.ArrayList;

public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.ProvinceHolder> {
    /**
     * Created once in the constructor and applied to every row in onBindViewHolder.
     */
    Typeface typeface;

    ArrayList<Province> items;
    public ProvinceAdapter(Context context,ArrayList<Province>items){
        this.items = items;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Black.ttf");
    }
    @Override
    public ProvinceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(
                parent.getContext());
        View v = inflater
                .inflate(R.layout.province_item_layout, parent, false);

        ProvinceHolder vh = new ProvinceHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ProvinceHolder holder, int position) {
        // The name goes through HTML parsing, so an entity in a province name shows as its
        // character.
        holder.label.setText(AppUtils.fromHtml(items.get(position).getName()));
        // Only Jelly Bean and newer get the drawn background, since setBackground needs that API
        // level.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            Drawable d = new PolygonDrawable(Color.parseColor("#1672da"), 6);
            holder.container.setBackground(d);
        }
        holder.label.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        // Uses the caller's list as is, so it must not be null when the RecyclerView asks for the
        // count.
        return items.size();
    }

    public class ProvinceHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private LinearLayout container;
        public ProvinceHolder(View view) {
            super(view);
            // The container id differs from the layout ids the other adapters use, so it must
            // match province_item_layout.
            label = (TextView) view.findViewById(R.id.province_item_view);
            container = (LinearLayout) view.findViewById(R.id.itemLayout);
        }
    }
}
