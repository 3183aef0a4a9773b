/*
 * Asks for confirmation before leaving the app. The constructor builds and shows a cancelable
 * yes/no dialog whose yes button finishes the given activity.
 */
package com.renrevio.proxy.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrevio.proxy.R;

public class ExitDialog {

    private AlertDialog alertDialog;

    public ExitDialog(Activity activity) {
        initExitDialog(activity);
    }

    private void initExitDialog(Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_yes_or_no, null);

        TextView description = view.findViewById(R.id.dyn_tv_description);
        Button yes = view.findViewById(R.id.dyn_btn_yes);
        Button no = view.findViewById(R.id.dyn_btn_no);

        View native_view = view.findViewById(R.id.dyn_native_ads_holder);
        // Hides the ad holder that the shared layout contains.
        native_view.setVisibility(View.GONE);

        description.setText("Are you want exit application?");
        no.setText("No, Cancel");
        yes.setText("Yes, Exit");
        no.setOnClickListener(view1 -> alertDialog.dismiss());
        yes.setOnClickListener(view1 -> {
            // Dismissing before finish() closes the dialog window while its activity still exists,
            // which avoids a leaked-window error.
            alertDialog.dismiss();
            activity.finish();
        });

        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
    }
}
