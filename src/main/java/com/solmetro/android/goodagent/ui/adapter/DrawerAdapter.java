/*
 * Adapter and click listener for a navigation drawer list that tracks one selected element and
 * colors its label and icon differently. setDrawerElements sets the element array and picks the
 * selection, falling back to the first element when the requested position is past the end. A
 * click asks a DrawerActivity host to show the chosen element's view and closes the drawer. It
 * then moves the highlight from the previously selected row view to the clicked one.
 */
package com.solmetro.android.goodagent.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.ui.activity.DrawerActivity;
import com.solmetro.android.goodagent.ui.drawer.DrawerElement;

public class DrawerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Read by getCount, getItem and getView; setDrawerElements replaces it but does not notify the
     * list itself.
     */
    private DrawerElement[] DRAWER_ELEMENTS;
    private DrawerElement selectedElement;
    /**
     * The row view last drawn or clicked for the selected element, kept so the next click can
     * unhighlight it without redrawing the list.
     */
    private View selectedView;
    private Activity activity;
    private DrawerLayout drawer;
    private int selectedColor;
    private int deselectedColor;

    public DrawerAdapter(Activity activity, DrawerLayout drawer, DrawerElement[] menuElements, int selectedPosition) {
        this.activity = activity;
        this.setDrawerElements(menuElements, selectedPosition);
        this.drawer = drawer;
        selectedColor = activity.getResources().getColor(R.color.good_c1);
        deselectedColor = activity.getResources().getColor(R.color.good_c10);
    }

    public void setDrawerElements(DrawerElement[] menuElements, int selectedPosition) {
        DRAWER_ELEMENTS = menuElements;
        // Checking if current view exists in the view configuration
        if (getDrawerElements().length > selectedPosition) {
            selectedElement = getDrawerElements()[selectedPosition];
        } else { // Default selected view is the first element
            selectedElement = getDrawerElements()[0];
        }
    }

    public DrawerElement[] getDrawerElements() {
        return DRAWER_ELEMENTS;
    }

    @Override
    public int getCount() {
        return getDrawerElements().length;
    }

    @Override
    public Object getItem(int position) {
        return getDrawerElements()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        DrawerElement element = (DrawerElement) getItem(position);
        // A recycled row is reused whole; the tag, icon, label and selection colors are all
        // rewritten below, so no state from the previous element remains.
        if (rowView == null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            rowView = layoutInflater.inflate(R.layout.drawer_list_item, parent, false);
        }
        rowView.setTag(element);
        Drawable menuIcon = activity.getResources().getDrawable(element.getIconId());
        ((ImageView) rowView.findViewById(R.id.ic_icon)).setImageDrawable(menuIcon);

        String label = activity.getResources().getString(element.getLabelId());
        ((TextView) rowView.findViewById(R.id.lbl_drawer_label)).setText(label);

        // Matched by reference against the array entry, not by equals.
        if (element == selectedElement) {
            selectedView = rowView;
            markSelected(rowView, true);
        } else {
            markSelected(rowView, false);
        }

        return rowView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DrawerElement selected = (DrawerElement) getItem(position);
        // Clicking the already-selected element closes the drawer here; with a DrawerActivity host
        // it still calls showView and marks that row selected again.
        if (selected == selectedElement) {
            drawer.closeDrawers();
        }

        // With any other host the click only does the close above, and the selection stays
        // unchanged.
        if (activity instanceof DrawerActivity) {
            DrawerActivity applicationActivity = (DrawerActivity) activity;
            applicationActivity.showView(selected.getElementId());
            drawer.closeDrawers();
            if (selectedView != null) {
                markSelected(selectedView, false);
            }
            selectedElement = selected;
            selectedView = view;
            markSelected(view, true);
        }
    }

    public void markSelected(View view, boolean selected) {
        TextView labelView = (TextView)view.findViewById(R.id.lbl_drawer_label);
        labelView.setTextColor((selected) ? selectedColor : deselectedColor);
        // The label's background drawable is cleared for both states.
        labelView.setBackgroundDrawable(null);
        ImageView imageView = (ImageView) view.findViewById(R.id.ic_icon);
        if (selected) {
            // Selected icons are tinted with the selected color, while deselected ones have any
            // tint removed rather than set to the deselected color.
            imageView.setColorFilter(selectedColor);
        } else {
            imageView.clearColorFilter();
        }
    }

}
