/*
 * Shows a list of tools, each tied to a one-time Google Play product, and opens a tool if it is
 * bought or offers a preview or purchase if not. Each resume builds a new BillingClient; when
 * setup succeeds, product details are loaded, prices are copied into the tool items, and then
 * owned purchases are queried, marked on the items and applied to the app. A delayed handler
 * message then redraws the list. A purchase started from the buy dialog records pendingIndex, and
 * onPurchasesUpdated acknowledges it and marks that item as bought. toolItems is shared with the
 * adapter, and productDetailsList, purchaseList and pendingIndex carry state between the
 * asynchronous callbacks.
 */
package com.norritec.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.PurchaseUpdater;
import app.billing.Sku;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.norritec.C8051_studio.Myapp;
import com.norritec.C8051_studio.R;
import com.norritec.ee.lcdtool.Activity_lcdtool;
import com.norritec.misc.AppUtils;
import com.norritec.misc.DialogUtil;
import com.norritec.my_iap_helper.BuyDialog;
import com.norritec.my_iap_helper.IAPData;
import com.norritec.my_iap_helper.PurchaseCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Activity_tool_main extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * The activity itself, used for toasts, dialogs, the adapter and intents.
     */
    Context context = this;                                                         // for current instance
    Myapp myApp;                                                                    // Myapp instance
    /**
     * The same list object is given to ToolListAdapter, so changes made in place to purchase flags
     * or prices appear once notifyDataSetChanged runs.
     */
    ArrayList<ToolItemData> toolItems = new ArrayList<ToolItemData>();            // tool list
    ToolListAdapter adapter = null;
    ListView listView;
    MainHandler handler;

    // IAP related variables
    int pendingIndex = -1;                                  // pending index
    /**
     * Replaced by a new instance on every startBillingConnection call (each onResume, and a
     * purchase attempt made before details load); callbacks use whichever instance is current.
     */
    private BillingClient billingClient;
    /**
     * Holds only purchases in the PURCHASED state from the last query, or null when the library
     * returned a null list.
     */
    List<Purchase> purchaseList;
    /**
     * Stays null until a successful, non-empty product details response; launchPurchaseFlow checks
     * for null to tell that details are not loaded yet.
     */
    List<ProductDetails> productDetailsList;

    /**
     * Query tool purchase list
     * Called
     * After product details are received
     * When a purchase is requested before product details are loaded
     */
    public void queryPurchases() {
        // The billingResult code is not checked, so the returned list is filtered and applied
        // whatever the response code is.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        // A null list stays null, and markPurchased then returns early without
                        // changing any flags.
                        purchaseList = completedPurchases(list);    // pass completed purchases to member variable

                        // load sku buy flag
                        ToolItemData.markPurchased(toolItems, purchaseList);

                        // PURCHASE: apply the purchase list to the app
                        ArrayList<Sku> skuArrayList = Sku.createList();
                        // Passes every known Sku together with the filtered purchases, so the
                        // app-wide state matches what Play reports as owned.
                        PurchaseUpdater.applyPurchases(myApp, skuArrayList, purchaseList);

                        // print result
                        for (int i = 0; i < toolItems.size(); i++) {
                            ToolItemData iabItem = toolItems.get(i);
                            // Only items that have a non-empty product name are logged, which
                            // matches the items included in the details query.
                            if (iabItem.iapData != null && iabItem.iapData.name.length() != 0) {
                                Log.d("iap", "load_existing_purchase sku=" + iabItem.iapData.name + ", " + ((iabItem.iapData.purchased) ? "buy" : "NOT buy"));
                            }
                        }
                        // send message to update list view
                        Message message = new Message();
                        // arg2 = 1000 is the only code MainHandler acts on; the refresh is posted
                        // to the handler with a 500 ms delay instead of touching the adapter
                        // inside this callback.
                        message.arg2 = 1000;
                        handler.sendMessageDelayed(message, 500);
                        Log.d("iap", "onQueryPurchasesResponse: send_msg");
                    }

                }
        );
    }

    /**
     * Keep only purchases whose state is PURCHASED
     */
    private static List<Purchase> completedPurchases(List<Purchase> list) {
        // For example, a list holding one PURCHASED and one PENDING purchase returns a one-element
        // list; null input gives null, not an empty list.
        if (list == null) return null;
        List<Purchase> result = new ArrayList<Purchase>();
        for (Purchase purchase : list) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                result.add(purchase);
            }
        }
        return result;
    }

    /**
     * async update listview. Called by Handler
     */
    public void updateListView(Message msg) {
        Log.d("iap", "onAsync_update_listview: ");
        // The adapter reads toolItems directly, so this redraws every row with its current
        // purchase flag and lock icon.
        adapter.notifyDataSetChanged();
    }

    /**
     * Load product data from Google Play.
     * On success the product details are stored, the prices are copied to the tool items
     * and the existing purchases are queried.
     */
    public void queryProductDetails() {
        // Normally called from onBillingSetupFinished after an OK setup, so this guard mainly
        // shows a toast if the client is not connected.
        if (billingClient.isReady() == false) {
            Toast.makeText(context, "BillingClient not ready!", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("iap", "query_product_price: ready");
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(ToolItemData.buildProductQueryList(toolItems))
                        .build();

        // leads to onProductDetailsResponse
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // A non-OK code or an empty list leaves productDetailsList unchanged
                            // and skips the purchase query, so no refresh message is sent.
                            if (productDetailsList.isEmpty()) {
                                return;
                            }
                            // save product details list
                            Activity_tool_main.this.productDetailsList = productDetailsList;
                            for (int i = 0; i < productDetailsList.size(); i++) {
                                ProductDetails productDetails = productDetailsList.get(i);
                                // Only the one-time offer is read, because every queried product
                                // uses the INAPP type.
                                ProductDetails.OneTimePurchaseOfferDetails pricingInfo = productDetails.getOneTimePurchaseOfferDetails();
                                Log.d("iap", "sku=" + productDetails.getProductId() + ", price=" + pricingInfo.getFormattedPrice());
                            }
                            // copy price info to itemdata
                            ToolItemData.applyPrices(productDetailsList,toolItems);
                            // get purchase list
                            queryPurchases();
                        }
                    }
                }
        );
    }

    /**
     * Override PurchasesUpdatedListener. Handler purchase done
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        // Non-OK results, such as a cancelled purchase, and a null list are ignored without any
        // message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
            for (int i = 0; i < purchaseList.size(); i++) {
                Purchase purchase = purchaseList.get(i);
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Handle a purchase
     *
     * @param purchase
     */
    void handlePurchase(Purchase purchase) {
        // Only the first product id of a purchase is compared with the pending tool.
        if (purchase.getProducts().size() == 0) return;
        String sku = purchase.getProducts().get(0);

        // pendingIndex is set only by launchPurchaseFlow, so a purchase update that arrives before
        // any flow was launched (index -1) is dropped.
        if (pendingIndex < 0 || pendingIndex >= toolItems.size()) return;

        // update purchase flag
        if (toolItems.get(pendingIndex).iapData.name.equals(sku)) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {                    // not acknowledged
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // Only a response code of 0 marks the item as bought and triggers a
                            // list refresh.
                            if (billingResult.getResponseCode() == 0) {
                                // pendingIndex is read when the acknowledgement returns, not when
                                // the purchase was handled.
                                toolItems.get(pendingIndex).iapData.purchased = true;

                                // send msg to update list view
                                Message message = new Message();
                                message.arg2 = 1000;
                                handler.sendMessageDelayed(message, 500);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Open the tool activity.
     * Bring in IAPData
     * Open activity
     * @param index : item index
     */
    public void openTool(int index) {
        // index is not range-checked here; callers pass list positions from the click handler or
        // the dialog.
        ToolItemData item = toolItems.get(index);
        IAPData iapData = item.iapData;
        // open activity
        Bundle bundle = new Bundle();
        // The tool activity receives the item's IAPData under the key "IAPData", which includes
        // its purchased flag.
        bundle.putParcelable("IAPData", iapData);
        // open corresponding activity
        Intent intent = new Intent(context, item.activityClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Launch the purchase flow
     *
     * @param index : toolItems index
     */
    public void launchPurchaseFlow(int index) {
        if (index < 0 || index >= toolItems.size()) return;

        // IAP : check network status
        if (!AppUtils.isNetworkConnected(context)) {
            // With no network, only a message dialog is shown and no billing call is made.
            DialogUtil.showMessage(context, getString(R.string.MESSAGE), getString(R.string.No_internet));
            return;
        }

        // If details are not loaded yet, the client is rebuilt and purchases are queried, and the
        // method returns without opening the purchase screen; the user has to choose Buy again.
        if (productDetailsList == null) {
            startBillingConnection();
            queryPurchases();
            return;
        }
        // Recorded before the flow starts so that handlePurchase can match the returned purchase
        // to this item.
        pendingIndex = index;
        ToolItemData iabItem = toolItems.get(index);
        // Searches by product id; as its own comment says, when there is no match it returns the
        // last entry checked.
        ProductDetails productDetails = ToolItemData.findProductDetails(iabItem.iapData.name, productDetailsList);
        productDetails.getProductId();

        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // Results are delivered to onPurchasesUpdated because startBillingConnection set this
        // activity as the listener.
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Purchase or open the tool
     * Bring up buy dialog
     *
     * @param index : item index
     */
    public void purchaseOrOpen(int index) {
        IAPData iapData = toolItems.get(index).iapData;

        // A bought tool opens directly without the dialog.
        if (iapData.purchased == true) {        // already purchased
            openTool(index);
        } else {                                // not purchased
            BuyDialog dialog = new BuyDialog();
            dialog.init(context, this, iapData.productId, "Buy");
            dialog.setCallback(new PurchaseCallback() {
                @Override
                public void onResult(String action, int selectedIndex) {
                    Log.v("c51", "onDialogOK:" + action + ", code=" + selectedIndex);
                    Log.v("c51", "Preview / buy : " + ((dialog.isBuy) ? "buy" : "preview"));
                    // isBuy false means the user chose preview, which opens the tool without
                    // buying; true starts the purchase flow for the same index.
                    if (!dialog.isBuy) {
                        openTool(index);
                    } else {
                        launchPurchaseFlow(index);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Respond to tool item clicked
     * @param position
     */
    public void onToolItemClicked(int position) {
        // position is a toolItems index, because the adapter shows the list in order and getItemId
        // returns the position.
        purchaseOrOpen(position);
    }

    /**
     * Start the billing connection each time the activity resumes
     */
    protected void onResume() {
        super.onResume();
        // Rebuilding the client here reloads details and purchases each time the screen returns to
        // the foreground, for example after a purchase made elsewhere.
        startBillingConnection();
    }

    /**
     * Build the tool list
     */
    private void buildToolProductList() {
        // The list has exactly one tool, and its IAPData name must equal a Play product id for
        // price lookup, purchase marking and the billing flow to find it.
        toolItems.add(new ToolItemData("Graphics LCD Tools", R.drawable.icon_lcdtool, Activity_lcdtool.class, new IAPData("Graphics LCD Tool", "sku_glcd_tool", "Thank you for buying graphics LCD tool", true)));
    }

    /**
     * Start billing connection.
     */
    public void startBillingConnection() {
        // The listener is set to this activity, so purchase results arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // Details, and through them purchases, are loaded only after a setup that
                        // returns OK.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Load product price, and read existing purchase
                            queryProductDetails();
                        }
                    }
                }
        );
    }

    public void findViews() {
        listView = findViewById(R.id.lv);
    }

    /**
     * Handler holding a weak reference to the activity
     */
    private static class MainHandler extends Handler {
        /**
         * Held weakly so that pending delayed messages do not keep the activity alive.
         */
        private final WeakReference<Activity_tool_main> activityRef;

        public MainHandler(Activity_tool_main activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            if (msg == null) return;
            // Only messages tagged with arg2 = 1000 trigger a list redraw; all others are ignored.
            if (msg.arg2 == 1000) {
                activityRef.get().updateListView(msg);   // update list view
            }
        }
    }

    // =================================================================================================================
    // Application related
    // =================================================================================================================
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_main);
        // Locks the screen to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The cast requires the application class to be Myapp, which PurchaseUpdater later
        // receives.
        myApp = (Myapp) getApplication();
        findViews();
        // Items are added before the adapter is created, so the first draw already shows every
        // tool.
        buildToolProductList();
        adapter = new ToolListAdapter(context, toolItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                onToolItemClicked(position);
            }
        });
        // Created at the end of onCreate; the billing callbacks that post to it start from
        // onResume, which runs after onCreate.
        handler = new MainHandler(this);
    }
}
