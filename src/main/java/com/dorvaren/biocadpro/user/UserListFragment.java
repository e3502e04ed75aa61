/*
 * Shows the stored client's users as a list of names. onCreateView builds the list and its
 * buttons, subscribes to the session helper's stream, starts loading controllers and fetches the
 * first page of users. Every fetch goes through loadUsers: onNext replaces users, and onCompleted
 * rebuilds the adapter from it, so list positions match indices in users. The subscription lasts
 * from onCreateView to onDestroyView.
 */
package com.dorvaren.biocadpro.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.main.MainActivity;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.client.Client;
import com.dorvaren.biocadpro.shared.network.BatNetworkSubscription;
import com.dorvaren.biocadpro.shared.site.SiteLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Lists the users of the stored client. A tap opens the user, the new-user button opens an empty
 * one, and the list reloads whenever a User or a Client comes through the session helper.
 */
public class UserListFragment extends Fragment {

    ListView list;

    /**
     * Kept in the same order as the adapter's names, so a tap at position i opens users.get(i).
     */
    List<User> users = new ArrayList<>();
    UserApi userApi;
    private Subscription relay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        list = view.findViewById(R.id.user_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                ((MainActivity) getActivity()).showFragment(UserFragment.newInstance(users.get(position)), "user");
            }
        });
        view.findViewById(R.id.user_list_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showFragment(UserFragment.createInstance(), "user");
            }
        });

        userApi = new UserApi();
        // The helper stream carries objects of any type; only a User or a Client starts a reload,
        // and everything else is ignored.
        relay = AppSession.getHelper().asObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (obj instanceof User || obj instanceof Client) {
                    loadUsers();
                }
            }
        });

        SiteLoader.loadControllers();
        loadUsers();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops reloads once the view is gone, so a later emission can no longer reach loadUsers
        // and the destroyed list.
        relay.unsubscribe();
    }

    void loadUsers() {
        userApi.getUsers(new BatNetworkSubscription<UserApi.UsersResponse>() {
            @Override
            public void onNext(UserApi.UsersResponse usersResponse) {
                // Arrays.asList gives a fixed-size view of the response array, so it is copied
                // into a new modifiable ArrayList.
                users = new ArrayList<>(Arrays.asList(usersResponse.users));
            }

            @Override
            public void onCompleted() {
                // The fragment may be detached before the call ends; with no activity there is no
                // context for the adapter, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                List<String> names = new ArrayList<>();
                for (User user : users) {
                    names.add(user.getName());
                }
                list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            }

            // Runs after a rejected token has been renewed, so the whole fetch starts over with
            // the new token.
            @Override
            public void onTokenRenewalFinish() {
                loadUsers();
            }
        }, AppSession.getInstance().getClientId());
    }
}
