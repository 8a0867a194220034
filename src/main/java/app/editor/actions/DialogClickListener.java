/*
 * Handles every dialog button of EditActivity with one listener type; the action number fixed at
 * construction picks the branch that onClick runs. Most branches edit the activity's public fields
 * directly, stacking or clearing layer bitmaps and the sizeFactor counter, then start a RenderTask
 * or refresh the preview. Action 2 places a second instance with action 7 behind a confirmation
 * dialog, so clearing happens only from its positive button. Action 4 needs skuDetails, filled by
 * SkuDetailsResponseListener, and an initialised billingClient; it builds the buy request, waits
 * for the response and opens ProxyBillingActivity.
 */
package app.editor.actions;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.yeffects.justlight.EditActivity;
import com.yeffects.justlight.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import u0.l_2;
import u0.o_2;
import u0.r_2;

// Dialog button actions of EditActivity; `action` selects which one runs.
public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * The activity whose fields each branch reads and writes; every action works on this one
     * instance.
     */
    public final EditActivity activity;
    /**
     * 0 finishes, 1 adds a layer, 2 asks before clearing, 3 drops the overlay, 4 buys, 5 refreshes
     * the preview, 6 opens the store; every other value, 7 included, clears all layers.
     */
    public final int action;

    public DialogClickListener(EditActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each case returns or throws, so no branch falls through into the next.
        switch (action) {
            case 0: {
                // Only closes the activity; no field is changed first.
                activity.finish();
                return;
            }
            case 1: {
                // Adds a layer, or asks to unlock when the free layers are used up
                // Without pro, a layer can only be added while sizeFactor is below 2. Starting
                // from 1, one extra layer is free and the next press shows the unlock dialog.
                if (activity.sizeFactor < 2 || activity.proUnlocked) {
                    // Order matters: finalBitmap is promoted to screenBitmap before it is nulled,
                    // so the current result becomes the base of the new layer; nulling it first
                    // would drop it. Example: from sizeFactor 1 the counter becomes 2, and the
                    // toast shows the layer string followed by 2.
                    activity.screenBitmap = activity.finalBitmap;
                    activity.sizeFactor++;
                    activity.finalBitmap = null;
                    activity.overlayBitmap = null;
                    activity.resetFilter();
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.layer) + " " + activity.sizeFactor,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // No field changes here; only the unlock dialog opens.
                    activity.showUnlockDialog();
                }
                return;
            }
            case 2: {
                // Asks for confirmation before clearing all layers
                // The dialog cannot be cancelled, so only a button closes it. Yes runs action 7,
                // which is the default branch. No has no listener and just dismisses.
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.clear_all_layers))
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.yes),
                                new DialogClickListener(activity, 7))
                        .setNegativeButton(activity.getString(R.string.no), null)
                        .show();
                return;
            }
            case 3: {
                // overlayBitmap is cleared before the render task is created, so the new render
                // starts without the old overlay held by the activity.
                activity.overlayBitmap = null;
                activity.new RenderTask().execute();
                activity.hideUnlockButton();
                activity.resetToolbar();
                return;
            }
            case 4: {
                // Launches the purchase flow for the loaded SKU
                EditActivity activity = this.activity;
                SkuDetails skuDetails = activity.skuDetails;
                // With no SKU details loaded, the branch returns silently: nothing is logged and
                // no billing call is made.
                if (skuDetails != null) {
                    // The list holds exactly one non-null entry, so the empty and null checks pass
                    // and the multi-SKU checks below are skipped.
                    ArrayList<SkuDetails> list = new ArrayList<>();
                    list.add(skuDetails);
                    if (list.isEmpty()) {
                        throw new IllegalArgumentException("SkuDetails must be provided.");
                    }
                    for (SkuDetails details : list) {
                        if (details == null) {
                            throw new IllegalArgumentException("SKU cannot be null.");
                        }
                    }

                    // For several SKUs, each must share the first one's type and package name,
                    // except that a pair where either side is play_pass_subs is exempt.
                    if (list.size() > 1) {
                        String type = list.get(0).b();
                        for (SkuDetails other : list) {
                            if (!type.equals("play_pass_subs")
                                    && !other.b().equals("play_pass_subs")
                                    && !type.equals(other.b())) {
                                throw new IllegalArgumentException("SKUs should have the same type.");
                            }
                        }
                        String packageName = list.get(0).c();
                        for (SkuDetails other : list) {
                            if (!type.equals("play_pass_subs")
                                    && !other.b().equals("play_pass_subs")
                                    && !packageName.equals(other.c())) {
                                throw new IllegalArgumentException("All SKUs must have the same package name.");
                            }
                        }
                    }

                    // Only field a can turn on extras: it is true when the first SKU's c() is
                    // non-empty. Fields b, c and d stay null, e stays 0 and g stays false.
                    u0.d_2 flowParams = new u0.d_2();
                    flowParams.a = !list.get(0).c().isEmpty();
                    flowParams.b = null;
                    flowParams.d = null;
                    flowParams.c = null;
                    flowParams.e = 0;
                    flowParams.f = list;
                    flowParams.g = false;

                    // A null billingClient ends the branch with an exception before any billing
                    // work.
                    BillingClient billingClient = activity.billingClient;
                    if (billingClient == null) {
                        // throwUninitializedPropertyAccessException always throws; throw null only
                        // tells the compiler so.
                        Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                        throw null;
                    }
                    // The cast assumes the BillingClientImpl implementation; any other
                    // BillingClient type would throw ClassCastException here.
                    BillingClientImpl client = (BillingClientImpl) billingClient;
                    u0.e_2 result;
                    // Every path sets a billing result; failures are also reported to the client
                    done: {
                        // Exits: break report runs client.d(result) and then logs. Break
                        // disconnected sets l_2.l and then reports. Break done skips the report
                        // and goes straight to logging; it is used when the result was already
                        // reported or the launch succeeded.
                        report: {
                            disconnected: {
                                // When client.a() is false, none of this block runs and the result
                                // becomes l_2.l.
                                if (client.a()) {
                                    ArrayList items = new ArrayList<>();
                                    items.addAll(flowParams.f);
                                    SkuDetails first = (SkuDetails) items.get(0);
                                    String type = first.b();
                                    // A subs SKU is refused with l_2.n when client.h is false.
                                    if (type.equals("subs") && !client.h) {
                                        v0.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                                        result = l_2.n;
                                        break report;
                                    }
                                    // The ternary yields 1 when any extra is set. Here only
                                    // flowParams.a can be set, so a SKU with a non-empty c() on a
                                    // client whose j is false ends with l_2.g.
                                    if ((!flowParams.g && flowParams.b == null && flowParams.d == null
                                            && flowParams.e == 0 && !flowParams.a ? 0 : 1) != 0
                                            && !client.j) {
                                        v0.a_2.f("BillingClient",
                                                "Current client doesn't support extra params for buy intent.");
                                        result = l_2.g;
                                        break report;
                                    }
                                    // More than one item requires client.o; otherwise the result
                                    // is l_2.o.
                                    if (items.size() > 1 && !client.o) {
                                        v0.a_2.f("BillingClient",
                                                "Current client doesn't support multi-item purchases.");
                                        result = l_2.o;
                                        break report;
                                    }
                                    // Joins the items' string forms with ", " between them and
                                    // none after the last; two items give "A, B", and one gives
                                    // just its own text.
                                    String skuList = "";
                                    for (int index = 0; index < items.size(); index++) {
                                        String prefix = String.valueOf(skuList);
                                        String itemText = String.valueOf(items.get(index));
                                        int prefixLength = prefix.length();
                                        int itemLength = itemText.length();
                                        skuList = new StringBuilder(prefixLength + itemLength)
                                                .append(prefix).append(itemText).toString();
                                        if (index < items.size() - 1) {
                                            skuList = String.valueOf(skuList).concat(", ");
                                        }
                                    }
                                    // Capacity 41 is the combined length of the two literals: 28
                                    // for "Constructing buy intent for " plus 13 for ", item type:
                                    // ". The builder only uses it as a starting size.
                                    int listLength = String.valueOf(skuList).length();
                                    int typeLength = type.length();
                                    v0.a_2.e("BillingClient",
                                            new StringBuilder(listLength + 41 + typeLength)
                                                    .append("Constructing buy intent for ").append(skuList)
                                                    .append(", item type: ").append(type).toString());
                                    Callable callable;
                                    // When client.j is true, the request gets a Bundle of extras
                                    // and goes to r_2; otherwise o_2 receives only the client, the
                                    // first SKU and the type.
                                    if (client.j) {
                                        boolean supportsApi9 = client.k;
                                        boolean pendingPurchasesEnabled = client.p;
                                        String version = client.b;
                                        // Each optional key is written only when its value is
                                        // non-empty or set, so a missing value shows as an absent
                                        // key, not an empty string.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("playBillingLibraryVersion", version);
                                        int prorationMode = flowParams.e;
                                        if (prorationMode != 0) {
                                            bundle.putInt("prorationMode", prorationMode);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.b)) {
                                            bundle.putString("accountId", flowParams.b);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.d)) {
                                            bundle.putString("obfuscatedProfileId", flowParams.d);
                                        }
                                        if (flowParams.g) {
                                            bundle.putBoolean("vr", true);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putStringArrayList("skusToReplace",
                                                    new ArrayList<>(Arrays.asList(new String[]{null})));
                                        }
                                        if (!TextUtils.isEmpty(flowParams.c)) {
                                            bundle.putString("oldSkuPurchaseToken", flowParams.c);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("paymentsPurchaseParams", null);
                                        }
                                        // Pending purchases are flagged only when both client.k
                                        // and client.p are true.
                                        if (supportsApi9 && pendingPurchasesEnabled) {
                                            bundle.putBoolean("enablePendingPurchases", true);
                                        }
                                        // Apart from detailsTokens, each list gets one entry per
                                        // item, empty or zero when the item lacks that value, so
                                        // positions line up with items. The booleans record
                                        // whether any entry is non-empty.
                                        ArrayList<String> detailsTokens = new ArrayList<>();
                                        ArrayList<String> offerIdTokens = new ArrayList<>();
                                        ArrayList<String> offerIds = new ArrayList<>();
                                        ArrayList<Integer> offerTypes = new ArrayList<>();
                                        ArrayList<String> serializedDocids = new ArrayList<>();
                                        int count = items.size();
                                        boolean hasOfferIdToken = false;
                                        boolean hasOfferId = false;
                                        int hasOfferType = 0;
                                        boolean hasDocid = false;
                                        for (int index = 0; index < count; index++) {
                                            SkuDetails item = (SkuDetails) items.get(index);
                                            if (!item.b.optString("skuDetailsToken").isEmpty()) {
                                                detailsTokens.add(item.b.optString("skuDetailsToken"));
                                            }
                                            String originalJson = item.a;
                                            String offerIdToken = "";
                                            // Malformed JSON in item.a is ignored and leaves that
                                            // item's token empty.
                                            try {
                                                offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                            } catch (JSONException e) {}
                                            String offerId = item.b.optString("offer_id");
                                            int offerType = item.b.optInt("offer_type");
                                            String docid = item.b.optString("serializedDocid");
                                            offerIdTokens.add(offerIdToken);
                                            hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                            offerIds.add(offerId);
                                            hasOfferId |= !TextUtils.isEmpty(offerId);
                                            offerTypes.add(Integer.valueOf(offerType));
                                            // hasOfferType is an int used as a flag: it becomes 1
                                            // once any item has a non-zero offer_type and then
                                            // stays 1.
                                            hasOfferType |= offerType != 0 ? 1 : 0;
                                            hasDocid |= !TextUtils.isEmpty(docid);
                                            serializedDocids.add(docid);
                                        }
                                        // skuDetailsTokens holds only non-empty tokens, so, unlike
                                        // the lists below, its positions need not match item
                                        // positions.
                                        if (!detailsTokens.isEmpty()) {
                                            bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                        }
                                        if (hasOfferIdToken) {
                                            // Offer id tokens need client.m; without it, no
                                            // request is sent and l_2.h is reported.
                                            if (!client.m) {
                                                result = l_2.h;
                                                break report;
                                            }
                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                        }
                                        if (hasOfferId) {
                                            bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                        }
                                        if (hasOfferType != 0) {
                                            bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                        }
                                        if (hasDocid) {
                                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                                        }
                                        int hasSkuPackage;
                                        // hasSkuPackage records whether skuPackageName was
                                        // written; it later selects API version 15.
                                        if (!TextUtils.isEmpty(first.c())) {
                                            bundle.putString("skuPackageName", first.c());
                                            hasSkuPackage = 1;
                                        } else {
                                            hasSkuPackage = 0;
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("accountName", null);
                                        }
                                        // The first item goes to r_2 on its own, and only items
                                        // from index 1 on are listed as additional, so three items
                                        // give two entries in each list.
                                        if (items.size() > 1) {
                                            ArrayList<String> additionalSkus = new ArrayList<>(items.size() - 1);
                                            ArrayList<String> additionalTypes = new ArrayList<>(items.size() - 1);
                                            for (int index = 1; index < items.size(); index++) {
                                                additionalSkus.add(((SkuDetails) items.get(index)).a());
                                                additionalTypes.add(((SkuDetails) items.get(index)).b());
                                            }
                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                            bundle.putStringArrayList("additionalSkuTypes", additionalTypes);
                                        }
                                        // The proxy package comes from the activity's launch
                                        // intent. If the package manager cannot find it, the
                                        // version is stored as "package not found" and the
                                        // purchase goes on.
                                        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                            String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                            bundle.putString("proxyPackage", proxyPackage);
                                            try {
                                                bundle.putString("proxyPackageVersion",
                                                        client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                bundle.putString("proxyPackageVersion", "package not found");
                                            }
                                        }
                                        int apiVersion;
                                        // Version choice: 15 when client.n is set and a package
                                        // name was written, else 9 when client.k is set, else 7 or
                                        // 6 depending on flowParams.g. Since g is false here, the
                                        // last fallback is 6.
                                        if (client.n && hasSkuPackage != 0) {
                                            apiVersion = 15;
                                        } else if (client.k) {
                                            apiVersion = 9;
                                        } else {
                                            apiVersion = flowParams.g ? 7 : 6;
                                        }
                                        callable = new r_2(client, apiVersion, first, type, flowParams, bundle);
                                    } else {
                                        callable = new o_2(client, first, type);
                                    }
                                    Future future = client.f(callable, 5000L, null, client.c);
                                    try {
                                        // future.get waits at most 5000 ms; past that, a
                                        // TimeoutException leads to l_2.m.
                                        Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                        int responseCode = v0.a_2.a(response, "BillingClient");
                                        String debugMessage = v0.a_2.d(response, "BillingClient");
                                        // A non-zero code is reported through client.d right here,
                                        // so break done skips the shared report and only logging
                                        // follows.
                                        if (responseCode != 0) {
                                            // Capacity 52 is the 41-character literal plus 11, the
                                            // most characters an int can print, as in -2147483648.
                                            v0.a_2.f("BillingClient",
                                                    new StringBuilder(52)
                                                            .append("Unable to buy item, Error response code: ")
                                                            .append(responseCode).toString());
                                            result = new u0.e_2();
                                            result.a = responseCode;
                                            result.b = debugMessage;
                                            client.d(result);
                                            break done;
                                        }
                                        // On code 0, the PendingIntent from BUY_INTENT is handed
                                        // to ProxyBillingActivity, which is started from the
                                        // activity.
                                        Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                        intent.putExtra("BUY_INTENT",
                                                (PendingIntent) response.getParcelable("BUY_INTENT"));
                                        activity.startActivity(intent);
                                    } catch (TimeoutException | CancellationException e) {
                                        // 68 is the total length of the literals: 50 for the
                                        // opening text and 18 for "; try to reconnect".
                                        int skuListLength = String.valueOf(skuList).length();
                                        v0.a_2.f("BillingClient",
                                                new StringBuilder(skuListLength + 68)
                                                        .append("Time out while launching billing flow: ; for sku: ")
                                                        .append(skuList).append("; try to reconnect").toString());
                                        // Timeout and cancellation are caught ahead of the general
                                        // Exception handler. Any other failure leaves through
                                        // break disconnected and ends as l_2.l.
                                        result = l_2.m;
                                        break report;
                                    } catch (Exception e) {
                                        // 69 is one more than the timeout message because
                                        // "Exception" is one character longer than "Time out".
                                        int skuListLength = String.valueOf(skuList).length();
                                        v0.a_2.f("BillingClient",
                                                new StringBuilder(skuListLength + 69)
                                                        .append("Exception while launching billing flow: ; for sku: ")
                                                        .append(skuList).append("; try to reconnect").toString());
                                        break disconnected;
                                    }
                                    // Success is l_2.k and is not passed to client.d; only the log
                                    // line follows.
                                    result = l_2.k;
                                    break done;
                                }
                            }
                            // Reached when client.a() is false or when an exception other than a
                            // timeout or cancellation was thrown.
                            result = l_2.l;
                        }
                        client.d(result);
                    }
                    // The log shows result.b, the debug message of whichever result was chosen.
                    String debugMessage = result.b;
                    Log.i(activity.logTag, Intrinsics.stringPlus("launchPurchaseFlow result ", debugMessage));
                }
                return;
            }
            case 5: {
                // Action 5 only calls refreshPreview; no field is set here.
                activity.refreshPreview();
                return;
            }
            case 6: {
                // Opens the store page and remembers that the user was thanked
                // Opens the store page through the "market" scheme.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.justsnow")));
                // startActivity runs before the flag is set. If no app handles the market link and
                // startActivity throws, rateThanksShown and the stored preference stay unchanged.
                activity.rateThanksShown = true;
                SharedPreferences.Editor edit = activity.getPrefs().edit();
                edit.putBoolean(activity.rateThanksKey, activity.rateThanksShown);
                // apply writes the preference in the background, unlike commit, so the click does
                // not wait on storage.
                edit.apply();
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.thanks) + " <3", Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                // Clears all layers and shows the base image again
                // Drops every stacked bitmap and shows photoBitmap again.
                activity.screenBitmap = null;
                // Also runs for action 7 from the confirmation dialog and for any unlisted action
                // number.
                activity.layerBitmap = null;
                activity.overlayBitmap = null;
                // If mainImage is null, the three bitmaps are already cleared, but sizeFactor and
                // the filter are not reset before the exception.
                if (activity.mainImage != null) {
                    activity.mainImage.setImageBitmap(activity.photoBitmap);
                    // With sizeFactor back at 1, the next add-layer press is free again, since
                    // action 1 allows adding while sizeFactor is below 2.
                    activity.sizeFactor = 1;
                    activity.resetFilter();
                    return;
                }
                // throwUninitializedPropertyAccessException always throws, and the layer state
                // stays cleared.
                Intrinsics.throwUninitializedPropertyAccessException("iv_main");
                throw null;
            }
        }
    }
}
