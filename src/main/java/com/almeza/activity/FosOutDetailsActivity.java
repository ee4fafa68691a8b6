/*
 * Shows the outstanding-details list for one account, picked by position from
 * AppData.userAccountList, over a date range passed in the launching intent. onCreate reads the
 * position and dates, keeps the chosen user id and dates in fields, and calls loadOutDetails.
 * loadOutDetails sends the request through OutstandingLoader with this activity as the
 * ValueCallback, and onValue routes the reply by name. On "OUTD", showDetails fills the totals
 * from the shared static AppData, turns AppData.dataDetailsList into GroupItem/ChildItem trees via
 * buildGroups, and binds them to an animated expandable list through OutDetailsAdapter.
 * Swipe-to-refresh and a "COLLECT" reply both call loadOutDetails again with the same stored id
 * and dates.
 */
package com.almeza.activity;

import com.almeza.config.Holders;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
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
import com.almeza.callback.ValueCallback;
import com.almeza.api.OutstandingLoader;
import com.almeza.config.Constants;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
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
 * Implements ValueCallback so the activity itself can be handed to OutstandingLoader and receive
 * the reply in onValue.
 */
public class FosOutDetailsActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Holds this activity for the dialog builders and the loader, which need a Context outside the
     * activity's own methods.
     */
    Context context;
    private AnimatedExpandableListView expandableList;
    private OutDetailsAdapter adapter;
    private TextView totalGivenText,totalReceivedText,totalOutstandingText;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * These three fields are the only query inputs. onCreate fills them once, and every later
     * reload reads them. They start as empty strings, so if there are no extras or no accounts,
     * the request still goes out, with empty values.
     */
    private String selectedItemId = "";
    private String startDate = "";
    private String endDate = "";
    /**
     * Passed to Crashlytics log before each recorded exception, so reports can be traced to this
     * screen.
     */
    public static final String TAG = FosOutDetailsActivity.class.getSimpleName();

    /**
     * Always this activity. It is kept as a field so the loader call inside loadOutDetails can
     * pass it without referring to the outer instance.
     */
    private ValueCallback callback;
    private UserSession dataHelper;
    private Toolbar toolbar;

    static {
        // Sets an app-wide AppCompat flag when the class loads, before onCreate inflates any
        // layout that refers to vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdetails);
        context = this;
        callback = this;
        // UserSession supplies the extras keys, request parameter names and URL pieces used below,
        // so it must exist before the extras are read.
        dataHelper = new UserSession(getApplicationContext());
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange,R.color.swipe_green,R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.MORE_OUTSTANDINGS_DETAILS));
        setSupportActionBar(toolbar);
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The totals block stays hidden until showDetails has real figures to put in it.
        findViewById(R.id.total).setVisibility(View.GONE);
        totalGivenText = (TextView)findViewById(R.id.totalamtgiven);
        totalReceivedText = (TextView)findViewById(R.id.totalamtreceived);
        totalOutstandingText = (TextView)findViewById(R.id.totalamtoutstanding);

        try{
            // Defaults to 0, so without extras the first account in the list is used.
            int pos = 0;
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                pos=extras.getInt("P");
                // The date extras are looked up under the same keys that loadOutDetails later uses
                // as request parameter names. The sender must store them under
                // getDateOne/getDateTwo for the dates to arrive.
                startDate = extras.getString(dataHelper.getDateOne());
                endDate = extras.getString(dataHelper.getDateTwo());
            }

            // If the list is empty, selectedItemId stays empty. If pos is past the end, get
            // throws, the catch below logs it, and the id also stays empty.
            if(AppData.userAccountList.size()>0 && AppData.userAccountList!=null){
                selectedItemId = AppData.userAccountList.get(pos).getUserId();
            }

        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The first load runs before the refresh listener is attached. Both read the same fields,
        // so a pull-to-refresh repeats exactly the first query.
        try{
            loadOutDetails(selectedItemId,startDate,endDate);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadOutDetails(selectedItemId,startDate,endDate);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads AppData.balanceTotals and AppData.dataDetailsList, so both must hold the latest response by
     * the time "OUTD" arrives. Each call builds a fresh adapter and replaces the previous one.
     */
    private void showDetails(){
        try{
            // Made visible here because loadOutDetails hides it at the start of every request.
            findViewById(R.id.total).setVisibility(View.VISIBLE);

            totalGivenText.setText(AppData.balanceTotals.getTotalGiven());
            totalReceivedText.setText(AppData.balanceTotals.getTotalReceived());
            totalOutstandingText.setText(AppData.balanceTotals.getTotalOutstanding());

            // Starts from a new empty list each time, so groups from an earlier response are never
            // mixed with the new ones.
            List<GroupItem> itemslist = buildGroups(new ArrayList<GroupItem>());
            adapter = new OutDetailsAdapter(this);
            adapter.setGroups(itemslist);
            // The list view is looked up and its click listener is set again on every call,
            // together with the new adapter.
            expandableList = (AnimatedExpandableListView) findViewById(R.id.list_view);
            expandableList.setDividerHeight(0);
            expandableList.setAdapter(adapter);
            expandableList
                    .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                    int groupPosition, long id) {
                            // Returning true consumes the click, so the list's default instant
                            // expand or collapse does not run on top of the animated one.
                            if (expandableList.isGroupExpanded(groupPosition)) {
                                expandableList.collapseGroupWithAnimation(groupPosition);
                            } else {
                                expandableList.expandGroupWithAnimation(
                                        groupPosition);
                            }
                            return true;
                        }
                    });

            // place the group indicator at the right edge of the screen
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            float widthDp = 50;
            Resources r = getResources();
            // Converts 50dp to pixels so the indicator gets a fixed physical width at the right
            // edge. For example, with a 1080px-wide display and density 2.0, px is 100, and the
            // bounds are 980 to 1080.
            int px = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, widthDp, r.getDisplayMetrics());
            // setIndicatorBoundsRelative exists only from API 18. Older devices use the absolute
            // left/right version with the same numbers.
            if (Build.VERSION.SDK_INT < 18) {
                expandableList.setIndicatorBounds(width - px, width);
            } else {
                expandableList.setIndicatorBoundsRelative(width - px, width);
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item finishes the activity. The navigation icon's listener in
        // onCreate goes through onBackPressed instead.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches every view of a group row, found once when the row is inflated, so recycled rows skip
     * the findViewById calls in getGroupView.
     */
    private static class GroupViewHolder {
        public TextView tranIdText;
        public TextView timestampText;
        public CardView cardDetails;
        public TextView givenText;
        public TextView pendingText;
        public TextView receivedText;
        public CardView oneThousandCard;
        public CardView twoThousandCard;
        public CardView fiveHundredCard;
        public CardView twoHundredCard;
        public CardView oneHundredCard;
        public CardView fiftyCard;
        public CardView twentyCard;
        public CardView tenCard;
        public CardView fiveCard;
        public CardView twoCard;
        public CardView oneCard;
        public TextView oneThousandText;
        public TextView twoThousandText;
        public TextView fiveHundredText;
        public TextView twoHundredText;
        public TextView oneHundredText;
        public TextView fiftyText;
        public TextView twentyText;
        public TextView tenText;
        public TextView fiveText;
        public TextView twoText;
        public TextView oneText;
    }

    /**
     * Same caching for a child row: one received amount and its time.
     */
    private static class ChildViewHolder {
        TextView amountText;
        TextView dateText;
    }

    /**
     * groups starts out null, so getGroupCount would throw if the list asked for it before
     * setGroups. showDetails calls setGroups before setAdapter for this reason.
     */
    private class OutDetailsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {

        private List<GroupItem> groups;
        private LayoutInflater inflater;

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        public OutDetailsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setGroups(List<GroupItem> groups) {
            this.groups = groups;
        }

        public ChildItem getChildItem(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        /**
         * Child ids are just the child's position within its group. Group ids below are likewise
         * group positions.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Builds one child row, showing a single received amount and its time, formatted like the
         * group timestamp.
         */
        @Override
        public View getRealChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            ChildItem item = getChildItem(groupPosition, childPosition);
            // A recycled view already carries its holder in its tag. Only newly inflated rows pay
            // for the lookups.
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.list_outdetails_expand_child, parent, false);
                holder.amountText = (TextView) convertView.findViewById(R.id.amtreceived);
                holder.dateText = (TextView)convertView.findViewById(R.id.timestamp);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            try{
                holder.amountText.setText(item.amount);

                // A date equal to the text "null" is shown as it is. Any other value is parsed as
                // year-month-day, a literal T, then hours:minutes:seconds, and reformatted as
                // day-month-year with a 12-hour clock and AM/PM marker. The device's default
                // locale and time zone are used. parse ignores any text after the seconds.
                if(!item.date.equals("null")){
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.date);
                    String formatted = new SimpleDateFormat("dd-MM-yyyy hh:mm aa").format(date);
                    holder.dateText.setText(formatted);
                }else{
                    holder.dateText.setText(item.date);
                }
            }catch (Exception e){
                // A value that fails to parse, or a null date (which throws in equals), lands
                // here, and the raw value is shown instead.
                holder.dateText.setText(item.date);
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }


            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // Each GroupItem starts with an empty children list, so a group without receipts
            // reports 0 rather than failing.
            return groups.get(groupPosition).children.size();
        }

        public GroupItem getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // Every field of item is rebound on each call, because convertView may still show a
            // different group's values.
            GroupItem item = getGroupItem(groupPosition);

            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.list_outdetails_expand, parent, false);
                holder.cardDetails = (CardView)convertView.findViewById(R.id.card_details);
                holder.givenText = (TextView)convertView.findViewById(R.id.amtgiven);
                holder.pendingText = (TextView)convertView.findViewById(R.id.amtpending);
                holder.receivedText = (TextView)convertView.findViewById(R.id.amtreceived);
                holder.twoThousandCard = (CardView)convertView.findViewById(R.id.card_two_thousand);
                holder.oneThousandCard =(CardView)convertView.findViewById(R.id.card_one_thousand);
                holder.fiveHundredCard = (CardView)convertView.findViewById(R.id.card_five_hundred);
                holder.twoHundredCard = (CardView)convertView.findViewById(R.id.card_two_hundred);
                holder.oneHundredCard = (CardView)convertView.findViewById(R.id.card_one_hundred);
                holder.fiftyCard = (CardView)convertView.findViewById(R.id.card_fifty);
                holder.twentyCard = (CardView)convertView.findViewById(R.id.card_twenty);
                holder.tenCard = (CardView)convertView.findViewById(R.id.card_ten);
                holder.fiveCard = (CardView)convertView.findViewById(R.id.card_five);
                holder.twoCard = (CardView)convertView.findViewById(R.id.card_two);
                holder.oneCard = (CardView)convertView.findViewById(R.id.card_one);
                holder.twoThousandText = (TextView) convertView.findViewById(R.id.two_thousand);
                holder.oneThousandText = (TextView) convertView.findViewById(R.id.one_thousand);
                holder.fiveHundredText = (TextView) convertView.findViewById(R.id.five_hundred);
                holder.twoHundredText = (TextView) convertView.findViewById(R.id.two_hundred);
                holder.oneHundredText = (TextView) convertView.findViewById(R.id.one_hundred);
                holder.fiftyText = (TextView) convertView.findViewById(R.id.fifty);
                holder.twentyText = (TextView) convertView.findViewById(R.id.twenty);
                holder.tenText = (TextView) convertView.findViewById(R.id.ten);
                holder.fiveText = (TextView) convertView.findViewById(R.id.five);
                holder.twoText = (TextView) convertView.findViewById(R.id.two);
                holder.oneText = (TextView) convertView.findViewById(R.id.one);
                holder.tranIdText = (TextView)convertView.findViewById(R.id.tranid);
                holder.timestampText = (TextView)convertView.findViewById(R.id.timestamp);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            try{

                // The three main amounts are shown exactly as the source strings, with no
                // formatting.
                holder.givenText.setText(item.amountGiven);
                holder.pendingText.setText(item.amountPending);
                holder.receivedText.setText(item.amountReceived);

                // Each of the eleven amount cards is shown only when its field is non-empty. The
                // explicit GONE branch matters because rows are recycled: without it, a card shown
                // for an earlier group would stay visible. A null field throws in equals, and the
                // outer catch then skips every later card, the transaction id and the timestamp.
                if(!item.twoThousandAmount.equals("")){
                    holder.twoThousandText.setText(item.twoThousandAmount);
                    holder.twoThousandCard.setVisibility(View.VISIBLE);
                }else{
                    holder.twoThousandCard.setVisibility(View.GONE);
                }

                if(!item.oneThousandAmount.equals("")){
                    holder.oneThousandText.setText(item.oneThousandAmount);
                    holder.oneThousandCard.setVisibility(View.VISIBLE);
                }else{
                    holder.oneThousandCard.setVisibility(View.GONE);
                }

                if(!item.fiveHundredAmount.equals("")){
                    holder.fiveHundredText.setText(item.fiveHundredAmount);
                    holder.fiveHundredCard.setVisibility(View.VISIBLE);
                }else{
                    holder.fiveHundredCard.setVisibility(View.GONE);
                }

                if(!item.twoHundredAmount.equals("")){
                    holder.twoHundredText.setText(item.twoHundredAmount);
                    holder.twoHundredCard.setVisibility(View.VISIBLE);
                }else{
                    holder.twoHundredCard.setVisibility(View.GONE);
                }

                if(!item.oneHundredAmount.equals("")){
                    holder.oneHundredText.setText(item.oneHundredAmount);
                    holder.oneHundredCard.setVisibility(View.VISIBLE);
                }else{
                    holder.oneHundredCard.setVisibility(View.GONE);
                }

                if(!item.fiftyAmount.equals("")){
                    holder.fiftyText.setText(item.fiftyAmount);
                    holder.fiftyCard.setVisibility(View.VISIBLE);
                }else{
                    holder.fiftyCard.setVisibility(View.GONE);
                }

                if(!item.twentyAmount.equals("")){
                    holder.twentyText.setText(item.twentyAmount);
                    holder.twentyCard.setVisibility(View.VISIBLE);
                }else{
                    holder.twentyCard.setVisibility(View.GONE);
                }

                if(!item.tenAmount.equals("")){
                    holder.tenText.setText(item.tenAmount);
                    holder.tenCard.setVisibility(View.VISIBLE);
                }else{
                    holder.tenCard.setVisibility(View.GONE);
                }

                if(!item.fiveAmount.equals("")){
                    holder.fiveText.setText(item.fiveAmount);
                    holder.fiveCard.setVisibility(View.VISIBLE);
                }else{
                    holder.fiveCard.setVisibility(View.GONE);
                }

                if(!item.twoAmount.equals("")){
                    holder.twoText.setText(item.twoAmount);
                    holder.twoCard.setVisibility(View.VISIBLE);
                }else{
                    holder.twoCard.setVisibility(View.GONE);
                }

                if(!item.oneAmount.equals("")){
                    holder.oneText.setText(item.oneAmount);
                    holder.oneCard.setVisibility(View.VISIBLE);
                }else{
                    holder.oneCard.setVisibility(View.GONE);
                }

                // The transaction id is set before the timestamp, so a date problem below cannot
                // leave the id from a recycled row.
                holder.tranIdText.setText(item.tranId);

                // A separate try keeps a bad timestamp from aborting the row. Only the time text
                // falls back to the raw value, and the cards set above stay as they are.
                try{
                    if(!item.createdAt.equals("null")){
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.createdAt);
                        String formatted = new SimpleDateFormat("dd-MM-yyyy hh:mm aa").format(date);
                        holder.timestampText.setText(formatted);
                    }else{
                        holder.timestampText.setText(item.createdAt);
                    }

                }catch (Exception e){
                    holder.timestampText.setText(item.createdAt);
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            try{
                int clickPos = ((Integer) v.getTag()).intValue();
                switch (clickPos){
                    default:
                        break;
                }

            }catch (Exception e){
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Turns each entry of AppData.dataDetailsList into a group whose children are its receipts.
     * On an exception it returns whatever groups were added before the failure, so the list can be
     * shorter than the source.
     */
    private List<GroupItem> buildGroups(List<GroupItem> groups) {
        try{
            // Walks the source list in order, so group position i in the adapter matches index i
            // of AppData.dataDetailsList.
            if(AppData.dataDetailsList.size()>0 && AppData.dataDetailsList!=null){
                for(int i =0; i<AppData.dataDetailsList.size(); i++){
                    GroupItem group = new GroupItem();
                    group.amountGiven = AppData.dataDetailsList.get(i).getAmountGiven();
                    group.amountPending = AppData.dataDetailsList.get(i).getAmountPending();
                    group.amountReceived = AppData.dataDetailsList.get(i).getAmountReceived();
                    group.givenCount = AppData.dataDetailsList.get(i).getDecAmtGiven();
                    group.pendingCount = AppData.dataDetailsList.get(i).getDecAmtPending();
                    group.receivedCount = AppData.dataDetailsList.get(i).getDecAmtReceived();
                    group.remark = AppData.dataDetailsList.get(i).getDenoms();
                    group.twoThousandAmount = AppData.dataDetailsList.get(i).getTwoThousand();
                    group.oneThousandAmount = AppData.dataDetailsList.get(i).getOneThousand();
                    group.fiveHundredAmount = AppData.dataDetailsList.get(i).getFiveHundred();
                    group.twoHundredAmount = AppData.dataDetailsList.get(i).getTwoHundred();
                    group.oneHundredAmount = AppData.dataDetailsList.get(i).getOneHundred();
                    group.fiftyAmount = AppData.dataDetailsList.get(i).getFifty();
                    group.twentyAmount = AppData.dataDetailsList.get(i).getTwenty();
                    group.tenAmount = AppData.dataDetailsList.get(i).getTen();
                    group.fiveAmount = AppData.dataDetailsList.get(i).getFive();
                    group.twoAmount = AppData.dataDetailsList.get(i).getTwo();
                    group.oneAmount = AppData.dataDetailsList.get(i).getOne();
                    group.createdAt = AppData.dataDetailsList.get(i).getTimestamp();
                    group.tranId = AppData.dataDetailsList.get(i).getTranId();
                    // Receipts are copied only when the collection has entries, keeping their
                    // order. With none, the group keeps its empty list and expands to nothing.
                    if(AppData.dataDetailsList.get(i).getAmtCollection().size()>0 && AppData.dataDetailsList.get(i).getAmtCollection()!=null){
                        for(int j = 0; j<AppData.dataDetailsList.get(i).getAmtCollection().size(); j++){
                            ChildItem child = new ChildItem();
                            child.amount = AppData.dataDetailsList.get(i).getAmtCollection().get(j).getAmtReceived();
                            child.date = AppData.dataDetailsList.get(i).getAmtCollection().get(j).getTimestamp();
                            group.children.add(child);
                        }
                    }

                    // A group is added only after all its children are copied. An exception
                    // partway through a group therefore drops that whole group, not just some of
                    // its receipts.
                    groups.add(group);
                }
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Holds one row's strings as read from the source, with no conversion. Unset fields stay null,
     * which the adapter's equals checks do not handle. children is created with the item, so it is
     * never null.
     */
    private static class GroupItem {
        String amountGiven,
                amountReceived,amountPending, remark;
        int receivedCount,pendingCount,givenCount;
        String twoThousandAmount,oneThousandAmount,fiveHundredAmount,
                twoHundredAmount,oneHundredAmount,fiftyAmount,twentyAmount,
                tenAmount,fiveAmount,twoAmount,oneAmount,createdAt,tranId;
        List<FosOutDetailsActivity.ChildItem> children = new ArrayList<FosOutDetailsActivity.ChildItem>();
    }

    /**
     * One receipt under a group: the received amount and its raw timestamp string.
     */
    private static class ChildItem {
        String amount,date;
    }

    @Override
    public void onClick(View view) {
        try{
            switch(view.getId()){
                default:
                    break;
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * When a connection is present, this starts the refresh spinner, hides the totals, and sends
     * the query. The reply comes back to onValue through callback. When there is no connection, it
     * stops the spinner and shows a dialog that cannot be cancelled, and no request is made.
     */
    private void loadOutDetails(final String userId,final String fromDate, final String toDate){
        try{
            if(Holders.networkClient.isConnected(getApplicationContext())){
                swipeRefresh.setRefreshing(true);
                // Hiding the totals keeps figures from the previous response off screen while the
                // new one loads. showDetails makes them visible again.
                findViewById(R.id.total).setVisibility(View.GONE);
                Map<String, String> params = new HashMap<String, String>();
                // Every parameter name, the token and the format value come from UserSession. The
                // URL is the domain, a version segment and the endpoint path joined in that order.
                params.put(dataHelper.getApi(), dataHelper.getUserApiToken());
                params.put(dataHelper.getUserRecordId(), userId);
                params.put(dataHelper.getDateOne(), fromDate);
                params.put(dataHelper.getDateTwo(), toDate);
                params.put(dataHelper.getFormat(), dataHelper.getJsonFile());
                OutstandingLoader.getInstance(context).request(callback, dataHelper.getDomain()+dataHelper.getV5()+dataHelper.getUserOutstandFosDetails(), params);
            }else{
                // Clears a spinner that a pull gesture may have started, since no reply will
                // arrive to stop it.
                swipeRefresh.setRefreshing(false);
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                })
                        .build();
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Every reply stops the spinner first, whatever its name. "OUTD" ignores message, because
     * showDetails reads AppData instead. "COLLECT" shows a success dialog and reloads. "ERROR" and
     * any other name both show the same warning dialog with message.
     */
    @Override
    public void onValue(String name, String message) {
        try{
            swipeRefresh.setRefreshing(false);
            if(name.equals("OUTD")){
                showDetails();
            }else if(name.equals("COLLECT")){
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success)).setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
                // Runs the same query again after a successful collection, so the list and totals
                // reflect it. This turns the spinner back on and hides the totals until the next
                // "OUTD".
                loadOutDetails(selectedItemId,startDate,endDate);
            }else if (name.equals("ERROR")){
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }else{
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
