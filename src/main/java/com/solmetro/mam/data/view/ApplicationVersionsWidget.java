/*
 * Lists an application's version history, one inflated row per GDCatalogApplicationVersionDetails
 * showing version, release date and size. updateView rebuilds the whole list each time. It hides
 * the widget unless there are at least two versions and the type is neither Unknown nor Web. With
 * a listener mask of 0, it refreshes only when an application is bound.
 */
package com.solmetro.mam.data.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetro.gd.GDVersion;
import com.solmetro.gd.mam.GDCatalogApplicationVersionDetails;
import com.solmetro.mam.R;
import com.solmetro.mam.data.model.ApplicationInfo2;
import com.solmetro.mam.util.Logger;
import com.solmetro.mam.util.ServiceProviderUtils;

import java.util.Date;
import java.util.List;

public class ApplicationVersionsWidget extends ApplicationWidget {

    private ViewGroup versionsList;

    public ApplicationVersionsWidget(Context context) {
        super(context, 0);
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.application_history_widget, this);

        versionsList = (ViewGroup) findViewById(R.id.application_versions_list);
    }

    private View createVersionRow(LayoutInflater inflater, GDCatalogApplicationVersionDetails version) {
        View versionView = inflater.inflate(R.layout.application_history_item, null);

        TextView versionNameView = (TextView) versionView.findViewById(R.id.version_number);
        TextView versionDateView = (TextView) versionView.findViewById(R.id.version_date);
        TextView versionSizeView = (TextView) versionView.findViewById(R.id.version_size);

        GDVersion gdVersion = ServiceProviderUtils.parseVersion(version.getApplicationVersion());
        // Falls back to the raw version string when parseVersion returns null.
        versionNameView.setText(gdVersion == null ? version.getApplicationVersion() : gdVersion.toString());
        versionSizeView.setText(formatSize((long) version.getSize()));

        // A row whose release date is null keeps the layout's default date text.
        Date releaseDate = version.getReleaseDate();
        if (releaseDate != null) {
            if (releaseDate instanceof Date) {
                versionDateView.setText(DateFormat.format("d MMM yyyy", (Date)releaseDate));
            }
            else if (((Object) releaseDate) instanceof String) {
                versionDateView.setText((String) (Object) releaseDate);
            }
        }

        return versionView;
    }

    /*
     * Formats a size in bytes with decimal (1000-based) units.
     */
    public static String formatSize(long v) {
        String result;
        if (v < 1000) {
            result = v + " B";
        } else {
            // The exponent is the floor of log base 1000 and picks the unit letter. For example,
            // 1500 gives exponent 1, 'K' and "1.5 KB", while 2500000 gives exponent 2 and "2.5
            // MB"; 999 stays "999 B" above.
            int exponent = (int) (Math.log(v) / Math.log(1000));
            char unit = "KMGTPE".charAt(exponent - 1);
            // String.format without a locale uses the default locale, so the decimal separator
            // follows the device setting.
            result = String.format("%.1f %cB", Double.valueOf(v / Math.pow(1000, exponent)), Character.valueOf(unit));
        }
        return result;
    }

    @Override
    protected void updateView() {
        Logger.debug(ApplicationVersionsWidget.class, "Application info updated.");
        // Removing the old rows first keeps repeated updates from stacking duplicate rows.
        versionsList.removeAllViews();

        boolean openAllowed = applicationInfo.getApplicationType() != ApplicationInfo2.ApplicationType.Unknown
                && applicationInfo.getApplicationType() != ApplicationInfo2.ApplicationType.Web;
        List<GDCatalogApplicationVersionDetails> versions = applicationInfo.getVersions();
        if ((versions == null) || (versions.size() < 2) || !openAllowed) {
            Logger.info(ApplicationVersionsWidget.class, "Hide version widget for " + applicationInfo.getName());
            setVisibility(GONE);
        }
        else {
            setVisibility(VISIBLE);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // One MATCH_PARENT by WRAP_CONTENT params object is shared by every row, so rows span
            // the list's width and size to their content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (GDCatalogApplicationVersionDetails version : versions) {
                versionsList.addView(createVersionRow(inflater, version), layoutParams);
            }
        }
    }

}
