/*
 * Holds one controller record that Gson parses from JSON, links it to a site by id, and gives a
 * display name for it.
 */
package com.dorvaren.biocadpro.shared.site;

import com.google.gson.annotations.SerializedName;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

public class Controller implements ProguardKeeper{

    @SerializedName("id")
    int id;
    @SerializedName("SiteId")
    int siteId;
    @SerializedName("location")
    String location;
    @SerializedName("site")
    Site site;

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public int getSiteId() {
        return siteId;
    }

    /**
     * Falls back to the controller's own location when no nested site object was parsed, so a
     * controller without a site still gets a label.
     */
    public String getSiteName(){
        if(site == null) return location;

        return site.getName();
    }

    @Override
    public String toString() {
        if(site == null) return location;

        return site.getName();
    }
}
