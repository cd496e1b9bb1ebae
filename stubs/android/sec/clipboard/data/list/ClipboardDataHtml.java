// Stand-in for the Samsung clipboard class android.sec.clipboard.data.list.ClipboardDataHtml (Samsung
// framework, served by no registry):
// an HTML item; GetHTML() gives its text.
package android.sec.clipboard.data.list;

public class ClipboardDataHtml extends android.sec.clipboard.data.ClipboardData {

    /** Format of HTML items. */
    private static final int FORMAT_HTML = 4;

    private String mValue;

    public ClipboardDataHtml() {
        super(FORMAT_HTML);
    }

    public String GetHTML() {
        return mValue;
    }
}
