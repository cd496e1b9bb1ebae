/*
 * Fills the help screen through a callback: it picks the Knox or the stock title and content
 * string arrays from whether Knox is activated, then adds one item per title, pairing each title
 * with the content at the same index.
 */
package com.solmetro.android.goodagent.core.controller;

import android.content.res.Resources;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.ui.GoodAgentApplication;
import com.solmetro.android.goodagent.ui.callback.IHelpFragmentCallback;
import com.solmetro.android.goodagent.ui.setup.SetupStateHandler;
import com.solmetro.android.goodagent.ui.setup.UnsupportedDeviceException;

public class HelpFragmentController {

    private IHelpFragmentCallback mIHelpFragmentCallback;

    private String[] mTitles;

    private String[] mContents;

    public HelpFragmentController(IHelpFragmentCallback iHelpFragmentCallBack){
        mIHelpFragmentCallback = iHelpFragmentCallBack;
    }

    public void initHelpView(){
        initHelpsItemsAccordingToKnoxActivation();
        // The content array must be at least as long as the title array, or mContents[i] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mTitles.length; i++) {
            mIHelpFragmentCallback.createAndAddItemToView(mTitles[i], mContents[i]);
        }
    }

    private void initHelpsItemsAccordingToKnoxActivation() {
        Resources resources = mIHelpFragmentCallback.getResources();
        if (isKnoxActivated()) {
            mTitles = resources.getStringArray(R.array.help_knox_screen_titles);
            mContents = resources.getStringArray(R.array.help_knox_screen_contents);
        } else {
            mTitles = resources.getStringArray(R.array.help_stock_screen_titles);
            mContents = resources.getStringArray(R.array.help_stock_screen_contents);
        }

    }

    private boolean isKnoxActivated() {
        // The cast needs the callback's application to be a GoodAgentApplication.
        GoodAgentApplication application = (GoodAgentApplication) mIHelpFragmentCallback.getApplication();
        SetupStateHandler handler = application.getSetupState();
        boolean isActivated;
        try {
            isActivated = handler.isKnoxActivated();
        } catch (UnsupportedDeviceException e) {// stock device
            // A device without Knox support counts as not activated, so the stock help texts are
            // used.
            isActivated = false;
        }
        return isActivated;
    }
}
