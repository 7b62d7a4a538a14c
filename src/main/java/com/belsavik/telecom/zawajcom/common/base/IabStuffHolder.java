/*
 * Wraps an ActivityCheckout billing session for subscriptions and in-app items. init starts the
 * checkout, attaches PurchaseListener as the purchase flow, and loads the inventory so that owned
 * subscriptions are sent to the server and the reply updates the stored subscription data. buy
 * waits until billing is ready and resumes any stored PendingPurchase instead of starting a new
 * one. Otherwise it records the request details in fields and starts a purchase, or consumes an
 * item that is already owned. Each success goes through handleSuccessPayment, which saves a
 * PendingPurchase and starts BillingService. The constructor must run first, then init, before buy
 * or dispose.
 */
package com.belsavik.telecom.zawajcom.common.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.myapp.base.utils.MySharedPreferences;
import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.managers.ParserManager;
import com.belsavik.telecom.zawajcom.managers.ServerManager;
import com.belsavik.telecom.zawajcom.object.User;
import com.belsavik.telecom.zawajcom.util.SampleUtil;
import com.belsavik.telecom.zawajcom.vending.billing.BillingService;
import com.belsavik.telecom.zawajcom.vending.billing.PendingPurchase;
import com.belsavik.telecom.zawajcom.vending.billing.PurchasedItem;
import com.belsavik.telecom.zawajcom.vending.billing.UniqueId;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;

public class IabStuffHolder {
    private static final String TAG = "InAppPurchase";
    private Context mContext;
    /**
     * Set only in init; buy, dispose and every inventory load go through it, so init must run
     * before any of them.
     */
    private ActivityCheckout mCheckout;
    /**
     * Details of the purchase in progress, written in buy before the request is made and read back
     * later in the inventory callbacks and handleSuccessPayment; a later buy call replaces them.
     */
    private String mSku, mBuyType, mOfferId;
    private ShowDialogCallback mShowDialogCallback;

    private Inventory mInventory;
    private MySharedPreferences mSharedPreferences;
    ServerManager mServerManager;
    /**
     * Screen the purchase was started from, set in buy and handed to handleSuccessPayment by
     * PurchaseListener; the value "offer_dialog" also triggers a popup action report.
     */
    String location;

    public void init(ActivityCheckout activityCheckout, ShowDialogCallback showDialogCallback) {
        mCheckout = activityCheckout;
        mShowDialogCallback = showDialogCallback;
        // The checkout is started before the purchase flow and the inventory are created from it.
        mCheckout.start();
        // Registers PurchaseListener as the flow that buy later fetches with getPurchaseFlow for
        // each purchase request.
        mCheckout.createPurchaseFlow(new PurchaseListener());

        mInventory = mCheckout.makeInventory();
        // Only the "subs" product of the loaded inventory is used here, to resync subscriptions
        // the store already reports as owned.
        mInventory.load(Inventory.Request.create().loadAllPurchases(), new Inventory.Callback() {
            @Override
            public void onLoaded(@Nonnull Inventory.Products products) {
                final Inventory.Product inAppItems = products.get("subs");
                if (!inAppItems.supported) {
                    // billing is not supported, user can't purchase anything
                    return;
                }
                handleSubscriptionPurchases(inAppItems.getPurchases());
            }
        });

    }

