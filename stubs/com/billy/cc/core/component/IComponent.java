/* Stand-in for billy CC's IComponent: a component that the CC router reaches by its name. */
package com.billy.cc.core.component;

public interface IComponent {

    /** The name that callers pass to CC.obtainBuilder to reach this component. */
    String getName();

    /**
     * Handles one call. The result goes back through CC.sendCCResult(cc.getCallId(), result),
     * during this method or later; return true when it will be sent later.
     */
    boolean onCall(CC cc);
}
