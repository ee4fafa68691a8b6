/*
 * Drives the home screen: a grid of service tiles chosen from the session's role and feature
 * flags, popups of sub-service tiles, four shortcut buttons, a scrolling notice and two banner
 * sliders. onCreate must run before onCreateView, because it creates the session, the progress
 * dialog and the callback field that every request is given. Each request hands this fragment over
 * as its ValueCallback, and onValue dispatches on the status string it receives to redraw the
 * notice, fill a slider, show a popup or leave for another screen. A re-login starts when onAction
 * calls fetchProfile, and a "SUCCESS" result then refreshes the notice and calls fetchStatus.
 */
package com.almeza.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bannerslider.views.BannerSlider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.HomeGridAdapter;
import com.almeza.activity.AcceptPaymentActivity;
import com.almeza.activity.AddMoneyActivity;
import com.almeza.activity.AepsServiceActivity;
import com.almeza.activity.GasIconActivity;
import com.almeza.activity.InsuranceIconActivity;
import com.almeza.activity.LoginActivity;
import com.almeza.activity.MunicipalIconActivity;
import com.almeza.activity.OTPActivity;
import com.almeza.activity.OperatorsActivity;
import com.almeza.activity.PanelActivity;
import com.almeza.activity.PayFeesIconActivity;
import com.almeza.activity.PaymentRequestActivity;
import com.almeza.activity.PrepaidActivity;
import com.almeza.activity.SendMoneyActivity;
import com.almeza.activity.WebViewActivity;
import com.almeza.api.AppConfigLoader;
import com.almeza.api.BannerListRequest;
import com.almeza.api.CallStatusHandler;
import com.almeza.api.LoginManager;
import com.almeza.api.SecondaryBannerListRequest;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.MarkerCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.AmountInfo;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.almeza.secure.PinActivity;
import com.almeza.upiqrcode.UPIPayActivity;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the four shortcut buttons, as the ActionCallback whose
 * onAction starts a re-login, and as the ValueCallback that each request in this class reports to.
 */
public class HomeFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, ActionCallback, ValueCallback {

