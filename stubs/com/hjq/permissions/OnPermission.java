/*
 * Working replacement for the permission library's callback (the library is not served here).
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * @param granted the permissions granted
     * @param isAll   whether every requested permission was granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied the permissions denied
     * @param quick  whether a denied permission is denied for good (no rationale to show)
     */
    void noPermission(List<String> denied, boolean quick);
}
