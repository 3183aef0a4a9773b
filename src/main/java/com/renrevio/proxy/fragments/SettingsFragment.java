package com.renrevio.proxy.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.renrevio.proxy.R;
import com.renrevio.proxy.interfaces.ChangeFragmentListener;
import com.renrevio.proxy.utils.AppConfigs;
import com.renrevio.proxy.utils.DeviceUtils;
import com.renrevio.proxy.utils.PreferencesUtils;

public class SettingsFragment extends Fragment {
    private View SettingsFragmentView;
    private ChangeFragmentListener changeFragmentListener;


    private SwitchCompat killSwitch;
    private EditText firstCustomDns;
    private EditText secondCustomDns;

    public static final String FRAGMENT_NAME = "SettingsFragment";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SettingsFragmentView = inflater.inflate(R.layout.fragment_settings, container, false);

        initVariables();
        return SettingsFragmentView;
    }

    private void initVariables() {
        changeFragmentListener = (ChangeFragmentListener) requireActivity();

        killSwitch = SettingsFragmentView.findViewById(R.id.fs_kill_switch);

        firstCustomDns = SettingsFragmentView.findViewById(R.id.fs_et_fist_custom_dns);
        secondCustomDns = SettingsFragmentView.findViewById(R.id.fs_et_seconds_custom_dns);


        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions, where end equals start, skip every check and are accepted, so a box
                // can be cleared or trimmed to any prefix.
                if (end > start) {
                    // Prepare the destination text

                    String destTxt = dest.toString();
                    // Builds the text as it would look after the edit, by splicing the new
                    // characters over the replaced range of the current text.
                    String resultingTxt = destTxt.substring(0, dstart)
                            + source.subSequence(start, end)
                            + destTxt.substring(dend);

                    // Add a failure safe skip if the resulting string doesn't match the pattern
                    if (!resultingTxt.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {

                        // An empty return drops the typed characters and leaves the box unchanged.
                        // For example, "1234" fails because each octet allows one to three digits,
                        // and a fifth octet fails because the pattern stops at four.
                        return "";

                    } else {
                        // The resulting text does match the pattern

                        // Split the string into the octets
                        String[] splits = resultingTxt.split("\\.");

                        // Iterate through each octet and do a range check
                        for (String split : splits) {
                            if (Integer.valueOf(split) > 255) {

                                // The octet was larger than 255
                                return "";

                            }
                        }
                    }

                }

                // Returning null tells the framework to accept the source characters unchanged.
                return null;
            }
        };

        // Set the EditText filter to the newly created InputFilter array
        firstCustomDns.setFilters(filters);
        secondCustomDns.setFilters(filters);

        try {
            // The default is evaluated first, so a missing configuration entry throws even when a
            // custom DNS is stored. The catch then reads the same keys again with fixed defaults,
            // so a stored value still wins.
            firstCustomDns.setText(PreferencesUtils.getStringSinglePrefs("FirstCustomDNS",
                    AppConfigs.APP_DATA.getJSONObject("server_setting_details").getString("default_first_dns")));
            secondCustomDns.setText(PreferencesUtils.getStringSinglePrefs("SecondCustomDNS",
                    AppConfigs.APP_DATA.getJSONObject("server_setting_details").getString("default_second_dns")));

        } catch (Exception ignored) {
            firstCustomDns.setText(PreferencesUtils.getStringSinglePrefs("FirstCustomDNS","8.8.8.8"));
            secondCustomDns.setText(PreferencesUtils.getStringSinglePrefs("SecondCustomDNS","1.1.1.1"));
        }
        // The flag is stored as the string "true" or "false", not as a boolean preference.
        // Anything other than "true" reads as off.
        killSwitch.setChecked(PreferencesUtils.getStringSinglePrefs("KillSwitch", "false").equals("true"));
        // Reads the switch's state after the click has toggled it, so the stored value matches
        // what the user now sees.
        killSwitch.setOnClickListener(v -> {
            if (killSwitch.isChecked())
                PreferencesUtils.setStringSinglePref("KillSwitch", "true");
            else
                PreferencesUtils.setStringSinglePref("KillSwitch", "false");
        });
        SettingsFragmentView.findViewById(R.id.reset_dns).setOnClickListener(v -> {
            try {
                // Both branches remove the stored entries, so on the next load the preference
                // lookups fall back to the same defaults shown here.
                firstCustomDns.setText(AppConfigs.APP_DATA.getJSONObject("server_setting_details").getString("default_first_dns"));
                secondCustomDns.setText(AppConfigs.APP_DATA.getJSONObject("server_setting_details").getString("default_second_dns"));
                PreferencesUtils.removeSinglePref("FirstCustomDNS");
                PreferencesUtils.removeSinglePref("SecondCustomDNS");
            } catch (Exception ignored) {
                firstCustomDns.setText("8.8.8.8");
                secondCustomDns.setText("1.1.1.1");

                PreferencesUtils.removeSinglePref("FirstCustomDNS");
                PreferencesUtils.removeSinglePref("SecondCustomDNS");
            }
        });
        SettingsFragmentView.findViewById(R.id.fs_save_dns_btn).setOnClickListener(v -> {
            // If the check rejects an address, the earlier stored value stays in place, and the
            // toast below appears either way.
            if (DeviceUtils.isValidIP(firstCustomDns.getText().toString()))
                PreferencesUtils.setStringSinglePref("FirstCustomDNS", firstCustomDns.getText().toString());
            if (DeviceUtils.isValidIP(secondCustomDns.getText().toString()))
                PreferencesUtils.setStringSinglePref("SecondCustomDNS", secondCustomDns.getText().toString());

            Toast.makeText(requireContext(), "New DNS settings have been saved.", Toast.LENGTH_SHORT).show();
        });

        SettingsFragmentView.findViewById(R.id.arrow_back).setOnClickListener(v -> changeFragmentListener.backFragment());

    }
}
