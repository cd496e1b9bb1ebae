// Stand-in for the Samsung clipboard interface android.sec.clipboard.IClipboardFormatListener (Samsung
// framework, served by no registry), kept under the shrunk name android.b.a.c_2 that the app imports. The
// app uses it only as a type.
package android.b.a;

public interface c_2 {
}
