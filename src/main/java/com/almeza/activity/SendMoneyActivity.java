/*
 * Shows a hub of money-transfer options together with the user's wallet balance, a scrolling
 * notice and thirteen animated coin images. onCreate looks up the views and picks which balance to
 * show from the session. It also registers this instance in Constants.recentHandler and starts the
 * coin animations. Taps then go through onClick, which opens one destination screen per button.
 * onAction redraws the balance label from a passed session or the stored one, and onValue only
 * dismisses the progress dialog. The static handler field points at this screen from onCreate
 * until onDestroy clears it, so code outside this class can reach it while it exists.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.LookupHelper;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.almeza.settlement.act.SettlementActivity;
import com.almeza.upiqrcode.UPIPayActivity;

/**
 * The activity is its own click listener, ActionCallback and ValueCallback, so the instance placed
 * in Constants.recentHandler is the same one that receives the button taps.
 */
public class SendMoneyActivity extends AppCompatActivity implements View.OnClickListener, ActionCallback, ValueCallback {
    private static final String TAG = SendMoneyActivity.class.getSimpleName();
    private String enabledFlag = "true";
    private String serviceType = "Recharge";
    private String planType = "Prepaid";
    private String providerCode = "578";
    private String paymentProvider = "PayTM";
    private String paymentName = "PayTM";
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate; the casts to Activity in onClick rely on that.
     */
    Context context;
    private TextView dmrTypeText;
    private TextView dmrBalanceText;
    private TextView marqueeText;
    /**
     * Source of the balance, the notice text and the feature flags. The flags are strings compared
     * with "true", so any other value, including "TRUE", counts as off.
     */
    private UserSession sessionManager;
    private LookupHelper localStore;

    /**
     * Both callback fields point back at this activity once onCreate has run.
     */
    ActionCallback callback;
    private ValueCallback dialogCallback;
    /**
     * Thirteen coin images, coin0View through coin12View, each given its own frame animation by
     * refreshCoinAnimations.
     */
    private ImageView coin0View;
    private ImageView coin1View;
    private ImageView coin2View;
    private ImageView coin3View;
    private ImageView coin4View;
    private ImageView coin5View;
    private ImageView coin6View;
    private ImageView coin7View;
    private ImageView coin8View;
    private ImageView coin9View;
    private ImageView coin10View;
    private ImageView coin11View;
    private ImageView coin12View;
    private CoordinatorLayout coordinatorLayout;

