/*
 * Immutable icon resource, permission name and description set once in the constructor;
 * PermissionTipAdapter hides the icon view when icon is 0.
 */
package com.prinetra.kindergarten.common_work.bean;

public class PermissionTipBean {

    private final int icon;
    private final String permName;
    private final String permDesc;

    public PermissionTipBean(int icon, String permName, String permDesc) {
        this.icon = icon;
        this.permName = permName;
        this.permDesc = permDesc;
    }

    public int getIcon() {
        return icon;
    }

    public String getPermDesc() {
        return permDesc;
    }

    public String getPermName() {
        return permName;
    }

}
