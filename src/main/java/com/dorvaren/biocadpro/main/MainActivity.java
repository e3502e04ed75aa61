/*
 * Hosts the app's single content container: on a fresh start it places the user list there, and
 * showFragment swaps other screens in on the back stack while turning on the action bar's up
 * arrow. A back press first hides the progress overlay, then pops the back stack, and only when
 * the stack is empty counts toward a double-press exit. The options menu shows its settings item
 * only while the user list is on screen, so both navigation paths call invalidateOptionsMenu to
 * have it re-evaluated.
 */
package com.dorvaren.biocadpro.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.shared.utils.KeyboardDismissActivity;
import com.dorvaren.biocadpro.user.UserListFragment;

public class MainActivity extends KeyboardDismissActivity {

    /**
     * Progress overlay, assigned from the layout by the generated binding and toggled through
     * setProgressVisible.
     */
    View progress;
    /**
     * Counts back presses made on an empty back stack; each press schedules a reset to zero two
     * seconds later.
     */
    private int backPressCount;

    public void openSettings() {
        showFragment(SettingsFragment.newInstance(), "settings");
    }

    @Override
    public void onBackPressed() {
        // A visible overlay absorbs the press, so back dismisses the progress indicator without
        // navigating.
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
            return;
        }
        invalidateOptionsMenu();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportActionBar() != null) {
                // Turning the up arrow off here undoes what showFragment turned on.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            super.onBackPressed();
        } else {
            // A second press within two seconds exits the app
            backPressCount++;
            if (backPressCount == 1) {
                Snackbar.make(findViewById(android.R.id.content), "Pressione novamente para sair", Snackbar.LENGTH_LONG).show();
            }

            if (backPressCount == 2) {
                finish();
            }

            // Each press schedules its own reset, so two presses no more than 2000 ms apart finish
            // the activity. For example, presses at 0 ms and 1500 ms exit, while a press at 2500
            // ms comes after the first reset and counts as a new first press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressCount = 0;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);

        // A recreated activity gets its screens back from the saved state.
        if (savedInstanceState != null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, new UserListFragment());
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the back button, including the exit prompt on an empty
        // stack.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        if (item.getItemId() == R.id.menu_settings) {
            openSettings();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu.findItem(R.id.menu_settings) != null) {
            // Only the user list screen offers the settings entry.
            menu.findItem(R.id.menu_settings)
                    .setVisible(getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserListFragment);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void showFragment(Fragment fragment, String tag) {
        // Menu visibility depends on which fragment is in the container, so the menu is recomputed
        // for the new screen.
        invalidateOptionsMenu();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        // The tag names the back-stack entry; popping it restores the previous screen.
        transaction.addToBackStack(tag);
        transaction.commit();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setProgressVisible(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
