/*
 * Base class for the app's fragments. onAttach stores the context, a ServerManager and a
 * MySharedPreferences wrapper for subclasses to use. The toast, dialog and progress helpers only
 * forward to the host activity, cast to BaseFragmentActivity, so they work only while the fragment
 * is attached to such an activity. The empty hooks (tab reselect, back press, view removed, update
 * view, server errors) are left for subclasses to override; onUpdateView is called by
 * BaseViewPagerAdapter when this fragment's page is selected.
 */
package com.belsavik.telecom.zawajcom.common.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.rey.material.listeners.onDialogClickListener;
import com.belsavik.telecom.zawajcom.managers.ServerManager;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

public class BaseFragment extends Fragment {

    public Context mContext;
    protected MySharedPreferences mSharedPreferences;
    protected ServerManager mServerManager;

    /**
     * onAttach runs before onCreate, so these fields are set before any later lifecycle callback
     * of a subclass reads them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;

        mServerManager = ServerManager.getInstance(mContext);
        // A new preferences wrapper is made on each attach.
        mSharedPreferences = new MySharedPreferences(mContext);
    }

    protected void OnTabReselected() {

    }

    /**
     * By default this reports that the back press was not handled. A subclass returns true to
     * claim it.
     */
    protected boolean onBackPressed() {
        return false;
    }

    protected void OnViewRemoved() {

    }

    /**
     * getActivity() returns null when the fragment is detached, and the cast needs a
     * BaseFragmentActivity host, so these helpers are only valid while attached.
     */
    protected void vShowProgressDialog(String message, boolean isCancel) {
        ((BaseFragmentActivity) getActivity()).vShowProgressDialog(message, isCancel);
    }

    public void vShowProgressDialog(String title, String message, boolean isCancel) {
        ((BaseFragmentActivity) getActivity()).vShowProgressDialog(title, message, isCancel);
    }

    public void vRemoveProgressDialog() {
        ((BaseFragmentActivity) getActivity()).vRemoveProgressDialog();
    }

    /**
     * BaseViewPagerAdapter.updateFragment calls this when the page holding this fragment becomes
     * selected.
     */
    public void onUpdateView() {
    }

    protected void showToast(final String message) {
        // This overload shows a short toast.
        showToast(message, false);
    }

    protected void showToast(final String message, boolean showLonger) {
        ((BaseFragmentActivity) getActivity()).showToast(message, showLonger);

    }

    public void showErrorDialogForNoInternet() {
        // This relies on mContext, which is only set once onAttach has run.
        SampleUtil.showNoInternetSnackBar(mContext);
    }

    protected void ShowDialog(String title, String message, String positiveLabel) {
        ((BaseFragmentActivity) getActivity()).showDialog(title, message, positiveLabel);
    }

    protected void handleServerErrors(ServerResponse response) {

    }

    /**
     * These overloads pass null for every label they don't take. Each one passes true as the final
     * argument to showDialog.
     */
    public void ShowDialog(String title, String message, String positiveLabel, String negativeLabel, onDialogClickListener onDialogClickListener) {
        ((BaseFragmentActivity) getActivity()).showDialog(title, message, positiveLabel, negativeLabel, null, onDialogClickListener, true);

    }

    public void ShowDialog(String title, String message, String positiveLabel, String negativeLabel) {
        ((BaseFragmentActivity) getActivity()).showDialog(title, message, positiveLabel, negativeLabel, null, null, true);
    }

    public void ShowDialog(String title, String message, String positiveLabel, onDialogClickListener onDialogClickListener) {
        ((BaseFragmentActivity) getActivity()).showDialog(title, message, positiveLabel, null, null, onDialogClickListener, true);

    }

    public void ShowDialog(String title, String message, String positiveLabel, String negativeLabel, String neutralLabel, onDialogClickListener onDialogClickListener) {

        ((BaseFragmentActivity) getActivity()).showDialog(title, message, positiveLabel, negativeLabel, neutralLabel, onDialogClickListener, true);

    }

}
