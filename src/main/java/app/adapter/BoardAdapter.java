/*
 * Shows a list of Board items in a RecyclerView, one inflated board_item_layout row per item.
 * onCreateViewHolder inflates a row and wraps it in a BoardHolder, which finds the label and
 * container views once. onBindViewHolder then fills those cached views for the position being
 * shown. The font is loaded once in the constructor and shared by every row.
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
import com.albevia.twelfthclassresult.model.Board;

import app.drawable.PolygonDrawable;
import app.util.AppUtils;

import java.util.ArrayList;

public class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.BoardHolder> {

    /**
     * Read from the app assets once and reused on every bind, so binding a row does no file
     * access.
     */
    Typeface typeface;
    ArrayList<Board> items;
    public BoardAdapter(Context context,ArrayList<Board> items){
        this.items = items;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Black.ttf");
    }
    @Override
    public BoardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(
                parent.getContext());
        View v = inflater
                .inflate(R.layout.board_item_layout, parent, false);

        BoardHolder vh = new BoardHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(BoardHolder holder, int position) {
        // The name is parsed as HTML, so tags or entities in it show as styled text rather than
        // literally.
        holder.label.setText(AppUtils.fromHtml(items.get(position).getName()));
        // setBackground exists only from Jelly Bean on, so older devices keep the layout's own
        // background. Each bind builds a new six-sided PolygonDrawable.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            Drawable d = new PolygonDrawable(Color.parseColor("#1672da"), 6);
            holder.container.setBackground(d);
        }
        holder.label.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        // The count is read from the list the caller passed in, so the caller must notify the
        // adapter after changing that list.
        return items.size();
    }

    public class BoardHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private LinearLayout container;
        public BoardHolder(View view) {
            super(view);
            // Views are looked up once per holder, so recycled rows skip findViewById when they
            // are bound again.
            label = (TextView) view.findViewById(R.id.board_item_view);
            container = (LinearLayout) view.findViewById(R.id.bord_item_layout);

        }
    }
}
