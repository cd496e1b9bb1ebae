// Stand-in for the Samsung clipboard interface android.sec.clipboard.IClipboardFormatListener (Samsung
// framework, served by no registry). The
// app uses it only as a type.
package android.sec.clipboard;

public interface IClipboardFormatListener {
}
