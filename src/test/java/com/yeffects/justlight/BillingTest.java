/*
 * Checks the pro gating and purchase flow of EditActivity through EditorTest's helpers.
 * BillingClientImpl.storeAnswers sets what the store replies for each case, and the log lines and
 * toasts are read back through Robolectric's shadows.
 */
package com.yeffects.justlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.editor.actions.DialogClickListener;

public class BillingTest extends EditorTest {

    @After
    public void storeAnswersUnpaidAgain() {
        // Puts back the replies used by the default editor, so the next test does not start with
        // pro or a selling store.
        BillingClientImpl.storeAnswers(3);
    }

    /**
     * Collects only messages logged under the editor's tag, in the order they were written.
     */
    private List<String> log() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(editor.logTag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private void openProPack() {
        withPhoto();
        tap(R.id.ib_filter);
        // Pack index 6 is 'H', the first pro pack, so the filter becomes H1.
        tap(R.id.ll_packs, 6);
    }

    @Test
    public void theSetupLoadsTheProductsDetails() {
        // Setup has already filled skuDetails with the pro product, and the listener logged its
        // response.
        assertEquals(editor.proSku, editor.skuDetails.a());
        assertTrue(log().contains("onSkuDetailsResponse 0"));
        assertTrue(log().contains(editor.skuDetails.toString()));
    }

    @Test
    public void withoutProAProPackLocksSaveAndLayers() {
        openProPack();
        assertEquals("H1", editor.filterName);
        assertEquals(View.VISIBLE, editor.unlockButton.getVisibility());
        tap(R.id.ib_save);
        // Without pro, save and layers both answer with the same lock toast; the toast is reset
        // between them so the second check sees a new one.
        assertEquals(editor.getString(R.string.lockbypro), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(R.id.ib_layers);
        assertEquals(editor.getString(R.string.lockbypro), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withProThePacksRandomPicksAndLayersAreOpen() {
        BillingClientImpl.storeAnswers(3, "pro_unlock");
        // A fresh editor is needed, because pro is only picked up when billing setup replays owned
        // purchases.
        editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        settle();
        assertTrue(editor.proUnlocked);
        openProPack();
        assertEquals(View.GONE, editor.unlockButton.getVisibility());
        tap(R.id.ib_layers);
        press(DialogInterface.BUTTON_POSITIVE);
        tap(R.id.ib_layers);
        press(DialogInterface.BUTTON_POSITIVE);
        // Starting from 1, two confirmed layers leave sizeFactor at 3.
        assertEquals(3, editor.sizeFactor);
        boolean proPick = false;
        // A filter tap here gives a random pick; sixty tries make it very unlikely that no pro
        // letter comes up while the pro packs are open.
        for (int i = 0; i < 60 && !proPick; i++) {
            tap(R.id.ib_filter);
            proPick = "HYXMJ".indexOf(editor.filterName.charAt(0)) >= 0;
        }
        assertTrue(proPick);
    }

    @Test
    public void unlockOffersTheProductAndTheStoreRefusesTheBuy() {
        openProPack();
        tap(R.id.bt_unlock);
        // The dialog text is the unlock string followed by the price from the product details, on
        // its own line.
        assertEquals(editor.getString(R.string.unlock) + "\n1.99 EUR", dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(log().contains("onPurchasesUpdated 3"));
        assertTrue(log().contains("launchPurchaseFlow result Billing is unavailable on this device."));
        assertFalse(editor.proUnlocked);
        // The store refused, so no purchase activity is started and pro stays locked.
        assertNull(shadowOf(editor).getNextStartedActivity());
        tap(R.id.bt_unlock);
        press(DialogInterface.BUTTON_NEGATIVE);
        // Declining leaves the unlock button available.
        assertTrue(editor.unlockVisible);
    }

    @Test
    public void withNoProductDetailsBuyDoesNothing() {
        editor.skuDetails = null;
        // Action 4 with a positive press is the buy button; without product details it must not
        // start a purchase.
        new DialogClickListener(editor, 4).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertFalse(log().toString().contains("launchPurchaseFlow"));
    }

    @Test
    public void aStoreThatSellsStartsTheProxyActivity() {
        // With this reply the purchase starts the billing proxy activity, carrying the buy intent.
        BillingClientImpl.storeAnswers(0);
        new DialogClickListener(editor, 4).onClick(null, DialogInterface.BUTTON_POSITIVE);
        Intent proxy = shadowOf(editor).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), proxy.getComponent().getClassName());
        assertTrue(proxy.hasExtra("BUY_INTENT"));
    }

    @Test
    public void aPurchaseOfTheProProductUnlocks() {
        openProPack();
        u0.e_2 ok = new u0.e_2();
        // The same result object is used both times, so only the list decides: another product
        // leaves pro locked, and proSku unlocks it and hides the button.
        editor.onPurchasesUpdated(ok, Collections.singletonList("other"));
        assertFalse(editor.proUnlocked);
        editor.onPurchasesUpdated(ok, Collections.singletonList(editor.proSku));
        assertTrue(editor.proUnlocked);
        assertEquals(View.GONE, editor.unlockButton.getVisibility());
    }
}
