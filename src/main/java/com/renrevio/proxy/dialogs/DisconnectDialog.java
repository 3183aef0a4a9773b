/*
 * Confirms a disconnect. On yes it resets V2rayCoreManager.CONNECTION_LIMITATION_TIME to the
 * normal limit and then runs the caller's runnable, so a limit raised by an ad does not carry past
 * the disconnect.
 */
package com.renrevio.proxy.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;

import com.renrevio.lib.v2ray.core.V2rayCoreManager;
import com.renrevio.proxy.R;
import com.renrevio.proxy.utils.ServersUtils;

/**
 * Yes/no prompt before disconnecting, built and shown from the constructor with the layout's own
 * texts.
 */
public class DisconnectDialog {

    private AlertDialog alertDialog;
    private FrameLayout nativeAdView = null;

    public DisconnectDialog(Activity activity, Runnable runnable){
        initDisconnectDialog(activity, runnable);
    }

    private void initDisconnectDialog(Activity activity, Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_yes_or_no, null);
        // Hides the ad holder of the shared yes/no layout.
        view.findViewById(R.id.dyn_native_ads_holder).setVisibility(View.GONE);

        view.findViewById(R.id.dyn_btn_no).setOnClickListener(this::onNoClick);
        view.findViewById(R.id.dyn_btn_yes).setOnClickListener(view1 -> onYesClick(runnable, view1));

        builder.setView(view);
        // Back or an outside tap closes the dialog without running the runnable or touching the
        // limit.
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
    }

    // Click handlers of the dialog's no and yes buttons
    private void onNoClick(View view) {
        alertDialog.dismiss();
    }

    private void onYesClick(Runnable runnable, View view) {
        // The reset comes before runnable.run(), so the disconnect code already sees the normal
        // limit.
        V2rayCoreManager.CONNECTION_LIMITATION_TIME = ServersUtils.NORMAL_CONNECTION_TIME_LIMIT;
        runnable.run();
        alertDialog.dismiss();
    }
}
