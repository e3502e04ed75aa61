/*
 * Holds one device configuration record that Gson parses, and shows it as its location plus an
 * entry or exit suffix.
 */
package com.dorvaren.biocadpro.shared.site;

import com.google.gson.annotations.SerializedName;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

public class Device implements ProguardKeeper{

    @SerializedName("id")
    int id;
    /**
     * Gson matches keys by exact case, so "DeviceId" fills this numeric id while "deviceId" fills
     * serialNumber below.
     */
    @SerializedName("DeviceId")
    long deviceId;
    @SerializedName("deviceId")
    String serialNumber;
    @SerializedName("location")
    String location;
    @SerializedName("value")
    String value;

    long getDeviceId() {
        return deviceId;
    }

    public int getId() {
        return id;
    }

    String getLocation() {
        return location;
    }

    String getSerialNumber() {
        return serialNumber;
    }

    String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // The match on value ignores case: "IN" adds " - Entrada", "OUT" adds " - Saída", and any
        // other value adds nothing. A null value throws inside the try, so the bare location is
        // returned.
        try {
            String suffix = "";
            if ("in".equals(value.toLowerCase())) {
                suffix = " - Entrada";
            } else if ("out".equals(value.toLowerCase())) {
                suffix = " - Saída";
            }

            return location + suffix;
        } catch (Exception e){
            return location;
        }
    }
}
