/*
 * Wraps a billing client for the single in-app product PURCHASE_ID. The constructor connects,
 * retrying after each disconnect, and asks for the price. Once the connection is set up, an item
 * already purchased is reported through immediatePurchaseCallback, and the purchase history is
 * then sent to the given listener. buyLicense stores its LicenseCallback and launches the purchase
 * flow. The result arrives at onPurchasesUpdated, which acknowledges each new purchase and reports
 * success or failure through that stored callback. Each retry replaces billingClient with a new
 * client.
 */
package pl.mp.chestxray.license;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

import pl.mp.chestxray.helpers.Logger;

public class PurchaseManager implements PurchasesUpdatedListener, Logger {

    /**
     * Its onSuccess is called when the connection finds a purchased item already on the device;
     * onError is never called here.
     */
    private final Callback immediatePurchaseCallback;
    private Activity ctx;
    private BillingClient billingClient;
    private PurchaseHistoryResponseListener purchaseHistoryResponseListener;
    private LicenseCallback licenseCallback;
    /**
     * Null until a SKU details query through initPrice succeeds.
     */
    private String price;

    public String getPrice() {
        return price;
    }

    public PurchaseManager(final Activity ctx, final PurchaseHistoryResponseListener purchaseHistoryResponseListener, Callback immediatePurchaseCallback) {
        this.ctx = ctx;
        this.purchaseHistoryResponseListener = purchaseHistoryResponseListener;
        this.immediatePurchaseCallback = immediatePurchaseCallback;
        // Allows up to 10 connection attempts, one more after each disconnect.
        initClient(10, purchaseHistoryResponseListener);
        // Sent before the connection result is known; onBillingSetupFinished repeats it once setup
        // finishes.
        initPrice();
    }

    public void refreshPurchases() {
        // Results go to the same listener given to the constructor, which decides whether the
        // license is kept.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, purchaseHistoryResponseListener);
    }

    public void buyLicense(final LicenseCallback callback) {
        // Stored for onPurchasesUpdated and handlePurchase, which run later when the store reports
        // the result.
        licenseCallback = callback;
        // Not silent: if the product details cannot be loaded, a toast shows the billing debug
        // message and no flow starts.
        querySku(skuDetails -> {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

            billingClient.launchBillingFlow(ctx, flowParams);
        }, false);
    }

    private void handlePurchase(Purchase purchase) {
        // Only completed purchases not yet acknowledged go on; pending ones are skipped, and an
        // already acknowledged one gets no success callback. The store refunds purchases that are
        // never acknowledged.
        if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                info("Purchase acknowledge responded with %d", billingResult.getResponseCode());
                // A failed acknowledgement is only logged, so the callback hears neither success
                // nor failure.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    this.licenseCallback.onSuccess();
                }
            });
        }
    }

    public void initPrice() {
        querySku(skuDetails -> {
                price = skuDetails.getPrice();
        }, true);
    }

    static final String PURCHASE_ID = "full_version";

    /**
     * Asks for PURCHASE_ID only and calls skuCallback once for each returned entry with that id;
     * an OK reply with an empty list calls nothing and shows nothing, and silent decides whether
     * an error reply shows a toast.
     */
    public void querySku(SkuCallback skuCallback, boolean silent) {
        List<String> skuList = new ArrayList<>();

        skuList.add(PURCHASE_ID);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                (responseCode, skuDetailsList) -> {
                    if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (PURCHASE_ID.equals(skuDetails.getSku())) {
                                skuCallback.handleSku(skuDetails);
                            }
                        }
                    } else {
                        if (!silent) {
                            Toast.makeText(ctx, responseCode.getDebugMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Builds a fresh client on each attempt, with this object as its purchases listener; at 0
     * attempts left it stops without a message.
     */
    private void initClient(int numTries, final PurchaseHistoryResponseListener responseListener) {
        if (numTries > 0) {
            billingClient = BillingClient.newBuilder(ctx).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Runs whatever the setup result, so the price is requested even when setup
                    // fails.
                    initPrice();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // queryPurchases returns its result directly, so any item in PURCHASED
                        // state is reported before the slower history query below.
                        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                        boolean hasPurchase = false;
                        if (purchasesResult.getPurchasesList() != null) {
                            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    hasPurchase = true;
                                }
                            }
                        }
                        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK && hasPurchase) {
                            immediatePurchaseCallback.onSuccess();
                        }
                        // History goes to responseListener even when a purchase was found, so its
                        // license check runs either way; a failed setup stops here with no retry.
                        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, responseListener);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    info("Unable to connect to Google Play, trying again");
                    // Each disconnect retries with one attempt fewer.
                    initClient(numTries - 1, responseListener);
                }
            });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int responseCode = result.getResponseCode();

        // With OK and a list, each purchase is acknowledged. A cancel by the user is ignored. Any
        // other outcome, including OK with a null list, reports failure with a null response.
        if ((responseCode == BillingClient.BillingResponseCode.OK)
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (result.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            licenseCallback.onFailure(null);
        }
    }

    /**
     * Receives the details of PURCHASE_ID when querySku succeeds.
     */
    interface SkuCallback {
        void handleSku(SkuDetails details);
    }
}
