/*
 * Lists the three kinds of temperature measurement, each built with a Chinese description.
 */
package com.prinetra.kindergarten.morningcheck.bluetooth;

public enum MeasureType {
    SimpleType("简单体温"),
    UserIdType("二维码体温"),
    CardIdType("刷卡体温");
    MeasureType(String des) {

    }
}
