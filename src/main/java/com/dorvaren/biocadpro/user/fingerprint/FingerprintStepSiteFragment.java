/*
 * Lets the user pick a client, a site and a device from three spinners and passes the chosen
 * device's id to a DeviceIdListener. Clients come from ClientApi into the shared AppSession list.
 * Sites are built from SiteApi controllers into the static SiteRegistry, and devices are fetched
 * for a site only while that site has none cached. Each network callback first checks that the
 * fragment still has an activity, and after a token renewal it repeats its own request. Touch
 * flags separate the user's picks from selections the code makes itself, and a picked client
 * clears the registry and reloads sites.
 */
package com.dorvaren.biocadpro.user.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.client.Client;
import com.dorvaren.biocadpro.shared.client.ClientApi;
import com.dorvaren.biocadpro.shared.network.BatNetworkSubscription;
import com.dorvaren.biocadpro.shared.site.Controller;
import com.dorvaren.biocadpro.shared.site.Device;
import com.dorvaren.biocadpro.shared.site.Site;
import com.dorvaren.biocadpro.shared.site.SiteApi;
import com.dorvaren.biocadpro.shared.site.SiteRegistry;
import com.dorvaren.biocadpro.shared.utils.DebugLog;
import com.dorvaren.biocadpro.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FingerprintStepSiteFragment extends Fragment{

    TextView clientLabel;
    Spinner client;
    Spinner site;
    Spinner device;

    /**
     * Created in onCreateView before loadSites runs, because the first loadSites call needs it.
     */
    SiteApi siteApi;
    DeviceIdListener deviceIdListener;

    /**
     * Index into SiteRegistry's site list of the site last passed to onSiteSelected. The device
     * callbacks read it when they finish, so they show whichever site is current at that time.
     */
    private int selectedSiteIndex;
    /**
     * Spinner position of the device the user last picked, starting at 0. It is applied again to
     * whichever site's device list is shown next, if that list is long enough.
     */
    int savedDeviceIndex;
    // Set by touch listeners so that only selections made by the user are handled
    private boolean clientTouched = false;
    private boolean deviceTouched = false;

    /**
     * The listener is kept in a plain field; a fragment restored after a configuration change
     * takes its parent instead. The user argument is not stored.
     */
    static FingerprintStepSiteFragment newInstance(User user, DeviceIdListener deviceIdListener) {
        FingerprintStepSiteFragment f = new FingerprintStepSiteFragment();
        f.deviceIdListener = deviceIdListener;
        return f;
    }

    /**
     * ButterKnife.bind wires the spinners and their listeners before loading starts, and siteApi
     * must exist before loadSites runs. Without a listener from newInstance, the parent fragment
     * is cast to DeviceIdListener, so a parent that does not implement it throws here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        super.onCreateView(inflater, container, savedInstance);
        View rootView = inflater.inflate(R.layout.view_fingerprint_step_1, container, false);
        ButterKnife.bind(this, rootView);
        siteApi = new SiteApi();
        if (deviceIdListener == null) {
            deviceIdListener = (DeviceIdListener) getParentFragment();
        }
        loadClients();
        loadSites();
        return rootView;
    }

    /**
     * Fetches the client list into AppSession, then fills the client spinner and selects the
     * client saved in the session.
     */
    private void loadClients() {
        new ClientApi().listClients(new BatNetworkSubscription<ClientApi.ClientsResponse>() {
            @Override
            public void onCompleted() {
                // The request can finish after the fragment has left its activity, and the adapter
                // needs that activity as its context.
                if (getActivity() == null) return;
                final ArrayAdapter<Client> clientAdapter = new ArrayAdapter<>(
                        getActivity(),
                        android.R.layout.simple_spinner_item,
                        AppSession.getInstance().getClients()

                );
                clientAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                client.setAdapter(clientAdapter);
                // Acts only after onClientTouched has set the flag, so neither the setSelection
                // below nor the spinner's own first selection saves a client or reloads sites. On
                // a user pick it stores and emits the client, drops every cached site, fetches
                // sites again and clears the flag.
                final Spinner.OnItemSelectedListener onItemSelectedListener = new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (clientTouched && (position < AppSession.getInstance().getClients().size())
                                && (!AppSession.getInstance().getClients().isEmpty())) {
                            AppSession.getInstance().saveClient(
                                    AppSession.getInstance().getClients().get(position).getId(),
                                    AppSession.getInstance().getClients().get(position).getName());
                            AppSession.getHelper().emit(AppSession.getInstance().getClients().get(position));
                            SiteRegistry.clearSites();
                            loadSites();
                            clientTouched = false;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                };
                client.setOnItemSelectedListener(onItemSelectedListener);

                int id = AppSession.getInstance().getClientId();
                for (int i = 0; i < AppSession.getInstance().getClients().size(); i++) {
                    if (AppSession.getInstance().getClients().get(i).getId() == id) {
                        client.setSelection(i);
                    }
                }
            }

            @Override
            public void onTokenRenewalFinish() {
                loadClients();
            }

            @Override
            public void onNext(ClientApi.ClientsResponse response) {
                AppSession.getInstance().getClients().clear();
                AppSession.getInstance().getClients().add(new Client(0, "Todos"));
                AppSession.getInstance().getClients().addAll(Arrays.asList(response.clients));
            }
        });
    }

    /**
     * Fills the site spinner from SiteRegistry and asks the server for controllers only while the
     * registry is empty. It then resets the device spinner to an empty list. The selection that
     * follows a new site adapter reaches onSiteSelected through the binding.
     */
    void loadSites() {
        if (SiteRegistry.getSites().isEmpty()) {
            siteApi.listControllers(new BatNetworkSubscription<SiteApi.ControllerListResponse>() {
                @Override
                public void onCompleted() {
                    if (getActivity() == null) return;
                    final ArrayAdapter<Site> siteArrayAdapter = new ArrayAdapter<>(
                            getActivity(),
                            android.R.layout.simple_spinner_item,
                            SiteRegistry.getSites()
                    );
                    siteArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    site.setAdapter(siteArrayAdapter);
                }

                @Override
                public void onTokenRenewalFinish() {
                    loadSites();
                }

                @Override
                public void onNext(SiteApi.ControllerListResponse response) {
                    // Groups controllers by site. A linear search looks for the site with the
                    // controller's site id, a new Site is registered when none matches, and the
                    // controller is attached at the index addSite returns. Two controllers with
                    // site id 7 give one site that holds both.
                    for (Controller controller : response.data) {
                        int siteIndex = -1;
                        for (int i = 0; i < SiteRegistry.getSites().size(); i++) {
                            if (SiteRegistry.getSites().get(i).getId() == controller.getSiteId()) {
                                siteIndex = i;
                                break;
                            }
                        }

                        if (siteIndex == -1) {
                            siteIndex = SiteRegistry.addSite(
                                    new Site(
                                            controller.getSiteId(),
                                            controller.getSiteName()
                                    )
                            );
                        }

                        SiteRegistry.addControllerToSite(siteIndex, controller);
                    }
                }
            });
        }
        else {
            // In this branch the early return also skips the device spinner reset below.
            if (getActivity() == null) return;
            final ArrayAdapter<Site> siteArrayAdapter = new ArrayAdapter<>(
                    getActivity(),
                    android.R.layout.simple_spinner_item,
                    SiteRegistry.getSites()
            );
            siteArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            site.setAdapter(siteArrayAdapter);
        }

        // Runs right after the request is started, not in its callback, so the previous site's
        // devices are cleared before new sites arrive.
        if (getActivity() == null) return;
        ArrayAdapter<String> deviceArrayAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                new String[]{}
        );
        deviceArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        device.setAdapter(deviceArrayAdapter);
    }

    /**
     * Returns false so the touch is not consumed and the spinner still opens its list.
     */
    boolean onClientTouched(){
        clientTouched = true;
        return false;
    }

    /**
     * Shows the devices of the site at position. If the site has none cached, it fetches them for
     * the site's controllers and fills the spinner with the R.array.select entries until they
     * arrive.
     */
    synchronized void onSiteSelected(int position) {
        if (SiteRegistry.getSites().size() == 0) return;
        
        // The callbacks below show devices and retry by this field when they run, not by the
        // position passed in here.
        selectedSiteIndex = position;

        int siteId = SiteRegistry.getSites().get(position).getId();
        // The readers fetched below belong to this site, whichever site is selected when they
        // arrive.
        final Site requestedSite = SiteRegistry.getSites().get(position);
        // Keeps only the ids of controllers whose own site id matches this site's id.
        List<Integer> controllers = new ArrayList<>();
        for (Controller controller : SiteRegistry.getSites().get(position).getControllers()) {
            if (controller.getSiteId() == siteId) {
                controllers.add(controller.getId());
            }
        }
            
        if (SiteRegistry.getSites().get(selectedSiteIndex).getDevices().isEmpty()) {
            if (getActivity() != null) {
                final ArrayAdapter<String> deviceArrayAdapter = new ArrayAdapter<>(
                        getActivity(),
                        android.R.layout.simple_spinner_item,
                        getActivity().getResources().getStringArray(R.array.select)
                );
                deviceArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                device.setAdapter(deviceArrayAdapter);
            }

            siteApi.listReaders(new BatNetworkSubscription<SiteApi.DeviceListResponse>() {
                @Override
                public void onCompleted() {
                    // Skips the update if the fragment is detached, or if the registry has shrunk
                    // below the stored index, as happens when a client change clears it.
                    if (getActivity() == null || SiteRegistry.getSites().size() <= selectedSiteIndex) return;
                    ArrayAdapter<Device> deviceArrayAdapter = new ArrayAdapter<>(
                            getActivity(),
                            android.R.layout.simple_spinner_item,
                            SiteRegistry.getSites().get(selectedSiteIndex).getDevices()
                    );
                    deviceArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    FingerprintStepSiteFragment.this.device.setAdapter(deviceArrayAdapter);
                    // Restores the user's earlier device pick only if this site has enough
                    // devices. With savedDeviceIndex 2 and two devices, 2 > 2 is false and no
                    // selection is set.
                    if (SiteRegistry.getSites().get(selectedSiteIndex).getDevices().size() > savedDeviceIndex) {
                        FingerprintStepSiteFragment.this.device.setSelection(savedDeviceIndex);
                    }
                }

                @Override
                public void onTokenRenewalFinish() {
                    // Retries with the current selection, which may be a different site from the
                    // one this request was made for.
                    onSiteSelected(selectedSiteIndex);
                }

                @Override
                public void onNext(SiteApi.DeviceListResponse response) {
                    requestedSite.addDevices(response.data);
                }
            }, controllers);
        } else {
            // The devices are already cached, so they are shown at once without a request.
            if (getActivity() == null) return;
            ArrayAdapter<Device> deviceArrayAdapter = new ArrayAdapter<>(
                    getActivity(),
                    android.R.layout.simple_spinner_item,
                    SiteRegistry.getSites().get(selectedSiteIndex).getDevices()
            );
            deviceArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            FingerprintStepSiteFragment.this.device.setAdapter(deviceArrayAdapter);
            if (SiteRegistry.getSites().get(selectedSiteIndex).getDevices().size() > savedDeviceIndex) {
                FingerprintStepSiteFragment.this.device.setSelection(savedDeviceIndex);
            }
        }
    }

    boolean onDeviceTouched(){
        deviceTouched = true;
        return false;
    }



    /**
     * Only a pick the user made updates savedDeviceIndex, but every selection in range reports its
     * device id to the listener, including selections set by code. A position on the placeholder
     * or empty adapter finds no device in the current site and reports nothing.
     */
    void onDeviceSelected(int position) {
        if (deviceTouched) {
            DebugLog.log("Last Device " + savedDeviceIndex);
            savedDeviceIndex = position;
            deviceTouched = false;
        }
        if (SiteRegistry.getSites().size() > selectedSiteIndex) {
            if (SiteRegistry.getSites().get(selectedSiteIndex).getDevices().size() > position)
            deviceIdListener.onDeviceIdSelected(
                    SiteRegistry.getSites().get(selectedSiteIndex).getDevices().get(position).getId());
        }

    }
}
