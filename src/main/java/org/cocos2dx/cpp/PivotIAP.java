/*
 * Connects a Cocos2d-x game to Google Play Billing. Init_Iap builds a fixed product catalogue,
 * creates the BillingClient and starts the connection, retrying if it fails. Once connected, it
 * queries store details for the whole catalogue and the in-app purchase history, then passes
 * prices, history state and restorable item names to native callbacks on the GL thread. A purchase
 * starts at the static BuyItem, which finds the product by its game name, stores it in
 * pCurrentProduct and launches the billing flow; the shared purchase listener then consumes the
 * purchase, notifies the game and sends analytics events built from pCurrentProduct. The static
 * entry points reach the instance through the activity reference that Init_Iap sets, so Init_Iap
 * must run first, and loading ends with sendIapLoadingComplete.
 */
package org.cocos2dx.cpp;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import co.ab180.airbridge.Airbridge;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PivotIAP {

    /**
     * Created in init_billing; every query, consume and billing launch goes through it, so no
     * other method may run before Init_Iap.
     */
    private BillingClient billingClient = null;
    /**
     * One listener for all purchase results, both from the billing flow that BuyItem_Inapp
     * launches and from purchases finished outside it; it is attached to the client when the
     * client is built.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Static so that the static JNI entry points (BuyItem, getRestoreList,
     * getPurchaseHistoryCount) can reach the live instance through its InGameIap field; it is null
     * until Init_Iap runs.
     */
    private static AppActivity MainActivity;


    /**
     * Store-side details from the product query, added in the order they arrive; BuyItem_Inapp
     * searches it by product ID, and while it is empty a purchase request triggers a reload
     * instead of a purchase.
     */
    List<ProductDetails> ProductItemList;
    /**
     * Fixed catalogue that maps the game's product names to store IDs, types and reference USD
     * prices; its size is the number of forwarded details that completes loading.
     */
    List<PivotProductInfo> PivotProductInfoList;

    /**
     * Set only when billing setup reports OK; Start_Iap_Info_Load queries products while it is
     * true and otherwise goes into the delayed retry.
     */
    boolean bIsIapLoadOK = false;
    /**
     * Number of records from the last history query, plus one for each purchase handled since;
     * getPurchaseHistoryCount uses it to decide whether to notify the game.
     */
    int _nPurchaseHistoryCount = 0;
    private int failCount = 0;
    /**
     * Together with failCount, limits product-load retries, spaced 500 ms apart: counts 0 through
     * 19 each schedule one more attempt, so up to 20 retries follow the first try before loading
     * is reported complete.
     */
    private int TOTAL_FAIL = 20;

    /**
     * Counts product details forwarded to the game on the GL thread; loading completes when it
     * equals TOTAL_TASKS.
     */
    private int completedTasks = 0;
    /**
     * Set to the catalogue size at the end of init_ItemList, before any query can run.
     */
    private int TOTAL_TASKS = 0;

    /**
     * Together with connectfailCount, limits connection retries, spaced one second apart: counts 0
     * through 4 each schedule another attempt, so at most six connection attempts are made before
     * loading is reported complete anyway.
     */
    private int TOTAL_CONNECT_FAIL = 5;
    private int connectfailCount = 0;
    /**
     * Set by onAllTasksCompleted. Once it is true, Load_ProductInfo returns at once, so later
     * reload requests (for example from BuyItem_Inapp) do nothing, even when loading ended by
     * running out of retries.
     */
    private boolean INAP_INFO_SUCCESS = false;

    enum IAP_Type{
        EN_NONE,
        EN_CONSUMABLE,
        EN_NONCONSUMABLE,
        EN_GOOODOK
    }

    /**
     * The product chosen by the latest BuyItem_Inapp call. The purchase listener reads it for the
     * game notification and for analytics, so a new purchase request made before an earlier result
     * arrives replaces it.
     */
    private PivotProductInfo pCurrentProduct = null;

    /**
     * Catalogue entry that pairs a game-side name with a store product ID. nProductType 1 and 2
     * are queried as in-app products and 3 as a subscription; any other value is left out of the
     * query.
     */
    public final class PivotProductInfo{
        int             nProductType;   //1 : Consumable
        //2 : Nonconsumable
        //3 : Subscription
        String          strProductName;
        String          strProductID;
        /**
         * Reference price given at construction; it is reported together with the fixed currency
         * "USD" to the activity's fnFaceBookPurchaseEvent.
         */
        double            dwUSPrice;
        /**
         * Local store price in currency units. It is zero until BuyItem_Inapp fills it from the
         * product details, and the Airbridge order event uses it together with strCurrency.
         */
        double            dwPrice;
        String          strCurrency;


        /**
         * The price argument fills dwUSPrice only; dwPrice and strCurrency stay 0 and null until a
         * purchase is started for this entry.
         */
        PivotProductInfo(int productType, String productName, String productID, double Price){

            nProductType = productType;
            strProductName = productName;
            strProductID = productID;
            dwPrice = 0;
            dwUSPrice = Price;
            strCurrency = null;
        }
    }

    /**
     * Must run once before anything else, because it sets the static activity that the static
     * entry points use. The catalogue is filled before the client is built, because the connection
     * callback queries products from PivotProductInfoList and sizes completion from TOTAL_TASKS.
     */
    public void Init_Iap(AppActivity activity){
        MainActivity = activity;
        ProductItemList = new ArrayList<>();
        PivotProductInfoList = new ArrayList<>();

        Log.d("IAP_LOG"," IAP _ Init  = 1 ");
        init_ItemList();
        Log.d("IAP_LOG"," IAP _ Init  = 2 ");
        init_billing();
        Log.d("IAP_LOG"," IAP _ Init  = 3 ");

    }

    /**
     * Builds the catalogue from type, game name, store ID and USD price. Game names and store IDs
     * can differ (the gem bundles, for example), so name lookups and ID lookups use separate
     * fields and both must stay in step with the game code and the store listing.
     */
    private void init_ItemList(){

        PivotProductInfo endless_1         =new PivotProductInfo(1, "endless_1"            , "com.briritra.mergeaquarium.gp.endless_1"  , 1.99);
        PivotProductInfo endless_2         =new PivotProductInfo(1, "endless_2"            , "com.briritra.mergeaquarium.gp.endless_2"  , 2.99);
        PivotProductInfo endless_3         =new PivotProductInfo(1, "endless_3"            , "com.briritra.mergeaquarium.gp.endless_3"  , 3.99);
        PivotProductInfo endless_4         =new PivotProductInfo(1, "endless_4"            , "com.briritra.mergeaquarium.gp.endless_4"  , 4.49);
        PivotProductInfo endless_5         =new PivotProductInfo(1, "endless_5"            , "com.briritra.mergeaquarium.gp.endless_5"  , 9.99);
        PivotProductInfo endless_6         =new PivotProductInfo(1, "endless_6"            , "com.briritra.mergeaquarium.gp.endless_6"  , 15.99);
        PivotProductInfo endless_7         =new PivotProductInfo(1, "endless_7"            , "com.briritra.mergeaquarium.gp.endless_7"  , 19.99);
        PivotProductInfo endless_8         =new PivotProductInfo(1, "endless_8"            , "com.briritra.mergeaquarium.gp.endless_8"  , 29.99);
        PivotProductInfo endless_9         =new PivotProductInfo(1, "endless_9"            , "com.briritra.mergeaquarium.gp.endless_9"  , 38.99);
        PivotProductInfo golden_ticket     =new PivotProductInfo(1, "golden_ticket"        , "com.briritra.mergeaquarium.gp.golden_ticket"      , 9.99);
        PivotProductInfo beginner_package  =new PivotProductInfo(2, "beginner_package"     , "com.briritra.mergeaquarium.gp.beginner_package"      , 5.99);

        PivotProductInfo brilliant_gems     =new PivotProductInfo(1, "brilliant_gems"        , "com.briritra.mergeaquarium.gp.brilliant_gems"     , 1.99);
        PivotProductInfo shining_gems       =new PivotProductInfo(1, "shining_gems"          , "com.briritra.mergeaquarium.gp.shining_gems"       , 4.49);
        PivotProductInfo pile_gems          =new PivotProductInfo(1, "pile_gems"             , "com.briritra.mergeaquarium.gp.a_pile_of_gems"     , 9.49);
        PivotProductInfo box_gems           =new PivotProductInfo(1, "box_gems"              , "com.briritra.mergeaquarium.gp.a_box_of_gems"      , 18.99);
        PivotProductInfo crate_gems         =new PivotProductInfo(1, "crate_gems"            , "com.briritra.mergeaquarium.gp.a_crate_of_gems"    , 36.99);
        PivotProductInfo overflowing_gems   =new PivotProductInfo(1, "overflowing_gems"      , "com.briritra.mergeaquarium.gp.overflowing_gems"   , 94.99);
        PivotProductInfo gems_package       =new PivotProductInfo(1, "gems_package"          , "com.briritra.mergeaquarium.gp.gems_package"       , 0.99);
        PivotProductInfo deluxe_package     =new PivotProductInfo(1, "deluxe_package"        , "com.briritra.mergeaquarium.gp.deluxe_package"     , 1.99);
        PivotProductInfo luxury_package     =new PivotProductInfo(1, "luxury_package"        , "com.briritra.mergeaquarium.gp.luxury_package"     , 2.99);

        PivotProductInfo gems_package_weekend     =new PivotProductInfo(1, "gems_package_weekend"        , "com.briritra.mergeaquarium.gp.gems_package_weekend"     , 2.99);
        PivotProductInfo deluxe_package_weekend     =new PivotProductInfo(1, "deluxe_package_weekend"        , "com.briritra.mergeaquarium.gp.deluxe_package_weekend"     , 4.49);
        PivotProductInfo luxury_package_weekend     =new PivotProductInfo(1, "luxury_package_weekend"        , "com.briritra.mergeaquarium.gp.luxury_package_weekend"     , 9.99);


        PivotProductInfo special_package     =new PivotProductInfo(1, "special_package"        , "com.briritra.mergeaquarium.gp.special_package"     , 9.99);

        PivotProductInfo energy_package     =new PivotProductInfo(1, "energy_package"        , "com.briritra.mergeaquarium.gp.energy_package"     , 2.99);
        PivotProductInfo tipjar_package     =new PivotProductInfo(1, "TipJarPackage"        , "com.briritra.mergeaquarium.gp.tipjar_package"     , 2.99);
        PivotProductInfo lucky_package      =new PivotProductInfo(2, "lucky_package"        , "com.briritra.mergeaquarium.gp.lucky_package"     , 4.99);
        PivotProductInfo storage_package    =new PivotProductInfo(2, "storage_package"        , "com.briritra.mergeaquarium.gp.storage_package"     , 3.99);


        // These two entries are built with a USD price of 0, so the activity's USD purchase event
        // reports 0 for them.
        PivotProductInfo christmas_Little     =new PivotProductInfo(1, "christmas_Little_Pack"        , "com.briritra.mergeaquarium.gp.christmas_little_pack"     , 0);
        PivotProductInfo christmas_Big     =new PivotProductInfo(1, "christmas_Big_Pack"        , "com.briritra.mergeaquarium.gp.christmas_big_pack"     , 0);

        PivotProductInfo pre_registration  =new PivotProductInfo(1, "pre_registration"        , "com.briritra.mergeaquarium.gp.pre_registration"     , 2.99);


        PivotProductInfo Special_Package_1  =new PivotProductInfo(1, "Special_Package_1"        , "com.briritra.mergeaquarium.gp.special_item_1"     , 7.99);
        PivotProductInfo Special_Package_2  =new PivotProductInfo(1, "Special_Package_2"        , "com.briritra.mergeaquarium.gp.special_item_2"     , 7.99);
        PivotProductInfo Special_Package_3  =new PivotProductInfo(1, "Special_Package_3"        , "com.briritra.mergeaquarium.gp.special_item_3"     , 10.99);


        PivotProductInfo joker_package  =new PivotProductInfo(1, "joker_package"        , "com.briritra.mergeaquarium.gp.joker_package"     , 5.99);
        PivotProductInfo cutter_package  =new PivotProductInfo(1, "cutter_package"        , "com.briritra.mergeaquarium.gp.cutter_package"     , 2.99);

        PivotProductInfo dia_ticket  =new PivotProductInfo(1, "dia_ticket"        , "com.briritra.mergeaquarium.gp.diamondpass"     , 14.99);
        PivotProductInfo dia_ticket_discount  =new PivotProductInfo(1, "dia_ticket_discount"        , "com.briritra.mergeaquarium.gp.diamondpass_2"     , 5.99);

        PivotProductInfo RemoveADS  =new PivotProductInfo(2, "RemoveADS"        , "com.briritra.mergeaquarium.gp.remove_ads"     , 19.99);

        PivotProductInfo Halloween_Package_1  =new PivotProductInfo(1, "Halloween_Package"        , "com.briritra.mergeaquarium.gp.halloween_package"     , 7.99);

        PivotProductInfo Bigger_Package_1  =new PivotProductInfo(1, "Bigger_Package_1"        , "com.briritra.mergeaquarium.gp.bigger_1"     , 3.49);
        PivotProductInfo Bigger_Package_2  =new PivotProductInfo(1, "Bigger_Package_2"        , "com.briritra.mergeaquarium.gp.bigger_2"     , 3.49);
        PivotProductInfo Bigger_Package_3  =new PivotProductInfo(1, "Bigger_Package_3"        , "com.briritra.mergeaquarium.gp.bigger_3"     , 3.49);

        PivotProductInfo Christmas_Package  =new PivotProductInfo(1, "Christmas_Package"        , "com.briritra.mergeaquarium.gp.christmas_package"     , 7.99);
        PivotProductInfo Christmas_Package_2  =new PivotProductInfo(1, "Christmas_Package_2"        , "com.briritra.mergeaquarium.gp.christmas_package_2"     , 20.99);

        PivotProductInfo Halloween_Package_2  =new PivotProductInfo(1, "Halloween_Package_2"        , "com.briritra.mergeaquarium.gp.halloween_package_2"     , 20.99);


        // The order of adding sets the order of the query. If two entries share a name, it also
        // decides which one BuyItem_Inapp picks, because its search keeps the last match.
        PivotProductInfoList.add(endless_1);            PivotProductInfoList.add(endless_2);            PivotProductInfoList.add(endless_3);
        PivotProductInfoList.add(endless_4);            PivotProductInfoList.add(endless_5);            PivotProductInfoList.add(endless_6);
        PivotProductInfoList.add(endless_7);            PivotProductInfoList.add(endless_8);           PivotProductInfoList.add(endless_9);           PivotProductInfoList.add(golden_ticket);
        PivotProductInfoList.add(beginner_package);

        PivotProductInfoList.add(brilliant_gems);       PivotProductInfoList.add(shining_gems);         PivotProductInfoList.add(pile_gems);
        PivotProductInfoList.add(box_gems);             PivotProductInfoList.add(crate_gems);           PivotProductInfoList.add(overflowing_gems);

        PivotProductInfoList.add(gems_package);         PivotProductInfoList.add(deluxe_package);       PivotProductInfoList.add(luxury_package);

        PivotProductInfoList.add(gems_package_weekend);           PivotProductInfoList.add(deluxe_package_weekend);       PivotProductInfoList.add(luxury_package_weekend);

        PivotProductInfoList.add(special_package);
        PivotProductInfoList.add(energy_package);
        PivotProductInfoList.add(tipjar_package);
        PivotProductInfoList.add(lucky_package);
        PivotProductInfoList.add(storage_package);

        PivotProductInfoList.add(christmas_Little);
        PivotProductInfoList.add(christmas_Big);

        PivotProductInfoList.add(pre_registration);

        PivotProductInfoList.add(Special_Package_1);
        PivotProductInfoList.add(Special_Package_2);
        PivotProductInfoList.add(Special_Package_3);
        PivotProductInfoList.add(joker_package);
        PivotProductInfoList.add(cutter_package);

        PivotProductInfoList.add(dia_ticket);
        PivotProductInfoList.add(dia_ticket_discount);
        PivotProductInfoList.add(RemoveADS);

        PivotProductInfoList.add(Halloween_Package_1);

        PivotProductInfoList.add(Bigger_Package_1);PivotProductInfoList.add(Bigger_Package_2);PivotProductInfoList.add(Bigger_Package_3);

        PivotProductInfoList.add(Christmas_Package);
        PivotProductInfoList.add(Christmas_Package_2);

        PivotProductInfoList.add(Halloween_Package_2);
        // Each catalogue entry expects one forwarded detail; checkAllTasksCompleted compares
        // completedTasks against this value.
        TOTAL_TASKS = PivotProductInfoList.size();

    }

    /**
     * Builds the purchase listener, then the client with that listener and with pending purchases
     * enabled, then starts the asynchronous connection; product and history loading begin only
     * from the connection callback.
     */
    private void init_billing() {
        Log.d("IAP_LOG", "### IAP _  init_billing ###");

        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                Log.d("IAP_LOG", " IAP _ onPurchasesUpdated_1 = " + billingResult.toString());
                Log.d("IAP_LOG", " IAP _ onPurchasesUpdated_2 = " + purchases);

                // Only an OK result that comes with a list is processed, and within it only
                // purchases in the PURCHASED state; pending purchases are skipped here, and
                // getIAP_PENDING_Check handles them later.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    Log.d("IAP_LOG", " IAP _ onPurchasesUpdated = BillingClient.BillingResponseCode.OK");
                    for (Purchase purchase : purchases) {
                        Log.d("IAP_LOG", " IAP _ onPurchasesUpdated = " + purchase.getPurchaseState());
                        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                            Log.d("IAP_LOG", " IAP _ onPurchasesUpdated = " + purchase.getOrderId());
                            // Only purchases whose order ID begins with "GPA." are consumed,
                            // counted and reported; other PURCHASED entries get no further
                            // handling in this listener.
                            if(purchase.getOrderId().indexOf("GPA.") == 0){
                                // Consumption is asynchronous, and the game notification below is
                                // queued without waiting for the consume result.
                                handlePurchase(purchase);
                                // Keeps the cached history count current, so
                                // getPurchaseHistoryCount reports history after a first purchase
                                // without a new query.
                                _nPurchaseHistoryCount ++;
                                // Native callbacks are queued onto the GL thread, where the game
                                // code runs. pCurrentProduct is read when the runnable executes
                                // rather than now, which is why it is null-checked inside.
                                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pCurrentProduct != null) {
                                            sendBuyItemInfo(pCurrentProduct.strProductName);
                                        }
                                    }});

                                if(pCurrentProduct != null){


                                    try {
                                        // Analytics gate on the app's version code: an even code
                                        // only logs, and an odd code sends the Airbridge order
                                        // event. For example, versionCode 12 skips the event and
                                        // 13 sends it.
                                        if (MainActivity.getPackageManager().getPackageInfo(MainActivity.getPackageName(), 0).versionCode % 2 == 0) {
                                            Log.d("jni", "### SendSingular = Version Check =  Debug");

                                        } else {
                                            Log.d("jni", "### SendSingular = Version Check =  Release");
                                            // The order-completed event carries the local price
                                            // and currency that BuyItem_Inapp filled in; the
                                            // products list holds a single map with quantity 1.
                                            Airbridge.trackEvent("airbridge.ecommerce.order.completed", new HashMap<String, Object>() {{
                                                put("value", pCurrentProduct.dwPrice);
                                                put("currency", pCurrentProduct.strCurrency);
                                                put("inAppPurchased", true);
                                                put("products", Arrays.asList(
                                                        new HashMap<String, Object>() {{
                                                            put("productID", pCurrentProduct.strProductID);
                                                            put("name", pCurrentProduct.strProductName);
                                                            put("price", pCurrentProduct.dwPrice);
                                                            put("quantity", 1);
                                                            put("currency", pCurrentProduct.strCurrency);
                                                        }}));
                                            }});
                                        }
                                    }catch (PackageManager.NameNotFoundException e) {
                                        // Reached only if the lookup of the app's own package
                                        // fails; the activity purchase event below is still
                                        // attempted.
                                        e.printStackTrace();
                                    }

                                    // Any exception is caught and logged, so a failure in the
                                    // activity's event call does not propagate out of the billing
                                    // listener.
                                    try {
                                        if(MainActivity != null){
                                            MainActivity.fnFaceBookPurchaseEvent("USD", pCurrentProduct.dwUSPrice, pCurrentProduct.strProductID);
                                        }
                                    }catch (Exception e){
                                        Log.e("facebook", "### Facebook purchase event error", e);
                                    }

                                }
                            }
                        }
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.d("IAP_LOG", " IAP _ onPurchasesUpdated = BillingClient.BillingResponseCode.USER_CANCELED");
                    // On user cancellation the game only receives IapClose, queued on the GL
                    // thread so its purchase UI can close.
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            IapClose();
                        }});
                } else {
                    // Reached for every other error code and also for an OK result with a null
                    // list; the game gets IapClose with no error detail.
                    Log.d("IAP_LOG", " IAP _ onPurchasesUpdated = " + billingResult.toString());
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            IapClose();
                        }});
                }
            }
        };


        // Pending purchases must be enabled before this version of the billing library will build
        // the client; the application context is used so that the client does not hold the
        // activity.
        billingClient = BillingClient.newBuilder(MainActivity.getApplicationContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        Log.d("IAP_LOG", "### IAP _  billingClient ### = " +billingClient);

        // The connection runs asynchronously; its callback loads products and history, or retries.
        startBillingConnection();
    }

    /**
     * Starts or restarts the connection. On OK it marks billing as ready and then starts both the
     * product query and the purchase history query; on any other code it hands off to
     * reTryBillingConnection.
     */
    public void startBillingConnection() {
        Log.d("IAP_LOG", "### IAP _  startBillingConnection ### = " +connectfailCount);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("IAP_LOG", "### IAP _ onPurchasesUpdated = onBillingSetupFinished ###");
                    bIsIapLoadOK = true;
                    Start_Iap_Info_Load();
                    getRestoreList_Recive();
                } else {
                    Log.d("IAP_LOG", "### IAP _ onPurchasesUpdated = onBillingSetupFinished Fail ### = " + billingResult.getResponseCode());
                    reTryBillingConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("IAP_LOG", "### IAP _ onPurchasesUpdated = onBillingServiceDisconnected ###");
            }
        });
    }


    /**
     * Schedules another connection attempt one second later on the main looper until
     * connectfailCount reaches TOTAL_CONNECT_FAIL; after that it reports loading complete.
     */
    public void reTryBillingConnection() {
        if (connectfailCount < TOTAL_CONNECT_FAIL) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The counter is incremented under the instance lock, in the same way as
                    // failCount in reTryLoad_ProductInfo.
                    synchronized (PivotIAP.this) {
                        connectfailCount++;
                        Log.d("IAP_LOG", " IAP _ onBillingServiceDisconnected connectfailCount = " + connectfailCount);
                    }
                    startBillingConnection();
                }
            }, 1000);
        } else {
            Log.d("IAP_LOG", "### IAP _ Unable to reconnect after " + connectfailCount + " tries ###");
            // After giving up, the game still receives loading-complete even though no product
            // details exist; ProductItemList stays empty, so purchase requests end in IapClose.
            onAllTasksCompleted();
        }
    }
    /**
     * Runs the product query if the connection is ready; otherwise it defers to the delayed retry,
     * which calls back here, so the two methods loop until success or TOTAL_FAIL.
     */
    public void Start_Iap_Info_Load(){
        Log.d("IAP_LOG"," IAP _ Start_Iap_Info_Load = " + bIsIapLoadOK);
        if(bIsIapLoadOK){
            Load_ProductInfo();
        } else {
            reTryLoad_ProductInfo();
        }
    }

    /**
     * Uses the same retry scheme as the connection, but with a 500 ms delay and the TOTAL_FAIL
     * limit; when the limit is reached, it marks loading complete instead of retrying.
     */
    private void reTryLoad_ProductInfo() {
        if (failCount < TOTAL_FAIL) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (PivotIAP.this) {
                        failCount++;
                        Log.d("IAP_LOG", " IAP _ reTryLoad_ProductInfo failCount = " + failCount);
                    }
                    Start_Iap_Info_Load();
                }
            }, 500);
        } else {
            Log.d("IAP_LOG"," IAP _ reTryLoad_ProductInfo onAllTasksCompleted = " + failCount);
            onAllTasksCompleted();
        }
    }

    /**
     * Sends one query for the whole catalogue. Each returned detail is stored and forwarded to the
     * game, and the count of forwarded details drives completion. The INAP_INFO_SUCCESS guard
     * stops a second full load, and with it duplicate entries in ProductItemList.
     */
    private void Load_ProductInfo(){
        if(INAP_INFO_SUCCESS){
            return;
        }


        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (PivotProductInfo product : PivotProductInfoList){
            String strProductType;
            // Types 1 and 2 are both queried as in-app products, because the store query separates
            // only one-time products from subscriptions; any unknown type is skipped through
            // continue.
            switch (product.nProductType) {
                case 1:
                case 2:
                    strProductType = BillingClient.ProductType.INAPP;
                    break;
                case 3:
                    strProductType = BillingClient.ProductType.SUBS;
                    break;
                default:
                    continue;
            }

            QueryProductDetailsParams.Product productItem = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product.strProductID)
                    .setProductType(strProductType)
                    .build();
            products.add(productItem);
        }

        Log.d("IAP_LOG"," IAP _ products = " + products);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
        Log.d("IAP_LOG"," IAP _ queryProductDetailsParams = " + queryProductDetailsParams);

        // The response arrives asynchronously; a non-OK code feeds the retry counter shared with
        // the connection-ready check.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(
                    BillingResult billingResult,
                    List<ProductDetails> productDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d("IAP_LOG", "Error fetching product details: " + billingResult.getDebugMessage());
                    reTryLoad_ProductInfo();
                    return;
                }

                // A null or empty result returns without a retry and without counting anything
                // toward completion.
                if (productDetailsList == null || productDetailsList.isEmpty()) {
                    return;
                }

                for (ProductDetails product : productDetailsList) {
                    // Details are stored on the callback thread, while completedTasks is counted
                    // later on the GL thread, inside the queued runnable.
                    ProductItemList.add(product);
                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // Forwards the store's formatted one-time price string, so the game
                            // shows the localized price text rather than dwUSPrice.
                            sendIapInfo(product.getProductId(), product.getName(), product.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            completedTasks++;
                            checkAllTasksCompleted();
                        }});

                }

            }
        });


    }

    /**
     * Completion is detected by exact equality. For example, with a catalogue of N entries, the
     * Nth forwarded detail fires it once, and further increments do not fire it again.
     */
    private void checkAllTasksCompleted() {
        // 모든 작업이 완료되었는지 확인
        if (completedTasks == TOTAL_TASKS) {
            onAllTasksCompleted();
        }
    }

    /**
     * Tells the game that loading has ended and blocks further product loads. It runs on the GL
     * thread after a full load and on the main looper when retries run out.
     */
    private void onAllTasksCompleted() {
        // 모든 작업이 완료된 후 수행할 작업
        sendIapLoadingComplete();
        INAP_INFO_SUCCESS = true;
        Log.d("IAP_LOG", "All IAP tasks have been completed.");
    }

    /**
     * Static entry point called from native code; it delegates to the instance held by the
     * activity, so Init_Iap must have run.
     */
    public static void BuyItem(String productName) {
        Log.d("IAP_LOG"," IAP _ BuyItem = In ");
        MainActivity.InGameIap.BuyItem_Inapp(productName);
    }


    /**
     * Resolves the game name to a catalogue entry, then to the stored ProductDetails with the same
     * ID, fills in the local price and currency, and launches the billing flow. Every path that
     * does not launch the flow ends in IapClose.
     */
    public void BuyItem_Inapp(String productName) {
        String prodID = null;
        Log.d("IAP_LOG"," IAP _ BuyItem = In  1");
        // The loop has no break, so the last entry with a matching name wins, and pCurrentProduct
        // is set even if no store details are found later.
        for (PivotProductInfo Prod : PivotProductInfoList) {
            if (Prod.strProductName.compareTo(productName) == 0) {
                prodID = Prod.strProductID;
                pCurrentProduct = Prod;
            }
        }

        if (prodID != null) {
            if(ProductItemList.size()>0) {
                for (ProductDetails Prod : ProductItemList) {
                    if (Prod != null && Prod.getProductId() != null) {
                        Log.d("IAP_LOG", " IAP _ BuyItem = In  3 = " + Prod.getProductId() + " And " + prodID);
                        if (Prod.getProductId().compareTo(prodID) == 0) {

                            Log.d("IAP_LOG", " IAP _ BuyItem = In  3 = " + Prod.getSubscriptionOfferDetails());
                            Log.d("IAP_LOG", " IAP _ BuyItem = In  3 = " + Prod.toString());


                            // Store currency code, used with dwPrice in the Airbridge event once
                            // the purchase succeeds.
                            pCurrentProduct.strCurrency = Prod.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();

                            // The store gives the price in micros; dividing by one million gives
                            // currency units, for example 1990000 becomes 1.99.
                            pCurrentProduct.dwPrice = Prod.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                               pCurrentProduct.dwPrice = pCurrentProduct.dwPrice / 1000000;

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(
                                            ImmutableList.of(
                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                            .setProductDetails(Prod)
                                                            .build()
                                            )
                                    )
                                    .build();
                            // The outcome arrives later in purchasesUpdatedListener; the return
                            // skips the IapClose below, so the game's purchase UI stays open until
                            // that result.
                            billingClient.launchBillingFlow(MainActivity, billingFlowParams);

                            Log.d("IAP_LOG", " IAP _ BuyItem = In 4");
                            return;
                        }
                    } else {
                        Log.d("IAP_LOG", "### PivotIAP.java BuyItem_Inapp Prod.getProductId() == null ###");
                    }
                }

            }else{
                // With no details loaded, this requests a reload (a no-op once INAP_INFO_SUCCESS
                // is set) and then falls through to IapClose, so the purchase has to be requested
                // again.
                Start_Iap_Info_Load();
            }
        }

        // Reached when the name is unknown, when no stored detail has the entry's ID, or when the
        // detail list is empty.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                IapClose();
            }});
        Log.d("IAP_LOG"," IAP _ BuyItem = In  5");
    }
    /**
     * Consumes every purchase in an OK result. Unlike the registered listener, it does not filter
     * by order ID or state and does not notify the game; the client calls only the listener given
     * at build time.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            billingResult.getResponseCode();
        }
    }

    /**
     * Consumes the purchase if its first product ID matches any catalogue entry, whatever that
     * entry's type; purchases that match nothing are left unconsumed. The consume result is only
     * logged, and the break stops after the first match.
     */
    void handlePurchase(Purchase purchase) {
        if(purchase != null) {
            if(purchase.getProducts().size()>0) {
                for (PivotProductInfo Prod : PivotProductInfoList) {
                    if (Prod.strProductID.compareTo(purchase.getProducts().get(0)) == 0) {
                        // Consume the purchase of a known product
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                                Log.d("IAP_LOG", " IAP _ handlePurchase = In");
                                billingResult.getResponseCode();
                            }
                        };


                        billingClient.consumeAsync(consumeParams, listener);
                        break;
                    }

                }
            }
        }
    }

    /**
     * Static entry point from native code for restore; like BuyItem, it depends on Init_Iap having
     * set the activity.
     */
    public static void getRestoreList() {
        Log.d("IAP_LOG"," IAP _ BuyItem = In ");
        MainActivity.InGameIap.getRestoreList_Recive();
    }


    /**
     * Queries in-app purchase history. It first tells the game whether any history exists, caching
     * the count, and then queues a restore callback with the game name of each record whose first
     * product ID is in the catalogue.
     */
    public void getRestoreList_Recive() {
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> purchasesHistoryList) {
                        // A null list is treated as empty history whatever the response code, and
                        // the cached count is reset to zero.
                        if (purchasesHistoryList == null){
                            _nPurchaseHistoryCount = 0;
                            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    sendPurchaseHistoryZERO();
                                }});

                        }else {

                            Log.d("IAP_LOG", " IAP _ PurchaseHistory Size = " + purchasesHistoryList.size());
                            Log.d("IAP_LOG", " IAP _ PurchaseHistory String = " + purchasesHistoryList.toString());

                            _nPurchaseHistoryCount = purchasesHistoryList.size();
                            if (_nPurchaseHistoryCount > 0) {
                                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendPurchaseHistory();
                                    }});

                            }else{
                                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendPurchaseHistoryZERO();
                                    }});

                            }
                        }


                        // The restore pass is separate from the count notification above, and both
                        // are queued in order, so the game receives the history state before the
                        // restored names.
                        if (purchasesHistoryList != null) {
                            for (PurchaseHistoryRecord purchaseHistoryRecord : purchasesHistoryList) {
                                Log.d("IAP_LOG", " IAP _ onPurchaseHistoryResponse = In Title :" + purchaseHistoryRecord.getProducts().toString() );
                                if (purchaseHistoryRecord != null && purchaseHistoryRecord.getProducts().size() > 0) {
                                    for (PivotProductInfo ProdInfo : PivotProductInfoList) {
                                        // Each match queues its own runnable, which captures the
                                        // entry; entries with an empty name are skipped when the
                                        // runnable runs.
                                        if (ProdInfo.strProductID.compareTo(purchaseHistoryRecord.getProducts().get(0).toString()) == 0) {
                                            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(!ProdInfo.strProductName.isEmpty()){
                                                        sendIapInfoRestore(ProdInfo.strProductName);
                                                    }
                                                }});

                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Repeats the history count logic of getRestoreList_Recive without the restore callbacks,
     * refreshing _nPurchaseHistoryCount and the history state the game sees.
     */
    public void getPurchaseHistoryAsync(){
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> purchasesHistoryList) {
                        if (purchasesHistoryList == null){
                            _nPurchaseHistoryCount = 0;
                            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    sendPurchaseHistoryZERO();
                                }});

                        }else {

                            Log.d("IAP_LOG", " IAP _ PurchaseHistory Size = " + purchasesHistoryList.size());
                            Log.d("IAP_LOG", " IAP _ PurchaseHistory String = " + purchasesHistoryList.toString());

                            _nPurchaseHistoryCount = purchasesHistoryList.size();
                            if (_nPurchaseHistoryCount > 0) {
                                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendPurchaseHistory();
                                    }});

                            }else {
                                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendPurchaseHistoryZERO();
                                    }});

                            }
                        }

                    }
                });
    }

    /**
     * Answers from the cached count without querying the store, and notifies the game only when
     * the count is positive; a zero count sends nothing.
     */
    public static void getPurchaseHistoryCount() {
        Log.d("IAP_LOG"," IAP _ BuyItem = In ");
        if(MainActivity.InGameIap._nPurchaseHistoryCount > 0){
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendPurchaseHistory();
                }});

        }
    }

    /**
     * Static entry point that currently only logs; the actual pending check is the instance method
     * getIAP_PENDING_Check.
     */
    public static void getPendingCheck() {
        Log.d("IAP_LOG"," IAP _ getPendingCheck = In ");
    }

    /**
     * Queries the purchases the user currently owns and consumes those in the catalogue that have
     * reached PURCHASED, so that purchases completed outside the listener (for example, after a
     * pending state) are consumed.
     */
    public void getIAP_PENDING_Check() {

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> purchasesHistoryList) {

                        Log.d("IAP_LOG", " IAP _ handlePurchase PENDING = In" + billingResult);
                        Log.d("IAP_LOG", " IAP _ handlePurchase PENDING = In" + purchasesHistoryList);


                        if (purchasesHistoryList != null) {

                            for (Purchase purchaseHistory : purchasesHistoryList) {
                                if (purchaseHistory.getProducts().size() > 0) {
                                    for (PivotProductInfo ProdInfo : PivotProductInfoList) {
                                        if (ProdInfo.strProductID.compareTo(purchaseHistory.getProducts().get(0).toString()) == 0) {
                                            Log.d("jni", " IAP _ handlePurchase PENDING 2 = getIAP_PENDING_Check = " + ProdInfo.strProductID + " And : " + purchaseHistory.toString());
                                            Log.d("jni", " IAP _ handlePurchase PENDING 2 = getIAP_PENDING_Check = " + ProdInfo.strProductID + " State : " + purchaseHistory.getPurchaseState());
                                            // Purchases still PENDING are left alone and will show
                                            // up in a later query.
                                            if (purchaseHistory.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                handlePurchase(purchaseHistory);
                                                Log.d("jni", " IAP _ handlePurchase PENDING 3 = getIAP_PENDING_Check = " + ProdInfo.strProductID);
                                            }
                                        } else {
                                            // Logged once for each catalogue entry that does not
                                            // match, so a single owned purchase produces many of
                                            // these lines.
                                            Log.d("jni", "### SendSingular = getIAP_PENDING_Check = Else ");
                                        }
                                    }


                                    Log.d("IAP_LOG", " IAP _ handlePurchase = In Object = " + purchaseHistory.toString());
                                    Log.d("IAP_LOG", " IAP _ handlePurchase = In Object = " + purchaseHistory.getProducts().get(0).toString());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Implemented in native code through JNI; this class always queues calls to them with
     * queueEvent, so they run on the GL thread.
     */
    public static native void sendPurchaseHistory();
    public static native void sendPurchaseHistoryZERO();

    public static native void sendIapInfo(String productID, String productName, String productPrice);
    public static native void sendIapInfoClear();
    public static native void sendIapInfoRestore(String productName);
    public static native void IapClose();

    public static native void sendIapLoadingComplete();
    public static native void sendBuyItemInfo(String Inapp);



}
