/*
 * Shows the about screen. A back arrow returns through the host activity, and three rows each open
 * a link taken from the app's remote configuration. Each row builds an ACTION_VIEW intent from a
 * string in AppConfigs.APP_DATA and passes it to the system. Any failure, such as a missing key or
 * no app able to open the address, is caught and shown as a short toast instead of crashing.
 */
package com.renrevio.proxy.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrevio.proxy.R;
import com.renrevio.proxy.interfaces.ChangeFragmentListener;
import com.renrevio.proxy.utils.AppConfigs;

public class AboutUsFragment extends Fragment {
    public static final String FRAGMENT_NAME = "AboutUsFragment";
    private View AboutUsFragmentView;
    private ChangeFragmentListener changeFragmentListener;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AboutUsFragmentView = inflater.inflate(R.layout.fragment_about_us, container, false);

        initVariables();
        return AboutUsFragmentView;
    }

    private void initVariables() {
        // The host activity must implement ChangeFragmentListener. Any other host fails here with
        // a ClassCastException while the view is being built.
        changeFragmentListener = (ChangeFragmentListener) requireActivity();
        AboutUsFragmentView.findViewById(R.id.arrow_back).setOnClickListener(v -> changeFragmentListener.backFragment());

        AboutUsFragmentView.findViewById(R.id.fau_telegram_channel).setOnClickListener(v -> {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                // The key is read when the row is clicked, not during setup, so configuration
                // loaded after the screen opened is still used.
                myIntent.setData(Uri.parse(AppConfigs.APP_DATA.getString("telegram_channel")));
                startActivity(myIntent);
            } catch (Exception exception) {
                // One catch covers both the JSON lookup and startActivity, so a missing
                // "telegram_channel" entry and an address nothing can open both end here.
                Toast.makeText(requireContext(), "not ready right now!", Toast.LENGTH_SHORT).show();
                Log.e("Exception", exception.toString());
            }
        });

        AboutUsFragmentView.findViewById(R.id.fau_telegram_support).setOnClickListener(v -> {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(AppConfigs.APP_DATA.getString("telegram_support")));
                startActivity(myIntent);
            } catch (Exception exception) {
                Toast.makeText(requireContext(), "not ready right now!", Toast.LENGTH_SHORT).show();
                Log.e("Exception", exception.toString());
            }
        });

        AboutUsFragmentView.findViewById(R.id.fau_website).setOnClickListener(v -> {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(AppConfigs.APP_DATA.getString("website_url")));
                startActivity(myIntent);
            } catch (Exception exception) {
                Toast.makeText(requireContext(), "not ready right now!", Toast.LENGTH_SHORT).show();
                Log.e("Exception", exception.toString());
            }
        });

    }


}
