// Stand-in for the Samsung clipboard interface android.sec.clipboard.IClipboardWorkingFormUiInterface
// (Samsung framework, served by no registry), kept under the shrunk name android.sec.clipboard.IClipboardWorkingFormUiInterface that the app
// imports. The app uses it only as a type.
package android.sec.clipboard;

public interface IClipboardWorkingFormUiInterface {
}
