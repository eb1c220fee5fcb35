/*
 * Tests the settings screen's pro state, sync checkbox, links and up navigation under Robolectric.
 * The purchase the billing client reports is chosen with BillingClient.givePurchaseForTest before
 * open builds the activity. The pro flag is then read back from the default shared preferences.
 * assertPro checks that the flag is stored as true and that the upgrade row is gone. Link tests
 * click a row and take the next started intent from the activity's shadow.
 */
package com.nortaro.unfollowanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The purchase is given through a static call, so each test starts by giving none; otherwise
     * one test's purchase could carry over into the next.
     */
    @Before
    public void noPurchase() {
        BillingClient.givePurchaseForTest(null);
    }

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withoutPurchaseProIsRevoked() {
        preferences().edit().putBoolean("pro", true).commit();
        SettingsActivity activity = open();
        // Reading with a default of true makes this pass only when opening stored false, not when
        // the key is merely missing.
        assertFalse(preferences().getBoolean("pro", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgradepref).getVisibility());
    }

    @Test
    public void unacknowledgedPurchaseIsAcknowledgedThenGrantsPro() {
        Purchase purchase = new Purchase("inapp", Purchase.PurchaseState.PURCHASED, false, "token");
        BillingClient.givePurchaseForTest(purchase);
        SettingsActivity activity = open();
        // The purchase was built unacknowledged, so this shows that opening acknowledged it as
        // well as granting pro.
        assertTrue(purchase.isAcknowledged());
        assertPro(activity);
        assertEquals(activity.getString(R.string.youre_pro), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acknowledgedSubscriptionGrantsPro() {
        // A subscription that is already acknowledged grants pro just the same.
        BillingClient.givePurchaseForTest(new Purchase("subs", Purchase.PurchaseState.PURCHASED, true, "token"));
        assertPro(open());
    }

    @Test
    public void pendingPurchaseDisablesUpgrade() {
        BillingClient.givePurchaseForTest(new Purchase("inapp", Purchase.PurchaseState.PENDING, false, "token"));
        SettingsActivity activity = open();
        TextView upgrade = activity.findViewById(R.id.upgrade);
        assertEquals(activity.getString(R.string.purchase_pending), upgrade.getText().toString());
        // A pending purchase changes the upgrade label and disables its row instead of granting
        // pro.
        assertFalse(activity.findViewById(R.id.upgradepref).isEnabled());
    }

    @Test
    public void upgradeIsCanceledUnpaidAndGrantsProWhenPaid() {
        SettingsActivity activity = open();
        BillingClient openingClient = activity.billingClient;
        activity.findViewById(R.id.upgradepref).performClick();
        // Clicking upgrade creates a new billing client; with no purchase given, the flow ends
        // with the canceled toast.
        assertTrue(activity.billingClient != openingClient);
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());

        BillingClient.givePurchaseForTest(new Purchase("inapp", Purchase.PurchaseState.PURCHASED, false, "token"));
        // Once a purchase is given, the same click grants pro without reopening the screen.
        activity.findViewById(R.id.upgradepref).performClick();
        assertPro(activity);
    }

    @Test
    public void autosyncTapFlipsAndStoresSync() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.autosync).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.synccheck)).isChecked());
        assertTrue(preferences().getBoolean("sync", false));
        // A freshly opened activity reads the stored value back, so its checkbox starts checked.
        assertTrue(((CheckBox) open().findViewById(R.id.synccheck)).isChecked());
    }

    @Test
    public void linksStartTheirIntents() {
        SettingsActivity activity = open();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Common prefix of the store links checked below.
        String store = "market://details?id=com.example.";
        assertEquals("https://sites.google.com/view/examplepolicy", started(activity, R.id.policypref).getDataString());
        Intent chooser = started(activity, R.id.sharepref);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.unfollowanalyzer",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(store + "unfollowanalyzer", started(activity, R.id.ratepref).getDataString());

        Intent follow = started(activity, R.id.followuspref);
        assertEquals("http://www.instagram.com/_u/example.account", follow.getDataString());
        // With no Instagram app installed, the follow intent has no package; once
        // com.instagram.android is installed, the intent is aimed at that package.
        assertNull(follow.getPackage());
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        packages.installPackage(instagram);
        assertEquals("com.instagram.android", started(activity, R.id.followuspref).getPackage());

        activity.findViewById(R.id.contactus).performClick();
        // No mail app is registered yet, so contact us starts nothing; after an activity with a
        // SENDTO filter for mailto is added, the click starts a mailto intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Send");
        packages.addActivityIfNotPresent(mailApp);
        packages.addIntentFilterForActivity(mailApp, mail);
        assertTrue(started(activity, R.id.contactus).getDataString().startsWith("mailto:contact@mail.example"));

        assertEquals(store + "gpsemulator", started(activity, R.id.gpspref).getDataString());
        assertEquals(store + "saveinstaa", started(activity, R.id.masdpref).getDataString());
        assertEquals(store + "mydownloader", started(activity, R.id.mydownpref).getDataString());
    }

    @Test
    public void upClosesTheScreen() {
        SettingsActivity activity = open();
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // Besides finishing, up starts MainActivity as the parent screen.
        Intent parent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), parent.getComponent().getClassName());
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only what
     * its own click started.
     */
    private Intent started(SettingsActivity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertPro(SettingsActivity activity) {
        assertTrue(preferences().getBoolean("pro", false));
        assertEquals(View.GONE, activity.findViewById(R.id.upgradepref).getVisibility());
    }
}
