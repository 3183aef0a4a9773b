/*
 * Shows a bottom sheet that the user cannot cancel, with a spinning image, the selected server's
 * IP and a title and description chosen by user country. ConnectionTimeDialog shows it while an ad
 * for extra connection time loads, and the ad callback dismisses it. The constructor fills the
 * views once, and show() and dismiss() start and stop the spinner along with the sheet.
 */
package com.renrevio.proxy.dialogs;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevio.proxy.R;
import com.renrevio.proxy.utils.AppConfigs;
import com.renrevio.proxy.utils.ServersUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONException;

public class BoostTimeDialog {

    private BottomSheetDialog bottomSheetDialog;
    private TextView ip, title, description;
    private ImageView rotate_view;

    private RotateAnimation rotateAnimation;

    /**
     * Throws JSONException when the selected server object has no "vpn_server_ip" string, so
     * callers must handle it before they can show anything.
     */
    public BoostTimeDialog(Activity activity) throws JSONException {
        initBoostTimeDialog(activity);
    }

    private void initBoostTimeDialog(Activity activity) throws JSONException {
        bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.dialog_boost_time);

        ip = bottomSheetDialog.findViewById(R.id.dbt_ip);
        title = bottomSheetDialog.findViewById(R.id.dbt_title);
        description = bottomSheetDialog.findViewById(R.id.dbt_description);

        rotate_view = bottomSheetDialog.findViewById(R.id.dbt_iv_process);

        // One full turn about the image's centre every 1300 ms, repeated forever. The linear
        // interpolator keeps the speed constant within and across turns.
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1300);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Back presses and outside taps are ignored, so the sheet stays until dismiss() is called.
        bottomSheetDialog.setCancelable(false);

        // Each view is null-checked, so a layout without one of these ids still shows the rest.
        if (ip!=null) ip.setText(ServersUtils.SELECTED_SERVER.getString("vpn_server_ip"));
        // The match ignores case, so "Iran" or "IRAN" also select the _FA texts.
        if (AppConfigs.USER_COUNTRY.equalsIgnoreCase("iran")){
            if (title!=null) title.setText(ServersUtils.Boost_TITLE_FA);
            if (description!=null) description.setText(ServersUtils.Boost_DESC_FA);
        } else {
            if (title!=null) title.setText(ServersUtils.Boost_TITLE_EN);
            if (description!=null) description.setText(ServersUtils.Boost_DESC_EN);
        }
    }

    public void show(){
        // The same animation object is attached again on every show.
        rotate_view.setAnimation(rotateAnimation);
        bottomSheetDialog.show();
    }

    public void dismiss(){
        if (rotateAnimation!=null)
            rotate_view.clearAnimation();

        bottomSheetDialog.dismiss();
    }
}
