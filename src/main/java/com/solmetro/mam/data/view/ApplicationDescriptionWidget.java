/*
 * Fills a static text panel with an application's display title, store description and release
 * notes each time ApplicationWidget hands it an ApplicationInfo2. It passes a listener mask of 0,
 * so it joins no listener lists and refreshes only when setApplicationInfo calls updateView.
 */
package com.solmetro.mam.data.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmetro.mam.R;
import com.solmetro.mam.util.Logger;

public class ApplicationDescriptionWidget extends ApplicationWidget {

    private TextView releaseNameView;

    private TextView descriptionView;

    private TextView releaseNotesHeaderView;

    private TextView releaseNotesView;

    public ApplicationDescriptionWidget(Context context) {
        super(context, 0);
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.application_description_widget, this);

        releaseNameView = (TextView) findViewById(R.id.application_release_name);
        descriptionView = (TextView) findViewById(R.id.application_description);
        releaseNotesHeaderView = (TextView) findViewById(R.id.application_release_notes_header);
        releaseNotesView = (TextView) findViewById(R.id.application_release_notes);
    }

    @Override
    protected void updateView() {
        Logger.debug(ApplicationDescriptionWidget.class, "Application info updated for " + applicationInfo.getName());

        releaseNameView.setText(applicationInfo.getDisplayTitle());

        String description = applicationInfo.getStoreDescription();
        descriptionView.setText(description);
        // TextUtils.isEmpty treats null and an empty string alike, so a missing description
        // collapses the view instead of leaving blank space.
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

        String releaseNotes = applicationInfo.getReleaseNotes2();
        releaseNotesView.setText(releaseNotes);
        // The heading and the notes share one visibility, so a release-notes heading never appears
        // above an empty body.
        int viewVisibility = TextUtils.isEmpty(releaseNotes) ? View.GONE : View.VISIBLE;
        releaseNotesHeaderView.setVisibility(viewVisibility);
        releaseNotesView.setVisibility(viewVisibility);
    }

}
