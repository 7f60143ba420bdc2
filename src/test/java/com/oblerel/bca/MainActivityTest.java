/*
 * Robolectric tests of the menu, of the premium flag that MainActivity keeps in shared preferences
 * from the billing helper's answers, and of the typed parameter store. Each test starts a fresh
 * activity with setup(). Menu clicks and Back are followed by idling the main looper, so fragment
 * transactions and callbacks have finished before the asserts.
 */
package com.oblerel.bca;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.oblerel.bca.premium.util.IabHelper;
import com.oblerel.bca.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void resetStore() {
        // The purchase switch is static and would otherwise carry over into later tests, so it
        // goes back to refusing after each one.
        IabHelper.setNextPurchaseSucceeds(false);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void choose(MainActivity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        // Fragment commits from the click run on the main looper; idling completes them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutShowsTheVersionAndBackReturnsToTheBatteryScreen() {
        MainActivity activity = start();
        choose(activity, R.id.action_about);
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.txtAppVersion)).getText().toString());

        // Back pops the about transaction from the back stack, which brings the battery screen
        // back.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.txtAppVersion));
        assertNotNull(activity.findViewById(R.id.tv_percent));
    }

    @Test
    public void startFindsNoAdsExclusionAndTheStoreRefusesThePurchase() {
        // Set to true first, so the false read afterwards shows that the check at start actively
        // wrote false.
        SharedPreferencesUtils.setPremiumAccount(app, true);
        MainActivity activity = start();
        assertFalse(SharedPreferencesUtils.isPremiumAccount(app));

        choose(activity, R.id.action_remove_ads);
        assertFalse(SharedPreferencesUtils.isPremiumAccount(app));
        // A refused purchase shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseMakesPremiumAndANewStartFindsItOwned() {
        // Allows exactly one successful purchase; the helper clears the switch once it is used.
        IabHelper.setNextPurchaseSucceeds(true);
        MainActivity activity = start();
        choose(activity, R.id.action_remove_ads);
        assertEquals(app.getString(R.string.iab_sku_purchased), ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferencesUtils.isPremiumAccount(app));

        // Cleared by hand, so a true after the next start can only come from the inventory query
        // finding the bought item.
        SharedPreferencesUtils.setPremiumAccount(app, false);
        MainActivity again = start();
        assertTrue(SharedPreferencesUtils.isPremiumAccount(app));
        choose(again, R.id.action_remove_ads);
        // Trying to buy the item again reports it as already owned instead of buying it a second
        // time.
        assertEquals(app.getString(R.string.iab_sku_own), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paramsKeepTheirTypes() {
        SharedPreferencesUtils.setParam(app, "s", "text");
        SharedPreferencesUtils.setParam(app, "i", 7);
        SharedPreferencesUtils.setParam(app, "b", true);
        SharedPreferencesUtils.setParam(app, "f", 1.5f);
        SharedPreferencesUtils.setParam(app, "l", 1L << 40);

        assertEquals("text", SharedPreferencesUtils.getParam(app, "s", ""));
        assertEquals(7, SharedPreferencesUtils.getParam(app, "i", 0));
        assertEquals(true, SharedPreferencesUtils.getParam(app, "b", false));
        assertEquals(1.5f, SharedPreferencesUtils.getParam(app, "f", 0f));
        assertEquals(1L << 40, SharedPreferencesUtils.getParam(app, "l", 0L));
        assertEquals(9, SharedPreferencesUtils.getParam(app, "missing", 9));
        // A Double default for a key stored as a String gives null, so the default's type decides
        // how the stored value is read.
        assertNull(SharedPreferencesUtils.getParam(app, "s", 2.0));
    }

    @Test
    public void firstStartRecordsTheStartDateOnce() {
        assertTrue(SharedPreferencesUtils.isFirstTime(app));
        start();
        assertFalse(SharedPreferencesUtils.isFirstTime(app));
        Object recorded = SharedPreferencesUtils.getParam(app, SharedPreferencesUtils.START_DATE, -1L);
        // The recorded start date must be within 1000 ms of now.
        assertEquals(System.currentTimeMillis(), (long) (Long) recorded, 1000);

        start();
        // The second start leaves the stored value unchanged, so it is written only once.
        assertEquals(recorded, SharedPreferencesUtils.getParam(app, SharedPreferencesUtils.START_DATE, -1L));
    }
}
