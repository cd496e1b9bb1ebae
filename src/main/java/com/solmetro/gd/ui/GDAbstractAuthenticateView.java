/*
 * Base for authentication dialog views that drive a fingerprint dialog fragment from a small state
 * machine. Authenticator callbacks (failed attempt, help, error, timeout, lockout message,
 * success, crypto exception) become a UiState plus DialogState pair that is posted to the handler.
 * handleStateMessage then shows, updates or dismisses the fragment stored under the tag
 * fingerprintFragment, and starts listening with a fresh authenticator when fingerprints are
 * allowed. Subclasses supply the initial state, the texts and the authenticator, and hook into the
 * lifecycle through LifecycleCallbacks, which restores and saves the state and, on pause, clears
 * pending messages and dismisses the fragment.
 */
package com.solmetro.gd.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.solmetro.gd.R;
import com.solmetro.gd.ndkproxy.auth.AuthHandler;
import com.solmetro.gd.utils.LocalizedStrings;
import com.solmetro.gt.ndkproxy.util.GTLog;

import java.security.GeneralSecurityException;

abstract class GDAbstractAuthenticateView<T extends AuthHandler<C>, C extends AuthHandler.AuthCallback> extends BaseDialogView implements AuthHandler.AuthCallback, FingerprintFragment.FingerprintListener {

    /**
     * Immutable snapshot of the dialog content, parcelable so LifecycleCallbacks can save and
     * restore it; only showError builds one with retryEnabled set to true.
     */
    protected static class DialogState implements Parcelable {

        private final String title;
        private final String text;

        private final int backgroundRes;
        private final int iconRes;

        private final String status;
        private final int statusColor;

        private final boolean retryEnabled;

        DialogState(final String title, final String text, final int backgroundRes, final int iconRes, final String status, final int statusColor) {
            this(title, text, backgroundRes, iconRes, status, statusColor, false);
        }

        DialogState(final String title, final String text, final int backgroundRes, final int iconRes, final String status, final int statusColor, final boolean retryEnabled) {
            this.title = title;
            this.text = text;
            this.backgroundRes = backgroundRes;
            this.iconRes = iconRes;
            this.status = status;
            this.statusColor = statusColor;
            this.retryEnabled = retryEnabled;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one side
         * without the other scrambles restored states.
         */
        protected DialogState(final Parcel in) {
            this.title = in.readString();
            this.text = in.readString();
            this.backgroundRes = in.readInt();
            this.iconRes = in.readInt();
            this.status = in.readString();
            this.statusColor = in.readInt();
            this.retryEnabled = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.title);
            dest.writeString(this.text);
            dest.writeInt(this.backgroundRes);
            dest.writeInt(this.iconRes);
            dest.writeString(this.status);
            dest.writeInt(this.statusColor);
            dest.writeByte((byte) (this.retryEnabled ? 1 : 0));
        }

        public static final Creator<DialogState> CREATOR = new Creator<DialogState>() {

            @Override
            public DialogState createFromParcel(final Parcel source) {
                return new DialogState(source);
            }

            @Override
            public DialogState[] newArray(final int size) {
                return new DialogState[size];
            }
        };
    }

    /**
     * AllowFingerprint shows the dialog and listens for touches. WaitForInput shows the dialog
     * without listening and is used for errors that carry a retry text. NoFingerprint removes the
     * dialog.
     */
    protected enum UiState {
        AllowFingerprint,
        NoFingerprint,
        WaitForInput;
    }

    /**
     * Built once at construction through the subclass factory; showFragment and updateDialog call
     * createAuthenticator() again for every listening start instead of using this field.
     */
    protected final T authenticator = createAuthenticator();

    private boolean hasActiveDialog;

    private DialogState dialogState;
    private UiState uiState;

    private static String getRetryButtonText() {
        return LocalizedStrings.get("RETRY");
    }

