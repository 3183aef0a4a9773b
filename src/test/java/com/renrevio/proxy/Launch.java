package com.renrevio.proxy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.renrevio.proxy.utils.AppConfigs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here (not a test; README): the backend stand-in runs, the launcher activity of
 * the manifest starts as the system starts it, and what the home screen shows is printed.
 */
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher_class = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        activity = (MainActivity) Robolectric.buildActivity(launcher_class, launcher).setup().get();
        waitFor(() -> AppConfigs.FREE_SERVERS_LIST.length() > 0);

        System.out.println("== " + activity.getTitle() + ": home screen");
        System.out.println("Selected server: " + text(R.id.fh_tv_server));
        System.out.println("Connect button: " + text(R.id.fh_btn_connect));
        System.out.println(text(R.id.fh_tv_remaining));
        Dialog update = dialog();
        if (update != null && update.isShowing())
            System.out.println("== Update dialog: " + textInDialog(R.id.du_update_title) + " / "
                    + textInDialog(R.id.du_update_description) + " / " + textInDialog(R.id.du_update_version));
    }
}
