/*
 * Callback object that Player and VoiceTalk hand to the native client through setCallback; no
 * member of it is called from Java.
 */
package com.ez.stream;

public class HexEncoder {
}
