/*
 * Asks whether to connect to a newly selected server. The constructor builds and shows a yes/no
 * dialog, and the given callback runs only when yes is pressed.
 */
package com.renrevio.proxy.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrevio.proxy.R;

public class ChangeServerDialog {

    private AlertDialog alertDialog;

    public ChangeServerDialog(Activity activity, Runnable runnable){
        initChangeServerDialog(activity, runnable);
    }

    private void initChangeServerDialog(Activity activity, Runnable runnable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_yes_or_no, null);

        TextView description = view.findViewById(R.id.dyn_tv_description);
        Button yes = view.findViewById(R.id.dyn_btn_yes);
        Button no = view.findViewById(R.id.dyn_btn_no);
        // Hides the ad holder that the shared yes/no layout contains.
        View native_view = view.findViewById(R.id.dyn_native_ads_holder);
        native_view.setVisibility(View.GONE);

        description.setText("Select Server Has been Changed, Do you want to connect to new server?");
        no.setText("No");
        yes.setText("Yes, Connect");
        // The listeners read the alertDialog field, which is assigned below before show(), so it
        // is set by the time a button can be tapped.
        no.setOnClickListener(view1 -> alertDialog.dismiss());

        // The callback runs before the dialog closes. Closing with back or an outside tap skips
        // it.
        yes.setOnClickListener(view1 -> {
            runnable.run();
            alertDialog.dismiss();
        });

        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
    }
}
