/*
 * Wraps a list of address strings, keeping the list passed in rather than a copy.
 */
package com.zenridex.ble;

import java.util.List;

public class AddressList {

	private List<String> addresses;

	public AddressList(List<String> addresses) {
		this.addresses = addresses;
	}

	public List<String> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<String> addresses) {
		this.addresses = addresses;
	}
}
