// Stand-in for the Samsung clipboard class android.sec.clipboard.ClipboardExManager (Samsung framework,
// served by no registry), kept under the shrunk name android.b.a.a_2 that the app imports. An in-memory
// clipboard of the device: the data set, the listeners registered and the dialog and frozen state.
package android.b.a;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private final List<android.b.a.a.a_2> data = new ArrayList<android.b.a.a.a_2>();
    private final List<c_2> formatListeners = new ArrayList<c_2>();
    private d workingFormUi;
    private b_2 frozenState;
    private boolean showing;

    public a_2(Context context, Handler handler) {
    }

    public synchronized boolean setData(Context context, android.b.a.a.a_2 clipboardData) {
        if (clipboardData == null) {
            return false;
        }
        data.add(0, clipboardData);
        return true;
    }

    public synchronized boolean hasData(Context context, int format) {
        return getData(context, format) != null;
    }

    public boolean hasDataOf(int format) {
        return hasData(null, format);
    }

    /** The newest data of the format. */
    public synchronized android.b.a.a.a_2 getData(Context context, int format) {
        for (android.b.a.a.a_2 item : data) {
            if (item.getFormat() == format) {
                return item;
            }
        }
        return null;
    }

    /** Paste events are answered by the clipboard UI, which this device doesn't show. */
    public boolean getData(Context context, b_2 pasteEvent) {
        return false;
    }

    public void updateData(b_2 pasteEvent) {
    }

    public synchronized int getDataListSize() {
        return data.size();
    }

    public synchronized boolean AddClipboardFormatListener(c_2 listener) {
        return listener != null && !formatListeners.contains(listener) && formatListeners.add(listener);
    }

    public synchronized boolean RemoveClipboardFormatListener(c_2 listener) {
        return formatListeners.remove(listener);
    }

    public synchronized boolean RegistClipboardWorkingFormUiInterface(d uiInterface) {
        workingFormUi = uiInterface;
        return true;
    }

    public void callPasteApplication(android.b.a.a.a_2 clipboardData) {
    }

    public synchronized void showUIDataDialog() {
        showing = true;
    }

    public synchronized void dismissUIDataDialog() {
        showing = false;
    }

    public synchronized boolean isShowing() {
        return showing;
    }

    public synchronized boolean getFrozenState() {
        return frozenState != null;
    }

    public synchronized void setFrozenState(b_2 pasteEvent) {
        frozenState = pasteEvent;
    }

    public synchronized void setThawPaste() {
        frozenState = null;
    }
}
