/*
 * Settings screen whose spinner lists the account's clients, fetched through ClientApi and led by
 * an entry with id 0. The spinner first gets an empty adapter and is rebuilt once the request
 * completes, preselecting the client stored in AppSession. A pick from the spinner is applied only
 * if a touch on the spinner came first. It then saves the client in the session, clears
 * SiteRegistry and emits the client through the session helper. The generated binding wires the
 * spinner's selection and touch events to the two handler methods.
 */
package com.dorvaren.biocadpro.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.client.Client;
import com.dorvaren.biocadpro.shared.client.ClientApi;
import com.dorvaren.biocadpro.shared.network.BatNetworkSubscription;
import com.dorvaren.biocadpro.shared.site.SiteRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsFragment extends Fragment {

    /**
     * Bound to the settings_client spinner by the generated binding.
     */
    Spinner client;

    ClientApi clientApi;
    /**
     * Backing list shared by both adapters; it is filled by the request, so it stays empty until
     * the response arrives.
     */
    List<Client> clients;
    /**
     * Set by a touch on the spinner and cleared after one applied selection, so selections caused
     * by setSelection or by a new adapter are ignored.
     */
    private boolean userTouchedClient;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);

        clients = new ArrayList<>();

        clientApi = new ClientApi();
        loadClients();

        return view;
    }

    void loadClients() {
        // Shows an empty spinner while the request is in flight.
        ArrayAdapter<Client> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, clients);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        client.setAdapter(adapter);

        clientApi.listClients(new BatNetworkSubscription<ClientApi.ClientsResponse>() {
            @Override
            public void onTokenRenewalFinish() {
                // After a 401 leads to a successful token renewal, the whole load runs again with
                // the new token.
                loadClients();
            }

            @Override
            public void onNext(ClientApi.ClientsResponse clientsResponse) {
                // The id-0 entry is added before the server's clients, so they follow it in the
                // list.
                clients.add(new Client(0, "Todos"));
                clients.addAll(Arrays.asList(clientsResponse.clients));
            }

            @Override
            public void onCompleted() {
                // The adapter below needs getActivity() as its context, so nothing is updated when it is
                // null.
                if (getActivity() == null) { return; }
                ArrayAdapter<Client> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, clients);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                client.setAdapter(adapter);

                // The loop does not stop at a match, so if several entries share the stored id,
                // the last one is selected.
                int clientId = AppSession.getInstance().getClientId();

                for (int i =0; i < clients.size(); i++) {
                    if (clients.get(i).getId() == clientId) {
                        client.setSelection(i);
                    }
                }
            }
        });
    }

    void onClientSelected(int index) {
        // Only selections made by the user (after touching the spinner) are applied
        if (!userTouchedClient || index >= clients.size() || clients.isEmpty()) { return; }
        AppSession.getInstance().saveClient(
                clients.get(index).getId(),
                clients.get(index).getName());
        // Cleared after the new client is saved and before listeners are notified through the emit
        // below.
        SiteRegistry.clearSites();
        userTouchedClient = false;
        AppSession.getHelper()
                .emit(clients.get(index));

    }

    boolean onClientTouched() {
        userTouchedClient = true;
        // Returning false leaves the touch unconsumed, so the spinner still opens its drop-down.
        return false;
    }
}
