// Stand-in for the Samsung clipboard class android.sec.clipboard.data.list.ClipboardDataHtml (Samsung
// framework, served by no registry), kept under the shrunk name android.b.a.a.a.a_2 that the app imports:
// an HTML item; a() gives its plain text.
package android.b.a.a.a;

public class a_2 extends android.b.a.a.a_2 {

    /** Format of HTML items. */
    private static final int FORMAT_HTML = 4;

    private String mValue;

    public a_2() {
        super(FORMAT_HTML);
    }

    public boolean a(String text) {
        mValue = text;
        return true;
    }

    public String a() {
        return mValue;
    }
}
