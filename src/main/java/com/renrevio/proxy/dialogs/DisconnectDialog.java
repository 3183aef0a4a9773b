package com.renrevio.proxy.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;

import com.renrevio.lib.v2ray.core.V2rayCoreManager;
import com.renrevio.proxy.utils.ServersUtils;

import np.dcc.protect.EntryPoint;

/**
 * The dialog itself is built in native code, loaded by the static block before first use.
 */
public class DisconnectDialog {
    static {
        EntryPoint.stub(18);
    }

    private AlertDialog alertDialog;
    private FrameLayout nativeAdView = null;

    public DisconnectDialog(Activity activity, Runnable runnable){
        initDisconnectDialog(activity, runnable);
    }

    private native void initDisconnectDialog(Activity f_activity, Runnable runnable);

    // Click handlers used by the native dialog setup, looked up by name
    private void _lambda$initDisconnectDialog$0(View view) {
        alertDialog.dismiss();
    }

    private void _lambda$initDisconnectDialog$1(Runnable runnable, View view) {
        // Disconnecting resets the limit to normal, dropping any boosted time, before the runnable
        // runs.
        V2rayCoreManager.CONNECTION_LIMITATION_TIME = ServersUtils.NORMAL_CONNECTION_TIME_LIMIT;
        runnable.run();
        alertDialog.dismiss();
    }
}