    /**
     * Packs the current dialogState into fragment arguments. Only text values travel this way;
     * background, icon and status color reach the fragment only through updateContent. The retry
     * text key is added only for retry-enabled states.
     */
    private Bundle buildArguments() {
        final Bundle args = new Bundle(5);
        args.putString("args.title", this.dialogState.title);
        args.putString("args.text", this.dialogState.text);
        if (this.dialogState.retryEnabled) {
            args.putString("args.retryButtonText", getRetryButtonText());
        }
        args.putString("args.cancelButtonText", getCancelButtonText());
        args.putString("args.status", this.dialogState.status);
        return args;
    }

    public GDAbstractAuthenticateView(final Context context, final DialogOptions options) {
        super(context, options);
    }

    protected final boolean showFingerprintDialog() {
        return showFragment(this, buildArguments(), this.uiState);
    }

    /**
     * Replaces any fragment under the shared tag with a new one in a single transaction. For
     * AllowFingerprint the new fragment is shown only if startListening succeeds. If it fails, the
     * transaction is still committed, so the old fragment is removed, nothing replaces it, and
     * false is returned.
     */
    protected final boolean showFragment(final FingerprintFragment.FingerprintListener listener, final Bundle args, final UiState uiState) {
        final FragmentManager fm = ((Activity) getContext()).getFragmentManager();
        final FingerprintFragment fingerprintFragment = new FingerprintFragment();
        fingerprintFragment.setListener(listener);
        fingerprintFragment.setArguments(args);
        boolean ok = true;
        FragmentTransaction ft = fm.beginTransaction();
        final Fragment prev = fm.findFragmentByTag("fingerprintFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        if (UiState.AllowFingerprint == uiState) {
            // Only show the dialog if listening for fingerprints could be started
            if (fingerprintFragment.startListening(createAuthenticator(), this)) {
                fingerprintFragment.show(ft, "fingerprintFragment");
            } else {
                ok = false;
                GTLog.log(13, "Problem listening for fingerprints");
                ft.commit();
            }
        } else {
            fingerprintFragment.show(ft, "fingerprintFragment");
        }
        return ok;
    }

    /**
     * Calls release() before removing the fragment; the tag is assumed to hold a
     * FingerprintFragment, as every fragment added here is one.
     */
    protected final void dismissFingerprintDialog() {
        final FragmentManager fm = ((Activity) getContext()).getFragmentManager();
        final Fragment f = fm.findFragmentByTag("fingerprintFragment");
        if (f != null) {
            ((FingerprintFragment) f).release();
            fm.beginTransaction().remove(f).commit();
        }
    }

    private boolean isFingerprintDialogShowing() {
        final FragmentManager fm = ((Activity) getContext()).getFragmentManager();
        final Fragment f = fm.findFragmentByTag("fingerprintFragment");
        return (f != null);
    }

    protected final boolean hasActiveDialog() {
        return this.hasActiveDialog;
    }

    /**
     * If a dialog is present, shows the success content with listening stopped; message 2 then
     * dismisses the dialog 1000 ms later.
     */
    protected final void showRecognizedState() {
        updateDialog(new DialogState(null,
                null,
                R.drawable.gd_fingerprint_background_ok,
                R.drawable.gd_check_white,
                LocalizedStrings.get("Fingerprint recognized"),
                R.color.gd_fingerprint_status_ok), false);
        // Dismiss the dialog automatically after a short delay
        this.handler.sendEmptyMessageDelayed(2, 1000L);
    }

    /**
     * Errors that need the user's choice go through the handler as WaitForInput, which replaces
     * the fragment with one that has retry text and does not listen.
     */
    private void showError(final String title, final String text) {
        final DialogState errorState = new DialogState(title,
                text,
                R.drawable.gd_fingerprint_background_error,
                R.drawable.gd_priority_high_white,
                null,
                R.color.gd_fingerprint_status_error,
                true);
        sendState(UiState.WaitForInput, errorState);
    }

    /**
     * Transient errors edit the visible dialog in place without changing this.dialogState and stop
     * listening. After 1500 ms the unchanged stored state is posted again as AllowFingerprint;
     * when uiState is still AllowFingerprint, handleStateMessage updates the same fragment back
     * and restarts listening.
     */
    private void showErrorMessage(final String message) {
        updateDialog(new DialogState(null,
                null,
                R.drawable.gd_fingerprint_background_error,
                R.drawable.gd_priority_high_white, message, R.color.gd_fingerprint_status_error), false);
        // Return to the previous dialog state after the error was shown for a while
        sendStateDelayed(UiState.AllowFingerprint, this.dialogState);
    }

