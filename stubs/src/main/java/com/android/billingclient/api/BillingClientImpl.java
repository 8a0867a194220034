// Stand-in for Play billing (a store service that is not rebuilt here). Its store sells one product, the
// app's pro unlock, and answers unpaid: a buy request gets BILLING_UNAVAILABLE (3) and nothing is owned,
// unless a test's own call to storeAnswers says otherwise. Its flags are those of a current store.
package com.android.billingclient.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;

import u0.e_2;
import u0.l_2;

public final class BillingClientImpl extends BillingClient {
    private static final String PRODUCTS = "{\"productId\":\"pro_unlock\",\"type\":\"inapp\",\"price\":\"1.99 EUR\","
            + "\"title\":\"Pro\",\"packageName\":\"com.yeffects.justlight\"}";
    private static int buyResponse = 3;
    private static final List<String> owned = new ArrayList<>();

    // Only a test calls this: how the store answers a buy request, and what the user owns.
    public static void storeAnswers(int buyResponseCode, String... ownedProducts) {
        buyResponse = buyResponseCode;
        owned.clear();
        owned.addAll(Arrays.asList(ownedProducts));
    }

    public final String b = "stand-in";
    public final Handler c = new Handler(Looper.getMainLooper());
    public final Context e;
    // h subscriptions, j extra params, k api 9, m offer id tokens, n api 15, o multi-item, p pending purchases
    public final boolean h = true, j = true, k = true, m = true, n = true, o = true, p = true;
    private final PurchasesUpdatedListener listener;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean ready;

    public BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        this.e = context;
        this.listener = listener;
    }

    // Whether the client is connected.
    public boolean a() { return ready; }

    // Hands a result to the app's purchases listener.
    public void d(e_2 result) { listener.onPurchasesUpdated(result, null); }

    // Runs the callable off the main thread; the caller waits on the future with its own timeout.
    public Future f(Callable callable, long timeoutMillis, Runnable onTimeout, Handler handler) {
        return executor.submit(callable);
    }

    // The store's answer to a buy request.
    public Bundle buyIntent(SkuDetails sku) {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", buyResponse);
        if (buyResponse == 0) {
            response.putParcelable("BUY_INTENT", PendingIntent.getActivity(e, 0,
                    new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku.a()),
                    PendingIntent.FLAG_IMMUTABLE));
        } else {
            response.putString("DEBUG_MESSAGE", "Billing is unavailable on this device.");
        }
        return response;
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        c.post(() -> stateListener.onBillingSetupFinished(l_2.k));
    }

    @Override
    public List<String> queryPurchases() { return new ArrayList<>(owned); }

    @Override
    public void querySkuDetailsAsync(List<String> skus, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        try {
            SkuDetails product = new SkuDetails(PRODUCTS);
            if (skus.contains(product.a())) {
                found.add(product);
            }
        } catch (JSONException ignored) {
        }
        c.post(() -> detailsListener.onSkuDetailsResponse(l_2.k, found));
    }
}
