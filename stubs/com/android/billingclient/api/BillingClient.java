package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's client (billing is a store service, not rebuilt here). It
 * answers as the store would for a user who has bought nothing: setup succeeds, every requested
 * product has a one-time offer with a price, no purchases are owned and a launched flow buys
 * nothing. Answers arrive on the main thread. Only a test may add a purchase, through
 * addTestPurchase; it is delivered to the latest client's PurchasesUpdatedListener and is
 * owned in later queryPurchasesAsync answers.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** The purchases of the running application, and the listener of its latest client. */
    private static Context owner;
    private static final List<Purchase> owned = new ArrayList<>();
    private static PurchasesUpdatedListener latestListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        Context app = context.getApplicationContext();
        if (app != owner) {
            owner = app;
            owned.clear();
        }
        this.listener = listener;
        latestListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            details.add(new ProductDetails(p.productId, "US$1.99"));
        }
        mainHandler.post(() -> l.onProductDetailsResponse(ok(), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> list = new ArrayList<>(owned);
        mainHandler.post(() -> l.onQueryPurchasesResponse(ok(), list));
    }

    /** Shows no store screen here: the flow starts and ends with nothing bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        for (Purchase p : owned) {
            if (p.getPurchaseToken().equals(params.purchaseToken)) {
                p.acknowledged = true;
            }
        }
        mainHandler.post(() -> l.onAcknowledgePurchaseResponse(ok()));
    }

    /** For tests only: the user buys productId; the app never calls this. */
    public static void addTestPurchase(String productId) {
        final Purchase p = new Purchase(productId, "token-" + productId + "-" + owned.size());
        owned.add(p);
        final PurchasesUpdatedListener l = latestListener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                List<Purchase> list = new ArrayList<>();
                list.add(p);
                l.onPurchasesUpdated(ok(), list);
            });
        }
    }
}
