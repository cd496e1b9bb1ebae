// Stand-in for the Samsung clipboard class android.sec.clipboard.data.ClipboardData (Samsung framework,
// served by no registry): one item on
// the clipboard, of a format.
package android.sec.clipboard.data;

public class ClipboardData {

    private final int format;

    protected ClipboardData(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }
}
