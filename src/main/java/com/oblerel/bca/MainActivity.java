/*
 * Hosts the battery screen, records when the app was first started, and keeps the stored premium
 * flag matching what the billing check reports. onCreate creates the BillingCheck and registers
 * this activity as its callback before calling setup, so results from setup reach
 * onBillingCheckCallback, which writes them to shared preferences. The menu either opens the about
 * screen or asks the billing check to buy.
 */
package com.oblerel.bca;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.oblerel.bca.fragment.AboutFragment;
import com.oblerel.bca.fragment.BatteryFragment;
import com.oblerel.bca.premium.BillingCheck;
import com.oblerel.bca.premium.BillingCheckCallback;
import com.oblerel.bca.utils.SharedPreferencesUtils;

/**
 * The app's start: shows the battery screen and checks whether the ads exclusion is owned.
 */
public class MainActivity extends AppCompatActivity implements BillingCheckCallback {

    /**
     * Set in onCreate and used by the remove-ads menu item, so the menu relies on onCreate having
     * run.
     */
    private BillingCheck mBillingCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the battery
        // fragment itself, and replacing it here would throw away the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new BatteryFragment()).commit();
        }
        // Runs only on the very first launch; clearing the flag right after keeps later launches
        // from overwriting the first start date.
        if (SharedPreferencesUtils.isFirstTime(this)) {
            SharedPreferencesUtils.setStartDate(this, System.currentTimeMillis());
            SharedPreferencesUtils.setIsFirstTime(this, false);
        }
        mBillingCheck = new BillingCheck(this);
        // The callback is registered before setup so that a result delivered during setup has a
        // receiver.
        mBillingCheck.setBillingCheckCallback(this);
        mBillingCheck.setup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AboutFragment()).addToBackStack(null).commit();
            return true;
        } else if (item.getItemId() == R.id.action_remove_ads) {
            mBillingCheck.buySubscription();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBillingCheckCallback(boolean status) {
        // Overwrites the stored flag with each result, so a false result also clears an earlier
        // true.
        SharedPreferencesUtils.setPremiumAccount(this, status);
    }

    @Override
    public void onBillingCheckPurchaseTerminatedCallback() {
        Toast.makeText(this, R.string.purchase_not_started, Toast.LENGTH_LONG).show();
    }
}
