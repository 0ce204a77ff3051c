/*
 * Runs on each grid tap. It records the position as the gender's choice for the adapter's slot in
 * the static table, sends the matching value to the page, and redraws the grid so the mark moves.
 */
package com.ZenraVel.DIY;

import android.view.View;
import android.widget.AdapterView;

/** Puts the tapped item of a slot's grid on the avatar and marks it in the grid. */
public class GridItemClickListener implements AdapterView.OnItemClickListener {

    private final CartoonDIY activity;

    GridItemClickListener(CartoonDIY activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemGridAdapter adapter = (ItemGridAdapter) parent.getAdapter();
        int slotIndex = adapter.category;
        // Written to the shared static table, so the choice survives into the next editor of this
        // gender.
        ResourceCatalog.defaultSlotOffsets[CartoonDIY.gender][slotIndex] = position;
        activity.selectedValue = position;
        // The value arrives as page-ready text, and colours come quoted, e.g. '#b4421f', from
        // which substring(2, 8) below keeps b4421f.
        String value = activity.valueToJs(CartoonDIY.gender, slotIndex, position);
        // Colours are sent as '#rrggbb'; the table keeps the rrggbb.
        if (slotIndex == 1 || slotIndex == 3)
            ResourceCatalog.defaultColorCodes[CartoonDIY.gender][slotIndex] = value.substring(2, 8);
        // For male hair at position 2 this yields value 3 and the URL javascript:setHair(3).
        activity.webView.loadUrl("javascript:" + activity.getStringByIndex(slotIndex) + "(" + value + ")");
        adapter.notifyDataSetChanged();
    }
}
