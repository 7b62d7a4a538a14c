// Stand-in for com.rey.material.listeners.onDialogClickListener (from a modified copy of rey5137 material,
// not in the served 1.2.5): a class whose methods do nothing; callers override the ones they need.
package com.rey.material.listeners;

import android.content.DialogInterface;

import com.rey.material.app.DialogFragment;

public class onDialogClickListener {

    public void onPositiveClickListener(DialogFragment dialog) {
    }

    public void onNegativeClickListener(DialogFragment dialog) {
    }

    public void onNeutralClickListener(DialogFragment dialog) {
    }

    public void onCancelClickListener(DialogInterface dialog) {
    }
}
