// Stand-in for the GD secure-container SDK's com.solmetro.gd.widget.EditActionDelegate (SDK not served by
// any registry): runs cut, copy, paste and select-all for a secure EditText, each only when enabled.
package com.solmetro.gd.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;

import java.util.EnumSet;

/**
 * Edit helper of GDEditText.
 */
public class EditActionDelegate {

    /**
     * Receives the long-click listener the helper installs on the view itself.
     */
    public interface EditActionListener {
        void setPrivateLongClickListener(View.OnLongClickListener listener);
    }

    /**
     * What the view does with a drag event.
     */
    public static final class DragResult {
        public static final int REFUSE = 0;
        public static final int CONSUME = 1;
        public static final int DEFAULT = 2;

        private DragResult() {
        }
    }

    private final EditText view;
    private final EnumSet<EditAction> enabled = EnumSet.allOf(EditAction.class);
    private View.OnLongClickListener longClickListener;

    public <T extends EditText & EditActionListener> EditActionDelegate(T view) {
        this.view = view;
    }

    /**
     * Installs the helper's long-click handling on the view.
     */
    public void initialize() {
        ((EditActionListener) view).setPrivateLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                View.OnLongClickListener listener = longClickListener;
                return listener != null && listener.onLongClick(v);
            }
        });
    }

    public void setEditActionEnabled(EditAction action, boolean isEnabled) {
        if (isEnabled) {
            enabled.add(action);
        } else {
            enabled.remove(action);
        }
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Runs a context-menu edit action on the view's text.
     *
     * @return true if the item is an edit action (done, or refused because it is disabled).
     */
    public boolean onTextContextMenuItem(int id) {
        Editable text = view.getText();
        int start = Math.max(0, Math.min(view.getSelectionStart(), view.getSelectionEnd()));
        int end = Math.max(0, Math.max(view.getSelectionStart(), view.getSelectionEnd()));
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (id == android.R.id.selectAll) {
            if (enabled.contains(EditAction.SELECT_ALL)) {
                Selection.selectAll(text);
            }
            return true;
        }
        if (id == android.R.id.cut || id == android.R.id.copy) {
            EditAction action = id == android.R.id.cut ? EditAction.CUT : EditAction.COPY;
            if (enabled.contains(action) && start < end) {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text.subSequence(start, end)));
                if (action == EditAction.CUT) {
                    text.delete(start, end);
                }
            }
            return true;
        }
        if (id == android.R.id.paste) {
            if (enabled.contains(EditAction.PASTE) && clipboard.hasPrimaryClip()
                    && clipboard.getPrimaryClip().getItemCount() > 0) {
                CharSequence paste = clipboard.getPrimaryClip().getItemAt(0).coerceToText(view.getContext());
                text.replace(start, end, paste);
            }
            return true;
        }
        return false;
    }

    /**
     * The stand-in shows no edit-action bar of its own, so a selection change needs no update.
     */
    public void onSelectionChanged(int selStart, int selEnd) {
    }

    /**
     * The stand-in shows no edit-action bar of its own, so a visibility change needs no update.
     */
    public void onVisibilityChanged(int visibility) {
    }

    /**
     * A drop is a paste: it is refused while paste is disabled.
     */
    public int onDragEvent(DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP && !enabled.contains(EditAction.PASTE)) {
            return DragResult.REFUSE;
        }
        return DragResult.DEFAULT;
    }
}
