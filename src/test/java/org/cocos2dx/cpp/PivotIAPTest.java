/*
 * Drives PivotIAP through MyJniHelper's init entry and PivotIAP's static calls. It then checks the
 * lines sent back to the game, taken from nativeLines() after a recorded index, along with the
 * IAP_LOG, Airbridge and AppEvents logs. The client that init builds answers without payment.
 * PaidStore swaps itself into the PivotIAP instance by reflection, so that purchases can succeed
 * and be consumed and owned or past purchases can be listed. Each entry is followed by idle(), so
 * posted replies run before the checks.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

/** In-app purchases from the native entries; the billing stand-in answers unpaid, PaidStore (test only) pays. */
public class PivotIAPTest extends GameTestBase {
    /**
     * Prefix of the full product ids; the game side names products by the bare suffix, such as
     * gems_package.
     */
    private static final String ID = "com.briritra.mergeaquarium.gp.";

    private static PivotIAP init() {
        MyJniHelper.fnPivotIAPInit();
        idle();
        return AppActivity.InGameIap;
    }

    private static List<String> since(int from) {
        List<String> lines = nativeLines();
        return lines.subList(from, lines.size());
    }

    private static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /**
     * Counts occurrences of text in the joined IAP_LOG. Splitting with limit -1 keeps trailing
     * empty pieces, so a match at the very end still counts: "aXbX" split on "X" gives three
     * pieces, so the count is 2. text is read as a regular expression.
     */
    private static int count(String text) {
        return log("IAP_LOG").split(text, -1).length - 1;
    }

    @Test
    public void initSendsEveryProductThenLoadingCompleteAndZeroHistory() {
        int from = nativeLines().size();
        PivotIAP iap = init();
        List<String> got = since(from);
        List<String> info = got.stream().filter(l -> l.startsWith("sendIapInfo(")).collect(Collectors.toList());
        assertEquals(iap.PivotProductInfoList.size(), info.size());
        assertTrue(info.contains("sendIapInfo(" + ID + "gems_package, Gems Package, $0.99)"));
        assertEquals(1, Collections.frequency(got, "sendIapLoadingComplete()"));
        // Loading complete must come after the last product line, and the unpaid client's history
        // must be reported as zero exactly once.
        assertTrue(got.indexOf("sendIapLoadingComplete()") > got.indexOf(info.get(info.size() - 1)));
        assertEquals(1, Collections.frequency(got, "sendPurchaseHistoryZERO()"));
    }

