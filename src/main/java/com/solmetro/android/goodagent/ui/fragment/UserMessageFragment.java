/*
 * Shows a non-cancelable message dialog whose title, message, button set and dismiss listener are
 * packed into the fragment arguments by createInstance and unpacked in onCreate, so they survive
 * recreation by the fragment manager. onCreateView finds buttons in the layout whose view tags
 * match the chosen ButtonTag names, falling back to the OK button, and makes each visible with a
 * click handler. A click dismisses the dialog, then reports the dialog's fragment tag and the
 * clicked button's tag to the listener. onCreateDialog hides the title bar when no title is given.
 */
package com.solmetro.android.goodagent.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solmetro.android.gdagent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class UserMessageFragment extends DialogFragment {

    private static final String TITLE_KEY = "title_key";
    private static final String MESSAGE_KEY = "message_key";
    private static final String ON_DISMISS_LISTENER_KEY = "on_dismiss_listener";
    private static final String DISPLAYED_BUTTONS = "displayed_buttons";

    /**
     * Names double as view tags of buttons in the usermessage layout; is compares a tag string
     * received in onDismiss with the constant's name.
     */
    public enum ButtonTag {
        OK, CANCEL, CLOSE, SEND_LOGS, TRY_AGAIN;

        public boolean is(String tagString) {
            return this.name().equals(tagString);
        }
    }

    /**
     * Serializable because the listener is stored in the arguments Bundle; it is called after the
     * dialog has dismissed itself.
     */
    public interface OnDismissListener extends Serializable {

        void onDismiss(String dialogTag, String buttonTag);

    }

    private String title;
    private String message;
    private OnDismissListener onDismissListener;
    private List<String> displayedButtons;

    /**
     * The shorter overloads pass null for the missing listener or title.
     */
    static public UserMessageFragment createInstance(String message, ButtonTag... buttons) {
        return createInstance(null, null, message, buttons);
    }

    static public UserMessageFragment createInstance(OnDismissListener listener, String message, ButtonTag... buttons) {
        return createInstance(listener, null, message, buttons);
    }

    static public UserMessageFragment createInstance(String title, String message, ButtonTag... buttons) {
        return createInstance(null, title, message, buttons);
    }


    static public UserMessageFragment createInstance(OnDismissListener listener, String title, String message, ButtonTag... buttons) {
        UserMessageFragment fragment = new UserMessageFragment();
        // The button list is stored only when at least one tag is given, so passing no buttons
        // leads to the OK-only default.
        Bundle b = new Bundle(4);
        b.putString(TITLE_KEY, title);
        b.putString(MESSAGE_KEY, message);
        b.putSerializable(ON_DISMISS_LISTENER_KEY, listener);
        if (buttons != null && buttons.length > 0) {
            ArrayList<String> buttonsList = new ArrayList<>(buttons.length);
            for (ButtonTag button : buttons) {
                buttonsList.add(button.name());
            }
            b.putStringArrayList(DISPLAYED_BUTTONS, buttonsList);
        }

        fragment.setArguments(b);
        // Not cancelable: back presses and outside taps are ignored, so the dialog closes only
        // through its buttons.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            message = getArguments().getString(MESSAGE_KEY);
            title = getArguments().getString(TITLE_KEY);
            onDismissListener = (OnDismissListener) getArguments().getSerializable(ON_DISMISS_LISTENER_KEY);
            displayedButtons = getArguments().getStringArrayList(DISPLAYED_BUTTONS);
            // An empty list is normalized to null so it also falls back to the OK-only default.
            if (displayedButtons != null && displayedButtons.size() == 0) {
                displayedButtons = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.usermessage, container);
        if (v == null) {
            throw new InflateException("Layout " + "usermessage" + " could not be inflated.");
        }
        ((TextView) v.findViewById(R.id.message)).setText(message);

        Collection<Button> buttons;
        if (displayedButtons == null) {
            // The default is just the layout's btn_ok; its view tag is what the listener receives
            // as the button name.
            buttons = Arrays.asList((Button) v.findViewById(R.id.btn_ok));
        } else {
            buttons = findButtons(v, displayedButtons);
        }

        for (Button b : buttons) {
            addButtonAction(b);
        }

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A null or empty title removes the title area; the feature is requested here, before the
        // dialog gets its content view.
        if (title == null || title.isEmpty()) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } else {
            dialog.setTitle(title);
        }
        return dialog;
    }

    /**
     * Shows with a null fragment tag, so the listener receives null as dialogTag for dialogs
     * opened this way.
     */
    public void show(FragmentManager manager) {
        super.show(manager, null);
    }

    private void addButtonAction(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first and then notifies, passing the clicked view's tag as the button
                // name.
                UserMessageFragment.this.dismiss();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(UserMessageFragment.this.getTag(), (String) view.getTag());
                }
            }
        });
        // Only wired buttons are made visible; unlisted buttons keep the visibility the layout
        // gives them.
        button.setVisibility(View.VISIBLE);
    }

    private Collection<Button> findButtons(View view, List<String> buttonsName) {
        Collection<Button> buttons = new ArrayList<>();

        for (String buttonTag : buttonsName) {
            // Buttons are looked up in the layout by their tag
            String buttonId = buttonTag;
            // Each name must match a view tag in the layout; otherwise findViewWithTag returns
            // null, the null entry is kept, and addButtonAction then throws. Buttons follow the
            // order of the requested list.
            Button button = (Button) view.findViewWithTag(buttonId);
            buttons.add(button);
        }

        return buttons;
    }
}
