// Stand-in for the Samsung clipboard interface android.sec.clipboard.IClipboardDataPasteEvent (Samsung
// framework, served by no registry). The
// app uses it only as a type.
package android.sec.clipboard;

public interface IClipboardDataPasteEvent {
}