    static {
        // Runs once when the class is loaded and switches on vector drawables from resources for
        // the whole process, not only for this fragment's views.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Logged to Crashlytics before an exception is recorded, so a report shows which screen it
     * came from.
     */
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Points to this fragment and is the callback handed to every request below, which is how
     * results reach onValue.
     */
    ValueCallback callback;
    ActionCallback listener;
    /**
     * Inflated layout; setupTabs also reads the tab container from it when there are no tiles to
     * show.
     */
    private View rootView;
    /**
     * Created in onCreate; only requestCallback shows it, while onValue and onDestroyView hide it.
     */
    private ProgressDialog progressDialog;
    /**
     * Source of the role, the feature flags, the request parameter names and the URL parts read
     * throughout; it is created in onCreate, so nothing that reads it may run before that.
     */
    private UserSession session;
    private LookupHelper helper;
    /**
     * Scrolling notice; shown or hidden in onCreateView and again after each "SUCCESS" status in
     * onValue.
     */
    private TextView marqueeText;
    private GridView tabGrid;
    /**
     * Adapter for the top-level tile grid, built from buildMenuItems in setupTabs.
     */
    private HomeGridAdapter tabAdapter;
    private MarkerCallback sharedListener;
    /**
     * Filled by showTopBanners when onValue receives the status "899".
     */
    private BannerSlider topBanner;
    /**
     * Filled by showBottomBanners when onValue receives the status "900".
     */
    private BannerSlider bottomBanner;

    /**
     * Takes no arguments; all state is built from the session in onCreate, so a bare instance is
     * enough.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Prepares the state the view code depends on: the session, the lookup helper, the progress
     * dialog and the callback fields. It also sets the host window to keep the soft keyboard
     * hidden and to be secure, which affects the whole activity window rather than this fragment
     * alone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // FLAG_SECURE keeps the window's content out of screenshots and off displays that are not
        // marked secure.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        session = new UserSession(getActivity());
        helper = new LookupHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // The spinner cannot be dismissed by the user. It stays up until hideProgress runs, which
        // happens at the start of every onValue call and in onDestroyView.
        progressDialog.setCancelable(false);
        // Both fields point at this fragment; callback is the one passed to every request, so it
        // must be set before onCreateView starts the banner requests.
        callback = this;
        listener = this;
        // This fragment is published through a static field. sharedListener copies whatever
        // eventHandler holds at this moment, so a later change to that field is not seen here.
        Constants.primaryHandler = this;
        sharedListener = Constants.eventHandler;
        // The image loader is a process-wide singleton; init is guarded by isInited so a second
        // fragment, or a later onAction, does not configure it again.
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }

    /**
     * Inflates the layout, sets up the notice, starts both banner requests, builds the tile grid
     * and wires the four buttons. The sliders are only filled once onValue receives the matching
     * status, so they show nothing from these requests until then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_homes, container, false);
        marqueeText = rootView.findViewById(R.id.marqueetext);
        // Starts at MATCH_PARENT; the runnable posted below replaces this with the measured pixel
        // size.
        marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A notice of zero or one character counts as none: "" and "x" hide the view, "ab" is
        // shown. buildAppNotice is read once for this check and again for the text.
        if (session.buildAppNotice().length() > 1) {
            // The notice is treated as HTML and rendered through Html.fromHtml, so its tags style
            // the text instead of appearing in it.
            marqueeText.setText(Html.fromHtml(session.buildAppNotice()));
            marqueeText.setSingleLine(true);
            // A marquee in a TextView scrolls only while the view is selected or focused, and only
            // on a single line; selecting it starts the scroll without moving focus.
            marqueeText.setSelected(true);
        } else {
            marqueeText.setVisibility(View.GONE);
        }
        // Runs after the first layout pass and pins the params to the measured size. When the
        // notice was hidden the view was GONE, so the size pinned here is 0 by 0; that is why
        // onValue resets MATCH_PARENT before it shows the view again.
        marqueeText.post(new Runnable() {
            @Override
            public void run() {
                marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(marqueeText.getWidth(), marqueeText.getHeight()));
            }
        });

        topBanner = (BannerSlider) rootView.findViewById(R.id.banner_slider1);
        // The slider field is assigned before its request starts, so it is ready whenever onValue
        // applies the result.
        fetchPrimaryData();
        bottomBanner = (BannerSlider) rootView.findViewById(R.id.banner_bottom);
        fetchSecondaryData();
        tabGrid = (GridView) rootView.findViewById(R.id.gridviewtab);
        // setupTabs needs both tabGrid and rootView, so it runs after both are set.
        setupTabs();
        // All four buttons go to onClick, which switches on the view id.
        rootView.findViewById(R.id.accept_payment).setOnClickListener(this);
        rootView.findViewById(R.id.scantopay).setOnClickListener(this);
        rootView.findViewById(R.id.sendmoney).setOnClickListener(this);
        rootView.findViewById(R.id.addmoney).setOnClickListener(this);
        return rootView;
    }

    /**
     * Nothing reloads on resume; the notice and banners are only fetched from onCreateView and
     * redrawn through onValue.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the top-level tile grid and routes a tap by the tapped tile's number, not by its
     * position. Numbers 1, 2, 4 and 8 open a popup of sub-tiles; 3, 5, 6 and 7 open an activity
     * directly. An exception is logged and recorded, leaving the grid as far as it was set up.
     */
    private void setupTabs() {
        try {
            // buildMenuItems makes a fresh list on every call: once for this check, once for the
            // adapter and once per tap. The tap lookup matches the adapter's positions because
            // each list is built from the same session values in the same order.
            if (buildMenuItems().size() > 0) {
                tabAdapter = new HomeGridAdapter(getActivity(), buildMenuItems(), "");
                tabGrid.setAdapter(tabAdapter);
                tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Turns the position back into a tile number. For a role other than
                        // "Vendor", "Member" or "API Member" the tiles are 3, 5, 6 and 8, so
                        // position 2 gives 6 and opens PanelActivity; for "Member" they are 3, 5
                        // and 8, so the same position gives 8 and opens the contact popup.
                        int index = buildMenuItems().get(i).getMaxAmount();
                        if (index == 1) {
                            // Recharge and bill tiles share one popup layout; the sub-tile list is
                            // built for the same index that is passed along, so the popup can
                            // rebuild it on a tap.
                            showServicesPopup(index, getString(R.string.recharges_text), buildSubItems(index));
                        } else if (index == 2) {
                            showServicesPopup(index, getString(R.string.pay_bills), buildSubItems(index));
                        } else if (index == 3) {
                            // Tile 3 has no sub-tiles in buildSubItems and opens its activity
                            // straight away.
                            Intent intent = new Intent(getActivity(), AepsServiceActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (index == 4) {
                            // Travel and contact both use the travel popup, whose handler also
                            // covers the contact sub-ids 801 to 806.
                            showTravelPopup(index, getString(R.string.travels), buildSubItems(index));
                        } else if (index == 5) {
                            Intent intent = new Intent(getActivity(), PaymentRequestActivity.class);
                            intent.putExtra(session.getUsername(), "REQ");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (index == 6) {
                            // Tile 6 is the one left out for the "Member" and "API Member" roles;
                            // when present it opens PanelActivity.
                            Intent intent = new Intent(getActivity(), PanelActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (index == 7) {
                            // Tile 7 is only built for the "Vendor" role and opens
                            // PayFeesIconActivity.
                            Intent intent = new Intent(getActivity(), PayFeesIconActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (index == 8) {
                            showTravelPopup(index, getString(R.string.title_nav_contact_us), buildSubItems(index));
                        }
                    }
                });
            } else {
                // The list is empty only if buildMenuItems caught an exception before adding its
                // first tile; then the whole tab area is hidden rather than showing an empty grid.
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the recharge or bill sub-tiles in a title-less dialog with a transparent window, so
     * only the layout's own background shows. A tap dismisses the dialog and then routes by
     * sub-tile number: most ids open OperatorsActivity with a title and a service-type constant,
     * while 101, 204, 206 and 208 open their own activities. If building the dialog throws, the
     * exception is recorded and nothing is shown.
     */
    private void showServicesPopup(int index, String title, List<AmountInfo> amountInfoList) {
        try {
            // A new Dialog is built each time the parent tile is tapped; none is kept between
            // taps.
            final Dialog infoDialog = new Dialog(getActivity());
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            infoDialog.setContentView(R.layout.popup);
            TextView headlavel = infoDialog.findViewById(R.id.pop_title);
            headlavel.setText(title);
            GridView popGrid = (GridView) infoDialog.findViewById(R.id.gridviewpop);
            HomeGridAdapter homeAdapter = new HomeGridAdapter(getActivity(), amountInfoList, "");
            popGrid.setAdapter(homeAdapter);
            popGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Dismissed before any screen starts, so the popup does not stay open behind
                    // the activity that is launched.
                    infoDialog.dismiss();
                    // The tapped entry is found by rebuilding buildSubItems(index) and taking
                    // position i; this matches the shown list as long as the session flags it
                    // reads have not changed since the popup opened.
                    int ind = buildSubItems(index).get(i).getMaxAmount();
                    // Recharge labels carry a trailing newline from buildSubItems, so topTitle,
                    // and any title extra built from it, ends in "\n".
                    String topTitle = buildSubItems(index).get(i).getLabel();
                    //prepaid
                    if (ind == 101) {
                        // Prepaid recharge gets its own activity with no title or type extra.
                        Intent intent = new Intent(getActivity(), PrepaidActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //dth
                    else if (ind == 102) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        // Sub-ids 102 to 109 differ only in the type constant; the title is the
                        // tapped tile's label, newline included.
                        intent.putExtra(Constants.keyTitle, topTitle);
                        intent.putExtra(Constants.keyType, Constants.serviceDth);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //broadband
                    else if (ind == 103) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, topTitle);
                        intent.putExtra(Constants.keyType, Constants.serviceBroadband);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //cable
                    else if (ind == 104) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, topTitle);
                        intent.putExtra(Constants.keyType, Constants.serviceCableTv);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //fastag
                    else if (ind == 105) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, topTitle);
                        intent.putExtra(Constants.keyType, Constants.serviceFastTag);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //datacard
                    else if (ind == 106) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, topTitle);
                        intent.putExtra(Constants.keyType, Constants.serviceDataCard);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (ind == 107) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, topTitle);
                        intent.putExtra(Constants.keyType, Constants.serviceMetro);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //dthconnection
                    else if (ind == 108) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, topTitle);
                        intent.putExtra(Constants.keyType, Constants.serviceDthConnection);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //wallet
                    else if (ind == 109) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, topTitle);
                        intent.putExtra(Constants.keyType, Constants.serviceWallets);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //postpaid
                    else if (ind == 201) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        // Bill ids 201, 202, 203, 205 and 209 take their title from a fixed string
                        // resource instead of the tile label, while 207 uses the label.
                        intent.putExtra(Constants.keyTitle, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                        intent.putExtra(Constants.keyType, Constants.servicePostpaid);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //landline
                    else if (ind == 202) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                        intent.putExtra(Constants.keyType, Constants.serviceLandline);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //electricity
                    else if (ind == 203) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                        intent.putExtra(Constants.keyType, Constants.serviceElectricity);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //gas
                    else if (ind == 204) {
                        // Gas (204), insurance (206) and municipal (208) each open a dedicated
                        // screen with no extras.
                        Intent intent = new Intent(getActivity(), GasIconActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //water
                    else if (ind == 205) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                        intent.putExtra(Constants.keyType, Constants.serviceWaterBill);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //insurance
                    else if (ind == 206) {
                        Intent intent = new Intent(getActivity(), InsuranceIconActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //creditcard
                    else if (ind == 207) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, topTitle);
                        intent.putExtra(Constants.keyType, Constants.serviceCreditCard);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //Municipal
                    else if (ind == 208) {
                        Intent intent = new Intent(getActivity(), MunicipalIconActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    //loan
                    else if (ind == 209) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                        intent.putExtra(Constants.keyType, Constants.serviceLoan);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }

                }
            });
            infoDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }


    }

    /**
     * Shows the travel sub-tiles or the contact options in the popup_travel layout. A tap
     * dismisses the dialog, rebuilds buildSubItems(index) to find the tapped number and then opens
     * a web page, an operator screen, a phone call, a share link, a mail chooser, a browser, a
     * channel link or the call-back request. If building the dialog throws, the exception is
     * recorded and nothing is shown.
     */
    private void showTravelPopup(int index, String title, List<AmountInfo> amountInfoList) {
        try {
            final Dialog infoDialog = new Dialog(getActivity());
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            infoDialog.setContentView(R.layout.popup_travel);
            TextView headlavel = infoDialog.findViewById(R.id.pop_title);
            headlavel.setText(title);
            GridView popGrid = (GridView) infoDialog.findViewById(R.id.gridviewpop);
            HomeGridAdapter homeAdapter = new HomeGridAdapter(getActivity(), amountInfoList, "");
            popGrid.setAdapter(homeAdapter);
            popGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    infoDialog.dismiss();
                    int ind = buildSubItems(index).get(i).getMaxAmount();
                    String topTitle = buildSubItems(index).get(i).getLabel();
                    //hotel
                    if (ind == 401) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        // Hotel, flight and bus all open the same WebViewActivity page: the URL
                        // constant goes under keyBeneficiaryId and "true" under keyAccountHolder,
                        // so only the tapped tile differs.
                        intent.putExtra(Constants.keyBeneficiaryId, Constants.iconIndiaLoginUrl);
                        intent.putExtra(Constants.keyAccountHolder, "true");
                        getActivity().startActivity(intent);
                        // These web pages use the abc_anim_android_rl enter animation rather than
                        // slide_right.
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    //flight
                    else if (ind == 402) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra(Constants.keyBeneficiaryId, Constants.iconIndiaLoginUrl);
                        intent.putExtra(Constants.keyAccountHolder, "true");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    //bus
                    else if (ind == 403) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra(Constants.keyBeneficiaryId, Constants.iconIndiaLoginUrl);
                        intent.putExtra(Constants.keyAccountHolder, "true");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    }
                    else if (ind == 404) {
                        Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                        intent.putExtra(Constants.keyTitle, topTitle);
                        intent.putExtra(Constants.keyType, Constants.serviceTrain);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    else if (ind == 405) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.coming_soon), Toast.LENGTH_LONG).show();
                    }
                    else if (ind == 406) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.coming_soon), Toast.LENGTH_LONG).show();
                    }
                    //contact
                    else if (ind == 801) {
                        // The call is placed only if CALL_PHONE is already granted;
                        // checkCallPermission does not ask for it, it only shows a toast and
                        // returns false.
                        if (checkCallPermission()) {
                            String number = session.getContact();
                            // Contacts shorter than 10 characters are refused with a toast. A
                            // ten-digit contact is dialled as "tel:+91" followed by those digits,
                            // and a longer one passes the check and gets the same prefix.
                            if (number.length() >= 10) {
                                // ACTION_CALL dials at once without a confirmation screen, which
                                // is why the CALL_PHONE check above is needed.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:+91" + number));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), "Mobile Number Not Valid!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else if (ind == 802) {
                        // Every "TEXT" in the share URL template is replaced by the stored number,
                        // because String.replace replaces all occurrences, not just the first.
                        Uri uri = Uri.parse(Constants.whatsappShareUrl.replace("TEXT", session.getWhatsappNumber()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    else if (ind == 803) {
                        // Sends the call-back request; its answer reaches onValue, where a "CALL"
                        // status gets the green success popup.
                        requestCallback();
                    }
                    //sendmail
                    else if (ind == 804) {
                        // Addresses the mail to the stored email, with first name, last name and
                        // user name joined by spaces as the subject and "PFA" as the body.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{session.getEmail()});
                        intent.putExtra(Intent.EXTRA_SUBJECT, session.getFirst() + " " + session.getLast() + " " + session.getUserName());
                        intent.putExtra(Intent.EXTRA_TEXT, "PFA");
                        intent.setType("text/html");
                        // setPackage limits the target to the one named package, so the chooser
                        // offers only that app.
                        intent.setPackage("com.google.android.gm");
                        startActivity(Intent.createChooser(intent, "Send mail"));
                    }
                    //browser
                    else if (ind == 805) {
                        // Opens the session's domain, the same base that every request URL here is
                        // built from, in a browser.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(session.getDomain()));
                        startActivity(intent);
                    }
                    //youtube
                    else if (ind == 806) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(Constants.youtubeChannelUrl));
                        startActivity(intent);
                    }

                }
            });
            infoDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Routes the four shortcut buttons by view id. Each case has its own try and catch, so a
     * failed launch is recorded inside the case; the outer catch adds the TAG log line for
     * anything thrown outside them.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.accept_payment:
                    try {
                        // Accept payment, add money and scan to pay open their screens directly
                        // and share the abc_anim_android_rl enter animation.
                        startActivity(new Intent(getActivity(), AcceptPaymentActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.addmoney:
                    try {
                        startActivity(new Intent(getActivity(), AddMoneyActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.scantopay:
                    try {
                        startActivity(new Intent(getActivity(), UPIPayActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.sendmoney:
                    try {
                        // Send money goes through PinActivity, with type "1", only when the
                        // session's Enp value is exactly "true"; any other value, including
                        // "TRUE", opens SendMoneyActivity directly, and a null value throws and is
                        // recorded so nothing opens.
                        if (session.getEnp().equals("true")) {
                            Intent intent = new Intent(getActivity(), PinActivity.class);
                            intent.putExtra(Constants.keyTypeUpper, "1");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                        } else {
                            startActivity(new Intent(getActivity(), SendMoneyActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Asks the server to call the user back. It shows the non-cancellable spinner before sending,
     * and the spinner is hidden again only when onValue runs or the view is destroyed. Offline, it
     * shows the no-connection popup and sends nothing.
     */
    private void requestCallback() {
        try {
            // Holders.networkClient decides connectivity; when it reports none, no request is sent
            // and the spinner is never shown.
            if (Holders.networkClient.isConnected(getActivity())) {
                progressDialog.setMessage(getActivity().getString(R.string.please_wait));
                showProgress();
                // Parameter names as well as values come from session getters. The URL is domain,
                // then V5 part, then call-me path, joined with no separator, so each part must
                // carry its own slashes.
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getFormat(), session.getJsonFile());
                CallStatusHandler.getInstance(getActivity()).sendRequest(callback, session.getDomain() + session.getV5() + session.getUserCallMe(), params);
            } else {
                // Both button listeners are empty: the popup only informs, and the request is not
                // retried.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the first slider request with the API token and format. It shows no spinner, so a slow
     * answer leaves the screen as it is; the result reaches onValue through callback. Offline,
     * only the no-connection popup appears.
     */
    public void fetchPrimaryData() {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getFormat(), session.getJsonFile());
                // The URL ends in getUserGetSlider(); fetchSecondaryData uses the same path with
                // "2" appended.
                SecondaryBannerListRequest.getInstance(getActivity()).sendRequest(callback, session.getDomain() + session.getV5() + session.getUserGetSlider(), params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getActivity().getResources().getString(R.string.oops))
                        .setMessage(getActivity().getResources().getString(R.string.no_internet_connection))
                        .setNegativeText(getActivity().getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getActivity().getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Works like fetchPrimaryData and differs only in the request class and the URL suffix.
     */
    public void fetchSecondaryData() {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getFormat(), session.getJsonFile());
                // If getUserGetSlider() returned "slider", this URL would end in "slider2".
                BannerListRequest.getInstance(getActivity()).sendRequest(callback, session.getDomain() + session.getV5() + session.getUserGetSlider() + "2", params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getActivity().getResources().getString(R.string.oops))
                        .setMessage(getActivity().getResources().getString(R.string.no_internet_connection))
                        .setNegativeText(getActivity().getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getActivity().getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the settings request. It is only called from onValue after a "SUCCESS" status, so it
     * follows a successful re-login or any other request that reports "SUCCESS".
     */
    private void fetchStatus() {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getFormat(), session.getJsonFile());
                // The path comes from getUserChangeSetting(), and the answer is passed to onValue
                // like every other result here.
                AppConfigLoader.getInstance(getActivity()).sendRequest(callback, session.getDomain() + session.getV5() + session.getUserChangeSetting(), params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getResources().getString(R.string.oops))
                        .setMessage(getResources().getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getActivity().getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Logs in again with the stored credentials and device details and passes the result to
     * onValue; it is only called from onAction. On "SUCCESS" onValue refreshes the notice and
     * calls fetchStatus, while "LOGINOTP" and "FAILED" leave this screen for OTP entry or the
     * login screen.
     */
    private void fetchProfile() {
        try {
            if (Holders.networkClient.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                // Parameter names come from session getters such as getUserId() and getPassword();
                // the values are the stored user name, password, device id, location and
                // registration.
                params.put(session.getUserId(), session.getUserName());
                params.put(session.getPassword(), session.getUserPass());
                params.put(session.getIpAddress(), session.getDeviceId());
                params.put(session.getLocation(), session.getDeviceLocation());
                params.put(session.getReg(), session.getRegistration());
                params.put(session.getFormat(), session.getJsonFile());
                // The user name and password are passed both as explicit arguments and inside
                // params, and the boolean true is handed to LoginManager as it is.
                LoginManager.getInstance(getActivity()).login(callback, session.getUserName(), session.getUserPass(), true, session.getDomain() + session.getV5() + session.getUserLogins(), params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getActivity().getResources().getString(R.string.oops))
                        .setMessage(getActivity().getResources().getString(R.string.no_internet_connection))
                        .setNegativeText(getActivity().getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getActivity().getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Receives every request result. It hides the spinner first, whatever the status, then
     * dispatches on the exact, case-sensitive status: "SUCCESS" redraws the notice and requests
     * the settings, "LOGINOTP" and "FAILED" replace the host activity, "899" and "900" fill the
     * top and bottom sliders, "CALL" shows a green popup, and "ERROR" or any other status shows
     * the amber popup with the server message. A null status throws and is only recorded.
     */
    @Override
    public void onValue(String status, String message) {
        try {
            // Hidden first so that no outcome, whether a popup or leaving the screen, leaves the
            // non-cancellable spinner up.
            hideProgress();
            if (status.equals("SUCCESS")) {
                if (session.buildAppNotice().length() > 1) {
                    // If the notice was hidden when the view was created, the runnable posted in
                    // onCreateView pinned its size to 0 by 0; resetting to MATCH_PARENT here is
                    // what lets it show at a usable size.
                    if (marqueeText.getVisibility() != View.VISIBLE) {
                        marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        marqueeText.setVisibility(View.VISIBLE);
                    }
                    marqueeText.setText(Html.fromHtml(session.buildAppNotice()));
                    marqueeText.setSingleLine(true);
                    marqueeText.setSelected(true);
                } else {
                    marqueeText.setVisibility(View.GONE);
                }
                // Chains the settings request after every success; its own result also arrives
                // here.
                fetchStatus();
            } else if (status.equals("LOGINOTP")) {
                startActivity(new Intent(getActivity(), OTPActivity.class));
                // finish() ends the host activity, so back from the OTP screen does not return to
                // this home screen.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("FAILED")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("899")) {
                // The sliders are filled from data already stored in AppData; message is not used
                // for these two statuses.
                showTopBanners();
            } else if (status.equals("900")) {
                showBottomBanners();
            } else if (status.equals("CALL")) {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();

            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getActivity().getResources().getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();

            } else {
                // Any status not matched above gets the same amber popup as "ERROR", showing the
                // server's message.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getActivity().getResources().getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();

            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Clears the static reference only if it still points here; if a newer HomeFragment has
     * already stored itself, that newer reference is kept.
     */
    @Override
    public void onDestroy() {
        if (Constants.primaryHandler == this) {
            Constants.primaryHandler = null;
        }
        super.onDestroy();
    }

    /**
     * A request still pending when the view is destroyed would otherwise leave the non-cancellable
     * spinner on the window.
     */
    @Override
    public void onDestroyView() {
        hideProgress();
        super.onDestroyView();
    }

    /**
     * Checks isShowing so a second requestCallback while the first is pending does not show the
     * dialog again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the spinner is not up, so onValue can call it for results that never
     * showed it, such as the banner requests.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Turns AppData.secondaryBannerList into slides for the top slider. Only spaces in each URL
     * are encoded, so "a b.png" becomes "a%20b.png" while other characters pass unchanged. With no
     * entries the logo drawable is the only slide. The click listener does nothing. An exception
     * is recorded and the slider keeps what it had.
     */
    private void showTopBanners() {
        try {
            List<bannerslider.banners.Banner> remoteBanners = new ArrayList<>();
            if (AppData.secondaryBannerList.size()>0 && AppData.secondaryBannerList!=null) {
                for (int i = 0; i < AppData.secondaryBannerList.size(); i++) {
                    remoteBanners.add(new bannerslider.banners.RemoteBanner(AppData.secondaryBannerList.get(i).getBannerUrl().replaceAll(" ", "%20")));
                }
            } else {
                remoteBanners.add(new bannerslider.banners.DrawableBanner(R.drawable.logo));
            }
            topBanner.setBanners(remoteBanners);
            topBanner.setOnBannerClickListener(new bannerslider.events.OnBannerClickListener() {
                @Override
                public void onClick(int position) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Works like showTopBanners but reads AppData.bannerList and always appends ic_banner after
     * the other slides. Two URLs give three slides (two remote, then ic_banner); an empty list
     * gives two (logo, then ic_banner).
     */
    private void showBottomBanners() {
        try {
            List<bannerslider.banners.Banner> remoteBanners = new ArrayList<>();
            if (AppData.bannerList.size()>0 && AppData.bannerList!=null) {
                for (int i = 0; i < AppData.bannerList.size(); i++) {
                    remoteBanners.add(new bannerslider.banners.RemoteBanner(AppData.bannerList.get(i).getBannerUrl().replaceAll(" ", "%20")));
                }
            } else {
                remoteBanners.add(new bannerslider.banners.DrawableBanner(R.drawable.logo));
            }
            remoteBanners.add(new bannerslider.banners.DrawableBanner(R.drawable.ic_banner));
            bottomBanner.setBanners(remoteBanners);
            bottomBanner.setOnBannerClickListener(new bannerslider.events.OnBannerClickListener() {
                @Override
                public void onClick(int position) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Returns the top-level tiles in display order. "Vendor" gets all eight, numbers 1 to 8; every
     * other role gets 3, 5 and 8, plus 6 unless the role is "Member" or "API Member". Each entry
     * is built with its number twice, as the int and the string argument, and the click handler
     * compares getMaxAmount() against these numbers. An exception is recorded and whatever was
     * added so far is returned.
     */
    public List<AmountInfo> buildMenuItems() {
        List<AmountInfo> amountInfoList = new ArrayList<>();
        try {
            // Role names are compared exactly, so "vendor" in lower case falls into the else
            // branch.
            if (session.getRole2().equals("Vendor")) {
                amountInfoList.add(new AmountInfo(1, R.drawable.group_1151, getResources().getString(R.string.recharges_text), "1"));
                amountInfoList.add(new AmountInfo(2, R.drawable.group_1149, getResources().getString(R.string.pay_bills), "2"));
                amountInfoList.add(new AmountInfo(3, R.drawable.group_962, getResources().getString(R.string.aeps), "3"));
                amountInfoList.add(new AmountInfo(4, R.drawable.group_963, getResources().getString(R.string.travels), "4"));
                amountInfoList.add(new AmountInfo(5, R.drawable.group_1048, getResources().getString(R.string.payment_req), "5"));
                if (!session.getRole2().equals("Member")) {
                    if (!session.getRole2().equals("API Member")) {
                        amountInfoList.add(new AmountInfo(6, R.drawable.group_1158, getResources().getString(R.string.panel), "6"));
                    }
                }
                amountInfoList.add(new AmountInfo(7, R.drawable.group_964, getResources().getString(R.string.payfees), "7"));
                amountInfoList.add(new AmountInfo(8, R.drawable.group_1038, getResources().getString(R.string.title_nav_contact_us), "8"));
            } else {

                amountInfoList.add(new AmountInfo(3, R.drawable.group_962, getResources().getString(R.string.aeps), "3"));
                amountInfoList.add(new AmountInfo(5, R.drawable.group_1048, getResources().getString(R.string.payment_req), "5"));
                if (!session.getRole2().equals("Member")) {
                    if (!session.getRole2().equals("API Member")) {
                        amountInfoList.add(new AmountInfo(6, R.drawable.group_1158, getResources().getString(R.string.panel), "6"));
                    }
                }
                amountInfoList.add(new AmountInfo(8, R.drawable.group_1038, getResources().getString(R.string.title_nav_contact_us), "8"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return amountInfoList;
    }

    /**
     * Returns the sub-tiles for a top-level number: 1 for recharges, 2 for bills, 4 for travel and
     * 8 for contact, while any other number gives an empty list. Most tiles appear only when their
     * session flag is exactly "true"; the rest are always present. An exception is recorded and
     * the tiles added so far are returned.
     */
    public List<AmountInfo> buildSubItems(int index) {
        List<AmountInfo> amountInfoList = new ArrayList<>();
        try {
            if (index == 1) {
                // With every flag "true", number 1 yields 101, 102, 103, 104, 105, 106, 108 and
                // 109; with none, only 103, 104, 105 and 108 remain.
                if (session.getPrepaid().equals("true")) {
                    amountInfoList.add(new AmountInfo(101, R.drawable.group_1162, getResources().getString(R.string.MOBILE_HOME) + "\n", "101"));
                }
                if (session.getDth().equals("true")) {
                    amountInfoList.add(new AmountInfo(102, R.drawable.group_1163, getResources().getString(R.string.DTH_HOME) + "\n", "102"));
                }
                amountInfoList.add(new AmountInfo(103, R.drawable.group_1164, getResources().getString(R.string.BROADBAND_HOME) + "\n", "103"));
                amountInfoList.add(new AmountInfo(104, R.drawable.group_1165, getResources().getString(R.string.CableTV_HOME) + "\n", "104"));
                amountInfoList.add(new AmountInfo(105, R.drawable.group_1166, getResources().getString(R.string.FASTAG_HOME) + "\n", "105"));
                if (session.getDatacard().equals("true")) {
                    amountInfoList.add(new AmountInfo(106, R.drawable.group_1167, getResources().getString(R.string.DATACARD_HOME) + "\n", "106"));
                }
                amountInfoList.add(new AmountInfo(108, R.drawable.group_1170, getResources().getString(R.string.DTH_CONN_HOME) + "\n", "108"));
                if (session.getDthConnection().equals("true")) {
                    amountInfoList.add(new AmountInfo(109, R.drawable.group_1172, getResources().getString(R.string.WALLET_HOME) + "\n", "109"));
                }

            } else if (index == 2) {
                // Bill tiles come in this order, not by id: 201, 207, 203, 204, 205, 206, 202,
                // 208, 209, where 207, 208 and 209 are always present. With no flags set the popup
                // shows only those three.
                if (session.getPostpaid().equals("true")) {
                    amountInfoList.add(new AmountInfo(201, R.drawable.group_1140, getResources().getString(R.string.POSTPAID_HOME), "201"));
                }
                amountInfoList.add(new AmountInfo(207, R.drawable.ic_ccb, getResources().getString(R.string.CC_HOME), "207"));
                if (session.getElectricity().equals("true")) {
                    amountInfoList.add(new AmountInfo(203, R.drawable.group_1142, getResources().getString(R.string.ELECTRICITY_HOME), "203"));
                }
                if (session.getGas().equals("true")) {
                    amountInfoList.add(new AmountInfo(204, R.drawable.group_1143, getResources().getString(R.string.GAS_HOME), "204"));
                }
                if (session.getWaterBill().equals("true")) {
                    amountInfoList.add(new AmountInfo(205, R.drawable.group_1144, getResources().getString(R.string.WATER_HOME), "205"));
                }
                if (session.getInsurence().equals("true")) {
                    amountInfoList.add(new AmountInfo(206, R.drawable.group_1145, getResources().getString(R.string.INSURANCE_HOME), "206"));
                }
                if (session.getLandline().equals("true")) {
                    amountInfoList.add(new AmountInfo(202, R.drawable.group_1141, getResources().getString(R.string.LANDLINE_HOME), "202"));
                }
                amountInfoList.add(new AmountInfo(208, R.drawable.ic_tax, getResources().getString(R.string.MUNICIPAL_HOME), "208"));
                amountInfoList.add(new AmountInfo(209, R.drawable.group_1148, getResources().getString(R.string.LOANS_HOME), "209"));
            } else if (index == 4) {
                // Only hotel depends on a flag; flight and bus always show, so the travel popup
                // has two or three tiles.
                if (session.getHotel().equals("true")) {
                    amountInfoList.add(new AmountInfo(401, R.drawable.group_1176, getResources().getString(R.string.HOTEL_HOME), "401"));
                }
                amountInfoList.add(new AmountInfo(402, R.drawable.group_1178, getResources().getString(R.string.FLIGHT_HOME), "402"));
                amountInfoList.add(new AmountInfo(403, R.drawable.group_1180, getResources().getString(R.string.BUS_HOME), "403"));

            } else if (index == 8) {
                // Contact options are fixed: six tiles, 801 to 806, with no flag checks.
                amountInfoList.add(new AmountInfo(801, R.drawable.group_801, getResources().getString(R.string.Call_TO), "801"));
                amountInfoList.add(new AmountInfo(802, R.drawable.group_1067, getResources().getString(R.string.talk2us), "802"));
                amountInfoList.add(new AmountInfo(803, R.drawable.group_1038, getResources().getString(R.string.Call_Me_req), "803"));
                amountInfoList.add(new AmountInfo(804, R.drawable.group_1188, getResources().getString(R.string.Send_To_mail), "804"));
                amountInfoList.add(new AmountInfo(805, R.drawable.group_1190, getResources().getString(R.string.Go_To_web), "805"));
                amountInfoList.add(new AmountInfo(806, R.drawable.group_1059, getResources().getString(R.string.youtube_chanel), "806"));

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return amountInfoList;
    }

    /**
     * Called back through ActionCallback. It repeats the image loader setup and then starts the
     * re-login, but only while getActivity() returns non-null.
     */
    @Override
    public void onAction(UserSession userSession, ConfigFields conFigFields, String data1, String data2) {
        try {
            com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(getActivity()));
            }
            if (getActivity() != null) {
                // The result of this re-login comes back to onValue, which either refreshes this
                // screen or replaces the host activity.
                fetchProfile();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Reports whether CALL_PHONE is granted, without requesting it. From API level M it is a
     * runtime permission, so a missing grant shows a toast and returns false; below that it is
     * granted at install and the answer is true. If the check throws, the exception is recorded
     * and false is returned, so no call is placed.
     */
    private boolean checkCallPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasCALL_PHONE = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
                if (hasCALL_PHONE != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.call), Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;

    }

}
