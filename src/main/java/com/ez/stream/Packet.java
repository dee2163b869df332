/*
 * Parameter set that Player.updateParam hands to the native client; no member of it is read
 * from Java.
 */
package com.ez.stream;

public class Packet {
}
