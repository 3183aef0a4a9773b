/*
 * Lists servers in a RecyclerView and measures how long each takes to reach. The constructor
 * queues one background task that TCP-connects to each server of the given list in turn. It stores
 * each result in a concurrent map keyed by the server object and asks the UI thread to rebind.
 * Binding reads that map and shows "..." until a result exists. stopPinging interrupts the task
 * and ends the executor, and a list given to changeDataSet is displayed but not pinged.
 */
package com.renrevio.proxy.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrevio.proxy.R;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A row a server with its title and ping. Each server of the first list is pinged once on a
 * background thread, until stopPinging().
 */
public class ServersRvAdapter extends RecyclerView.Adapter<ServersRvAdapter.ServerViewHolder> {

    public interface OnServerClickListener {
        void onServerClick(int position, JSONObject server);
    }

    private final Context context;
    private JSONArray servers;
    private final OnServerClickListener listener;
    /**
     * Written by the pinger thread and read while binding on the UI thread, hence a concurrent
     * map.
     */
    private final Map<JSONObject, String> pings = new ConcurrentHashMap<>();
    /**
     * A single thread, so servers are pinged one after another, each waiting at most the 3000 ms
     * connect timeout.
     */
    private final ExecutorService pinger = Executors.newSingleThreadExecutor();

    public ServersRvAdapter(Context context, Activity activity, JSONArray servers, OnServerClickListener listener) {
        this.context = context;
        this.servers = servers;
        this.listener = listener;
        pinger.execute(() -> {
            // The interrupt check lets stopPinging end the loop before the next server is tried.
            for (int x = 0; x < servers.length() && !Thread.currentThread().isInterrupted(); x++) {
                JSONObject server = servers.optJSONObject(x);
                pings.put(server, ping(server));
                // Rebinds every row after each result, because a change to the map alone doesn't
                // refresh the list.
                activity.runOnUiThread(this::notifyDataSetChanged);
            }
        });
    }

    /**
     * The time a TCP connect to the server's "vpn_server_ip" and "vpn_server_port" takes.
     */
    private static String ping(JSONObject server) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(server.getString("vpn_server_ip"), server.getInt("vpn_server_port")), 3000);
            // Nanoseconds become whole milliseconds, truncated: 42,700,000 ns gives "42 ms".
            return (System.nanoTime() - start) / 1000000 + " ms";
        } catch (Exception e) {
            // A timeout, a refused connection or a missing JSON key all give "failed".
            return "failed";
        }
    }

    public void changeDataSet(JSONArray servers) {
        this.servers = servers;
        notifyDataSetChanged();
    }

    public void stopPinging() {
        pinger.shutdownNow();
    }

    @NonNull
    @Override
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServerViewHolder holder, int position) {
        JSONObject server = servers.optJSONObject(position);
        holder.title.setText(server.optString("vpn_server_en_title"));
        // Looked up by the object taken from the current list, so only objects the pinger saw have
        // a result.
        holder.ping.setText(pings.containsKey(server) ? pings.get(server) : "...");
        // getAdapterPosition is read at click time, so it reflects moves made since binding, while
        // server is the object bound here.
        holder.itemView.setOnClickListener(v -> listener.onServerClick(holder.getAdapterPosition(), server));
    }

    @Override
    public int getItemCount() {
        return servers.length();
    }

    static class ServerViewHolder extends RecyclerView.ViewHolder {
        final TextView title, ping;

        ServerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.is_tv_title);
            ping = itemView.findViewById(R.id.is_tv_ping);
        }
    }
}