    @Test
    public void buyClosesWhenUnpaidUnknownOrNotLoaded() {
        int from = nativeLines().size();
        MyJniHelper.fnPivotIAPInit();
        PivotIAP.BuyItem("gems_package");   // before the store has answered: loads, then closes
        idle();
        assertEquals("IapClose()", since(from).get(0));
        assertTrue(since(from).contains("sendIapLoadingComplete()"));
        assertTrue(log("IAP_LOG").contains("Start_Iap_Info_Load = false"));

        from = nativeLines().size();
        PivotIAP.BuyItem("gems_package");   // billing flow ends with no payment
        idle();
        assertEquals(List.of("IapClose()"), since(from));
        // count covers the whole test's log, so one "BuyItem = In 4" line is expected after the
        // second buy. The count staying at 1 after the unknown item shows that path never logs it.
        assertEquals(1, count("BuyItem = In 4"));
        assertEquals(1, count("USER_CANCELED"));

        from = nativeLines().size();
        PivotIAP.BuyItem("no_such_item");   // no billing flow at all
        idle();
        assertEquals(List.of("IapClose()"), since(from));
        assertEquals(1, count("BuyItem = In 4"));
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() throws Exception {
        // Here, purchase state 0 is a completed payment. PaidStore must wrap the instance after
        // init, so that the original client and listener are already set.
        PaidStore store = new PaidStore(init());
        store.sell("gems_package", 0);
        int from = nativeLines().size();
        PivotIAP.BuyItem("gems_package");
        idle();
        // Expects exactly one consume, using the token that sell made.
        assertEquals(List.of("token-gems_package"), store.consumed);
        assertEquals(List.of("sendBuyItemInfo(gems_package)"), since(from));
        String order = log("Airbridge");   // versionCode 1: release build
        assertTrue(order, order.contains("airbridge.ecommerce.order.completed"));
        assertTrue(order, order.contains("productID=" + ID + "gems_package") && order.contains("value=0.99"));
        String facebook = log("AppEvents");
        assertTrue(facebook, facebook.contains("fb_mobile_purchase amount=0.99 currency=USD"));
        assertTrue(facebook, facebook.contains(ID + "gems_package"));
    }

    @Test
    public void restoreAndHistoryCount() throws Exception {
        init();
        int from = nativeLines().size();
        PivotIAP.getRestoreList();
        idle();
        PivotIAP.getPurchaseHistoryCount();
        idle();
        assertEquals(List.of("sendPurchaseHistoryZERO()"), since(from));

        new PaidStore(AppActivity.InGameIap).sell("luxury_package", 0);
        from = nativeLines().size();
        PivotIAP.getRestoreList();
        idle();
        PivotIAP.getPurchaseHistoryCount();
        idle();
        assertEquals(List.of("sendPurchaseHistory()", "sendIapInfoRestore(luxury_package)", "sendPurchaseHistory()"),
                since(from));
    }

    @Test
    public void resumeConsumesOwnedPurchasedNotPending() throws Exception {
        PaidStore store = new PaidStore(init());
        store.sell("gems_package", 0);
        store.sell("luxury_package", 4);   // payment pending
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Pausing and resuming the activity makes PivotIAP look at owned purchases. Only the
        // state-0 purchase is consumed; the pending state-4 one is left alone.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        idle();
        assertEquals(List.of("token-gems_package"), store.consumed);
    }

    /** Test-only store that took payment: it takes the place of the client PivotIAP holds. */
    static final class PaidStore extends BillingClient {
        final List<String> consumed = new ArrayList<>();
        private final List<Purchase> owned = new ArrayList<>();
        private final List<PurchaseHistoryRecord> history = new ArrayList<>();
        /**
         * Replies go through the main looper, so they run on idle(), after the call that asked for
         * them has returned.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        private final BillingClient unpaid;
        private final PurchasesUpdatedListener buyer;

        /**
         * Both fields must be read before billingClient is overwritten; reading it afterwards
         * would return this store.
         */
        PaidStore(PivotIAP iap) throws Exception {
            unpaid = (BillingClient) field(iap, "billingClient", null);
            buyer = (PurchasesUpdatedListener) field(iap, "purchasesUpdatedListener", null);
            field(iap, "billingClient", this);
        }

        /**
         * Reads a field declared in owner's own class, setting it first when value is not null. A
         * null value only reads, so this cannot clear a field.
         */
        private static Object field(Object owner, String name, Object value) throws Exception {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            if (value != null) f.set(owner, value);
            return f.get(owner);
        }

        void sell(String name, int state) throws Exception {
            // orderId takes the count of earlier sales, so the first sale is GPA.3301-0. The token
            // is "token-" plus the bare name.
            String json = "{\"orderId\":\"GPA.3301-" + owned.size() + "\",\"productId\":\"" + ID + name
                    + "\",\"purchaseToken\":\"token-" + name + "\",\"purchaseState\":" + state + "}";
            owned.add(new Purchase(json, "signature"));
            history.add(new PurchaseHistoryRecord(json, "signature"));
        }

        private static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        }

        @Override public void startConnection(BillingClientStateListener l) { unpaid.startConnection(l); }
        @Override public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
            unpaid.queryProductDetailsAsync(p, l);
        }
        /**
         * Shows no UI and ignores which product was asked for. The listener is told OK with a copy
         * of every purchase sold so far.
         */
        @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) {
            main.post(() -> buyer.onPurchasesUpdated(ok(), new ArrayList<>(owned)));
            return ok();
        }
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
            try {
                // Reads the package-private token by reflection and records it before the reply is
                // posted. A reflection failure becomes an AssertionError, which fails the test.
                String token = (String) field(p, "purchaseToken", null);
                consumed.add(token);
                main.post(() -> l.onConsumeResponse(ok(), token));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) {
            main.post(() -> l.onPurchaseHistoryResponse(ok(), history));
        }
        /**
         * Ignores the query params, so every product type gets the full owned list.
         */
        @Override public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
            main.post(() -> l.onQueryPurchasesResponse(ok(), owned));
        }
    }
}
