/*
 * Plain holder pairing an unsigned short header value with a byte array.
 */
package net.beltelor.core;

import app.codec.UnsignedShortValue;

public class Payload {

	UnsignedShortValue header;

	byte[] data;
}
