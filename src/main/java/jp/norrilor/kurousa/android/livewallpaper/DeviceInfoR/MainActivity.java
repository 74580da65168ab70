/*
 * Main screen of a live wallpaper app that ties together an in-app purchase, ads and the setup
 * actions. onCreate starts loading an interstitial ad, builds mUIUpdateRunnable, connects the
 * billing client and wires four buttons: pick the wallpaper, open settings, buy the premium item,
 * and grant storage or usage access. Purchase state reaches mbPurchased through
 * onQueryPurchasesResponse (after connecting and on each resume) and through
 * onAcknowledgePurchaseResponse, and both then post mUIUpdateRunnable to hide the banner and
 * disable the pay button. Until the item is bought, every other tap on customize is gated by an
 * interstitial, and dismissing it reloads the next ad and opens settings.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both billing listeners so that this can be passed straight to queryPurchasesAsync and
 * acknowledgePurchase.
 */
public class MainActivity extends AppCompatActivity implements AcknowledgePurchaseResponseListener, PurchasesResponseListener
{

    private AdView mAdView;
    /**
     * Holds a loaded ad that has not been shown yet; it is null while loading, after a failed load
     * and once the ad has been shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Stays -99 until launchBillingFlow or an acknowledgement overwrites it; the value only feeds
     * the toasts.
     */
    private int mResultCode = -99;
    private int mResultParam = -99;
    /**
     * Set on the first matching item details and kept across later pay taps.
     */
    private SkuDetails mSkuDetails = null;
    /**
     * Counts customize taps while unpurchased; even values show the interstitial.
     */
    private int mAdCounter = 0;
    /**
     * Empty until a load fails, then appended to the ad failure alert.
     */
    private String mLastAdError = "";

    /**
     * After the reset in onCreate this flag is only ever set to true, never cleared.
     */
    private boolean mbPurchased = false;

    private PurchasesUpdatedListener mPurchasesUpdatedListener = null;
    private BillingClient mBillingClient = null;
    /**
     * Product id, matched against both purchase SKUs and queried item details.
     */
    private String mItemID = "device.info.r.premium";

    /**
     * Shared UI refresh, always posted with runOnUiThread from the billing callbacks.
     */
    private Runnable mUIUpdateRunnable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //ロード・ループ用の広告をロードする。
        loadAd();

        // Starts unpurchased so the first refresh shows ads until a query proves otherwise.
        mbPurchased = false;
        mUIUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                mAdView = (AdView)findViewById(R.id.adView);
                View ViewPay = (View)findViewById(R.id.button_pay);
                TextView textView_customize = findViewById(R.id.textView_customize);

