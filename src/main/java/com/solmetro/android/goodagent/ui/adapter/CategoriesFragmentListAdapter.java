/*
 * String list adapter that colors the category name in each row: the highlight color for the one
 * selected position and the normal color for every other row.
 */
package com.solmetro.android.goodagent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solmetro.android.gdagent.R;

public class CategoriesFragmentListAdapter extends ArrayAdapter<String> {

    private int mNormalColor;
    private int mHighlightedColor;
    private int mPosition;

    public CategoriesFragmentListAdapter(Context context, int resource, int textViewResourceId,
                                         String[] objects, int normalColor, int highlightedColor, int selectedPosition) {
        super(context, resource, textViewResourceId, objects);

        mNormalColor = normalColor;
        mHighlightedColor = highlightedColor;
        mPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or recycles the row and fills its text; the color is then set on
        // every call, so a recycled row cannot keep a stale highlight.
        View view = super.getView(position, convertView, parent);
        TextView categoryNameTv = (TextView) view.findViewById(R.id.category_name);
        // Setting the corresponding to the selected category text color
        categoryNameTv.setTextColor(position == mPosition ? mHighlightedColor : mNormalColor);
        return view;
    }

    /**
     * notifyDataSetChanged redraws the visible rows, so the old highlight clears and the new one
     * appears; a position outside the list leaves no row highlighted.
     */
    public void setSelectedPosition(int position) {
        mPosition = position;

        notifyDataSetChanged();
    }
}
