/*
 * Mutable holder for one playback request: device serial, verify code, channel, status, address
 * and quality. The plain getters and setters do no validation. Strings start as null and channel
 * and status start at 0 until they are set.
 */
package com.prinetra.baselibrary.ezvizsdk;

public final class EzvizPlayParams {
    @org.jetbrains.annotations.Nullable
    private String deviceSerial;
    @org.jetbrains.annotations.Nullable
    private String verifyCode;
    private int channelNo;
    private int status;
    @org.jetbrains.annotations.Nullable
    private String address;
    /**
     * Quality starts at 1, not 0, so an object that is never configured still carries that value.
     */
    private int quality = 1;


    @org.jetbrains.annotations.Nullable
    public final String getAddress() {
        return address;
    }

    public final int getQuality() {
        return quality;
    }

    @org.jetbrains.annotations.Nullable
    public final String getDeviceSerial() {
        return deviceSerial;
    }

    @org.jetbrains.annotations.Nullable
    public final String getVerifyCode() {
        return verifyCode;
    }

    public final int getChannelNo() {
        return channelNo;
    }

    public final int getStatus() {
        return status;
    }

    public final void setAddress(@org.jetbrains.annotations.Nullable String address) {
        this.address = address;
    }

    public final void setQuality(int quality) {
        this.quality = quality;
    }

    public final void setDeviceSerial(@org.jetbrains.annotations.Nullable String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public final void setVerifyCode(@org.jetbrains.annotations.Nullable String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public final void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public final void setStatus(int status) {
        this.status = status;
    }



}
