// Stand-in for the GD secure-container SDK's com.solmetro.gd.ui.FingerprintFragment (SDK not served by any registry).
package com.solmetro.gd.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.solmetro.gd.ndkproxy.auth.AuthHandler;

/**
 * The fingerprint prompt: a dialog with a title, a text and a status line, while an
 * authentication handler listens for a finger.
 */
public class FingerprintFragment extends DialogFragment {

    /**
     * Told when the user chooses to use the fingerprint.
     */
    public interface FingerprintListener {
        void onFingerprintAllowed();
    }

    private FingerprintListener listener;
    private AuthHandler handler;
    private String title;
    private String text;
    private String status;

    public void setListener(FingerprintListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the handler's authentication, reporting to the callback.
     *
     * @return false when it could not be started.
     */
    @SuppressWarnings("unchecked")
    public boolean startListening(AuthHandler authHandler, AuthHandler.AuthCallback callback) {
        stopListening();
        if (authHandler == null || !authHandler.isHardwareDetected() || !authHandler.isEnrolled()) {
            return false;
        }
        handler = authHandler;
        return authHandler.authenticate(callback);
    }

    public void stopListening() {
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
    }

    public void release() {
        stopListening();
        listener = null;
    }

    /**
     * Shows new content; the background, icon and colour resources are kept for a dialog that
     * draws them.
     */
    public void updateContent(String title, String text, int backgroundRes, int iconRes, String status,
            int statusColor) {
        this.title = title;
        this.text = text;
        this.status = status;
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            dialog.setTitle(title);
            ((AlertDialog) dialog).setMessage(message());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message())
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onFingerprintAllowed();
                    }
                })
                .create();
    }

    private String message() {
        if (text == null) {
            return status;
        }
        return status == null ? text : text + "\n" + status;
    }
}
