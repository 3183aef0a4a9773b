package com.renrevio.proxy.utils;

public class DeviceUtils {

    /**
     * A dotted IPv4 address: four octets of 0 to 255, e.g. "8.8.8.8".
     */
    public static boolean isValidIP(String ip) {
        if (!ip.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
            return false;
        for (String octet : ip.split("\\."))
            if (Integer.parseInt(octet) > 255)
                return false;
        return true;
    }
}
