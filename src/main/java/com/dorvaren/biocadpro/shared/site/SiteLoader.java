/*
 * Fetches the controller list and rebuilds SiteRegistry from it. It creates one Site for each
 * distinct site id and attaches each controller to its site.
 */
package com.dorvaren.biocadpro.shared.site;

import android.util.Log;

import com.dorvaren.biocadpro.shared.network.BatNetworkSubscription;

public class SiteLoader {

    public static void loadControllers() {
        SiteApi api = new SiteApi();

        api.listControllers(new BatNetworkSubscription<SiteApi.ControllerListResponse>() {
            @Override
            public void onTokenRenewalFinish() {
                // Repeats the whole request from the start, with a fresh SiteApi, when this
                // callback fires.
                loadControllers();
            }

            @Override
            public void onCompleted() {

            }


            @Override
            public void onNext(SiteApi.ControllerListResponse controllerListResponse) {
                // Clears before filling, so each response replaces the earlier sites instead of
                // merging with them.
                SiteRegistry.clearSites();

                int siteRegistryIndex;
                for (Controller c : controllerListResponse.data) {

                    // Linear search by site id. For example, controllers in sites 5, 5 and 7
                    // produce two sites: index 0 holds the first two controllers and index 1 holds
                    // the third.
                    siteRegistryIndex = -1;
                    for (int i = 0; i < SiteRegistry.getSites().size(); i++) {
                        if(SiteRegistry.getSites().get(i).getId() == c.getSiteId()){
                            siteRegistryIndex = i;
                            break;
                        }
                    }

                    if(siteRegistryIndex == -1){
                        Log.d("Tap4", c.getSiteId() + " - " + c.getSiteName());
                        siteRegistryIndex = SiteRegistry.addSite(new Site(c.getSiteId(), c.getSiteName()));
                    }

                    SiteRegistry.addControllerToSite(siteRegistryIndex, c);
                }
            }
        });
    }
}
