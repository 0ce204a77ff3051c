/*
 * Backs one slot's GridView. The slot index in category decides both how an item is drawn and
 * which position is marked, by reading the current gender's entry in
 * ResourceCatalog.defaultSlotOffsets. Items are resource ids from the catalog lists, and
 * GridItemClickListener reads category back to learn which slot was tapped.
 */
package com.ZenraVel.DIY;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/** The items of one slot's grid: colours for slots 1 and 3, pictures for the rest; the current one is marked. */
public class ItemGridAdapter extends BaseAdapter {

    private final Context context;
    private final CartoonDIY activity;
    private final List<Integer> items;
    /**
     * Slot index, 0 until setCategory is called; it must be set before the grid shows, or slot 0's
     * rules apply.
     */
    int category;

    ItemGridAdapter(Context context, CartoonDIY activity, List<Integer> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    void setCategory(int category) {
        this.category = category;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new ImageView on every call, sized to the activity's gridHeight in dp converted
        // to pixels.
        ImageView itemView = new ImageView(context);
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                CartoonDIY.dpToPx(context, activity.gridHeight)));
        // The 6 px padding leaves a frame where the orange background shows around the marked
        // item.
        itemView.setPadding(6, 6, 6, 6);
        // Colour slots hold R.color ids, which setImageResource draws as a plain swatch; picture
        // slots go through the activity's bitmap loader.
        if (category == 1 || category == 3)
            itemView.setImageResource(items.get(position));
        else
            itemView.setImageBitmap(activity.loadBitmap(items.get(position)));
        // Only the stored position gets a background; every other item keeps none, which the tests
        // check as a null background.
        if (position == ResourceCatalog.defaultSlotOffsets[CartoonDIY.gender][category])
            itemView.setBackgroundColor(Color.rgb(255, 140, 0));
        return itemView;
    }
}
