// Stand-in for the Samsung clipboard class android.sec.clipboard.data.list.ClipboardDataText (Samsung
// framework, served by no registry):
// a text item; SetText(text) sets the text, held in mValue (the app reads that field by reflection).
package android.sec.clipboard.data.list;

public class ClipboardDataText extends android.sec.clipboard.data.ClipboardData {

    /** Format of text items. */
    private static final int FORMAT_TEXT = 2;

    private String mValue;

    public ClipboardDataText() {
        super(FORMAT_TEXT);
    }

    public boolean SetText(String text) {
        mValue = text;
        return true;
    }

    @Override
    public String toString() {
        return mValue == null ? "" : mValue;
    }
}
