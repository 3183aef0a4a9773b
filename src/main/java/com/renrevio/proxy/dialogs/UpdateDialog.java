/*
 * Reads "version_details" from an API response and, when the server settings allow, shows an
 * update prompt whose button opens a link. The constructor does all the work. It stores the link
 * in the static UPDATE_LINK and asks should_show_update(). If that says yes, it builds the dialog
 * and sets the static APPLICATION_HAVE_UPDATE flag, which other code can read afterwards. Any JSON
 * or parsing error ends this silently, with no dialog.
 */
package com.renrevio.proxy.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevio.proxy.R;
import com.renrevio.proxy.api.ApiJobHandler;

import java.util.Random;

import org.json.JSONObject;

public class UpdateDialog {

    /**
     * Static and never reset here, so once true it stays true for the process.
     */
    public static boolean APPLICATION_HAVE_UPDATE = false;
    /**
     * Set whenever the details parse, even when no dialog is shown.
     */
    public static String UPDATE_LINK;
    private AlertDialog alertDialog;
    private final Activity activity;
    private JSONObject update_details;

    public UpdateDialog(Activity main_activity, JSONObject api_response){
        activity = main_activity;

        try {
            update_details = api_response.getJSONObject("version_details");
            UPDATE_LINK = update_details.getString("update_button_event_url");

            // The flag is set only after initUpdateDialog() returns, so a missing key while
            // filling the views leaves it false.
            if (should_show_update()){
                initUpdateDialog();
                APPLICATION_HAVE_UPDATE = true;
            }
        }catch (Exception ignored){}
    }

    private void initUpdateDialog() throws Exception{

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View update_dialog = activity.getLayoutInflater().inflate(R.layout.dialog_update, null);
        builder.setView(update_dialog);

        TextView title = update_dialog.findViewById(R.id.du_update_title);
        TextView description = update_dialog.findViewById(R.id.du_update_description);
        TextView version = update_dialog.findViewById(R.id.du_update_version);
        TextView size = update_dialog.findViewById(R.id.du_update_size);
        
        title.setText(update_details.getString("update_title"));
        description.setText(update_details.getString("update_details"));
        version.setText("New version : "+update_details.getString("latest_version"));
        size.setText("Update Size : "+update_details.getString("update_size")+" MB");
        size.setVisibility(View.GONE);
        
        // Only the exact string "true" forces the update. With the later button gone and the
        // dialog not cancelable, update now is the only button left.
        if (update_details.getString("force_update_enabled").equals("true"))
            update_dialog.findViewById(R.id.du_update_later).setVisibility(View.GONE);
        
        update_dialog.findViewById(R.id.du_update_later).setOnClickListener(view -> alertDialog.dismiss());
        // The dialog stays open after this click. It logs an event named with the latest version,
        // then opens UPDATE_LINK with ACTION_VIEW. If any step throws, for example when no app
        // handles the link, a toast appears instead.
        update_dialog.findViewById(R.id.du_update_now).setOnClickListener(view -> {
            try {
                ApiJobHandler.setEvent(activity, "UPDATE_BUTTON_CLICK_"+update_details.getString("latest_version"), "user clicked on update button");

                Intent browser = new Intent(Intent.ACTION_VIEW);
                browser.setData(Uri.parse(UPDATE_LINK));

                activity.startActivity(browser);
            }catch (Exception e){
                Toast.makeText(activity, "Can`t Load!", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns true only when latest_version parses as an integer above 7. The "enable" status
     * checks this every time, "random" checks it about half the time, and any other status or
     * error gives false. For example, "8" with "enable" shows the dialog, "7" never does, and
     * "8.1" fails to parse and gives false.
     */
    private boolean should_show_update(){
        boolean should_update = false;

        try {
            if (update_details.getString("update_show_status").equals("enable")){
                if (Integer.valueOf(update_details.getString("latest_version")) > 7)
                    should_update = true;
            } else if (update_details.getString("update_show_status").equals("random")){
                // nextInt(10) yields 0 to 9 and the five even values pass, so the chance is one in
                // two.
                if (new Random().nextInt(10) % 2 == 0) {
                    if (Integer.valueOf(update_details.getString("latest_version")) > 7)
                        should_update = true;
                }
            }
        } catch (Exception ignored){}

        return should_update;
    }
}
