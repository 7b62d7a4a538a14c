/*
 * Callback that receives an emergency message string and a Context.
 */
package com.myapp.base.emergencyapi;

import android.content.Context;

public interface OnEmergencyApiSuccess {

    void onEmergencySuccess(String msg, Context context);
}
