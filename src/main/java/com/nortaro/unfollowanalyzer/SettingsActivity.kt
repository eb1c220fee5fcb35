/*
 * A settings screen that stores its options in the default shared preferences and keeps a "pro"
 * flag in step with the purchases the billing client reports. onCreate builds the views, hides the
 * upgrade row from the cached flag, then connects a BillingClient whose owned purchases, and later
 * any new purchase results arriving in onPurchasesUpdated, all pass through handlePurchase.
 * handlePurchase ends in grantPro or revokePro, which write the flag through the shared editor and
 * show or hide upgradePref. Clicks on the list rows go to ItemClickListener, which picks an action
 * by an integer code.
 */
package com.nortaro.unfollowanalyzer

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

import app.store.billing.PurchaseStateListener

class SettingsActivity : AppCompatActivity(), PurchasesUpdatedListener {

    /**
     * preferences and editor are set once in onCreate and then shared by the sync toggle, grantPro
     * and revokePro, so those must only run after onCreate has assigned them.
     */
    lateinit var preferences: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var context: Context
    lateinit var activity: SettingsActivity
    /**
     * lateinit and assigned in onCreate before the billing connection starts, so billing callbacks
     * that call grantPro or revokePro find it set.
     */
    lateinit var upgradePref: LinearLayout
    lateinit var billingClient: BillingClient

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        when {
            // A code of 0 with a null list matches none of the later conditions either, so it ends
            // in the "Error" toast.
            billingResult.responseCode == 0 && list != null -> for (purchase: Purchase in list) {
                handlePurchase(purchase)
            }
            // Code 7 re-reads both in-app and subscription purchases and passes each one to
            // handlePurchase; a null purchasesList is skipped by the safe calls.
            billingResult.responseCode == 7 -> //search purchases
            {
                val inappResult = billingClient.queryPurchases("inapp")
                val subsResult = billingClient.queryPurchases("subs")
                inappResult.purchasesList?.iterator()?.forEach { handlePurchase(it) }
                subsResult.purchasesList?.iterator()?.forEach { handlePurchase(it) }
            }
            billingResult.responseCode == (BillingClient.BillingResponseCode.USER_CANCELED) -> {
                Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show()
            }
            else -> Toast.makeText(getApplicationContext(), "Error " + billingResult.debugMessage, Toast.LENGTH_SHORT).show()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.m(true)
        val autosync = findViewById<RelativeLayout>(R.id.autosync)
        val synccheck = findViewById<CheckBox>(R.id.synccheck)
        val policypref = findViewById<LinearLayout>(R.id.policypref)
        upgradePref = findViewById(R.id.upgradepref)
        val ratepref = findViewById<LinearLayout>(R.id.ratepref)
        val sharepref = findViewById<LinearLayout>(R.id.sharepref)
        val followuspref = findViewById<LinearLayout>(R.id.followuspref)
        val contactus = findViewById<LinearLayout>(R.id.contactus)
        val gpspref = findViewById<LinearLayout>(R.id.gpspref)
        val masdpref = findViewById<LinearLayout>(R.id.masdpref)
        val mydownpref = findViewById<LinearLayout>(R.id.mydownpref)

        val version = findViewById<TextView>(R.id.version_num)
        version.text = "Version 1.66"
        context = this
        activity = this
        //get and set the pref editors
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        editor = preferences.edit()

        // Uses the stored flag so a known pro user never sees the upgrade row while billing is
        // still connecting; the billing check below may still revoke it.
        if (preferences.getBoolean("pro", false)) {
            upgradePref.setVisibility(View.GONE)
        }

        // The activity itself is the purchases listener, so purchase results from this client
        // arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(applicationContext)
                .setListener(this)
                .enablePendingPurchases()
                .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // result1 holds in-app purchases and result2 subscriptions; the Log calls
                    // below only report whether each list exists and its size.
                    val result1: Purchase.PurchasesResult = billingClient.queryPurchases("inapp")
                    val result2: Purchase.PurchasesResult = billingClient.queryPurchases("subs")

                    val purchaseList = result1.purchasesList
                    val purchaseList2 = result2.purchasesList

                    Log.e("unfollowers", if (purchaseList == null) "no hay purchases" else "hay purchases")
                    Log.e("unfollowers", if (purchaseList2 == null) "no hay subs" else "hay subs")

                    if (purchaseList != null) {
                        Log.e("unfollowers", "tamaño: " + purchaseList.size)
                    }
                    if (purchaseList2 != null) {
                        Log.e("unfollowers", "tamaño subs: " + purchaseList2.size)
                    }
                    // In-app purchases win: if that list has any entry the subscription list is
                    // ignored. With 0 in-app and 1 subscription, the subscription is handled;
                    // revokePro runs only when both lists are null or empty.
                    if (purchaseList != null && purchaseList.size > 0) {
                        Log.e("unfollowers", "tamaño: " + purchaseList.size)
                        for (purchase: Purchase in purchaseList) {
                            handlePurchase(purchase)
                        }
                    } else if (purchaseList2 != null && purchaseList2.size > 0) {
                        Log.e("unfollowers", "tamaño subs: " + purchaseList2.size)
                        for (purchase: Purchase in purchaseList2) {
                            handlePurchase(purchase)
                        }
                    } else {
                        revokePro()
                    }
                }
            }

            // Nothing reconnects here, so billing state stays as last set until the screen is
            // created again.
            override fun onBillingServiceDisconnected() {
                Log.e("unfollowers", "Billing Service Disconnected")
            }
        })

        // The checkbox starts from the stored "sync" value, false when never set.
        synccheck.isChecked = preferences.getBoolean("sync", false)

        // A tap anywhere on the row flips the box and commits the new value at once, keeping
        // preference and checkbox equal.
        autosync.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                synccheck.isChecked = !synccheck.isChecked
                editor.putBoolean("sync", synccheck.isChecked)
                editor.commit()
            }
        })
        // Each row gets its own ItemClickListener whose code selects the action in onClick.
        policypref.setOnClickListener(ItemClickListener(2, this))
        upgradePref.setOnClickListener(ItemClickListener(3, this))
        sharepref.setOnClickListener(ItemClickListener(4, this))
        ratepref.setOnClickListener(ItemClickListener(5, this))
        followuspref.setOnClickListener(ItemClickListener(6, this))
        contactus.setOnClickListener(ItemClickListener(7, this))
        mydownpref.setOnClickListener(ItemClickListener(8, this))
        gpspref.setOnClickListener(ItemClickListener(0, this))
        masdpref.setOnClickListener(ItemClickListener(1, this))
    }

    /**
     * commit writes synchronously, so the cleared flag is on disk before the row is shown again.
     */
    fun revokePro() {
        editor.putBoolean("pro", false)
        editor.commit()
        upgradePref.setVisibility(View.VISIBLE)
    }

    fun grantPro() {
        editor.putBoolean("pro", true)
        editor.commit()
        upgradePref.setVisibility(View.GONE)
    }

    /**
     * A PURCHASED purchase grants pro right away if already acknowledged, or only after the
     * acknowledgement returns OK; state 2 marks the row as pending; UNSPECIFIED_STATE revokes; any
     * other state changes nothing.
     */
    fun handlePurchase(purchase: Purchase) {
        Log.e("unfollowers", "handlePurchase state: " + purchase.purchaseState)

        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                Log.e("fakegps", "vamos a hacer el acknowledgment")

                // A missing token throws out of handlePurchase, so a loop calling it stops before
                // the remaining purchases.
                val purchaseToken = purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")
                val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build()

                // The response comes back later; a non-OK result leaves the pro flag unchanged
                // with no message.
                billingClient.acknowledgePurchase(params, object : AcknowledgePurchaseResponseListener {
                    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            Log.e("unfollowers", "acknowledgment response: " + billingResult.responseCode)
                            Toast.makeText(context, R.string.youre_pro, Toast.LENGTH_LONG).show()
                            grantPro()
                        }
                    }
                })
            } else {
                grantPro()
            }
        } else if (purchase.purchaseState == 2) {
            Toast.makeText(getApplicationContext(), R.string.purchase_pending, Toast.LENGTH_SHORT).show()
            // If upgradePref holds no TextView with that id, setText throws, the exception is
            // swallowed and setEnabled is skipped as well.
            try {
                (upgradePref.findViewById<TextView>(R.id.upgrade)).setText(getString(R.string.purchase_pending))
                upgradePref.setEnabled(false)
            } catch (e: Exception) {
            }

        } else if (purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            // Clears pro even if an earlier purchase in the same loop granted it.
            revokePro()
            Toast.makeText(getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Holds a strong reference to the activity for as long as the view keeps the listener. Codes
     * outside 0 to 8 match no branch and the click does nothing.
     */
    class ItemClickListener(private val item: Int, private val activity: SettingsActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            when (item) {
                0 -> {
                    // Opens a store listing by package id through the market scheme.
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.gpsemulator"))
                    activity.startActivity(intent)//abrimos fake gps en play store :)
                }
                1 -> {
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.saveinstaa"))
                    activity.startActivity(intent)//abrimos mas downloader en playstore :)
                }
                // The profile link opens in the app named below when it is installed; otherwise
                // the intent is left open to any handler.
                6 -> {
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com/_u/" + "example.account"))
                    try {
                        // getPackageInfo throws NameNotFoundException when the package is missing,
                        // which the catch turns into the unrestricted fallback.
                        val applicationInfo = activity.getPackageManager().getPackageInfo("com.instagram.android", 0)
                        if (applicationInfo != null) {
                            intent.setPackage("com.instagram.android")
                        }
                    } catch (ignored: android.content.pm.PackageManager.NameNotFoundException) {
                        // Instagram not installed: open the link in any app that can handle it
                    }

                    activity.startActivity(intent)//open IG
                }
                7 -> {
                    // SENDTO with a mailto URI targets mail apps only; the subject is URI-encoded
                    // so its spaces survive in the query.
                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    emailIntent.setData(Uri.parse("mailto:" + "contact@mail.example" +
                            "?&subject=" + Uri.encode("Unfollowers app 1.66")))
                    // With no mail app installed the click does nothing and shows no message.
                    if (emailIntent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(emailIntent)//lanzamos el intent para enviar el email
                    }
                }
                5 -> {
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.unfollowanalyzer"))
                    activity.startActivity(intent)//hacemos rate en play store
                }
                // Shares a plain-text store link through a system chooser titled from resources.
                4 -> {
                    val sendIntent = Intent()
                    sendIntent.setAction(Intent.ACTION_SEND)
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.unfollowanalyzer")
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out Unfollowers!")
                    sendIntent.setType("text/plain")
                    activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getString(R.string.tell_your_friends)))
                }
                // Starts the purchase path from the upgrade row using the activity's own billing
                // client field.
                3 -> {
                    val a = activity
                    Log.e("Unfollowers", "launch Purchase")
                    // Replaces the activity's billingClient, so later acknowledgements in
                    // handlePurchase go through this new client, and results from it still reach
                    // onPurchasesUpdated.
                    a.billingClient = BillingClient.newBuilder(a)
                            .setListener(a)
                            .enablePendingPurchases()
                            .build()

                    // PurchaseStateListener receives the connection callbacks and is given the
                    // activity.
                    a.billingClient.startConnection(PurchaseStateListener(a))
                }
                2 -> {
                    // Opens the policy page in whatever app handles web links.
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/examplepolicy"))
                    activity.startActivity(intent)
                }
                8 -> {
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.mydownloader"))
                    activity.startActivity(intent)
                }
            }
        }//fin de onclick
    }//fin del clicklistener



}
