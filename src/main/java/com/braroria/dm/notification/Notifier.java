/*
 * Routes toasts and notifications through a lazily created singleton that holds one dispatcher per
 * Channel. activeDispatchers maps each channel to the dispatcher that serves it. bindDispatcher
 * can redirect a channel, such as sending toasts to the notification bar, and initDispatchers
 * restores the one-to-one mapping. The public methods look up the active dispatcher on every call,
 * so a rebinding takes effect at once. cancelStoredNotification uses the context given to
 * setContext instead of one passed in.
 */
package com.braroria.dm.notification;

import android.app.Notification;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.solmetro.android.gdagent.R;

import java.util.HashMap;

public class Notifier {
    /**
     * Indexed by Channel value; filled once by the private constructor with one dispatcher of each
     * kind.
     */
    private static Dispatcher[] dispatchers;
    private static Dispatcher[] activeDispatchers;

    private static Notifier instance;

    public interface Dispatcher {
        public void showToast(Context context, CharSequence text, Duration duration);
        public void postNotification(Context context, int id, Notification notification);
        public void cancelNotification(Context context, int id);
    };

    private Context context;

    /**
     * Each value is used directly as an array index, so the values must stay within the two-slot
     * arrays built in the constructor.
     */
    public enum Channel {
        TOAST(0),
        NOTIFICATION(1);

        private final int value;

        private Channel(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    public enum Duration {
        LONG,
        SHORT
    }

    /**
     * Both dispatchers must be in place before initDispatchers runs, because binding copies
     * entries out of dispatchers.
     */
    private Notifier() {
        dispatchers = new Dispatcher[2];
        activeDispatchers = new Dispatcher[2];

        dispatchers[Channel.TOAST.getValue()] = new ToastDispatcher();
        dispatchers[Channel.NOTIFICATION.getValue()] = new NotificationDispatcher();

        initDispatchers();
    }

    public static synchronized Notifier getInstance() {
        if (instance == null) {
            instance = new Notifier();
        }

        return instance;
    }

    public void initDispatchers() {
        bindDispatcher(Channel.TOAST, Channel.TOAST);
        bindDispatcher(Channel.NOTIFICATION, Channel.NOTIFICATION);
    }

    /**
     * Example: bindDispatcher(TOAST, NOTIFICATION) makes showToast post a notification with id
     * 1000 through NotificationDispatcher, while NOTIFICATION stays bound to itself.
     */
    public void bindDispatcher(Channel engagedChannel, Channel forwardToChannel) {
        activeDispatchers[engagedChannel.getValue()] = dispatchers[forwardToChannel.getValue()];
    }

    /**
     * Defaults to a long toast; use showToastWithDuration for a short one.
     */
    public void showToast(Context context, CharSequence text) {
        activeDispatchers[Channel.TOAST.getValue()]
                .showToast(context, text, Duration.LONG);
    }

    public void showToastWithDuration(Context context, CharSequence text, Duration duration) {
        activeDispatchers[Channel.TOAST.getValue()].showToast(context, text, duration);
    }

    public void postNotification(Context context, int id, Notification notification) {
        activeDispatchers[Channel.NOTIFICATION.getValue()]
                .postNotification(context, id, notification);
    }

    public void cancelNotification(Context context, int id) {
        activeDispatchers[Channel.NOTIFICATION.getValue()]
                .cancelNotification(context, id);
    }

    /**
     * The context comes from setContext; until that is called the dispatcher receives null.
     */
    public void cancelStoredNotification(int id) {
        activeDispatchers[Channel.NOTIFICATION.getValue()]
                .cancelNotification(context, id);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * When bound to NOTIFICATION, this dispatcher turns notifications into toasts of their ticker
     * text.
     */
    private class ToastDispatcher implements Dispatcher {
        @Override
        public void showToast(Context context, CharSequence text, Duration duration) {
            Toast t = Toast.makeText(context, text,
                    duration == Duration.LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            t.show();
        }

        @Override
        public void postNotification(Context context, int id, Notification notification) {
            // Shows the ticker text as a toast; the id is not used
            Toast.makeText(context, notification.tickerText, Toast.LENGTH_LONG).show();
        }

        /**
         * A toast is not tracked by id, so there is nothing to withdraw and cancelling does
         * nothing.
         */
        @Override
        public void cancelNotification(Context context, int id) {

        }
    }

    private class NotificationDispatcher implements Dispatcher {

        @Override
        public void showToast(Context context, CharSequence text, Duration duration) {
            // Copies the CharSequence into a String so the mapper can match and shorten it.
            String message = new StringBuilder(text).toString();
            message = ErrorMessageMapper.getInstance(context).mapMessage(message);
            // The fixed id 1000 makes each redirected toast replace the previous one instead of
            // stacking, with the app name as title.
            NotificationHelper.showNotificationFromResource(context, 1000, R.string.app_name, message);
        }

        @Override
        public void postNotification(Context context, int id, Notification notification) {
            NotificationHelper.postNotification(context, id, notification);
        }

        @Override
        public void cancelNotification(Context context, int id) {
            NotificationHelper.cancelNotification(context, id);
        }
    }

    /**
     * Replaces known error messages with friendlier text; the strings are read once, from the
     * context passed on the first getInstance call.
     */
    private static class ErrorMessageMapper {
        private static ErrorMessageMapper instance;

        private final int maxLength = 32;
        private HashMap<String, String> replacements;

        private ErrorMessageMapper(Context context) {
            replacements = new HashMap<String, String>();

            // Keys are the first 32 characters of a message, so messages that
            // share that prefix are replaced alike.
            replacements.put(
                    ErrorMessageMapper.this.truncateKey(context.getString(R.string.no_internet_connectivity)),
                    context.getString(R.string.provisioning_no_internet_connectivity)
            );
        }

        public static synchronized ErrorMessageMapper getInstance(Context context) {
            if (ErrorMessageMapper.instance == null) {
                ErrorMessageMapper.instance = new ErrorMessageMapper(context);
            }

            return ErrorMessageMapper.instance;
        }

        /**
         * Example: a 40-character message whose first 32 characters equal a key is replaced whole,
         * while a message of 32 or fewer characters must equal the key exactly.
         */
        public String mapMessage(String message) {
            return replacements.containsKey(truncateKey(message))?
                replacements.get(truncateKey(message)) :
                message;
        }

        private String truncateKey(String message) {
            return message.length() > maxLength ? message.substring(0, maxLength) : message;
        }
    }
}
