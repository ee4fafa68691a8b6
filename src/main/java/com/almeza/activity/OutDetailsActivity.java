/*
 * Shows one user's outstanding entries as totals plus an animated expandable list, where each
 * group is one entry with its denomination counts and each child is one amount received against
 * it. onCreate reads a position and two date filters from the intent, turns the position into a
 * user id through AppData.userAccountList, and calls requestDetails, which sends those values to
 * OutstandingLoader with this activity as the ValueCallback. The result comes back through
 * onValue: an "OUTD" status leads to showDetails, which reads AppData.balanceTotals and
 * AppData.dataDetailsList into GroupItem and ChildItem objects and binds them through
 * OutstandingAdapter. Swipe-to-refresh and a "COLLECT" status both repeat the same request with
 * the values stored in onCreate.
 */
package com.almeza.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.OutstandingLoader;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.AmountCollection;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;
import com.almeza.view.AnimatedExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the outstanding entries for one selected user, with totals and one expandable group per
 * entry. The selection comes from a position into AppData.userAccountList passed as an extra.
 */
public class OutDetailsActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Used as the Crashlytics log line written just before each recorded exception, so crash
     * reports can be traced to this screen.
     */
    public static final String TAG = OutDetailsActivity.class.getSimpleName();

    /**
     * Holds this activity once onCreate has run; the loader and every PopupDialog builder use it.
     */
    Context context;

    private Toolbar toolbar;

    private AnimatedExpandableListView listView;
    private OutstandingAdapter adapter;
    private TextView totalGivenView, totalReceivedView, totalOutstandingView;
    /**
     * Set to this activity in onCreate and passed to OutstandingLoader, so each response arrives
     * in onValue.
     */
    private ValueCallback responseListener;
    /**
     * Supplies the request parameter key names, the API token, and the parts of the request URL.
     * The two date key names also serve as the intent extra keys, so sender and request use the
     * same names.
     */
    private UserSession helper;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set once in onCreate and reused by every later request, both on refresh and after a COLLECT.
     * Bundle.getString returns null for an absent key, so the filters are "" only when there are
     * no extras at all.
     */
    private String selectedKey = "", filterFrom="", filterTo="";

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables referenced from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdetails);
        context = this;
        responseListener = this;
        helper = new UserSession(getApplicationContext());

        refreshLayout = findViewById(R.id.swirefersh);
        // The refresh spinner cycles through these three colours while a request is pending.
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.Outstanding_Details));
        setSupportActionBar(toolbar);
        // The back arrow calls onBackPressed, while the action bar home item in
        // onOptionsItemSelected calls finish; both leave the screen.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The totals panel stays hidden until showDetails has values to put in it.
        findViewById(R.id.total).setVisibility(View.GONE);
        totalGivenView = (TextView) findViewById(R.id.totalamtgiven);
        totalReceivedView = (TextView) findViewById(R.id.totalamtreceived);
        totalOutstandingView = (TextView) findViewById(R.id.totalamtoutstanding);

        // Bundle.getInt returns 0 for a missing key, so without a "P" extra the first account in
        // the list is used.
        int selectedPosition = 0;

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                selectedPosition = extras.getInt("P");

                // The extra keys are the same strings used later as request parameter keys, so
                // each filter value is passed through unchanged.
                filterFrom = extras.getString(helper.getDateOne());
                filterTo = extras.getString(helper.getDateTwo());

            }
            // The id is looked up only when the shared list has entries. A position past the end
            // throws, the catch below records it, and selectedKey stays "".
            if(AppData.userAccountList.size() > 0 && AppData.userAccountList != null)
            {
                selectedKey = AppData.userAccountList.get(selectedPosition).getUserId();
            }
        } catch (Exception e) {
            // Failures are recorded but not rethrown, so the request below still runs with
            // whatever selectedKey and filters were set.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            // The first request is sent before the refresh listener is attached. From then on,
            // each pull-to-refresh repeats it with the same three stored values.
            requestDetails(selectedKey, filterFrom, filterTo);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestDetails(selectedKey, filterFrom, filterTo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Called only after an "OUTD" status, when AppData.balanceTotals and
     * AppData.dataDetailsList have been filled for this request. It shows the totals and
     * rebuilds the expandable list from them.
     */
    private void showDetails() {
        try {
            // The panel is made visible again here after requestDetails hid it while loading.
            findViewById(R.id.total).setVisibility(View.VISIBLE);
            totalGivenView.setText(AppData.balanceTotals.getTotalGiven());
            totalReceivedView.setText(AppData.balanceTotals.getTotalReceived());
            totalOutstandingView.setText(AppData.balanceTotals.getTotalOutstanding());

            // A new list is built on each call, so the screen shows only the latest details and
            // never adds them to an earlier result.
            List<GroupItem> items = buildGroupItems(new ArrayList());
            // A new adapter is created for each result and replaces the previous one when
            // setAdapter runs below.
            adapter = new OutstandingAdapter(this);
            adapter.setData(items);

            // listView is looked up here rather than in onCreate, so the field is only set after
            // the first "OUTD" response; the group click listener reads the field.
            listView = (AnimatedExpandableListView) findViewById(R.id.list_view);

            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // We call collapseGroupWithAnimation(int) and
                    // expandGroupWithAnimation(int) to animate group
                    // expansion/collapse.
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        listView.expandGroupWithAnimation(groupPosition);
                    }
                    // Returning true consumes the click, so ExpandableListView does not also run
                    // its own non-animated expand or collapse.
                    return true;
                }

            });
            // getSize gives the display width in pixels. The group indicator is placed in the
            // rightmost 50dp of that width.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // Converts 50dp to pixels using the screen density. For example, at density 3.0 this
            // gives 150px, so a 1080px-wide display gets indicator bounds 930 to 1080.
            int widthPixels = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics());
            // Before API 18 only the absolute left/right form exists. From API 18 the start/end
            // form is used, which follows layout direction.
            if (Build.VERSION.SDK_INT < 18) {
                listView.setIndicatorBounds(width - widthPixels, width);
            } else {
                listView.setIndicatorBoundsRelative(width - widthPixels, width);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up item finishes this activity directly.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends one GroupItem per entry in AppData.dataDetailsList to the list passed in, and
     * returns that same list. It returns the list unchanged when there are no details.
     */
    private List<GroupItem> buildGroupItems(List<GroupItem> items) {
        try {
            // When there are no details, nothing is appended and the caller gets its list back
            // empty.
            if(AppData.dataDetailsList.size() > 0 && AppData.dataDetailsList != null){
                for (int i = 0; i < AppData.dataDetailsList.size(); i++) {
                    GroupItem item = new GroupItem();

                    item.amountGiven = AppData.dataDetailsList.get(i).getAmountGiven();
                    item.amountPending = AppData.dataDetailsList.get(i).getAmountPending();
                    item.amountReceived = AppData.dataDetailsList.get(i).getAmountReceived();
                    item.givenValue = AppData.dataDetailsList.get(i).getDecAmtGiven();
                    item.pendingValue = AppData.dataDetailsList.get(i).getDecAmtPending();
                    item.receivedValue = AppData.dataDetailsList.get(i).getDecAmtReceived();
                    item.remark = AppData.dataDetailsList.get(i).getDenoms();
                    // Each denomination count is kept as text. An empty string hides that
                    // denomination's card in getGroupView.
                    item.twoThousandCount = AppData.dataDetailsList.get(i).getTwoThousand();
                    item.oneThousandCount = AppData.dataDetailsList.get(i).getOneThousand();
                    item.fiveHundredCount = AppData.dataDetailsList.get(i).getFiveHundred();
                    item.twoHundredCount = AppData.dataDetailsList.get(i).getTwoHundred();
                    item.oneHundredCount = AppData.dataDetailsList.get(i).getOneHundred();
                    item.fiftyCount = AppData.dataDetailsList.get(i).getFifty();
                    item.twentyCount = AppData.dataDetailsList.get(i).getTwenty();
                    item.tenCount = AppData.dataDetailsList.get(i).getTen();
                    item.fiveCount = AppData.dataDetailsList.get(i).getFive();
                    item.twoCount = AppData.dataDetailsList.get(i).getTwo();
                    item.oneCount = AppData.dataDetailsList.get(i).getOne();
                    item.timestamp = AppData.dataDetailsList.get(i).getTimestamp();
                    item.transactionId = AppData.dataDetailsList.get(i).getTranId();

                    // Each AmountCollection in the entry becomes one child row with its received
                    // amount and timestamp. The cast shows the collection's elements are not typed
                    // as AmountCollection.
                    if(AppData.dataDetailsList.get(i).getAmtCollection().size() > 0 && AppData.dataDetailsList.get(i).getAmtCollection() != null){
                        for (int j = 0; j < AppData.dataDetailsList.get(i).getAmtCollection().size(); j++) {
                            ChildItem child = new ChildItem();
                            child.amount = ((AmountCollection) AppData.dataDetailsList.get(i).getAmtCollection().get(j)).getAmtReceived();
                            child.timestamp = ((AmountCollection) AppData.dataDetailsList.get(i).getAmtCollection().get(j)).getTimestamp();
                            item.childItems.add(child);
                        }
                    }
                    items.add(item);
                }
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Sends the outstanding-details request only when Holders.networkClient reports a connection.
     * The URL is the domain, the v5 part and the details path joined together. The parameters are
     * the API token, the user id, the two dates and the response format, each keyed by a name from
     * UserSession.
     */
    private void requestDetails(String userId, String from, String to) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // The spinner stays on until onValue clears it, whatever status comes back.
                refreshLayout.setRefreshing(true);
                // Hides the totals while loading so values from an earlier response are not shown
                // during the new request.
                findViewById(R.id.total).setVisibility(View.GONE);
                Map<String, String> param = new HashMap<String, String>();
                param.put(helper.getApi(), helper.getUserApiToken());
                param.put(helper.getUserRecordId(), userId);
                param.put(helper.getDateOne(), from);
                param.put(helper.getDateTwo(), to);
                param.put(helper.getFormat(), helper.getJsonFile());

                // Uses a loader obtained per context with getInstance. The outcome is delivered
                // later to responseListener.onValue rather than returned here.
                OutstandingLoader.getInstance(context)
                        .request(responseListener, helper.getDomain() + helper.getV5() + helper.getUserOutstandDetails(), param);
            } else {
                // Without a connection no request is made, so the spinner is stopped here and a
                // non-cancelable warning dialog is shown instead.
                refreshLayout.setRefreshing(false);
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection)).setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            // Both button callbacks are empty, so pressing either one only does
                            // what PopupDialog itself does on a press.
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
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

    @Override
    public void onValue(String status, final String txnStatus) {
        try {
            // Cleared first so the spinner stops for every status, including ones that only show a
            // dialog.
            refreshLayout.setRefreshing(false);
            if (status.equals("OUTD")) {
                // Only this branch rebuilds the list; every other status leaves the current list
                // and totals as they were.
                showDetails();
            } else if (status.equals("COLLECT")) {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorLightGreen)).setTitle(getString(R.string.success))
                        .setMessage(txnStatus).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen)).setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
                // After a collection succeeds, the same details are requested again, so the totals
                // and list are refreshed while the success dialog is still showing.
                requestDetails(selectedKey, filterFrom, filterTo);
            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context.getString(R.string.oops))
                        .setMessage(txnStatus).setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            } else {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context.getString(R.string.oops))
                        .setMessage(txnStatus).setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        }).setNegativeListener(new DialogCallback() {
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

    @Override
    public void onClick(View v) {

    }

    /**
     * Caches the views found in one inflated group row. It is stored as the row's tag so a
     * recycled row skips the findViewById calls.
     */
    private static class GroupViewHolder {
        public CardView cardDetails, cardTwoThousand, cardOneThousand, cardFiveHundred, cardTwoHundred, cardOneHundred, cardFifty, cardTwenty, cardTen, cardFive, cardTwo, cardOne;
        public TextView textAmountGiven, textAmountPending, textAmountReceived, transactionIdView, timestampView;
        public TextView textTwoThousand, textOneThousand, textFiveHundred, textTwoHundred, textOneHundred, textFifty, textTwenty, textTen, textFive, textTwo, textOne;
    }
    /**
     * Caches the two text views of a child row, using the same tag-based reuse as the group
     * holder.
     */
    private static class ChildViewHolder {
        TextView textAmount;
        TextView textTimestamp;
    }

    /**
     * One outstanding entry as built by buildGroupItems. Its string fields are shown as they are,
     * and its child list holds the amounts received against it.
     */
    private static class GroupItem {
        List<ChildItem> childItems = new ArrayList<>();
        String amountGiven, amountPending, amountReceived, remark, transactionId, timestamp;
        int givenValue, pendingValue, receivedValue;
        String twoThousandCount, oneThousandCount, fiveHundredCount, twoHundredCount, oneHundredCount,
                fiftyCount, twentyCount, tenCount, fiveCount, twoCount, oneCount;
    }

    /**
     * One received amount and its raw timestamp text.
     */
    private static class ChildItem {
        String amount, timestamp;
    }


    /**
     * Supplies group and child rows to the animated list. AnimatedExpandableListView calls
     * getRealChildView and getRealChildrenCount in place of the usual child methods.
     */
    private class OutstandingAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener{

        /**
         * Must be set through setData before the adapter is attached, because every count and
         * lookup reads this list.
         */
        private List<GroupItem> groups;

        private LayoutInflater inflater;

        public OutstandingAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<GroupItem> groups) {
            // Keeps the caller's list itself, so later changes to that list show through without
            // another setData call.
            this.groups = groups;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        public ChildItem getChildItem(int groupPosition, int childPosition) {
            return groups.get(groupPosition).childItems.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which match what hasStableIds reports only as long as the
            // data is not reordered while the adapter is attached.
            return childPosition;
        }

        @Override
        public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // A recycled convertView already carries its holder as a tag; only a null convertView
            // leads to inflating a new row.
            final ChildViewHolder holder;
            ChildItem item = getChildItem(groupPosition, childPosition);
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.list_outdetails_expand_child, parent, false);
                holder.textAmount = (TextView) convertView.findViewById(R.id.amtreceived);
                holder.textTimestamp = (TextView) convertView.findViewById(R.id.timestamp);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            try {
                holder.textAmount.setText(item.amount);

                // The literal text "null" is shown as it is. Any other value is parsed with
                // DateUtils.parseIsoDateTime and shown in DateUtils.formatDayMonth form.
                if(!item.timestamp.equals("null")) {
                    Date date= com.almeza.util.DateUtils.parseIsoDateTime(item.timestamp);
                    holder.textTimestamp.setText(com.almeza.util.DateUtils.formatDayMonth(date));
                }
                else
                    holder.textTimestamp.setText(item.timestamp);
            }catch (Exception e){
                // If parsing or formatting fails, the raw timestamp text is shown instead, so the
                // row is never left without a value.
                holder.textTimestamp.setText(item.timestamp);
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // Used by the animated list to know how many children a group has; an entry with no
            // collections gets zero children.
            return groups.get(groupPosition).childItems.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        public GroupItem getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows are reused the same way as child rows, with the holder kept in the view's
            // tag.
            final GroupViewHolder holder;
            GroupItem item = getGroupItem(groupPosition);
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.list_outdetails_expand, parent, false);
                holder.cardDetails = (CardView) convertView.findViewById(R.id.card_details);
                holder.textAmountGiven = (TextView) convertView.findViewById(R.id.amtgiven);
                holder.textAmountPending = (TextView) convertView.findViewById(R.id.amtpending);
                holder.textAmountReceived = (TextView) convertView.findViewById(R.id.amtreceived);
                holder.cardTwoThousand = (CardView) convertView.findViewById(R.id.card_two_thousand);
                holder.cardOneThousand = (CardView) convertView.findViewById(R.id.card_one_thousand);
                holder.cardFiveHundred = (CardView) convertView.findViewById(R.id.card_five_hundred);
                holder.cardTwoHundred = (CardView) convertView.findViewById(R.id.card_two_hundred);
                holder.cardOneHundred = (CardView) convertView.findViewById(R.id.card_one_hundred);
                holder.cardFifty = (CardView) convertView.findViewById(R.id.card_fifty);
                holder.cardTwenty = (CardView) convertView.findViewById(R.id.card_twenty);
                holder.cardTen = (CardView) convertView.findViewById(R.id.card_ten);
                holder.cardFive = (CardView) convertView.findViewById(R.id.card_five);
                holder.cardTwo = (CardView) convertView.findViewById(R.id.card_two);
                holder.cardOne = (CardView) convertView.findViewById(R.id.card_one);
                holder.textTwoThousand = (TextView) convertView.findViewById(R.id.two_thousand);
                holder.textOneThousand = (TextView) convertView.findViewById(R.id.one_thousand);
                holder.textFiveHundred = (TextView) convertView.findViewById(R.id.five_hundred);
                holder.textTwoHundred = (TextView) convertView.findViewById(R.id.two_hundred);
                holder.textOneHundred = (TextView) convertView.findViewById(R.id.one_hundred);
                holder.textFifty = (TextView) convertView.findViewById(R.id.fifty);
                holder.textTwenty = (TextView) convertView.findViewById(R.id.twenty);
                holder.textTen = (TextView) convertView.findViewById(R.id.ten);
                holder.textFive = (TextView) convertView.findViewById(R.id.five);
                holder.textTwo = (TextView) convertView.findViewById(R.id.two);
                holder.textOne = (TextView) convertView.findViewById(R.id.one);
                holder.transactionIdView = (TextView) convertView.findViewById(R.id.tranid);
                holder.timestampView = (TextView) convertView.findViewById(R.id.timestamp);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            try {
                holder.textAmountGiven.setText(item.amountGiven);
                holder.textAmountPending.setText(item.amountPending);
                holder.textAmountReceived.setText(item.amountReceived);
                // Each denomination card is shown only when its count text is non-empty. The
                // explicit GONE in the else branch is needed because a recycled row keeps the
                // visibility left by the entry it showed before.
                if(!item.twoThousandCount.equals("")) {
                    holder.textTwoThousand.setText(item.twoThousandCount);
                    holder.cardTwoThousand.setVisibility(View.VISIBLE);
                }else
                    holder.cardTwoThousand.setVisibility(View.GONE);

                if(!item.oneThousandCount.equals("")) {
                    holder.textOneThousand.setText(item.oneThousandCount);
                    holder.cardOneThousand.setVisibility(View.VISIBLE);
                }else
                    holder.cardOneThousand.setVisibility(View.GONE);

                if(!item.fiveHundredCount.equals("")) {
                    holder.textFiveHundred.setText(item.fiveHundredCount);
                    holder.cardFiveHundred.setVisibility(View.VISIBLE);
                }else
                    holder.cardFiveHundred.setVisibility(View.GONE);

                if(!item.twoHundredCount.equals("")) {
                    holder.textTwoHundred.setText(item.twoHundredCount);
                    holder.cardTwoHundred.setVisibility(View.VISIBLE);
                }else
                    holder.cardTwoHundred.setVisibility(View.GONE);

                if(!item.oneHundredCount.equals("")) {
                    holder.textOneHundred.setText(item.oneHundredCount);
                    holder.cardOneHundred.setVisibility(View.VISIBLE);
                }else
                    holder.cardOneHundred.setVisibility(View.GONE);

                if(!item.fiftyCount.equals("")) {
                    holder.textFifty.setText(item.fiftyCount);
                    holder.cardFifty.setVisibility(View.VISIBLE);
                }else
                    holder.cardFifty.setVisibility(View.GONE);

                if(!item.twentyCount.equals("")) {
                    holder.textTwenty.setText(item.twentyCount);
                    holder.cardTwenty.setVisibility(View.VISIBLE);
                }else
                    holder.cardTwenty.setVisibility(View.GONE);

                if(!item.tenCount.equals("")) {
                    holder.textTen.setText(item.tenCount);
                    holder.cardTen.setVisibility(View.VISIBLE);
                }else
                    holder.cardTen.setVisibility(View.GONE);

                if(!item.fiveCount.equals("")) {
                    holder.textFive.setText(item.fiveCount);
                    holder.cardFive.setVisibility(View.VISIBLE);
                }else
                    holder.cardFive.setVisibility(View.GONE);

                if(!item.twoCount.equals("")) {
                    holder.textTwo.setText(item.twoCount);
                    holder.cardTwo.setVisibility(View.VISIBLE);
                }else
                    holder.cardTwo.setVisibility(View.GONE);

                if(!item.oneCount.equals("")) {
                    holder.textOne.setText(item.oneCount);
                    holder.cardOne.setVisibility(View.VISIBLE);
                }else
                    holder.cardOne.setVisibility(View.GONE);

                // The transaction id is shown as it is.
                holder.transactionIdView.setText(item.transactionId);

                try {
                    if(!item.timestamp.equals("null")) {
                         // DateFormat.parse(String) reads from the start of the text and ignores
                         // anything after the seconds, such as a fraction or zone suffix. The
                         // parsed time is then shown as day-month-year with a 12-hour clock and an
                         // AM/PM marker.
                         SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = sd.parse(item.timestamp);
                        SimpleDateFormat sd1 = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.timestampView.setText(sd1.format(date));
                    }
                    else
                        holder.timestampView.setText(item.timestamp);
                }catch (Exception e){
                    // If the timestamp does not match the pattern, the raw text is shown instead,
                    // so a parse failure never leaves the previous row's time in a recycled view.
                    holder.timestampView.setText(item.timestamp);
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            } catch (Exception e){
                // Any other binding failure is recorded, and the row is still returned so the list
                // keeps drawing.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Reports stable ids while getGroupId and getChildId return plain positions.
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            // Children report themselves as selectable.
            return true;
        }

        @Override
        public void onClick(View v) {
            try {
                int id = (int) v.getTag();
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
