/*
 * A process-wide singleton that holds the application context, an in-memory client list and an
 * EventRelay. It keeps the token, credentials and selected client in the default
 * SharedPreferences. init must be called before any method that reads or writes preferences or
 * shows a toast, since they all use the stored context. Saves use apply, so later reads see new
 * values at once while the disk write finishes in the background.
 */
package com.dorvaren.biocadpro.session;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dorvaren.biocadpro.shared.client.Client;
import com.dorvaren.biocadpro.shared.utils.EventRelay;

import java.util.ArrayList;
import java.util.List;

public class AppSession {

    /**
     * Created eagerly at class load, so getInstance always returns this same object.
     */
    private static final AppSession instance = new AppSession();

    private EventRelay helper = new EventRelay();

    public static EventRelay getHelper() {
        return getInstance().helper;
    }

    private Context context;

    private List<Client> clients;

    public static AppSession getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Each init replaces the client list with a new empty one, dropping any clients held
        // before.
        this.clients = new ArrayList<>();
    }

    public int getClientId() {
        // Returns 0 when no client has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("CLIENT_ID", 0);
    }

    public String getClientName() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("CLIENT_NAME", null);
    }

    public List<Client> getClients() {
        return clients;
    }

    public Context getContext() {
        return context;
    }

    public String getEmail() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("EMAIL", null);
    }

    public String getPassword() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("PASSWORD", null);
    }

    public String getAuthHeader() {
        // The value is the stored token after a fixed "Token " prefix.
        return "Token "
                + PreferenceManager.getDefaultSharedPreferences(context).getString("TOKEN", null);
    }

    public void showToast(int resid) {
        Toast.makeText(context, resid, Toast.LENGTH_LONG).show();
    }

    public void saveCredentials(String token, String email, String password) {
        // All three keys go into one edit, so they are applied together.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("TOKEN", token)
                .putString("EMAIL", email).putString("PASSWORD", password).apply();
    }

    public void saveToken(String token) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("TOKEN", token)
                .apply();
    }

    public String getToken() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("TOKEN", null);
    }

    public void saveClient(int clientId, String clientName) {
        // The id and name are written in one edit, which keeps getClientId and getClientName in
        // step.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("CLIENT_ID", clientId).putString("CLIENT_NAME", clientName).apply();
    }
}
