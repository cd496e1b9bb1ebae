package com.solmetro.mdm.android.device;

import com.solmetro.mdm.api.admin.DeviceActions;

import java.util.List;

/**
 * Device description sent to the server: the GetDeviceInfoCmd result, part of every DeviceStatus and
 * the source of the enrollment status settings. Gson writes each field under its own name, and
 * every field stays null (or false) until set.
 */
public class DeviceInfo {

    private String model;
    private String os;
    private String version;
    private String serialNumber;
    private String MAC;
    private String bluetooth;
    private String edmVersion;
    private String ekmVersion;
    private boolean ELMKeyActivated;
    private boolean KLMKeyActivated;
    private boolean goodForKnoxEnabled;
    private String gdSdkVerision;
    private String IMEI;
    private String IMSI;
    private String manufacturer;
    private String brand;
    private String product;
    private String deviceName;
    private String buildID;
    private String board;
    private String fingerprint;
    private String bootloader;
    private String buildType;
    private String radio;
    private String phoneNumber;
    private String simOperator;
    private String networkOperator;
    private boolean jailBroken;
    private List<DeviceActions> supportedActions;
    private String agentVersion;
    private String gdDeviceID;
    private String apiLevel;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getEdmVersion() {
        return edmVersion;
    }

    public void setEdmVersion(String edmVersion) {
        this.edmVersion = edmVersion;
    }

    public String getEkmVersion() {
        return ekmVersion;
    }

    public void setEkmVersion(String ekmVersion) {
        this.ekmVersion = ekmVersion;
    }

    public void setELMKeyActivated(boolean ELMKeyActivated) {
        this.ELMKeyActivated = ELMKeyActivated;
    }

    public void setKLMKeyActivated(boolean KLMKeyActivated) {
        this.KLMKeyActivated = KLMKeyActivated;
    }

    public void setGoodForKnoxEnabled(boolean goodForKnoxEnabled) {
        this.goodForKnoxEnabled = goodForKnoxEnabled;
    }

    public void setGdSdkVerision(String gdSdkVerision) {
        this.gdSdkVerision = gdSdkVerision;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getIMSI() {
        return IMSI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBuildID() {
        return buildID;
    }

    public void setBuildID(String buildID) {
        this.buildID = buildID;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getBootloader() {
        return bootloader;
    }

    public void setBootloader(String bootloader) {
        this.bootloader = bootloader;
    }

    public String getBuildType() {
        return buildType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public String getRadio() {
        return radio;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public void setJailBroken(boolean jailBroken) {
        this.jailBroken = jailBroken;
    }

    public void setSupportedActions(List<DeviceActions> supportedActions) {
        this.supportedActions = supportedActions;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    public String getGdDeviceID() {
        return gdDeviceID;
    }

    public void setGdDeviceID(String gdDeviceID) {
        this.gdDeviceID = gdDeviceID;
    }

    public void setApiLevel(String apiLevel) {
        this.apiLevel = apiLevel;
    }
}
