/*
 * List adapter that shows each visible item of a MenuBuilder as one text row, reading
 * mVisibleItems on every call so the list reflects the menu as it is when asked.
 */
package app.menu;

import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List adapter over the visible items of its menu, one text row each.
 */
public final class MenuAdapter extends BaseAdapter {

    public final MenuBuilder menu;

    public MenuAdapter(MenuBuilder menu) {
        this.menu = menu;
    }

    @Override
    public int getCount() {
        return menu.mVisibleItems.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return menu.mVisibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it come or go.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; otherwise a simple_list_item_1 row is inflated without
        // attaching, since the list view adds it itself.
        TextView row = convertView instanceof TextView
                ? (TextView) convertView : (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
        row.setText(getItem(position).getTitle());
        return row;
    }
}
