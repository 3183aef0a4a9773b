/*
 * Shows a spinner dialog while work runs. The constructor only builds it; show(direction) creates
 * a new rotation and displays it, and dismiss() stops the rotation and hides it. The user cannot
 * cancel the dialog, so callers must call dismiss() to remove it.
 */
package com.renrevio.proxy.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.renrevio.proxy.R;

public class ProcessDialog {

    private AlertDialog alertDialog;
    private ImageView rotate_view;

    private RotateAnimation rotateAnimation;

    public ProcessDialog(Activity activity) {
        initProcessDialog(activity);
    }

    private void initProcessDialog(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_dvpn_ProcessDialog);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_process, null);

        rotate_view = view.findViewById(R.id.dp_iv_process);

        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();
    }

    public void show(int rotation_direction){
        float f;

        // A direction of 1 spins clockwise, 358 degrees per cycle. Any other value, such as 0 or
        // -1, spins counterclockwise by -358.
        if (rotation_direction == 1) f = 358;
        else f = -358;
        // Each call creates a fresh animation that replaces the previous one, so repeated shows
        // can change direction.
        rotateAnimation = new RotateAnimation(0, f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1300);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        rotate_view.setAnimation(rotateAnimation);
        alertDialog.show();
    }

    public void dismiss(){
        // Before the first show() the animation is null, and only the dialog is dismissed.
        if (rotateAnimation!=null)
            rotate_view.clearAnimation();

        alertDialog.dismiss();
    }
}
