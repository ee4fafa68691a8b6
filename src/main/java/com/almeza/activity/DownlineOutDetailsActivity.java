/*
 * Shows one downline user's outstanding entries for a date range and lets the user record a
 * collection against any entry that still has a pending amount. onCreate picks the user from
 * AppData.userAccountList by the index in the "P" extra and reads the two dates from the extras,
 * then fetchDetails sends the query through OutstandingLoader. Every server reply, from either
 * OutstandingLoader or CollectRequest, comes back through onValue. On "OUTD",
 * showOutstandingDetails reads the shared AppData.balanceTotals and AppData.dataDetailsList and
 * builds an expandable list: one group per entry, with its received collections as children. The
 * collect button on a group opens showCollectDialog, which goes to submitCollect, and a "COLLECT"
 * reply shows a success popup and runs the same query again.
 */
package com.almeza.activity;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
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
import com.almeza.api.CollectRequest;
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

public class DownlineOutDetailsActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Written to the Crashlytics log before each recorded exception, so reports show which screen
     * the exception came from.
     */
    public static final String TAG = DownlineOutDetailsActivity.class.getSimpleName();
    /**
     * Holds this activity, used as the context for dialogs, popups and the request singletons.
     */
    Context context;
    private Toolbar toolbar;
    private UserSession apiKeys;
    /**
     * Also this activity; both request singletons get it, so all replies arrive in onValue
     * whichever request produced them.
     */
    private ValueCallback callback;
    private SwipeRefreshLayout sw;
    private TextView txt_amount_given, txt_amount_rcvd, txt_amount_pending;
    private AnimatedExpandableListView listView;
    private OutstandingListAdapter adapter;
    /**
     * Kept as fields so swipe-to-refresh and the refetch after a collection repeat the exact query
     * from onCreate. If there are no extras or the account list is empty, id stays an empty string
     * and is still sent.
     */
    private String id = "", fromDate = "", toDate = "";

    static {
        // Static initializer, so AppCompat can inflate vector drawables from resources before any
        // instance sets its content view.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downline_outdetails);
        context = this; callback = this;
        apiKeys = new UserSession(getApplicationContext());
        sw = findViewById(R.id.swirefersh);
        sw.setColorSchemeResources(R.color.swipe_orange,R.color.swipe_green,R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.MORE_OUTSTANDINGS_DETAILS));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The totals block stays hidden until an "OUTD" reply arrives and showOutstandingDetails
        // makes it visible.
        findViewById(R.id.total).setVisibility(View.GONE);
        txt_amount_given = findViewById(R.id.totalamtgiven);
        txt_amount_rcvd = findViewById(R.id.totalamtreceived);
        txt_amount_pending = findViewById(R.id.totalamtoutstanding);

        int pos = 0;
        try {
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                // Bundle.getInt returns 0 when "P" is absent, so a missing extra selects the first
                // account.
                pos = extras.getInt("P");
                // The extra keys are the same UserSession names that fetchDetails later uses as
                // request parameter names. getString returns null for a missing key, and that null
                // is then sent as the date value.
                fromDate = extras.getString(apiKeys.getDateOne());
                toDate = extras.getString(apiKeys.getDateTwo());
            }

            // pos indexes the shared account list. If pos is out of range, get throws, the catch
            // records it, and id keeps its empty default.
            if(AppData.userAccountList.size() > 0 && AppData.userAccountList != null){
                id = AppData.userAccountList.get(pos).getUserId();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try{
            // The first load runs before the refresh listener is attached. A pull-to-refresh later
            // repeats it with the same three stored values.
            fetchDetails(id,fromDate,toDate);

            sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchDetails(id,fromDate,toDate);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Called only from onValue on an "OUTD" reply. Each call builds a new adapter from the current
     * contents of AppData.dataDetailsList instead of updating the old one, so the rows always
     * match that list at the time of the call.
     */
    private void showOutstandingDetails(){
        try{
            findViewById(R.id.total).setVisibility(View.VISIBLE);
            // The totals are taken as ready-made strings from AppData.balanceTotals; no sum is
            // computed here.
            txt_amount_given.setText(AppData.balanceTotals.getTotalGiven());
            txt_amount_rcvd.setText(AppData.balanceTotals.getTotalReceived());
            txt_amount_pending.setText(AppData.balanceTotals.getTotalOutstanding());

            // Starts from an empty list, so buildGroupItems returns exactly one group per entry in
            // AppData.dataDetailsList.
            List<GroupItem> items = buildGroupItems(new ArrayList<DownlineOutDetailsActivity.GroupItem>());
            adapter = new OutstandingListAdapter(this);
            adapter.setGroups(items);
            listView = findViewById(R.id.list_view);
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
            // Returning true consumes the click, so the list's own expand or collapse does not run
            // on top of the animated one.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int pos, long id) {

                    if (listView.isGroupExpanded(pos)) {
                        listView.collapseGroupWithAnimation(pos);
                    } else {
                        listView.expandGroupWithAnimation(pos);
                    }
                    return true;
                }
            });

            // Place the group indicator at the right edge of the screen
            Display display = getWindowManager().getDefaultDisplay();

            //Create a Point object:
            Point point = new Point();

            //Get the screen size
            display.getSize(point);

            //Use the Point object to get some values:
            int width = point.x;
            // 50dp converted to pixels for this display. For example, at density 2.0 this gives
            // 100px, and on a screen 1080px wide the indicator spans 980 to 1080.
            int indicatorWidth =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics());

            // setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2); older devices
            // use the absolute form with the same bounds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                listView.setIndicatorBounds(width - indicatorWidth, width);
            } else {
                listView.setIndicatorBoundsRelative(width - indicatorWidth, width);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow also ends the screen, just like the navigation click listener set
        // in onCreate.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        else{
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adds one GroupItem per AppData.dataDetailsList entry, in the same order, to the list
     * passed in and returns that list. The collect button relies on this order, because it uses
     * the group position to index dataDetailsList directly. If an exception occurs, the groups
     * added so far are still returned.
     */
    private List<GroupItem> buildGroupItems(List<GroupItem> items){
        try{
            // Builds the groups in list order, so the group at position i always describes
            // AppData.dataDetailsList entry i.
            if(AppData.dataDetailsList.size() > 0 && AppData.dataDetailsList != null){
                for(int i=0; i < AppData.dataDetailsList.size(); i++){
                    GroupItem gp = new GroupItem();
                    gp.amountGiven = AppData.dataDetailsList.get(i).getAmountGiven();
                    gp.amountPending = AppData.dataDetailsList.get(i).getAmountPending();
                    gp.amountReceived = AppData.dataDetailsList.get(i).getAmountReceived();
                    gp.givenValue = AppData.dataDetailsList.get(i).getDecAmtGiven();
                    gp.pendingValue = AppData.dataDetailsList.get(i).getDecAmtPending();
                    gp.receivedValue = AppData.dataDetailsList.get(i).getDecAmtReceived();
                    // The denomination count fields below are copied as strings. getGroupView
                    // hides a denomination's card when its string is empty.
                    gp.remarks = AppData.dataDetailsList.get(i).getDenoms();

                    gp.twoThousand = AppData.dataDetailsList.get(i).getTwoThousand();
                    gp.oneThousand = AppData.dataDetailsList.get(i).getOneThousand();
                    gp.fiveHundred = AppData.dataDetailsList.get(i).getFiveHundred();
                    gp.twoHundred = AppData.dataDetailsList.get(i).getTwoHundred();
                    gp.oneHundred = AppData.dataDetailsList.get(i).getOneHundred();
                    gp.fifty = AppData.dataDetailsList.get(i).getFifty();
                    gp.twenty = AppData.dataDetailsList.get(i).getTwenty();
                    gp.ten = AppData.dataDetailsList.get(i).getTen();
                    gp.five = AppData.dataDetailsList.get(i).getFive();
                    gp.two = AppData.dataDetailsList.get(i).getTwo();
                    gp.one = AppData.dataDetailsList.get(i).getOne();
                    gp.timestamp = AppData.dataDetailsList.get(i).getTimestamp();
                    gp.tranId = AppData.dataDetailsList.get(i).getTranId();

                    // Each collection record of the entry becomes one child row: the amount
                    // received and its timestamp, in the record's order. An entry with no records
                    // gets no children and expands to nothing.
                    if(AppData.dataDetailsList.get(i).getAmtCollection().size() > 0 && AppData.dataDetailsList.get(i).getAmtCollection() != null){
                        for(int j=0; j < AppData.dataDetailsList.get(i).getAmtCollection().size(); j++){
                            ChildItem child = new ChildItem();
                            child.amount = ((AmountCollection) AppData.dataDetailsList.get(i).getAmtCollection().get(j)).getAmtReceived();
                            child.timestamp = ((AmountCollection) AppData.dataDetailsList.get(i).getAmtCollection().get(j)).getTimestamp();

                            gp.receivedList.add(child);
                        }
                    }

                    items.add(gp);
                }
            }
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Caches the views of one group row. The holder is stored in the row's tag, so recycled rows
     * skip findViewById.
     */
    private static class GroupViewHolder {
        public CardView cardDetails,collectAmt,cardOneThousand,cardTwoThousand,cardFiveHundred,cardTwoHundred,cardOneHundred,cardFifty,cardTwenty,cardTen,cardFive,cardTwo,cardOne;
        public TextView amtGiven,amtPending,amtReceived,oneThousand,twoThousand,fiveHundred,twoHundred,oneHundred,fifty,twenty,ten,five,two,one,tranId,timestamp;
    }

    /**
     * Same caching for a child row: the received amount and its timestamp.
     */
    private static class ChildViewHolder {
        TextView amtReceived,timestamp;
    }

    /**
     * Row data for one entry. The String fields are shown as text. pendingValue decides whether
     * the collect button appears, and receivedList supplies the child rows.
     */
    private static class GroupItem {
        String amountGiven,amountPending,amountReceived,remarks,twoThousand,oneThousand,fiveHundred,twoHundred,oneHundred,fifty,twenty,ten,five,two,one,timestamp,tranId;
        int givenValue,pendingValue,receivedValue;
        List<ChildItem> receivedList = new ArrayList<>();
    }

    /**
     * One received collection under a group: text for the amount and the raw timestamp string.
     */
    private static class ChildItem {
        String amount,timestamp;
    }

    /**
     * id is the transaction id that is sent back, amt is the pending amount as an int and acts as
     * the upper limit, and actualamt is the pending amount as display text. The input starts
     * filled with amt, so submitting unchanged collects the full pending amount.
     */
    public void showCollectDialog(final String id, final int amt, String actualamt){
        try{
            final Dialog dialog = new Dialog(context);
            // A transparent window background, so only the custom layout's own drawing is visible
            // around its content.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.custom_dialog);
            dialog.setCancelable(true);
            TextView tranid = (TextView) dialog.findViewById(R.id.id);
            tranid.setText(id);

            TextView amtreal = dialog.findViewById(R.id.amtreal);
            amtreal.setText(actualamt);
            final EditText input_amount = (EditText) dialog.findViewById(R.id.input_amount);
            input_amount.setText(amt+"");
            // Puts the cursor after the prefilled amount so the user can edit from the end.
            input_amount.setSelection(input_amount.length());

            final TextView errorinputAmount = (TextView) dialog.findViewById(R.id.errorinputAmount);

            Button submitBtn = (Button) dialog.findViewById(R.id.submit);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    double enteredAmount;
                    try {
                        // Empty input is read as 0. Text that Double cannot parse shows the error
                        // line and keeps the dialog open.
                        enteredAmount = Double.parseDouble(input_amount.getText().toString().trim().length() > 0 ? input_amount.getText().toString().trim() : "0");
                    } catch (NumberFormatException e) {
                        errorinputAmount.setVisibility(View.VISIBLE);
                        return;
                    }

                    // For example, with amt 500 an entry of 250.5 passes and 600 shows the error.
                    // The trimmed text is sent as typed, not the parsed number, so empty input
                    // passes as 0 and an empty amount string is sent.
                    if(enteredAmount <= amt){
                        submitCollect(id, input_amount.getText().toString().trim());
                        errorinputAmount.setVisibility(View.GONE);
                        dialog.dismiss();
                    } else {
                        errorinputAmount.setVisibility(View.VISIBLE);
                    }
                }
            });
            dialog.show();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Binds the groups from buildGroupItems and each group's receivedList as children. It is also
     * the click listener for every row's collect button and finds the entry through the position
     * stored in the button's tag.
     */
    private class OutstandingListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener{

        private LayoutInflater inflater;
        private List<GroupItem> groups;

        public OutstandingListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the given list itself, not a copy. It must be called before the adapter is
         * attached, because getGroupCount reads groups directly.
         */
        public void setGroups(List<GroupItem> items){
            this.groups = items;
        }

        @Override
        public int getGroupCount() {

            return groups.size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return getChildItem(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {

            return getGroupItem(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions: group ids are group indexes and child ids are child indexes
            // within their group.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        public ChildItem getChildItem(int groupPosition, int childPosition){
            return groups.get(groupPosition).receivedList.get(childPosition);
        }

        /**
         * Reuses convertView when given one, takes its cached holder, and then rebinds the amount
         * and the formatted time of the requested child.
         */
        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup parent) {
            DownlineOutDetailsActivity.ChildViewHolder holder;
            DownlineOutDetailsActivity.ChildItem item = getChildItem(groupPosition, childPosition);

            if (convertView == null) {
                holder = new DownlineOutDetailsActivity.ChildViewHolder();
                convertView = inflater.inflate(R.layout.list_downline_outdetails_expand_child, parent, false);

                holder.amtReceived = convertView.findViewById(R.id.amtreceived);
                holder.timestamp = convertView.findViewById(R.id.timestamp);

                convertView.setTag(holder);
            } else {
                holder = (DownlineOutDetailsActivity.ChildViewHolder) convertView.getTag();
            }

            try{
                holder.amtReceived.setText(item.amount);

                // The literal text "null" is shown as it is. Any other value is parsed as
                // yyyy-MM-dd'T'HH:mm:ss and shown as dd-MM-yyyy hh:mm aa; for example, a time of
                // 14:05:00 is shown as 02:05 PM. If parsing fails, the catch shows the raw string.
                if(!item.timestamp.equals("null")){
                    String input = item.timestamp;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date date = sdf.parse(input);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");

                    holder.timestamp.setText(sdf2.format(date));
                }else{
                    holder.timestamp.setText(item.timestamp);
                }
            }catch (Exception e){
                holder.timestamp.setText(item.timestamp);
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // The number of children is the number of collection records copied into that group in
            // buildGroupItems.
            return groups.get(groupPosition).receivedList.size();
        }

        public GroupItem getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        /**
         * The views are looked up once when a row is inflated. Every call then rebinds all fields,
         * because a recycled row still holds the previous group's text, card visibility and button
         * tag.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            DownlineOutDetailsActivity.GroupViewHolder holder;
            GroupItem item = getGroupItem(groupPosition);
            if (convertView == null) {
                holder = new DownlineOutDetailsActivity.GroupViewHolder();
                convertView = inflater.inflate(R.layout.list_downline_outdetails_expand, parent, false);

                holder.cardDetails = convertView.findViewById(R.id.card_details);
                holder.collectAmt = convertView.findViewById(R.id.collect_amt);
                holder.amtGiven = convertView.findViewById(R.id.amtgiven);
                holder.amtPending = convertView.findViewById(R.id.amtpending);
                holder.amtReceived = convertView.findViewById(R.id.amtreceived);

                holder.cardTwoThousand = convertView.findViewById(R.id.card_two_thousand);
                holder.cardOneThousand = convertView.findViewById(R.id.card_one_thousand);
                holder.cardFiveHundred = convertView.findViewById(R.id.card_five_hundred);
                holder.cardTwoHundred = convertView.findViewById(R.id.card_two_hundred);
                holder.cardOneHundred = convertView.findViewById(R.id.card_one_hundred);
                holder.cardFifty = convertView.findViewById(R.id.card_fifty);
                holder.cardTwenty = convertView.findViewById(R.id.card_twenty);
                holder.cardTen = convertView.findViewById(R.id.card_ten);
                holder.cardFive = convertView.findViewById(R.id.card_five);
                holder.cardTwo = convertView.findViewById(R.id.card_two);
                holder.cardOne = convertView.findViewById(R.id.card_one);

                holder.twoThousand = convertView.findViewById(R.id.two_thousand);
                holder.oneThousand = convertView.findViewById(R.id.one_thousand);
                holder.fiveHundred = convertView.findViewById(R.id.five_hundred);
                holder.twoHundred = convertView.findViewById(R.id.two_hundred);
                holder.oneHundred = convertView.findViewById(R.id.one_hundred);
                holder.fifty = convertView.findViewById(R.id.fifty);
                holder.twenty = convertView.findViewById(R.id.twenty);
                holder.ten = convertView.findViewById(R.id.ten);
                holder.five = convertView.findViewById(R.id.five);
                holder.two = convertView.findViewById(R.id.two);
                holder.one = convertView.findViewById(R.id.one);

                holder.tranId = convertView.findViewById(R.id.tranid);
                holder.timestamp = convertView.findViewById(R.id.timestamp);

                holder.collectAmt.setOnClickListener(this);

                convertView.setTag(holder);
            } else {
                holder = (DownlineOutDetailsActivity.GroupViewHolder) convertView.getTag();
            }

            try {
                holder.amtGiven.setText(item.amountGiven);
                holder.amtPending.setText(item.amountPending);
                holder.amtReceived.setText(item.amountReceived);

                // Each denomination follows the same rule: an empty string hides its card and any
                // other text is shown. A null value throws into the outer catch, which skips the
                // rest of this row's binding.
                if(!item.twoThousand.equals("")){
                    holder.twoThousand.setText(item.twoThousand);
                    holder.cardTwoThousand.setVisibility(View.VISIBLE);
                }else{
                    holder.cardTwoThousand.setVisibility(View.GONE);
                }

                if(!item.oneThousand.equals("")){
                    holder.oneThousand.setText(item.oneThousand);
                    holder.cardOneThousand.setVisibility(View.VISIBLE);
                }else{
                    holder.cardOneThousand.setVisibility(View.GONE);
                }

                if(!item.fiveHundred.equals("")){
                    holder.fiveHundred.setText(item.fiveHundred);
                    holder.cardFiveHundred.setVisibility(View.VISIBLE);
                }else{
                    holder.cardFiveHundred.setVisibility(View.GONE);
                }

                if(!item.twoHundred.equals("")){
                    holder.twoHundred.setText(item.twoHundred);
                    holder.cardTwoHundred.setVisibility(View.VISIBLE);
                }else{
                    holder.cardTwoHundred.setVisibility(View.GONE);
                }

                if(!item.oneHundred.equals("")){
                    holder.oneHundred.setText(item.oneHundred);
                    holder.cardOneHundred.setVisibility(View.VISIBLE);
                }else{
                    holder.cardOneHundred.setVisibility(View.GONE);
                }

                if(!item.fifty.equals("")){
                    holder.fifty.setText(item.fifty);
                    holder.cardFifty.setVisibility(View.VISIBLE);
                }else{
                    holder.cardFifty.setVisibility(View.GONE);
                }

                if(!item.twenty.equals("")){
                    holder.twenty.setText(item.twenty);
                    holder.cardTwenty.setVisibility(View.VISIBLE);
                }else{
                    holder.cardTwenty.setVisibility(View.GONE);
                }

                if(!item.ten.equals("")){
                    holder.ten.setText(item.ten);
                    holder.cardTen.setVisibility(View.VISIBLE);
                }else{
                    holder.cardTen.setVisibility(View.GONE);
                }

                if(!item.five.equals("")){
                    holder.five.setText(item.five);
                    holder.cardFive.setVisibility(View.VISIBLE);
                }else{
                    holder.cardFive.setVisibility(View.GONE);
                }

                if(!item.two.equals("")){
                    holder.two.setText(item.two);
                    holder.cardTwo.setVisibility(View.VISIBLE);
                }else{
                    holder.cardTwo.setVisibility(View.GONE);
                }

                if(!item.one.equals("")){
                    holder.one.setText(item.one);
                    holder.cardOne.setVisibility(View.VISIBLE);
                }else{
                    holder.cardOne.setVisibility(View.GONE);
                }

                // Rebinding the tag keeps a recycled button pointing at its current group. onClick
                // uses this value to index AppData.dataDetailsList.
                holder.collectAmt.setTag(groupPosition);
                // A pending amount of zero or less hides the button, so a fully collected entry
                // offers no collect action.
                if(item.pendingValue > 0){
                    holder.collectAmt.setVisibility(View.VISIBLE);
                }else{
                    holder.collectAmt.setVisibility(View.GONE);
                }

                holder.tranId.setText(item.tranId);

                // A separate try, so a bad timestamp only falls back to the raw text and is
                // recorded; the rest of the row has already been bound.
                try{
                    if(!item.timestamp.equals("null")){
                        String input = item.timestamp;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = sdf.parse(input);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");

                        holder.timestamp.setText(sdf2.format(date));
                    }else{
                        holder.timestamp.setText(item.timestamp);
                    }
                }catch (Exception e){
                    holder.timestamp.setText(item.timestamp);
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
        public void onClick(View view) {
            try{
                // The tag is the group position set during binding. It indexes
                // AppData.dataDetailsList, so it lines up only while that list matches the
                // groups the adapter was built from.
                int pos = (int) view.getTag();
                // Only the collect button is handled; any other view id does nothing.
                switch (view.getId()) {
                    case R.id.collect_amt:
                        // Reads the transaction id, the int pending amount used as the dialog's
                        // limit, and the pending amount text shown in the dialog, all from the
                        // same entry.
                        showCollectDialog(AppData.dataDetailsList.get(pos).getTranId(),AppData.dataDetailsList.get(pos).getDecAmtPending(),AppData.dataDetailsList.get(pos).getAmountPending());
                        break;
                    default:
                        break;
                }
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Online, this starts the spinner, hides the totals, and posts the query to domain plus v5
     * path plus outstanding-details path. Parameter names come from UserSession. The reply arrives
     * in onValue, which stops the spinner. Offline, it stops the spinner and builds a warning
     * popup whose two listeners have empty bodies.
     */
    private void fetchDetails(String downlineId, String from, String to){
        try{
            if(Holders.networkClient.isConnected(getApplicationContext())){
                sw.setRefreshing(true);
                findViewById(R.id.total).setVisibility(View.GONE);
                Map<String, String> reqParams = new HashMap<>();

                // The user's API token goes with every request, together with the downline id,
                // both dates and the format value.
                reqParams.put(apiKeys.getApi(), apiKeys.getUserApiToken());
                reqParams.put(apiKeys.getUserRecordId(), downlineId);
                reqParams.put(apiKeys.getDateOne(), from);
                reqParams.put(apiKeys.getDateTwo(), to);
                reqParams.put(apiKeys.getFormat(), apiKeys.getJsonFile());

                OutstandingLoader.getInstance(context).request(callback,
                        apiKeys.getDomain() + apiKeys.getV5() + apiKeys.getUserOutstandDetailsDown(),
                        reqParams);

            } else {
                sw.setRefreshing(false);
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as fetchDetails, but it posts the transaction id and the amount text to the
     * collect path. A successful "COLLECT" reply in onValue triggers the refetch, not this method.
     */
    private void submitCollect(String id, String amt){
        try{
            if(Holders.networkClient.isConnected(context)) {
                sw.setRefreshing(true);
                Map<String, String> reqParams = new HashMap<>();

                reqParams.put(apiKeys.getApi(), apiKeys.getUserApiToken());
                reqParams.put(apiKeys.getTransactionId(), id);
                reqParams.put(apiKeys.getAmount(), amt);
                reqParams.put(apiKeys.getFormat(), apiKeys.getJsonFile());

                CollectRequest.getInstance(context).request(callback,
                        apiKeys.getDomain() + apiKeys.getV5() + apiKeys.getUserCollect(),
                        reqParams);

            }else{
                // Offline, no request is made and the spinner was never started, so only the
                // warning popup is built.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Stops the spinner first for every status, then branches on the status string. "OUTD" renders
     * the list, "COLLECT" confirms and reloads, and "ERROR" or any other status shows the message
     * in the same amber warning popup. A null status throws into the catch, after the spinner has
     * already stopped.
     */
    @Override
    public void onValue(String status, String message) {
        try{
            sw.setRefreshing(false);
            if(status.equals("OUTD")){
                // Render only after the reply, because showOutstandingDetails reads the shared
                // AppData lists and totals rather than data passed in.
                showOutstandingDetails();
            }else if(status.equals("COLLECT")){
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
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

                // Reloads with the stored query so the totals and pending amounts include the new
                // collection. fetchDetails hides the totals again until the next "OUTD" reply.
                fetchDetails(id,fromDate,toDate);
            }
            else if(status.equals("ERROR")){
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            }else{
                // Any status other than "OUTD", "COLLECT" or "ERROR" still shows its message to
                // the user in the same warning popup.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
