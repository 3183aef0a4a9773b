/*
 * Hosts the screens in one container and loads the backend's app data at start. onCreate
 * initialises the preferences before anything reads them, shows the home screen, then asks for app
 * data. The answer arrives on the UI thread and fills the shared config, picks the selected server
 * and the connection limit, and refreshes the home screen. Other screens go onto the back stack,
 * and Back at its bottom asks whether to leave.
 */
package com.renrevio.proxy;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renrevio.lib.v2ray.core.V2rayCoreManager;
import com.renrevio.proxy.api.ApiMethods;
import com.renrevio.proxy.dialogs.ExitDialog;
import com.renrevio.proxy.dialogs.UpdateDialog;
import com.renrevio.proxy.fragments.HomeFragment;
import com.renrevio.proxy.interfaces.ChangeFragmentListener;
import com.renrevio.proxy.utils.AppConfigs;
import com.renrevio.proxy.utils.PreferencesUtils;
import com.renrevio.proxy.utils.ServersUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: shows the home screen and fills the app's settings from the backend's app data.
 */
public class MainActivity extends AppCompatActivity implements ChangeFragmentListener {

    /**
     * Kept as a field so setAppData refreshes the same instance that was committed to the
     * container.
     */
    private final HomeFragment homeFragment = new HomeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the home screen is added, because setAppData and other screens read
        // preferences.
        PreferencesUtils.init(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, homeFragment, HomeFragment.FRAGMENT_NAME).commit();

        // A body that doesn't parse, such as a failed request's error text, or one lacking
        // "free_servers" or "server_setting_details", ends in the toast.
        ApiMethods.getAppData(this, responseWrapper -> {
            try {
                setAppData(new JSONObject(responseWrapper.getBody()));
            } catch (JSONException e) {
                Toast.makeText(this, "Can`t Load!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setAppData(JSONObject app_data) throws JSONException {
        AppConfigs.APP_DATA = app_data;
        AppConfigs.FREE_SERVERS_LIST = app_data.getJSONArray("free_servers");
        ServersUtils.setServerSettings(app_data.getJSONObject("server_setting_details"));

        // The saved server's own entry of the list, so that it compares equal by reference.
        JSONArray servers = AppConfigs.FREE_SERVERS_LIST;
        String saved_server = PreferencesUtils.getStringSinglePrefs("SELECTED_SERVER", "");
        // Defaults to the first server, or null on an empty list; the loop then picks the last
        // entry whose JSON text equals the saved string.
        ServersUtils.SELECTED_SERVER = servers.optJSONObject(0);
        for (int x = 0; x < servers.length(); x++)
            if (servers.getJSONObject(x).toString().equals(saved_server))
                ServersUtils.SELECTED_SERVER = servers.getJSONObject(x);

        // Set before setTimer, so the home screen's remaining time uses the new limit.
        V2rayCoreManager.CONNECTION_LIMITATION_TIME = ServersUtils.NORMAL_CONNECTION_TIME_LIMIT;
        homeFragment.showServer();
        homeFragment.setTimer();
        new UpdateDialog(this, app_data);
    }

    @Override
    public void changeFragment(Fragment fragment, String fragment_name) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment, fragment_name)
                .addToBackStack(fragment_name).commit();
    }

    @Override
    public void backFragment() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        // On the home screen, with nothing stacked, Back opens the exit dialog instead of closing
        // the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) new ExitDialog(this);
        else super.onBackPressed();
    }
}
