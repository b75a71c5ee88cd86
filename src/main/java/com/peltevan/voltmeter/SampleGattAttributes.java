/*
 * Holds the Bluetooth GATT UUID strings and one-byte key codes the app uses, plus a table that
 * maps UUIDs to readable names for lookup.
 */
package com.peltevan.voltmeter;

import java.util.HashMap;

/**
 * This class includes a small subset of GATT attributes and the key codes sent to the device.
 */
public class SampleGattAttributes {
    private static HashMap<String, String> attributes = new HashMap();
    public static String CJ4_R = "0003cdd1-0000-1000-8000-00805f9b0131";
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static String TX_SERIAL_PORT_CHARACTERISTIC = "0003cdd2-0000-1000-8000-00805f9b0131";
    public static String INMEDIATE_ALERT = "00002a06-0000-1000-8000-00805f9b34fb";

    public static byte[] KEY_ENTER = {0x03};
    public static byte[] KEY_ESC = {0x01};
    public static byte[] KEY_UP = {0x00};
    public static byte[] KEY_DOWN = {0x04};
    public static byte[] KEY_LEFT = {0x02};
    public static byte[] KEY_RIGHT = {0x05};
    public static byte[] KEY_RESET = {0x06};

    static {
        // Services.
        attributes.put("0003cdd0-0000-1000-8000-00805f9b0131", "Unknown Service");

        attributes.put("00001802-0000-1000-8000-00805f9b34fb", "Immediate Alert");

        // These two characteristics are registered with an empty name, so lookup returns that
        // empty string for them instead of the caller's default.
        attributes.put(CJ4_R, "");
        attributes.put(TX_SERIAL_PORT_CHARACTERISTIC, "");

        attributes.put(INMEDIATE_ALERT, "Alert Level");

        attributes.put(TX_SERIAL_PORT_CHARACTERISTIC, "");

    }

    /**
     * Returns the registered name on an exact string match, or defaultName when the UUID is
     * absent; the keys are the lowercase strings above, so the same UUID written in other casing
     * falls back to the default.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
