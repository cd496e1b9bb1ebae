// Stand-in for the Samsung SAFE SDK class android.app.enterprise.RestrictionPolicy (vendor SDK, served by
// no registry). Device feature restrictions. Each setting keeps in memory what it was last set to for the
// process; a setting never set reads as allowed (the device default).
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

public class RestrictionPolicy {

    private final Map<String, Boolean> settings = new HashMap<String, Boolean>();

    RestrictionPolicy() {
    }

    public synchronized boolean allowBluetooth(boolean allow) {
        EnterpriseDeviceManager.check("allowBluetooth");
        settings.put("bluetooth", allow);
        return true;
    }

    public synchronized boolean isBluetoothEnabled(boolean showMsg) {
        EnterpriseDeviceManager.check("isBluetoothEnabled");
        return setting("bluetooth");
    }

    public synchronized boolean allowWiFi(boolean allow) {
        EnterpriseDeviceManager.check("allowWiFi");
        settings.put("wifi", allow);
        return true;
    }

    public synchronized boolean setWiFiState(boolean enable) {
        EnterpriseDeviceManager.check("setWiFiState");
        settings.put("wifi", enable);
        return true;
    }

    public synchronized boolean isWiFiEnabled(boolean showMsg) {
        EnterpriseDeviceManager.check("isWiFiEnabled");
        return setting("wifi");
    }

    public synchronized boolean setEnableNFC(boolean enable) {
        EnterpriseDeviceManager.check("setEnableNFC");
        settings.put("nfc", enable);
        return true;
    }

    public synchronized boolean isNFCEnabled() {
        EnterpriseDeviceManager.check("isNFCEnabled");
        return setting("nfc");
    }

    public synchronized boolean allowAndroidBeam(boolean allow) {
        EnterpriseDeviceManager.check("allowAndroidBeam");
        settings.put("androidBeam", allow);
        return true;
    }

    public synchronized boolean setUsbDebuggingEnabled(boolean enable) {
        EnterpriseDeviceManager.check("setUsbDebuggingEnabled");
        settings.put("usbDebugging", enable);
        return true;
    }

    public synchronized boolean isUsbDebuggingEnabled() {
        EnterpriseDeviceManager.check("isUsbDebuggingEnabled");
        return setting("usbDebugging");
    }

    public synchronized boolean setUsbMassStorage(boolean enable) {
        EnterpriseDeviceManager.check("setUsbMassStorage");
        settings.put("usbMassStorage", enable);
        return true;
    }

    public synchronized boolean isUsbMassStorageEnabled(boolean showMsg) {
        EnterpriseDeviceManager.check("isUsbMassStorageEnabled");
        return setting("usbMassStorage");
    }

    public synchronized boolean allowUsbHostStorage(boolean allow) {
        EnterpriseDeviceManager.check("allowUsbHostStorage");
        settings.put("usbHostStorage", allow);
        return true;
    }

    public synchronized boolean setUsbMediaPlayerAvailability(boolean enable) {
        EnterpriseDeviceManager.check("setUsbMediaPlayerAvailability");
        settings.put("usbMediaPlayer", enable);
        return true;
    }

    public synchronized boolean isUsbMediaPlayerAvailable(boolean showMsg) {
        EnterpriseDeviceManager.check("isUsbMediaPlayerAvailable");
        return setting("usbMediaPlayer");
    }

    public synchronized boolean setUsbKiesAvailability(boolean enable) {
        EnterpriseDeviceManager.check("setUsbKiesAvailability");
        settings.put("usbKies", enable);
        return true;
    }

    public synchronized boolean setTethering(boolean enable) {
        EnterpriseDeviceManager.check("setTethering");
        settings.put("tethering", enable);
        return true;
    }

    public synchronized boolean isTetheringEnabled() {
        EnterpriseDeviceManager.check("isTetheringEnabled");
        return setting("tethering");
    }

    public synchronized boolean setUsbTethering(boolean enable) {
        EnterpriseDeviceManager.check("setUsbTethering");
        settings.put("usbTethering", enable);
        return true;
    }

