/*
 * Compact list row showing only an application's icon and name. Its mask of 1 subscribes it to
 * icon changes, which replace the bitmap directly; every other change arrives only through
 * setApplicationInfo and updateView.
 */
package com.solmetro.mam.data.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetro.mam.R;
import com.solmetro.mam.util.Logger;

public class ApplicationListItemView extends ApplicationWidget {

    private ImageView iconView;

    private TextView nameView;

    public ApplicationListItemView(Context context) {
        super(context, 1);

        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.applications_list_item, this);

        iconView = (ImageView) findViewById(R.id.application_icon);
        nameView = (TextView) findViewById(R.id.application_name);
    }

    @Override
    public void onIconChanged(Bitmap icon) {
        iconView.setImageBitmap(icon);
    }

    @Override
    protected void updateView() {
        Logger.debug(ApplicationListItemView.class, "Application info updated for " + applicationInfo.getName());
        nameView.setText(applicationInfo.getName());

        Resources resources = getResources();
        Bitmap icon = applicationInfo.getIcon();
        // The generic icon stands in until the application has a bitmap, so the row never shows an
        // empty image slot.
        iconView.setImageDrawable(icon == null ? resources.getDrawable(R.drawable.app_generic_icon) : new BitmapDrawable(resources, icon));
    }

}
