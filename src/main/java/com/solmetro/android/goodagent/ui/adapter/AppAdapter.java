/*
 * Array adapter for App items that hands all row inflation and binding to a pluggable
 * ListViewHandler, which also supplies the layout id given to the superclass.
 */
package com.solmetro.android.goodagent.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solmetro.gd.goodknoxcorelib.DomainControl.App;

public class AppAdapter extends ArrayAdapter<App> {

    private final ListViewHandler<App> listViewHandler;

    public AppAdapter(Activity activity, ListViewHandler<App> listViewHandler) {
        super(activity, listViewHandler.getListLayoutResId());
        this.listViewHandler = listViewHandler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view with no tag is treated as never bound by the handler and is replaced
        // with a fresh one.
        if (convertView == null || convertView.getTag() == null) {
            convertView = listViewHandler.createView();
        }
        assert convertView != null;

        App app = getItem(position);
        listViewHandler.updateView(convertView, app);

        return convertView;
    }

    public interface ListViewHandler<D> {
        int getListLayoutResId();
        View createView();
        void updateView(View view, D data);
    }
}
