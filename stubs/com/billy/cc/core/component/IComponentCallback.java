/* Stand-in for billy CC's IComponentCallback: receives the result of an asynchronous CC call. */
package com.billy.cc.core.component;

public interface IComponentCallback {

    void onResult(CC cc, CCResult result);
}
