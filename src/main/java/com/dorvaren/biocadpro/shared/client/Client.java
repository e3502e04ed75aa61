/*
 * Holds a client's id and name as Gson fills them from their JSON keys, and toString returns only
 * the name, so adapters that call toString, such as ArrayAdapter, list clients by name.
 */
package com.dorvaren.biocadpro.shared.client;

import com.google.gson.annotations.SerializedName;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

/**
 * A client of the time-clock service. Spinners show it by its name.
 */
public class Client implements ProguardKeeper {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public Client(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
