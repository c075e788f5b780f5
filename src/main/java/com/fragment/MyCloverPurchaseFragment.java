/*
 * Lets a logged-in user buy clover packs through Google Play Billing or earn two clovers by
 * watching a rewarded ad, then writes the new balance and a history entry to Firestore.
 * onCreateView binds the views, builds the billing client and starts its connection, wires the
 * click listeners and reattaches the shared banner ad. A pack click queries that product's details
 * and launches the billing flow; the purchase listener then acknowledges the purchase, records
 * history, updates the count and finally consumes the purchase so the pack can be bought again.
 * Balance and login state are read from static fields on SplashActivity and MainActivity, and
 * other screens are refreshed through their static instance fields.
 */
package com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.activity.MainActivity;
import com.activity.MyCloverActivity;
import com.activity.NeedListActivity;
import com.activity.R;
import com.activity.SplashActivity;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.manager.NetworkStatus;
import com.vo.CloverHistoryVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyCloverPurchaseFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so other classes can reach the live
     * instance; it is null whenever this fragment has no view.
     */
    public static MyCloverPurchaseFragment _MyCloverPurchaseFragment = null;

    private View rootView;

    private TextView watchAdTextView;
    private LinearLayout progressLayout;
    private LinearLayout bannerLayout;
    /**
     * One button per pack; cloverTextViewArr puts them in the same order as skuList, so a button's
     * array index is also its product index.
     */
    private TextView clover1TextView, clover10TextView, clover30TextView, clover50TextView,
            clover100TextView, clover200TextView, clover300TextView;
    private TextView needTextView;

    private BillingClient billingClient;
    /**
     * Product IDs of the form "clover_N"; handlePurchase reads N after the underscore as the
     * number of clovers to credit.
     */
    private List<String> skuList;
    private TextView[] cloverTextViewArr;

    /**
     * One AdView shared across screens; showBannerAdView detaches it from its previous parent
     * before adding it here.
     */
    public static AdView adView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_clover_purchase, container, false);

        _MyCloverPurchaseFragment = this;

        initVars();

        // The billing client is created before the click listeners are set, because a pack click
        // calls straight into billingClient.
        initBillingClient();

        setVars();
        setClickListeners();
        showBannerAdView();

        return rootView;
    }

    /**
     * The connection is asynchronous and both setup callbacks only log, so a failed or dropped
     * connection is not retried here.
     */
    private void initBillingClient() {
        billingClient = BillingClient.newBuilder(getContext())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        // A null list carries nothing to credit, for example after a cancelled
                        // flow; the response code is not checked, so any non-null list is
                        // processed.
                        if (purchases == null) {
                            Log.d("Test", "size: null");
                        } else {
                            Log.d("Test", "size: " + purchases.size());
                            for (Purchase purchase : purchases) {
                                // Reads only the first product ID for the log, which assumes each
                                // purchase has at least one product.
                                Log.d("Test", "purchase: " + purchase.getProducts().get(0));
                                handlePurchase(purchase);
                            }
                        }
                    }
                }).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("Test", "구글 Purchase system 연결 성공");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("Test", "구글 Purchase system 연결 실패");
            }
        });
    }

    /**
     * The billing flow needs an Activity, so it launches against MyCloverActivity's static
     * instance; when that is null the click has no effect.
     */
    private void launchPurchaseFlow(ProductDetails skuDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDetails)
                .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

        if(MyCloverActivity._MyCloverActivity != null) {
            billingClient.launchBillingFlow(MyCloverActivity._MyCloverActivity, billingFlowParams);
        }
    }

    /**
     * Only unacknowledged purchases are credited, so a token that was already acknowledged is
     * skipped. For "clover_30", split("_") gives ["clover", "30"], so purchaseNo is 30; with a
     * balance of 12 the history records 12 as the balance before, and the count is set to 42.
     */
    private void handlePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            // Credit is granted only inside this callback, after acknowledgement returns OK; any
            // other response code leaves the purchase neither credited nor consumed.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase -> {
                if (ackPurchase.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for(String item : purchase.getProducts()) {
                        if(skuList.contains(item)) {
                            Log.d("Test","Purchase is successful");
                            String[] sArr = item.split("_");
                            int purchaseNo = Integer.parseInt(sArr[1]);
                            int currentClover = getCloverCount();

                            // History is written with the balance from before the purchase, and
                            // only then is the new total sent. The two Firestore updates are
                            // issued without waiting for each other.
                            updateCloverHistory(currentClover, purchaseNo);

                            setCloverCount(currentClover + purchaseNo, purchaseNo);

                            // Consumption happens after crediting, and the break stops at the
                            // first product in the purchase that matches a known SKU.
                            ConsumePurchase(purchase);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Consuming releases the purchase token so the same in-app product can be bought again; the
     * result is only logged.
     */
    private void ConsumePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                Log.d("Test", "Consuming Successful: " + s);
            }
        });
    }

    /**
     * idx indexes skuList, which matches the order of cloverTextViewArr. The response code is not
     * checked, and get(0) assumes that at least one detail comes back.
     */
    private void getSingleInAppDetails(int idx) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(skuList.get(idx))
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailList) {
                launchPurchaseFlow(productDetailList.get(0));
            }
        });
    }

    private void initVars() {
        watchAdTextView = (TextView)rootView.findViewById(R.id.my_clover_ad_button);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.my_clover_progress_layout);
        bannerLayout = (LinearLayout) rootView.findViewById(R.id.my_clover_ad_layout);
        clover1TextView = rootView.findViewById(R.id.my_clover_purchase_1_text_view);
        clover10TextView = rootView.findViewById(R.id.my_clover_purchase_10_text_view);
        clover30TextView = rootView.findViewById(R.id.my_clover_purchase_30_text_view);
        clover50TextView = rootView.findViewById(R.id.my_clover_purchase_50_text_view);
        clover100TextView = rootView.findViewById(R.id.my_clover_purchase_100_text_view);
        clover200TextView = rootView.findViewById(R.id.my_clover_purchase_200_text_view);
        clover300TextView = rootView.findViewById(R.id.my_clover_purchase_300_text_view);

        // The order must match cloverTextViewArr. Each suffix is parsed as the clover count and
        // should be one of the amounts getPrice lists.
        skuList = new ArrayList<>();
        skuList.add("clover_1");
        skuList.add("clover_10");
        skuList.add("clover_30");
        skuList.add("clover_50");
        skuList.add("clover_100");
        skuList.add("clover_200");
        skuList.add("clover_300");

        // Index i here corresponds to skuList index i. getSingleInAppDetails relies on this to map
        // a button to its product.
        cloverTextViewArr = new TextView[]{
                clover1TextView, clover10TextView,clover30TextView,
                clover50TextView,clover100TextView, clover200TextView,
                clover300TextView
        };

        needTextView = (TextView) rootView.findViewById(R.id.my_clover_need_text_view);
    }

    private void setVars() {

    }

    private void setClickListeners() {
        watchAdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGetCloverDialog();
            }
        });

        for(int i=0; i < cloverTextViewArr.length; i++) {
            // The loop variable is copied into a local that is never reassigned, so the anonymous
            // listener can capture it.
            int idx = i;
            cloverTextViewArr[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Purchases start only for a logged-in user with a loaded profile; otherwise
                    // the click does nothing.
                    if(SplashActivity.isLogined() && SplashActivity.userVo != null) {
                        getSingleInAppDetails(idx);
                    }
                }
            });
        }

        needTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), NeedListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns -1 as a sentinel when there is no logged-in user or profile.
     */
    private int getCloverCount() {
        if(SplashActivity.isLogined() && SplashActivity.userVo != null) {
            return SplashActivity.userVo.getClover();
        }
        return -1;
    }

    /**
     * Negative inputs are clamped to 0 before the "clover" field is written. On success, the
     * cached profile and the profile and activity screens are refreshed, and a toast is shown:
     * Korean text for a Korean locale, otherwise English with "clover" for 1 and "clovers" for
     * other counts.
     */
    private void setCloverCount(int currentClove, int purchaseNo) {
        int cloverNew = currentClove;
        if(cloverNew < 0) {
            cloverNew = 0;
        }
        if(SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseFirestore != null) {
            // A copy the callback can capture, since cloverNew is reassigned above.
            int cloverCount = cloverNew;
            SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid())
                    .update("clover", cloverNew).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(task.isSuccessful()) {
                        // The cached count changes only after the server write succeeds, so the
                        // screens refreshed below show the persisted value.
                        SplashActivity.userVo.setClover(cloverCount);
                        if(ProfileFragment._ProfileFragment != null) {
                            ProfileFragment._ProfileFragment.updateUI();
                        }

                        if(MyCloverActivity._MyCloverActivity != null) {
                            MyCloverActivity._MyCloverActivity.setVars();
                            if(Locale.getDefault().getLanguage().equals("ko")) {
                                MainActivity.showToast(MyCloverActivity._MyCloverActivity,"클로버 " + purchaseNo + "개를 획득하였습니다.", Toast.LENGTH_SHORT);
                            } else {
                                if(purchaseNo == 1) {
                                    MainActivity.showToast(MyCloverActivity._MyCloverActivity,"Get " + purchaseNo + " clover", Toast.LENGTH_SHORT);
                                } else {
                                    MainActivity.showToast(MyCloverActivity._MyCloverActivity,"Get " + purchaseNo + " clovers", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                        Log.d("Test", "클로버 " + purchaseNo +"개 추가 정보 업데이트 완료");
                    } else {
                        Log.d("Test", "클로버 " + purchaseNo +"개 추가 정보 업데이트 완료");
                    }
                }
            });
        }
    }

    /**
     * Appends the entry to the cached list, creating the list if it is null, then writes the whole
     * list to "cloverHistory", replacing the stored array. The entry holds the pack size, the
     * balance before the purchase, the price from getPrice and the current epoch millis. The local
     * entry stays even if the write fails.
     */
    private void updateCloverHistory(int currentClover, int purchaseNo) {
        if(SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseFirestore != null) {

            if(SplashActivity.userVo.getCloverHistory() == null) {
                SplashActivity.userVo.setCloverHistory(new ArrayList<>());
            }

            SplashActivity.userVo.getCloverHistory().add(
                    new CloverHistoryVo(
                            purchaseNo,
                            currentClover,
                            getPrice(purchaseNo),
                            System.currentTimeMillis()));

            SplashActivity.firebaseFirestore.collection("users").document(SplashActivity.userVo.getUid())
                    .update("cloverHistory", SplashActivity.userVo.getCloverHistory()).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Log.d("Test", "updateCloverHistory 성공");
                            // Refreshes the history screen only if it currently has a view.
                            if(MyCloverHistoryFragment._MyCloverHistoryFragment != null) {
                                MyCloverHistoryFragment._MyCloverHistoryFragment.setAdapterList();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.d("Test", "updateCloverHistory 실패");
                        }
                    });
        }
    }

    /**
     * show progress
     */
    private void showProgressLayout() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * dismiss progress
     */
    private void dismissProgressLayout() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * A view can have only one parent, so the shared ad is removed from its old container before
     * being added here. removeAllViews clears every child of that old parent, not just the ad. The
     * cast assumes the parent is a LinearLayout. Any exception is caught and logged, which leaves
     * the banner area empty.
     */
    private void showBannerAdView() {
        try {
            if(adView != null) {
                if(adView.getParent() != null && ((LinearLayout) adView.getParent()).getChildCount() > 0) {
                    ((LinearLayout) adView.getParent()).removeAllViews();
                }
            }
            bannerLayout.addView(adView);
        } catch (Exception e) {
            Log.d("Test", "314: " + e);
        }
    }

    /**
     * OK checks the network first. When offline, it shows a toast and leaves the dialog open;
     * otherwise it starts the ad and dismisses the dialog. Cancel only dismisses.
     */
    private void showGetCloverDialog() {
        final AlertDialog getCloverDialog = new AlertDialog.Builder(getContext()).create();
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_get_clover, null);
        AppCompatButton okButton = (AppCompatButton) v.findViewById(R.id.dialog_get_clover_ok_button);
        AppCompatButton cancelButton = (AppCompatButton) v.findViewById(R.id.dialog_get_clover_cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!isNetworkOk()) {
                    MainActivity.showToast(getContext(), "광고 시청을 위해 네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT);
                    return;
                }

                showRewardedAd();

                getCloverDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCloverDialog.dismiss();
            }
        });

        getCloverDialog.setView(v);
        getCloverDialog.create();
        getCloverDialog.show();
    }

    private boolean isNetworkOk() {
        // status 3 is treated as no connection
        return NetworkStatus.getConnectivityStatus(getContext()) != 3;
    }

    /**
     * A background thread polls every 100 ms until the rewarded ad has loaded or its load has
     * failed. If it failed, it polls the same way for the rewarded interstitial. If both fail, it
     * shows a failure toast; otherwise it shows whichever ad loaded. Neither loop has a timeout,
     * and nothing runs when MainActivity's instance is null.
     */
    private void showRewardedAd() {
        if(MainActivity._MainActivity != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while(MainActivity._MainActivity.getmRewardedAd() == null && !MainActivity._MainActivity.getRewardAdLoadFail()) {

                            // View changes must run on the main looper, so each polling pass posts
                            // the progress display. Showing it again on a later pass changes
                            // nothing.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showProgressLayout();
                                }
                            });

                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {}
                        }

                        if(MainActivity._MainActivity.getRewardAdLoadFail()) {
                            // This second wait posts no progress update; the progress layout stays
                            // as the first loop left it.
                            while(MainActivity._MainActivity.getRewardedInterstitialAd() == null && !MainActivity._MainActivity.isRewardFrontAdLoadFail()) {
                                try {
                                    Thread.sleep(100);
                                } catch (Exception e) {}
                            }

                            // Both ad types failed to load, so the progress is hidden, the failure
                            // toast is shown and the thread ends.
                            if(MainActivity._MainActivity.isRewardFrontAdLoadFail()) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressLayout();
                                        MainActivity.showToast(getContext(), "광고 로드에 실패하였습니다.", Toast.LENGTH_SHORT);
                                    }
                                });
                                return;
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressLayout();

                                        // The ad reference is read again on the main thread, so
                                        // showing is skipped if it has become null since the poll.
                                        if(MainActivity._MainActivity.getRewardedInterstitialAd() != null) {
                                            if(MyCloverActivity._MyCloverActivity != null) {
                                                MainActivity._MainActivity.getRewardedInterstitialAd().show(MyCloverActivity._MyCloverActivity, new OnUserEarnedRewardListener() {
                                                    @Override
                                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                                        // Handle the reward.
                                                        Log.d("Test", "reward front clover");
                                                        int currentClover = getCloverCount();
                                                        // The reward is a fixed two clovers, whatever the
                                                        // amount in rewardItem; a balance of 5 becomes 7.
                                                        setCloverCount(currentClover + 2, 2);

                                                        if(MyCloverActivity._MyCloverActivity != null) {
                                                            MyCloverActivity._MyCloverActivity.setVars();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressLayout();

                                    // The same re-check on the main thread as in the interstitial
                                    // branch, here for the plain rewarded ad.
                                    if(MainActivity._MainActivity.getmRewardedAd() != null) {
                                        if(MyCloverActivity._MyCloverActivity != null) {
                                            MainActivity._MainActivity.getmRewardedAd().show(MyCloverActivity._MyCloverActivity, new OnUserEarnedRewardListener() {
                                                @Override
                                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                                    // Handle the reward.
                                                    Log.d("Test", "reward clover");

                                                    // Same fixed two-clover credit as the interstitial
                                                    // path, routed through setCloverCount, which also
                                                    // persists it.
                                                    int currentClover = getCloverCount();
                                                    setCloverCount(currentClover + 2, 2);

                                                    if(MyCloverActivity._MyCloverActivity != null) {
                                                        MyCloverActivity._MyCloverActivity.setVars();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        MainActivity.showToast(getContext(), "광고 로드에 실패하였습니다.", Toast.LENGTH_SHORT);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down, so other classes stop calling into a fragment
        // whose views are gone.
        _MyCloverPurchaseFragment = null;
        super.onDestroyView();
    }

    /**
     * Maps a pack size to the price stored in history: 100 per clover for 1 and 10, and 90 per
     * clover from 30 upward (30 gives 2700). The default covers 300 and also any unlisted size,
     * which would be recorded as 27000.
     */
    private int getPrice(int purchaseNo) {
        switch (purchaseNo) {
            case 1:
                return 100;
            case 10:
                return 1000;
            case 30:
                return 2700;
            case 50:
                return 4500;
            case 100:
                return 9000;
            case 200:
                return 18000;
            default:
                return 27000;
        }
    }
}
