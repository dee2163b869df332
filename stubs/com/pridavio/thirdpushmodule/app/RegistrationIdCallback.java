/*
 * Stand-in (push module over a vendor push service, JPush): receives the device's push
 * registration id once the push service has one.
 */
package com.pridavio.thirdpushmodule.app;

public interface RegistrationIdCallback {
    void onRegistrationId(String registrationId);
}
