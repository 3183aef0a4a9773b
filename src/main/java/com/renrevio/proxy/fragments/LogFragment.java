/*
 * Keeps an append-only text log in a single preference string under "LOGS" and shows it in an
 * editable box with copy and clear buttons. setLog is static and needs no instance. It reads the
 * whole stored string, appends one "title => message" line and writes it all back, so the text
 * grows with every call until it is cleared here.
 */
package com.renrevio.proxy.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrevio.proxy.R;
import com.renrevio.proxy.utils.PreferencesUtils;

import org.jetbrains.annotations.NotNull;

public class LogFragment extends Fragment {
    public static final String FRAGMENT_NAME = "LogFragment";
    private View LogFragmentView;

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        LogFragmentView = inflater.inflate(R.layout.fragment_log, container, false);

        initVariables();
        return LogFragmentView;
    }

    private void initVariables() {
        logEditText = LogFragmentView.findViewById(R.id.et_logs_data);
        btnCopyLogs = LogFragmentView.findViewById(R.id.btn_copy);
        btnClearLogs = LogFragmentView.findViewById(R.id.btn_clear);

        // The text is loaded once, when the view is built. Lines added through setLog while the
        // screen is open do not appear until the view is recreated.
        logEditText.setText(getLogs());

        btnClearLogs.setOnClickListener(v -> {
            PreferencesUtils.removeSinglePref("LOGS");
            logEditText.setText("");
        });

        // Copies the stored preference text again rather than the box contents, so anything typed
        // into the box is not copied.
        btnCopyLogs.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", getLogs());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(requireContext(), "Copied to clipboard!",Toast.LENGTH_SHORT).show();
        });
    }

    private EditText logEditText;
    private Button btnCopyLogs , btnClearLogs;

    public static String getLogs (){
        return PreferencesUtils.getStringSinglePrefs("LOGS","");
    }

    /**
     * Example: setLog("VPN", "connected") on an empty log stores "VPN => connected\n". Each call
     * rewrites the full string, so its cost grows with the length of the log.
     */
    public static void setLog(String title , String message){
        PreferencesUtils.setStringSinglePref("LOGS",PreferencesUtils.getStringSinglePrefs("LOGS","")+
                title + " => " + message+"\n"
        );
    }
}
