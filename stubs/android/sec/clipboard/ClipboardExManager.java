// Stand-in for the Samsung clipboard class android.sec.clipboard.ClipboardExManager (Samsung framework,
// served by no registry). An in-memory
// clipboard of the device: the data set, the listeners registered and the dialog and frozen state.
package android.sec.clipboard;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class ClipboardExManager {

    private final List<android.sec.clipboard.data.ClipboardData> data = new ArrayList<android.sec.clipboard.data.ClipboardData>();
    private final List<IClipboardFormatListener> formatListeners = new ArrayList<IClipboardFormatListener>();
    private IClipboardWorkingFormUiInterface workingFormUi;
    private IClipboardDataPasteEvent frozenState;
    private boolean showing;

    public ClipboardExManager(Context context, Handler handler) {
    }

    public synchronized boolean setData(Context context, android.sec.clipboard.data.ClipboardData clipboardData) {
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
    public synchronized android.sec.clipboard.data.ClipboardData getData(Context context, int format) {
        for (android.sec.clipboard.data.ClipboardData item : data) {
            if (item.getFormat() == format) {
                return item;
            }
        }
        return null;
    }

    /** Paste events are answered by the clipboard UI, which this device doesn't show. */
    public boolean getData(Context context, IClipboardDataPasteEvent pasteEvent) {
        return false;
    }

    public void updateData(IClipboardDataPasteEvent pasteEvent) {
    }

    public synchronized int getDataListSize() {
        return data.size();
    }

    public synchronized boolean AddClipboardFormatListener(IClipboardFormatListener listener) {
        return listener != null && !formatListeners.contains(listener) && formatListeners.add(listener);
    }

    public synchronized boolean RemoveClipboardFormatListener(IClipboardFormatListener listener) {
        return formatListeners.remove(listener);
    }

    public synchronized boolean RegistClipboardWorkingFormUiInterface(IClipboardWorkingFormUiInterface uiInterface) {
        workingFormUi = uiInterface;
        return true;
    }

    public void callPasteApplication(android.sec.clipboard.data.ClipboardData clipboardData) {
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

    public synchronized void setFrozenState(IClipboardDataPasteEvent pasteEvent) {
        frozenState = pasteEvent;
    }

    public synchronized void setThawPaste() {
        frozenState = null;
    }
}
