/*
 * Mutable holder for one playback request: device serial, verify code, channel, status, address
 * and quality. The plain getters and setters do no validation. Strings start as null and channel
 * and status start at 0 until they are set.
 */
package com.prinetra.baselibrary.ezvizsdk;

public final class EzvizPlayParams {
    @g.e.b.f_2
    private String deviceSerial;
    @g.e.b.f_2
    private String verifyCode;
    private int channelNo;
    private int status;
    @g.e.b.f_2
    private String address;
    /**
     * Quality starts at 1, not 0, so an object that is never configured still carries that value.
     */
    private int quality = 1;


    @g.e.b.f_2
    public final String getAddress() {
        return address;
    }

    public final int getQuality() {
        return quality;
    }

    @g.e.b.f_2
    public final String getDeviceSerial() {
        return deviceSerial;
    }

    @g.e.b.f_2
    public final String getVerifyCode() {
        return verifyCode;
    }

    public final int getChannelNo() {
        return channelNo;
    }

    public final int getStatus() {
        return status;
    }

    public final void setAddress(@g.e.b.f_2 String address) {
        this.address = address;
    }

    public final void setQuality(int quality) {
        this.quality = quality;
    }

    public final void setDeviceSerial(@g.e.b.f_2 String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public final void setVerifyCode(@g.e.b.f_2 String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public final void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public final void setStatus(int status) {
        this.status = status;
    }



}