    @Override
    public void onAttemptFailed() {
        showErrorMessage(LocalizedStrings.get("Fingerprint not recognized. Try again."));
    }

    @Override
    public void onError(final int errorCode, final CharSequence errString) {
        showError(LocalizedStrings.get("Authentication Failed"),
                errString.toString());
    }

    @Override
    public void onHelp(final int helpCode, final CharSequence helpString) {
        showErrorMessage(helpString.toString());
    }

    @Override
    public void onCancelled() {
        showError(LocalizedStrings.get("Authentication Timed Out"),
                LocalizedStrings.get("Enter your password or try again"));
    }

    /**
     * The message argument is not shown; every call displays the fixed too-many-attempts wording.
     */
    @Override
    public void onMessage(final String message) {
        showError(LocalizedStrings.get("Authentication Failed"),
                LocalizedStrings.get("Too many attempts. Try again later."));
    }

    /**
     * Drops any pending state message, such as the delayed restore from showErrorMessage, so
     * listening is not restarted after success.
     */
    @Override
    public void onSuccess() {
        this.handler.removeMessages(1);
        showRecognizedState();
    }

    @Override
    public void onException(final GeneralSecurityException e) {
        showError(LocalizedStrings.get("Crypto Failure"),
                LocalizedStrings.get("Internal error: Retry or restart"));
    }

    /**
     * Applies one posted state on the handler. Example: after onHelp, the delayed AllowFingerprint
     * arrives while uiState is already AllowFingerprint, so updateDialog refreshes the fragment on
     * screen and resumes listening. If that fragment is gone, updateDialog returns false and a new
     * one is shown. NoFingerprint keeps the previous dialogState.
     */
    private void handleStateMessage(final Pair<UiState, DialogState> msg) {
        boolean wasAllowed = false;
        switch (msg.first) {

            case NoFingerprint:
                this.uiState = msg.first;
                dismissFingerprintDialog();
                break;
            case AllowFingerprint:
                wasAllowed = UiState.AllowFingerprint == this.uiState;
                this.uiState = msg.first;
                this.dialogState = msg.second;
                // Reuse the visible dialog if possible, otherwise show a new one
                if (wasAllowed) {
                    if (updateDialog(this.dialogState, true)) {
                        break;
                    }
                }
                showFingerprintDialog();
                break;
            // WaitForInput always rebuilds the fragment, so its arguments, including the retry
            // text, come from the new state.
            case WaitForInput:
                this.uiState = msg.first;
                this.dialogState = msg.second;
                showFingerprintDialog();
                break;

            default:
        }
    }

    /**
     * Returns false and changes nothing when no fragment is under the tag. Otherwise it pushes
     * every visual field and either starts listening with a fresh authenticator or stops
     * listening.
     */
    private boolean updateDialog(final DialogState dialogState, final boolean listen) {
        final FragmentManager fm = ((Activity) getContext()).getFragmentManager();
        final FingerprintFragment fingerprintFragment = (FingerprintFragment) fm.findFragmentByTag("fingerprintFragment");
        boolean b = false;
        if (fingerprintFragment != null) {
            fingerprintFragment.updateContent(dialogState.title,
                    dialogState.text,
                    dialogState.backgroundRes,
                    dialogState.iconRes,
                    dialogState.status,
                    dialogState.statusColor);
            if (listen) {
                fingerprintFragment.startListening(createAuthenticator(), this);
            } else {
                fingerprintFragment.stopListening();
            }
            b = true;
        }
        return b;
    }

    /**
     * Posts NoFingerprint with a null DialogState; the null is harmless because that branch of
     * handleStateMessage never stores it.
     */
    protected final void resetState() {
        sendState(UiState.NoFingerprint, null);
    }

