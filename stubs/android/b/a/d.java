// Stand-in for the Samsung clipboard interface android.sec.clipboard.IClipboardWorkingFormUiInterface
// (Samsung framework, served by no registry), kept under the shrunk name android.b.a.d that the app
// imports. The app uses it only as a type.
package android.b.a;

public interface d {
}
