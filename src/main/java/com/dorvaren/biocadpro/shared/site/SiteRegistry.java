/*
 * Keeps one static, process-wide list of sites addressed by position. addSite returns the index
 * that addControllerToSite expects.
 */
package com.dorvaren.biocadpro.shared.site;

import java.util.ArrayList;
import java.util.List;

public class SiteRegistry {

    private static List<Site> sites = new ArrayList<>();

    public static int addSite(Site site){
        sites.add(site);
        return sites.size() - 1;
    }

    public static List<Site> getSites() {
        return sites;
    }

    /**
     * Skips a controller whose id the site already holds.
     */
    public static void addControllerToSite(int siteIndex, Controller controller){
        for(Controller c : sites.get(siteIndex).getControllers()){
            if(controller.getId() == c.getId()){
                return;
            }
        }

        sites.get(siteIndex).addController(controller);
    }

    public static void clearSites() {
        sites.clear();
    }
}