    /**
     * Turns each store purchase into a PurchasedItem that holds its raw data, token and sku. The
     * list is serialized with Gson into a JSON array and sent with the stored user id to
     * check_store_packages; for example, two owned subscriptions give a two-element array. An
     * empty list returns before any request.
     */
    private void handleSubscriptionPurchases(List<Purchase> purchaseList) {
        if (purchaseList.isEmpty())
            return;

        List<PurchasedItem> list = new ArrayList<>();
        for (Purchase purchase : purchaseList) {
            PurchasedItem item = new PurchasedItem();
            item.setOriginalJson(purchase.data);
            item.setToken(purchase.token);
            item.setSku(purchase.sku);
            list.add(item);
        }

        Gson gson = new Gson();
        String json = gson.toJson(list);
        String user_id = mSharedPreferences.GetStringPreferences("user_id", "");
        ServerManager.getInstance(mContext).check_store_packages(user_id, json, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                saveUserData(response.getData().toString());
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
            }
        });

        Log.i(TAG, "json = " + json);
    }

    /**
     * Parses the server reply and passes its "user_data" object through ParserManager. The package
     * type and remaining direct messages are stored only when the package type is non-empty, so a
     * reply without a package leaves the stored values as they were. Any parse error, including a
     * missing "user_data" key, is printed and swallowed.
     */
    private void saveUserData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            ParserManager parserManager = new ParserManager(mContext);
            User user = parserManager.parseUser(jsonObject.getJSONObject("user_data"));
            if (!SampleUtil.isNullOrEmpty(user.getPackages_type())) {
                mSharedPreferences.SetStringPreferences("user_subscription", user.getPackages_type());
                mSharedPreferences.SetStringPreferences("remaining_messages", user.getRemaining_direct_messages());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resumes delivery of a stored PendingPurchase. BillingService is started only when both its
     * own isRunning flag and the system's running-service list show it is not running, so a second
     * instance is not launched. Nothing happens when no purchase is stored.
     */
    public void handlePendingPurchase() {
        PendingPurchase pendingPurchase = PendingPurchase.getPendingPurchase(mContext);
        if (pendingPurchase != null) {
            if (!BillingService.isRunning()) {
                if (!isMyServiceRunning(BillingService.class)) {
                    startBillingService(pendingPurchase.buyType);
                }
            }
        }
    }

    /**
     * Any buy type other than "buy_rings", including "buy_boost", gets the package title and
     * message. The dialog is shown through the callback from init before the service is started.
     */
    private void startBillingService(String buyType) {
        String itemName;
        String message;
        if (buyType.equals("buy_rings")) {
            itemName = mContext.getString(R.string.buy_rings);
            message = mContext.getString(R.string.loading_buy_rings);
        } else {
            itemName = mContext.getString(R.string.buy_package);
            message = mContext.getString(R.string.loading_buy_package);
        }
        mShowDialogCallback.showDialog(itemName, message);
        Intent intent = new Intent(mContext, BillingService.class);
        mContext.startService(intent);
    }

    /**
     * Compares the class name with every running service the ActivityManager reports; a missing
     * manager counts as not running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return false;

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Receives the result of every purchase made through the checkout's flow. A success is
     * forwarded with the location recorded by the latest buy call.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(@Nonnull Purchase purchase) {
            super.onSuccess(purchase);
            handleSuccessPayment(purchase, location);
        }

        @Override
        public void onError(int response, @Nonnull Exception e) {
            super.onError(response, e);
        }
    }

    /**
     * All work runs once the checkout is ready. A stored pending purchase takes priority: it is
     * resumed and this request is dropped, so one purchase is settled before the next begins. The
     * fields are set before the request because the listener and the inventory callbacks read them
     * after it completes. A buy type outside the three cases stores the fields but requests
     * nothing.
     */
    public void buy(final String sku, final String offerId, final String buyType, final String location) {
        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(@Nonnull final BillingRequests requests) {
                super.onReady(requests);
                if (PendingPurchase.exists(mContext)) {
                    handlePendingPurchase();
                    return;
                }
                IabStuffHolder.this.location = location;
                mOfferId = offerId;
                mBuyType = buyType;
                mSku = sku;
                switch (buyType) {
                    case "buy_package":
                        // Subscriptions are bought directly, with no inventory check and no
                        // consume step.
                        requests.purchase("subs", sku, null, mCheckout.getPurchaseFlow());
                        break;
                    case "buy_rings":
                        onBuyRings(requests);
                        break;
                    case "buy_boost":
                        onBuyBoost(requests);
                        break;

                }

            }

        });
    }

    /**
     * Reloads the inventory to find the current state of mSku. If it is not owned, a new in-app
     * purchase starts. If a purchase is still held in the PURCHASED state, it is consumed and then
     * handled as a successful payment instead of being bought again.
     */
    private void onBuyBoost(@Nonnull final BillingRequests requests) {
        mInventory.load(Inventory.Request.create().loadAllPurchases(), new Inventory.Callback() {
            @Override
            public void onLoaded(@Nonnull Inventory.Products products) {
                final Inventory.Product inAppItems = products.get("inapp");
                if (!inAppItems.supported) {
                    // billing is not supported, user can't purchase anything
                    return;
                }
                // mSku is read from the field, so it reflects whichever buy call was last made
                // when the load finishes.
                final Purchase purchase = inAppItems.getPurchaseInState(mSku, Purchase.State.PURCHASED);
                if (purchase == null) {
                    requests.purchase("inapp", mSku, null, mCheckout.getPurchaseFlow());
                } else {
                    requests.consume(purchase.token, new RequestListener<Object>() {
                        @Override
                        public void onSuccess(@Nonnull Object result) {
                            handleSuccessPayment(purchase, location);
                        }

                        @Override
                        public void onError(int response, @Nonnull Exception e) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Same steps as onBuyBoost: a new in-app purchase when mSku is not owned, or a consume of the
     * held purchase followed by handleSuccessPayment.
     */
    private void onBuyRings(@Nonnull final BillingRequests requests) {
        mInventory.load(Inventory.Request.create().loadAllPurchases(), new Inventory.Callback() {
            @Override
            public void onLoaded(@Nonnull Inventory.Products products) {
                final Inventory.Product inAppItems = products.get("inapp");
                if (!inAppItems.supported) {
                    // billing is not supported, user can't purchase anything
                    return;
                }
                final Purchase purchase = inAppItems.getPurchaseInState(mSku, Purchase.State.PURCHASED);
                if (purchase == null) {
                    requests.purchase("inapp", mSku, null, mCheckout.getPurchaseFlow());
                } else {
                    requests.consume(purchase.token, new RequestListener<Object>() {
                        @Override
                        public void onSuccess(@Nonnull Object result) {
                            handleSuccessPayment(purchase, location);
                        }

                        @Override
                        public void onError(int response, @Nonnull Exception e) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Reports a "buy" popup action when the location is "offer_dialog", compared ignoring case. It
     * then saves a PendingPurchase that combines the request fields (buy type, requested sku,
     * offer id) with the store's sku, token and raw data, the user id and the device unique id.
     * Finally it starts BillingService. Because the purchase is saved first, buy and
     * handlePendingPurchase find it while it stays stored.
     */
    private void handleSuccessPayment(@Nonnull Purchase purchase, String location) {
        if (location != null) {
            if (location.equalsIgnoreCase("offer_dialog")) {
                userPopupAction("buy");
            }
        }
        String user_id = mSharedPreferences.GetStringPreferences("user_id", "");
        PendingPurchase pendingPurchase = new PendingPurchase();
        pendingPurchase.userId = user_id;
        pendingPurchase.buyType = mBuyType;
        pendingPurchase.purchaseId = mSku;
        pendingPurchase.offerId = mOfferId;
        pendingPurchase.uniqueKey = UniqueId.getUniqueId(mContext);
        pendingPurchase.sku = purchase.sku;
        pendingPurchase.token = purchase.token;
        pendingPurchase.originalJson = purchase.data;
        pendingPurchase.save(mContext);
        startBillingService(pendingPurchase.buyType);
    }

    /**
     * Stores only the context and preferences; init must still be called before buy,
     * handlePendingPurchase or dispose.
     */
    public IabStuffHolder(Context context) {
        this.mContext = context;
        mSharedPreferences = new MySharedPreferences(mContext);

    }

    public void dispose() {
        mCheckout.stop();
    }

    /**
     * Lets the owner show a progress dialog, with a title and message, whenever BillingService is
     * started.
     */
    public interface ShowDialogCallback {
        void showDialog(String title, String message);
    }

    /**
     * Sends the action to the server; a successful reply is ignored and a failure goes to the base
     * listener.
     */
    private void userPopupAction(final String action) {
        mServerManager = ServerManager.getInstance(mContext);
        mServerManager.user_popup_action(action, new ResponseListener() {

            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
            }
        });
    }
}
