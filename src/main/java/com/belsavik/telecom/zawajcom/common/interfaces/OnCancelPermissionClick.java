/*
 * A single no-argument callback, cancelPermission, that a caller invokes on its listener.
 */
package com.belsavik.telecom.zawajcom.common.interfaces;

public interface OnCancelPermissionClick {

    void cancelPermission();
}
