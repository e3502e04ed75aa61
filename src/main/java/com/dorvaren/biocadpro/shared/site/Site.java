/*
 * Groups controllers and devices under one site id and name. The constructor creates both lists
 * empty, so the adders never see null.
 */
package com.dorvaren.biocadpro.shared.site;

import com.google.gson.annotations.SerializedName;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Site implements ProguardKeeper {

    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;

    private List<Controller> controllers;
    private List<Device> devices;

    public Site(int id, String name){
        this.id = id;
        this.name = name;
        controllers = new ArrayList<>();
        devices = new ArrayList<>();
    }

    /**
     * Appends without checking for duplicates; SiteRegistry.addControllerToSite does the id check
     * before calling this.
     */
    void addController(Controller controller){
        controllers.add(controller);
    }

    /**
     * Replaces the whole device list instead of appending to it, so an empty array leaves the site
     * with no devices.
     */
    public void addDevices(Device[] devicesList) {
        devices.clear();
        Collections.addAll(devices, devicesList);
    }

    /**
     * Returns the live list, so changes a caller makes to it change this site.
     */
    public List<Controller> getControllers() {
        return controllers;
    }

    public List<Device> getDevices() {
        return devices;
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
