package com.solmetro.mam.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * Base of the App Store's horizontally scrolling strip: a platform Gallery whose item click and
 * selection callbacks name the gallery itself.
 */
public abstract class AbstractGallery extends android.widget.Gallery {

    public interface OnItemClickListener {
        void onItemClick(AbstractGallery parent, View view, int position, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(AbstractGallery parent, View view, int position, long id);

        void onNothingSelected(AbstractGallery parent);
    }

    public AbstractGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(AbstractGallery.this, view, position, id);
            }
        });
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(AbstractGallery.this, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(AbstractGallery.this);
            }
        });
    }
}
