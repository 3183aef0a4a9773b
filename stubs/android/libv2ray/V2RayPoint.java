/*
 * Stand-in for the V2Ray core and the device's tunnel (an engine and a device, not had here):
 * it starts, stops and counts the bytes it moved, which are none, since it moves no traffic.
 */
package libv2ray;

public class V2RayPoint {
    private final String address;
    private final int port;
    private boolean running = false;
    private long uplink = 0, downlink = 0;

    public V2RayPoint(String address, int port) {
        this.address = address;
        this.port = port;
    }

    public void runLoop() {
        running = true;
    }

    public void stopLoop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Bytes moved "uplink" or "downlink" since the last query of that direction.
     */
    public long queryStats(String direction) {
        long moved = direction.equals("uplink") ? uplink : downlink;
        if (direction.equals("uplink")) uplink = 0;
        else downlink = 0;
        return moved;
    }
}
