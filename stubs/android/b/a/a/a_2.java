// Stand-in for the Samsung clipboard class android.sec.clipboard.data.ClipboardData (Samsung framework,
// served by no registry), kept under the shrunk name android.b.a.a.a_2 that the app imports: one item on
// the clipboard, of a format.
package android.b.a.a;

public class a_2 {

    private final int format;

    protected a_2(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }
}