    protected final DialogState createDefaultState() {
        return new DialogState(getTitle(),
                getText(),
                R.drawable.gd_fingerprint_background_default,
                R.drawable.gd_fingerprint_white,
                LocalizedStrings.get("Touch sensor"),
                R.color.gd_fingerprint_status_default);
    }

    /**
     * True for AllowFingerprint and WaitForInput, and also while uiState is still null.
     */
    protected final boolean isFingerprintAvailable() {
        return this.uiState != UiState.NoFingerprint;
    }

    @Override
    public void onFingerprintAllowed() {
        sendState(UiState.AllowFingerprint, createDefaultState());
    }

    /**
     * Each state change travels as message 1 with a Pair payload, so changes are applied in
     * posting order on the handler; onPause discards any that are still queued.
     */
    private void sendState(final UiState uiState, final DialogState dialogState) {
        this.handler.sendMessage(this.handler.obtainMessage(1,
                new Pair<>(uiState, dialogState)));
    }

    private void sendStateDelayed(final UiState uiState, final DialogState dialogState) {
        this.handler.sendMessageDelayed(this.handler.obtainMessage(1,
                new Pair<>(uiState, dialogState)),
                1500L);
    }

    // Message 1 applies a new (UiState, DialogState) pair, message 2 dismisses the dialog
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(final Message msg) {
            // Returning false for other codes lets Handler fall back to its own handleMessage.
            boolean ret = false;
            if (msg.what == 1) {
                handleStateMessage((Pair<UiState, DialogState>) msg.obj);
                ret = true;
            } else if (msg.what == 2) {
                dismissFingerprintDialog();
                ret = true;
            }
            return ret;
        }
    });

    protected abstract Pair<UiState, DialogState> getInitialState();

    protected abstract String getTitle();

    protected abstract String getText();

    protected abstract String getCancelButtonText();

    protected abstract T createAuthenticator();

    /**
     * onResume and onPause are final, so the state bookkeeping here always runs; subclasses hook
     * in through onStartOnce and onSuspend.
     */
    protected abstract class LifecycleCallbacks extends BaseDialogView.FragmentCallbacks {

        // True until onStartOnce() ran since the last pause
        private boolean pendingStart = true;

        protected LifecycleCallbacks() {
            super();
        }

        @Override
        public final void onResume() {
            super.onResume();
            if (this.pendingStart) {
                onStartOnce();
                this.pendingStart = false;
            }
        }

        protected abstract void onStartOnce();

        protected void onSuspend() {
        }

        @Override
        public final void onPause() {
            // Pending messages are dropped first so that a delayed restore or dismiss cannot act
            // on a paused view. hasActiveDialog is captured before dismissal, because dismissing
            // makes isFingerprintDialogShowing return false. pendingStart is reset so the next
            // resume runs onStartOnce again.
            handler.removeCallbacksAndMessages(null);
            super.onPause();
            onSuspend();
            hasActiveDialog = isFingerprintDialogShowing();
            dismissFingerprintDialog();
            this.pendingStart = true;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The dialogState key marks a save made by onSaveInstanceState; without it,
            // getInitialState seeds both states. The uiState string is read back with valueOf, so
            // it must be a constant name as written by name().
            if (savedInstanceState != null
                    && savedInstanceState.containsKey("GDAbstractAuthenticateView.dialogState")) {
                dialogState = savedInstanceState.getParcelable("GDAbstractAuthenticateView.dialogState");
                uiState = UiState.valueOf(savedInstanceState.getString("GDAbstractAuthenticateView.uiState"));
                hasActiveDialog = savedInstanceState.getBoolean("GDAbstractAuthenticateView.hasActiveDialog");
            } else {
                final Pair<UiState, DialogState> initialState = getInitialState();
                uiState = initialState.first;
                dialogState = initialState.second;
            }
        }

        @Override
        public void onSaveInstanceState(final Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("GDAbstractAuthenticateView.dialogState", dialogState);
            outState.putString("GDAbstractAuthenticateView.uiState", uiState.name());
            outState.putBoolean("GDAbstractAuthenticateView.hasActiveDialog", hasActiveDialog);
        }
    }
}