    public synchronized boolean setWifiTethering(boolean enable) {
        EnterpriseDeviceManager.check("setWifiTethering");
        settings.put("wifiTethering", enable);
        return true;
    }

    public synchronized boolean setBluetoothTethering(boolean enable) {
        EnterpriseDeviceManager.check("setBluetoothTethering");
        settings.put("bluetoothTethering", enable);
        return true;
    }

    public synchronized boolean setScreenCapture(boolean enable) {
        EnterpriseDeviceManager.check("setScreenCapture");
        settings.put("screenCapture", enable);
        return true;
    }

    public synchronized boolean isScreenCaptureEnabled(boolean showMsg) {
        EnterpriseDeviceManager.check("isScreenCaptureEnabled");
        return setting("screenCapture");
    }

    public synchronized boolean allowFactoryReset(boolean allow) {
        EnterpriseDeviceManager.check("allowFactoryReset");
        settings.put("factoryReset", allow);
        return true;
    }

    public synchronized boolean isFactoryResetAllowed() {
        EnterpriseDeviceManager.check("isFactoryResetAllowed");
        return setting("factoryReset");
    }

    public synchronized boolean setSdCardState(boolean enable) {
        EnterpriseDeviceManager.check("setSdCardState");
        settings.put("sdCard", enable);
        return true;
    }

    public synchronized boolean isSdCardEnabled() {
        EnterpriseDeviceManager.check("isSdCardEnabled");
        return setting("sdCard");
    }

    public synchronized boolean setAllowNonMarketApps(boolean allow) {
        EnterpriseDeviceManager.check("setAllowNonMarketApps");
        settings.put("nonMarketApps", allow);
        return true;
    }

    public synchronized boolean isNonMarketAppAllowed() {
        EnterpriseDeviceManager.check("isNonMarketAppAllowed");
        return setting("nonMarketApps");
    }

    public synchronized boolean allowStopSystemApp(boolean allow) {
        EnterpriseDeviceManager.check("allowStopSystemApp");
        settings.put("stopSystemApp", allow);
        return true;
    }

    public synchronized boolean setCameraState(boolean enable) {
        EnterpriseDeviceManager.check("setCameraState");
        settings.put("camera", enable);
        return true;
    }

    public synchronized boolean allowAudioRecord(boolean allow) {
        EnterpriseDeviceManager.check("allowAudioRecord");
        settings.put("audioRecord", allow);
        return true;
    }

    public synchronized boolean allowVideoRecord(boolean allow) {
        EnterpriseDeviceManager.check("allowVideoRecord");
        settings.put("videoRecord", allow);
        return true;
    }

    public synchronized boolean allowOTAUpgrade(boolean allow) {
        EnterpriseDeviceManager.check("allowOTAUpgrade");
        settings.put("otaUpgrade", allow);
        return true;
    }

    public synchronized boolean setBackgroundData(boolean enable) {
        EnterpriseDeviceManager.check("setBackgroundData");
        settings.put("backgroundData", enable);
        return true;
    }

    public synchronized boolean setCellularData(boolean enable) {
        EnterpriseDeviceManager.check("setCellularData");
        settings.put("cellularData", enable);
        return true;
    }

    public synchronized boolean setMicrophoneState(boolean enable) {
        EnterpriseDeviceManager.check("setMicrophoneState");
        settings.put("microphone", enable);
        return true;
    }

    public synchronized boolean allowSVoice(boolean allow) {
        EnterpriseDeviceManager.check("allowSVoice");
        settings.put("sVoice", allow);
        return true;
    }
    /** Lock screen views are kept per view flag (for example 1: the shortcuts view). */
    public synchronized boolean allowLockScreenView(int view, boolean allow) {
        EnterpriseDeviceManager.check("allowLockScreenView");
        settings.put("lockScreenView" + view, allow);
        return true;
    }

    private boolean setting(String key) {
        Boolean value = settings.get(key);
        return value == null || value;
    }
}