    // Allows vector drawables to be loaded from resources
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_sendmoney);
        context = this;
        dialogCallback = this;
        callback = this;
        // Registers this instance as the current handler; onDestroy removes it only if it is still
        // this one.
        Constants.recentHandler = this;
        sessionManager = new UserSession(context);
        localStore = new LookupHelper(context);
        sessionManager = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot dismiss it; it closes only through hideProgress.
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinator);


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.group_three));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow acts like the system back key and returns to the previous
                // screen instead of starting a new one.
                onBackPressed();
            }
        });

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // The session builds the notice as HTML markup, which Html.fromHtml renders. Selecting the
        // view is what lets a marquee TextView start scrolling.
        marqueeText.setText(Html.fromHtml(sessionManager.buildAppNotice()));
        marqueeText.setSelected(true);
        
        coin0View = (ImageView) findViewById(R.id.coin0);
        coin1View = (ImageView) findViewById(R.id.coin1);
        coin2View = (ImageView) findViewById(R.id.coin2);
        coin3View = (ImageView) findViewById(R.id.coin3);
        coin4View = (ImageView) findViewById(R.id.coin4);
        coin5View = (ImageView) findViewById(R.id.coin5);
        coin6View = (ImageView) findViewById(R.id.coin6);
        coin7View = (ImageView) findViewById(R.id.coin7);
        coin8View = (ImageView) findViewById(R.id.coin8);
        coin9View = (ImageView) findViewById(R.id.coin9);
        coin10View = (ImageView) findViewById(R.id.coin10);
        coin11View = (ImageView) findViewById(R.id.coin11);
        coin12View = (ImageView) findViewById(R.id.coin12);

        dmrTypeText = findViewById(R.id.dmrtype);
        dmrBalanceText = findViewById(R.id.dmr);
        // A session flag chooses between the separate DMR wallet and the main wallet. The stored
        // balance string is parsed as a double and printed back, so "150" shows as the rupee
        // symbol followed by "150.0".
        if (sessionManager.getSeparatedMrBalance().equals("true")) {
            dmrTypeText.setText(context.getResources().getString(R.string.dmr_wallet));
            dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(sessionManager.getDmrUserBalance()).toString());
        } else {
            dmrTypeText.setText(context.getResources().getString(R.string.main_wallet));
            dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(sessionManager.getUserBalance()).toString());
        }

        // Every option button shares this activity as its listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.send_to_bank).setOnClickListener(this);
        findViewById(R.id.send_to_icon).setOnClickListener(this);
        findViewById(R.id.send_to_paytm).setOnClickListener(this);
        findViewById(R.id.send_to_amazon).setOnClickListener(this);
        findViewById(R.id.send_to_upiid).setOnClickListener(this);
        // The UPI ID option is made visible only when the scan-to-pay flag is "true"; otherwise it
        // keeps the visibility set in the layout.
        if (sessionManager.getScanToPay().equals("true")) {
            findViewById(R.id.send_to_upiid).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.send_to_ownbank).setOnClickListener(this);
        // The own-bank option is made visible only when the AEPS settlement flag is "true";
        // otherwise it keeps its layout visibility.
        if (sessionManager.getEnableAepsSettlement().equals("true")) {
            findViewById(R.id.send_to_ownbank).setVisibility(View.VISIBLE);
        }
        // Runs last because it dereferences every coin view looked up above.
        refreshCoinAnimations();
    }


    @Override
    public void onClick(View view) {
        // Each branch starts one screen and applies a slide transition. Each branch has its own
        // try, so a failure there is logged to Crashlytics with the class tag and this screen
        // stays open. The outer catch covers anything thrown outside those blocks.
        try {
            switch (view.getId()) {
                case R.id.send_to_bank:
                    try {
                        Intent i = new Intent(context, TransferDMRActivity.class);
                        startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.send_to_icon:
                    try {
                        Intent i = new Intent(context, ScanPayActivity.class);
                        startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.send_to_paytm:
                    try {
                        // The icon URL is built by plain concatenation of domain, icon path,
                        // operator name and PNG extension, so the name must match the server file
                        // name exactly.
                        String prepaidIcon = sessionManager.getDomain() + sessionManager.getIcon() + "PayTM" + Constants.pngExtension;
                        // DyanmicActivity learns which screen to build from the extras: the wallet
                        // service type, operator code, icon URL, display name and toolbar title.
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(Constants.keyType, Constants.serviceWallets);
                        i.putExtra(Constants.keyOpCode, "578");
                        i.putExtra(Constants.keyOpIcon, prepaidIcon);
                        i.putExtra(Constants.keyOpName, "PayTM");
                        i.putExtra(Constants.keyTitle, getString(R.string.send_to_paytm));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.send_to_amazon:
                    try {
                        // Uses the same pattern as the PayTM branch with a different operator
                        // code. The name "Amazon Pay" goes into the URL with its space left as is.
                        String prepaidIcon = sessionManager.getDomain() + sessionManager.getIcon() + "Amazon Pay" + Constants.pngExtension;
                        Intent i = new Intent(context, DyanmicActivity.class);
                        i.putExtra(Constants.keyType, Constants.serviceWallets);
                        i.putExtra(Constants.keyOpCode, "614");
                        i.putExtra(Constants.keyOpIcon, prepaidIcon);
                        i.putExtra(Constants.keyOpName, "Amazon Pay");
                        i.putExtra(Constants.keyTitle, getString(R.string.send_to_amazon));
                        ((Activity) context).startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.send_to_ownbank:
                    try {
                        Intent i = new Intent(context, SettlementActivity.class);
                        startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.send_to_upiid:
                    try {
                        Intent i1 = new Intent(context, UPIPayActivity.class);
                        startActivity(i1);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onValue(String code, String text) {
        try {
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The guard makes a call while the dialog is hidden a no-op.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The check stops this screen from clearing a newer instance that has already replaced it
        // as handler. It still drops the static reference to this destroyed activity, so the field
        // does not keep it alive.
        if (Constants.recentHandler == this) {
            Constants.recentHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAction(UserSession session, ConfigFields cf, String action, String value) {
        try {
            if (session != null && cf != null) {
                if (session.getSeparatedMrBalance().equals("true")) {
                    dmrTypeText.setText(context.getResources().getString(R.string.dmr_wallet));
                    dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
                } else {
                    dmrTypeText.setText(context.getResources().getString(R.string.main_wallet));
                    dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                }
            } else {
                if (sessionManager.getSeparatedMrBalance().equals("true")) {
                    dmrTypeText.setText(context.getResources().getString(R.string.dmr_wallet));
                    dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(sessionManager.getDmrUserBalance()).toString());
                } else {
                    dmrTypeText.setText(context.getResources().getString(R.string.main_wallet));
                    dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(sessionManager.getUserBalance()).toString());
                }
            }
            // Initializes the image loader with its default configuration if not done yet
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Initialisation is skipped once done, so repeated onAction calls leave the shared
            // ImageLoader singleton as it is.
            if (imageLoader.isInited() == false) {
                imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    /**
     * Each coin gets the same three steps: clear the foreground image so it cannot cover the
     * background, set an animation drawable as the background, then cast that background to
     * AnimationDrawable and start it. One try wraps all thirteen coins. If any resource is not an
     * animation list, the ClassCastException skips that coin and every coin after it; a failure on
     * coin4 leaves coin5 through coin12 still.
     */
    private void refreshCoinAnimations() {
        try {
            coin0View.setImageDrawable(null);
            coin0View.setBackgroundResource(R.drawable.coin0);
            AnimationDrawable aniFrame0 = (AnimationDrawable) coin0View.getBackground();
            aniFrame0.start();

            coin1View.setImageDrawable(null);
            coin1View.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable aniFrame1 = (AnimationDrawable) coin1View.getBackground();
            aniFrame1.start();

            coin2View.setImageDrawable(null);
            coin2View.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable aniFrame2 = (AnimationDrawable) coin2View.getBackground();
            aniFrame2.start();

            coin3View.setImageDrawable(null);
            coin3View.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable aniFrame3 = (AnimationDrawable) coin3View.getBackground();
            aniFrame3.start();

            coin4View.setImageDrawable(null);
            coin4View.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable aniFrame4 = (AnimationDrawable) coin4View.getBackground();
            aniFrame4.start();

            coin5View.setImageDrawable(null);
            coin5View.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable aniFrame5 = (AnimationDrawable) coin5View.getBackground();
            aniFrame5.start();

            coin6View.setImageDrawable(null);
            coin6View.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable aniFrame6 = (AnimationDrawable) coin6View.getBackground();
            aniFrame6.start();
            
            coin7View.setImageDrawable(null);
            coin7View.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable aniFrame7 = (AnimationDrawable) coin7View.getBackground();
            aniFrame7.start();
            
            coin8View.setImageDrawable(null);
            coin8View.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable aniFrame8 = (AnimationDrawable) coin8View.getBackground();
            aniFrame8.start();
            
            coin9View.setImageDrawable(null);
            coin9View.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable aniFrame9 = (AnimationDrawable) coin9View.getBackground();
            aniFrame9.start();
            
            coin10View.setImageDrawable(null);
            coin10View.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable aniFrame10 = (AnimationDrawable) coin10View.getBackground();
            aniFrame10.start();
            
            coin11View.setImageDrawable(null);
            coin11View.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable aniFrame11 = (AnimationDrawable) coin11View.getBackground();
            aniFrame11.start();
            
            coin12View.setImageDrawable(null);
            coin12View.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable aniFrame12 = (AnimationDrawable) coin12View.getBackground();
            aniFrame12.start();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
