/*
 * Lists the free servers from AppConfigs.FREE_SERVERS_LIST in a RecyclerView, filters them as the
 * user types, and records the chosen one. Picking a server that differs from
 * ServersUtils.SELECTED_SERVER saves it through PreferencesUtils, makes it the global selection
 * and notifies a static ChangeServerListener. The host then goes back. The adapter's pinging is
 * stopped both by the back arrow and when the fragment detaches.
 */
package com.renrevio.proxy.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrevio.proxy.R;
import com.renrevio.proxy.adapters.ServersRvAdapter;
import com.renrevio.proxy.interfaces.ChangeFragmentListener;
import com.renrevio.proxy.interfaces.ChangeServerListener;
import com.renrevio.proxy.utils.AppConfigs;
import com.renrevio.proxy.utils.PreferencesUtils;
import com.renrevio.proxy.utils.ServersUtils;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

public class ServersFragment extends Fragment {
    public static final String FRAGMENT_NAME = "ServersFragment";
    private View ServersFragmentView;
    private ChangeFragmentListener changeFragmentListener;
    /**
     * Static, so every instance shares one listener, and it survives recreation of this fragment.
     * It is set from outside through setChangeServerListener and may be null, which the click
     * handler checks.
     */
    private static ChangeServerListener changeServerListener;
    private ServersRvAdapter serversRvAdapter;
    private EditText EtSearch;


    public static void setChangeServerListener(ChangeServerListener changeServerListener) {
        ServersFragment.changeServerListener = changeServerListener;
    }

    @Override
    public void onDetach() {
        serversRvAdapter.stopPinging();
        super.onDetach();
    }

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        ServersFragmentView = inflater.inflate(R.layout.fragment_servers, container, false);

        initVariables();
        return ServersFragmentView;
    }

    private void initVariables() {
        changeFragmentListener = (ChangeFragmentListener) requireActivity();
        ServersFragmentView.findViewById(R.id.servers_iv_back).setOnClickListener(v -> {
            serversRvAdapter.stopPinging();
            changeFragmentListener.backFragment();
        });
        EtSearch = ServersFragmentView.findViewById(R.id.servers_et_search);
        RecyclerView recyclerView = ServersFragmentView.findViewById(R.id.server_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        serversRvAdapter = new ServersRvAdapter(
                requireContext(), requireActivity(), AppConfigs.FREE_SERVERS_LIST, (position, server) -> {
            // Compares object references, not contents, so only a different JSON object counts as
            // a change. Tapping the current server saves nothing and fires no listener, but still
            // goes back.
            if (server != ServersUtils.SELECTED_SERVER) {
                PreferencesUtils.saveServer(server);
                ServersUtils.SELECTED_SERVER = server;
                if (changeServerListener != null)
                    changeServerListener.onChangedServer();
            }
            changeFragmentListener.backFragment();
        });
        recyclerView.setAdapter(serversRvAdapter);

        initSearchEngine();
    }

    private void initSearchEngine() {
        EtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A query shorter than two characters restores the full list, so clearing the box
                // or typing one letter shows every server.
                if (s.length() < 2) {
                    serversRvAdapter.changeDataSet(AppConfigs.FREE_SERVERS_LIST);
                } else {
                    searchFor(s.toString().toLowerCase(Locale.ROOT));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds a new array of the entries whose "vpn_server_en_title" contains the query, ignoring
     * case; for example "ge" keeps a title "Germany". An entry that is not an object or has no
     * title throws and is skipped. Matching is a plain substring test, and results keep the source
     * order.
     */
    private void searchFor(String s) {
        JSONArray result = new JSONArray();
        for (int x = 0; x < AppConfigs.FREE_SERVERS_LIST.length(); x++) {
            try {
                if (AppConfigs.FREE_SERVERS_LIST.getJSONObject(x).getString("vpn_server_en_title").toLowerCase(Locale.ROOT).contains(s.toLowerCase(Locale.ROOT)))
                    result.put(AppConfigs.FREE_SERVERS_LIST.getJSONObject(x));
            } catch (Exception ignored) {
            }
        }
        serversRvAdapter.changeDataSet(result);
    }

}
