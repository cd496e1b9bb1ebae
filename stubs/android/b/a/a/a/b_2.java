// Stand-in for the Samsung clipboard class android.sec.clipboard.data.list.ClipboardDataText (Samsung
// framework, served by no registry), kept under the shrunk name android.b.a.a.a.b_2 that the app imports:
// a text item; a(text) sets the text, held in mValue (the app reads that field by reflection).
package android.b.a.a.a;

public class b_2 extends android.b.a.a.a_2 {

    /** Format of text items. */
    private static final int FORMAT_TEXT = 2;

    private String mValue;

    public b_2() {
        super(FORMAT_TEXT);
    }

    public boolean a(String text) {
        mValue = text;
        return true;
    }

    @Override
    public String toString() {
        return mValue == null ? "" : mValue;
    }
}
