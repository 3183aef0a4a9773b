/*
 * Collects a feedback form with five problem checkboxes, a free-text suggestion and an email, and
 * sends it through ApiMethods.setUserContact when the send button is pressed. A progress dialog
 * that cannot be cancelled covers the screen from the click until the request listener fires. At
 * that point the dialog is dismissed, a thank-you toast appears and the host activity is asked to
 * go back. The response contents are never read, so every completed request ends the same way.
 */
package com.renrevio.proxy.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrevio.proxy.R;
import com.renrevio.proxy.api.ApiMethods;
import com.renrevio.proxy.interfaces.ChangeFragmentListener;
import com.renrevio.proxy.network.HTTPRequestListener;
import com.renrevio.proxy.network.HttpResponseWrapper;

import org.jetbrains.annotations.NotNull;

public class ContactUsFragment extends Fragment {
    public static final String FRAGMENT_NAME = "ContactUsFragment";
    private View ContactUsFragmentView;
    private ChangeFragmentListener changeFragmentListener;
    /**
     * Built once per view in initVariables and reused for every send, so repeated taps show and
     * dismiss the same dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        ContactUsFragmentView = inflater.inflate(R.layout.fragment_contact_us, container, false);

        initVariables();
        return ContactUsFragmentView;
    }

    private void initVariables() {
        changeFragmentListener = (ChangeFragmentListener) requireActivity();
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage("Sending Information...");
        // Not cancelable, so neither a back press nor an outside tap closes it; it closes only
        // when OnRequestDone runs on an attached fragment.
        progressDialog.setCancelable(false);
        ContactUsFragmentView.findViewById(R.id.arrow_back).setOnClickListener(v -> changeFragmentListener.backFragment());


        CheckBox ch_ads = ContactUsFragmentView.findViewById(R.id.fcu_ch_ads);
        CheckBox ch_speed = ContactUsFragmentView.findViewById(R.id.fcu_ch_speed);
        CheckBox ch_connection = ContactUsFragmentView.findViewById(R.id.fcu_ch_connection);
        CheckBox ch_crash = ContactUsFragmentView.findViewById(R.id.fcu_ch_crash);
        CheckBox ch_servers = ContactUsFragmentView.findViewById(R.id.fcu_ch_servers);
        EditText et_suggestion = ContactUsFragmentView.findViewById(R.id.fcu_et_suggestion);
        EditText et_email = ContactUsFragmentView.findViewById(R.id.fcu_et_email);
        View sendContact = ContactUsFragmentView.findViewById(R.id.fcu_btn_send);

        sendContact.setOnClickListener(v -> {
            progressDialog.show();
            // Arguments are positional, in the order speed, connection, ads, crash, servers, which
            // differs from the order the boxes are looked up above. Swapping two arguments here
            // would file answers under the wrong topic. Both text fields are sent exactly as
            // typed, including empty strings when left blank.
            ApiMethods.setUserContact(requireActivity(),
                    ch_speed.isChecked(),
                    ch_connection.isChecked(),
                    ch_ads.isChecked(),
                    ch_crash.isChecked(),
                    ch_servers.isChecked(),
                    et_suggestion.getText().toString(),
                    et_email.getText().toString(),
                    new HTTPRequestListener() {
                        @Override
                        public void OnRequestDone(HttpResponseWrapper responseWrapper) {
                            // An answer that arrives after the fragment has detached (the activity
                            // was destroyed) is dropped: its dialog and screen are gone with it.
                            if (!isAdded()) return;
                            progressDialog.dismiss();
                            Toast.makeText(requireContext(), "Information has been sent. " +
                                    "Your submitted content will be used to improve the performance " +
                                    "of the application. Thankful", Toast.LENGTH_LONG).show();
                            // Navigation runs only after the dialog has been dismissed and the
                            // toast queued, in that order.
                            changeFragmentListener.backFragment();
                        }
                    });
        });


    }
}