                // When purchased, the banner is hidden, pay is disabled and the tips text is
                // shown. Otherwise pay is enabled and a new banner request is made on every run,
                // so each resume query reloads the banner.
                if(mbPurchased == true){
                    mAdView.setVisibility(View.GONE);
                    ViewPay.setEnabled(false);
                    textView_customize.setText(R.string.settings_customize_tips_pay);
                }else{
                    ViewPay.setEnabled(true);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
            }
        };

        // 購入系を初期化
        if (!initBillingClient()) {
            AlertMessage_FailedBilling("- initialize billing client");
        } else {
            //ここで支払い済みかどうかを確かめる。
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The answer arrives in onQueryPurchasesResponse. A failed setup code
                        // skips the query, so the UI is not refreshed from here.
                        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, MainActivity.this);
                    }
                }//onBillingSetupFinished

                @Override
                public void onBillingServiceDisconnected() {
                    // 再接続などの対応をする場合はここで処理します。
                }//onBillingServiceDisconnected
            });

        }



        findViewById(R.id.button_setwp)
                .setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ShowLiveWallPaperPicker();
                    }
                });
        findViewById(R.id.button_customize)
                .setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Purchased users go straight to settings with no ad or counting.
                        if(mbPurchased == true){
                            ShowSettingsActivity();
                        }else {
                            //2回に1回は広告を見る。
                        if (mAdCounter % 2 == 0) {
                            if (mInterstitialAd == null) {
                                // With no ad ready, a new load starts and the alert's OK still
                                // opens settings, so the user is not blocked.
                                loadAd();
                                AlertMessage_FailedAd();
                            } else {
                                // Settings is not opened here; it opens from
                                // onAdDismissedFullScreenContent once the ad is closed.
                                mInterstitialAd.show(MainActivity.this);
                            }
                        } else {
                            ShowSettingsActivity();
                        }
                        mAdCounter++;
                        if (mAdCounter > 10000) mAdCounter = 0;
                    }
                    }
                });


        //購入開始
        findViewById(R.id.button_pay)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // 個々のアイテム詳細を取得
                        List<String> skuList = new ArrayList<>();
                        // Only the single premium id is queried, as a one-time in-app product.
                        skuList.add(mItemID);
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                        mBillingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {

                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        // Process the result.
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            // Each matching entry is stored and a purchase flow is
                                            // launched. The purchase result arrives later in
                                            // mPurchasesUpdatedListener, not here.
                                            for (SkuDetails skuDetails : skuDetailsList) {
                                                if (skuDetails.getSku().equals(mItemID)) {
                                                    mSkuDetails = skuDetails;
                                                    // 購入フローの開始
                                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                            .setSkuDetails(mSkuDetails).build();
                                                    BillingResult result = mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                                                    mResultCode = result.getResponseCode();
                                                }
                                            }
                                        }

                                        // Because mSkuDetails keeps its value across taps, this
                                        // toast appears only while no matching item has ever been
                                        // found. mResultCode may still be -99 then.
                                        if (mSkuDetails == null) {
                                            // Posted through runOnUiThread so the toast is made on
                                            // the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getApplicationContext(), "Target item not found. code:"+ mResultCode, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                });


        // 情報の取得に必要な権限を要求する。
        findViewById(R.id.button_permission)
                .setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // On Android 10 and later, the folder picker opens on the primary volume
                        // with request code 1, and onActivityResult persists the chosen tree.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent intent;
                            StorageManager storageManager = (StorageManager) MainActivity.this.getSystemService(Context.STORAGE_SERVICE);
                            StorageVolume volume = storageManager.getPrimaryStorageVolume();
                            intent = volume.createOpenDocumentTreeIntent();
                            startActivityForResult(intent, 1);
                        }else{
                            //Android10未満では、使用状況へのアクセスの設定画面を開く。
                            startActivity( new Intent( Settings.ACTION_USAGE_ACCESS_SETTINGS ) );
                        }
                }
                });



    }//onCreate

    // 購入情報が非同期で返ってくるのでそれを受け取る
    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        // Only PURCHASED entries containing mItemID set the flag; pending ones are ignored. An
        // empty list leaves the flag unchanged but still refreshes the UI.
        if(!list.isEmpty()){
            for(Purchase p : list){
                if(p.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                    ArrayList<String> skus = p.getSkus();
                    for(String s : skus){
                        if(s.equals(mItemID)){
                            mbPurchased = true;
                        }
                    }
                }
            }
        }

        // Always posted, so an unpurchased state re-enables pay and requests a new banner.
        runOnUiThread(mUIUpdateRunnable);

    }//onQueryPurchasesResponse

    @Override
    protected void onDestroy() {
        // Null check covers a builder that did not produce a client.
        if(mBillingClient != null){
            mBillingClient.endConnection();
        }
        super.onDestroy();
    }//onDestroy

    //-----------------------------------------------------------------
    // フォルダの選択時の出来事。この中で永久的な権限許可リクエストが必要になる。
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Any result whose Intent carries a data URI is taken as the chosen tree, whatever the
        // request code. With null data or a null URI, nothing is persisted.
        if( resultData == null )
        {
        }else{
            Uri treeUri = resultData.getData();
            if( treeUri == null )
            {
            }else{
                // A persistable grant keeps read and write access to the tree after the process
                // restarts, rather than only for this result.
                getContentResolver().takePersistableUriPermission(treeUri,
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION |Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            }
        }
    }//onActivityResult


    // 広告のロード
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load is asynchronous; the callback either stores the ad or clears the reference and
        // records the error text for the alert.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // The show callbacks must be attached to each newly loaded ad, since every
                        // load yields a new object.
                        setMyFullScreenContentCallback();
                        Log.i("LOG", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                        // Message and code are kept so AlertMessage_FailedAd can show why no ad
                        // was available.
                        mLastAdError = loadAdError.getMessage() + " code:" + loadAdError.getCode();
                    }
                });
    }//loadAd


    //広告の表示に関するコールバック処理
    private void setMyFullScreenContentCallback() {
        // Guard for a reference cleared between load and this call.
        if (mInterstitialAd == null) { return;         }
        mInterstitialAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        // Loading before opening settings gets the next gated tap's ad ready in
                        // advance.
                        loadAd();
                        ShowSettingsActivity();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        // The alert's OK opens settings, so a failed show still leads there.
                        AlertMessage_FailedAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
    }//setMyFullScreenContentCallback


    //課金処理用のオブジェクトを初期化して返す。
    private boolean initBillingClient() {

        // 購入ステータスの変化後に呼ばれるリスナーを登録
        mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // Only OK with a non-null list is acted on; cancellation and other codes leave
                // state unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        String resultstr = handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // キャンセル
                } else {
                    int resultcode = billingResult.getResponseCode();
                }
            }
        };

        // enablePendingPurchases lets the library report purchases that are not yet paid as
        // PENDING.
        mBillingClient = BillingClient.newBuilder(MainActivity.this)
                .setListener(mPurchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        return (mPurchasesUpdatedListener != null && mBillingClient != null);
    }//initBillingClient

    // 購入した後の処理
    // 未承認があればここで承認する
    private String handlePurchase(Purchase purchase) {
        int state = purchase.getPurchaseState();
        String resultstr = "";
        // An unacknowledged purchase is acknowledged, and mbPurchased is set in
        // onAcknowledgePurchaseResponse. An already acknowledged one sets no flag here; the resume
        // query picks it up.
        if (state == Purchase.PurchaseState.PURCHASED) {
            // 未承認の場合は承認リクエストを行う
            if (!purchase.isAcknowledged()) {
                // setPurchaseTokenにPurchaseオブジェクトのgetPurchaseToken()を設定します。
                AcknowledgePurchaseParams acknowledgePurchaseparams =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase( acknowledgePurchaseparams, this);
            }
            resultstr = "purchased";
        } else if (state == Purchase.PurchaseState.PENDING) {
            // 未決済
            resultstr = "pending";
        } else if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            resultstr = "unspecified state";
        } else {
            resultstr = "error";
        }
        return resultstr;

    }//handlePurchase


    // onAcknowledgePurchaseResponseリスナーを定義
    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        // Stored so the toast below can show the acknowledgement code.
        mResultCode = billingResult.getResponseCode();

        if (mResultCode != BillingClient.BillingResponseCode.OK) {
            // 何らかの理由で承認できなかった場合の処理をします。

        }else{
            // A successful acknowledgement unlocks the UI at once without waiting for the next
            // query.
            mbPurchased = true;
            runOnUiThread(mUIUpdateRunnable);
        }

        // The toast shows on success and failure alike.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "onAcknowledgePurchaseResponse. code:"+ mResultCode, Toast.LENGTH_SHORT).show();
            }
        });

    }//onAcknowledgePurchaseResponse


    @Override
    protected void onResume() {
        super.onResume();

        if(mBillingClient != null) {
            // Re-queried on every resume, including on return from the purchase flow or settings,
            // so the UI follows the current purchases.
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
        }
    }//onResume


    private void ShowSettingsActivity() {
        Intent intent = new Intent(getApplication(), MySettingsActivity.class);
        // Settings receives the purchase state as the boolean extra "purchased".
        intent.putExtra("purchased", mbPurchased);
        startActivity(intent);
    }//ShowSettingsActivity()




    //広告の表示に失敗した場合のアラートメッセージ表示。OKを押すと設定画面を開く。
    private void AlertMessage_FailedAd() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        // The localized message plus the last load error; the error part is empty if no load has
        // failed.
        ad.setMessage(getString(R.string.settings_alert_message)  + " " + mLastAdError);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ShowSettingsActivity();
            }
        });

        ad.show(); // 表示
    }//AlertMessage_FailedAd

    //-----------------------------------------------------------------
    // 購入に関するアラートメッセージ表示。
    private void AlertMessage_Billing(String message) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage(message);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        ad.show(); // 表示
    }//AlertMessage_Billing


    /**
     * Prefixes "Failed : " to the given step description.
     */
    private void AlertMessage_FailedBilling(String message) {
        AlertMessage_Billing("Failed : " + message);
    }//AlertMessage_FailedBilling



    //-----------------------------------------------------------------
    //ライブ壁紙をセットするためにタップされた時の挙動。
    private void ShowLiveWallPaperPicker(){
        // Three intents are tried in order; each returns on success, an ActivityNotFoundException
        // moves on to the next, and if all fail nothing happens.
        Intent intent;
        try {
            final String pkg = getPackageName();
            // Targets this app's wallpaper service, named by the package name plus
            // ".MyWallpaperService".
            final String cls = pkg + ".MyWallpaperService";
            final ComponentName cn = new ComponentName(pkg, cls);
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
            startActivity(intent);
            return;
        } catch (final ActivityNotFoundException ignore) {}

        try {
            // Falls back to the general live wallpaper chooser, with request code 0.
            startActivityForResult(new Intent(
                            WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 0);
            return;
        } catch (final ActivityNotFoundException ignore) {}

        try {
            intent = new Intent();
            // Last resort: a custom action string for devices that handle wallpaper changes
            // through it.
            intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
            startActivity(intent);
            return;
        } catch (final ActivityNotFoundException ignore) {}
    }//ShowLiveWallPaperPicker

}//MainActivity
