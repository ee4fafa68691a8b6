/*
 * Fetches the user's commission rates and shows them as an expandable list. There is one group per
 * commission group and one row per provider, and a row gets a slab dropdown when it has slabs.
 * onCreate sets up the toolbar and a non-cancelable progress dialog, then calls loadComm, which
 * sends CommissionRequest with this activity as the ValueCallback. The reply arrives in onValue:
 * type "COMM" calls showCommList, which turns AppData.commissions into GroupItem and ChildItem
 * rows through buildGroups and hands them to CommAdapter; any other type shows a popup with the
 * message. The four range fields carry index positions from one group or provider to the next
 * inside buildGroups.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.CommissionRequest;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.Batch;
import com.almeza.model2.BatchItem;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;
import com.almeza.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ValueCallback so the commission request can report back through onValue, which
 * handles both the data reply and any failure message.
 */
public class CommActivity extends AppCompatActivity implements ValueCallback{

    public static final String LOG_TAG = CommActivity.class.getSimpleName();
    static {
        // Runs once when the class loads and lets vector drawables be referenced through resources
        // on platforms without native vector support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    Context context;
    /**
     * Always this activity; passed to CommissionRequest so its reply lands in onValue.
     */
    ValueCallback responseListener;
    private UserSession appSettings;
    private CommAdapter adapter;
    private AnimatedExpandableListView commList;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;

    /**
     * groupStart and groupEnd hold the index range, end exclusive, that buildGroups reads for the
     * current group. groupEnd becomes the next group's groupStart.
     */
    private int groupEnd=0;
    private int groupStart=0;
    /**
     * slabStart and slabEnd hold the slab index range for the current enabled provider. slabEnd
     * carries forward across providers and also across groups, because it is only reset when p is
     * 0.
     */
    private int slabEnd=0;
    private int slabStart=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm);

        context = this;
        responseListener = this;
        appSettings = new UserSession(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        // init toolbar data
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.O_COMM));
        // set action bar in activity
        setSupportActionBar(toolbar);
        // Back arrow from the appcompat resources; the listener below gives it its behaviour.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Keeps the keyboard hidden while the screen closes, then finishes without a
                // result.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                finish();
            }
        });
        // end toolbar

        //init progress bar
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so once shown the dialog stays until onValue or onDestroy calls
        // hideProgress.
        progressDialog.setCancelable(false);

        try
        {
            // Any exception thrown while starting the request is printed and recorded in
            // Crashlytics, and the screen stays open with no list.
            loadComm();// load all user comm
        }catch (Exception e)
        {e.printStackTrace();FirebaseCrashlytics.getInstance().recordException(e);}

    }

    /**
     * Turns AppData.commissions into rows: one GroupItem per group, one ChildItem per
     * provider, and a slab list for each provider that has slabs. Any exception is reported to
     * Crashlytics instead of crashing the screen.
     */
    private List<GroupItem> buildGroups(List<GroupItem> items)
    {
        // Exceptions are caught for the whole build, so groups added before the failure stay in
        // items and the list still shows them.
        try
        {

            // If AppData.commissions is empty, nothing is added and items comes back unchanged. If
            // it is null, size() throws and control goes to the catch below.
            if(AppData.commissions.size() > 0) {
                if (AppData.commissions != null) {

                    // Trace with two groups whose counts are 3 and 2: group 0 reads providers 0 to
                    // 2, and group 1 reads providers 3 and 4.
                    for (int g = 0; g < AppData.commissions.size(); g++) {

                        // providers of all groups share one list, each group takes the next range
                        if(g==0){
                            groupStart = 0;
                            // First group: the range starts at 0 and ends at the group's count.
                            groupEnd = AppData.commissions.get(g).getCount();
                        }else{
                            // Later groups start where the previous group ended, so each group's
                            // items list must reach index groupEnd - 1 or get() throws.
                            groupStart = groupEnd;
                            groupEnd = groupEnd + AppData.commissions.get(g).getCount();
                        }

                        GroupItem group = new GroupItem();

                        group.name = AppData.commissions.get(g).getName();
                        group.icon = AppData.commissions.get(g).getCode();

                        // These logs fire only while Constants.isFirstLaunch is true. The "size"
                        // line prints the group code, and "old" and "new" print the range bounds.
                        if(Constants.isFirstLaunch)Log.e(LOG_TAG,"Comm  :: " + AppData.commissions.get(g).getName());
                        if(Constants.isFirstLaunch)Log.e(LOG_TAG,"size  :: " + AppData.commissions.get(g).getCode());
                        if(Constants.isFirstLaunch)Log.e(LOG_TAG,"old  :: " + groupStart);
                        if(Constants.isFirstLaunch)Log.e(LOG_TAG,"new  :: " + groupEnd);

                        // p is an absolute index into the group's own items list, not a position
                        // counted from 0 within the group.
                        for (int p = groupStart; p < groupEnd; p++) {

                            ChildItem child = new ChildItem();

                            child.provider = ((Batch) AppData.commissions.get(g).getItems().get(p)).getName();
                            // An active provider shows its description as a percentage, and any
                            // other provider shows it as a rupee amount. For example, a
                            // description of 2.5 gives "2.5 % " or " ₹ 2.5".
                            if (((Batch) AppData.commissions.get(g).getItems().get(p)).getActive()) {
                                child.value = ((Batch) AppData.commissions.get(g).getItems().get(p)).getDescription() + " % ";
                            } else {
                                child.value = " ₹ " + ((Batch) AppData.commissions.get(g).getItems().get(p)).getDescription();
                            }

                            // Only enabled providers get a slab list. Others keep the empty list
                            // ChildItem starts with, and that empty list makes the adapter hide
                            // the spinner.
                            if (((Batch) AppData.commissions.get(g).getItems().get(p)).getEnabled()) {
                                child.slabs = new ArrayList<String>();
                                // slabs of all providers share one list, each provider takes the next range
                                if(p==0){
                                    // p is 0 only for the first provider of the first group, so
                                    // the slab range resets there alone. If totals are 2 and 3 for
                                    // consecutive enabled providers, the first reads slabs 0 to 1
                                    // and the second reads 2 to 4. A provider that is not enabled
                                    // does not advance the range.
                                    slabStart = 0;
                                    slabEnd = slabStart + ((Batch) AppData.commissions.get(g).getItems().get(p)).getTotal();
                                }else{
                                    slabStart = slabEnd;
                                    slabEnd = slabEnd + ((Batch) AppData.commissions.get(g).getItems().get(p)).getTotal();
                                }
                                // Position 0 always holds the word "slab" as the spinner's first
                                // entry. Real slabs follow from position 1, and j tracks that
                                // position while i walks the source range.
                                child.slabs.add(0,"slab");
                                for( int i = slabStart,j=1; i < slabEnd; i++,j++ ){
                                    String symbol = " ₹ ";
                                    // A percent slab uses " % " and any other slab uses " ₹ ".
                                    if (((BatchItem) ((Batch) AppData.commissions.get(g).getItems().get(p)).getItems().get(i)).getPercent()){symbol = " % ";}
                                    // Builds "min to max = symbol commission". For example, min
                                    // 100, max 500, commission 5 with percent gives "100 to 500 =
                                    // % 5".
                                    String slab = ((BatchItem) ((Batch) AppData.commissions.get(g).getItems().get(p)).getItems().get(i)).getMin()+" to "+((BatchItem) ((Batch) AppData.commissions.get(g).getItems().get(p)).getItems().get(i)).getMax()+" = "+symbol+((BatchItem) ((Batch) AppData.commissions.get(g).getItems().get(p)).getItems().get(i)).getCommission();
                                    child.slabs.add(j,slab);
                                }
                            }

                            // Each provider row is appended in source order, so the child position
                            // in the list matches p - groupStart.
                            group.children.add(child);
                        }

                        // The group is added only after all its providers, so an exception inside
                        // a group drops that whole group.
                        items.add(group);
                    }


                }
            }


        }catch (Exception e)
        {e.printStackTrace();FirebaseCrashlytics.getInstance().recordException(e);}
        // Returns the same list object that was passed in, now filled.
        return items;
    }

    private void loadComm()
    {
        try
        {
            // Without a connection no request is sent, the progress dialog is never shown, and a
            // popup explains the problem. Its button listeners are empty.
            if( Holders.networkClient.isConnected(getApplicationContext()) ){
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // The progress dialog stays up until onValue or onDestroy hides it.
                showProgress();

                final Map<String, String> params = new HashMap<String, String>();
                // Both key names come from UserSession. The user's API token is sent under the api
                // key, and the response format under the format key.
                params.put(appSettings.getApi(), appSettings.getUserApiToken());
                params.put(appSettings.getFormat(), appSettings.getJsonFile());

                // The URL is domain, then v5, then the comm path, joined with no separator added,
                // so each stored piece must carry its own slashes.
                CommissionRequest.getInstance(getApplicationContext()).request(
                        responseListener,
                        new StringBuilder(appSettings.getDomain()).append(appSettings.getV5()).append(appSettings.getUserComm()).toString(),
                        params
                );
            }else{
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }
        }catch (Exception e)
        {e.printStackTrace();FirebaseCrashlytics.getInstance().recordException(e);}
    }


    /**
     * One list header. icon holds the group's code and is shown as text, not as an image.
     */
    private static class GroupItem {
        String name;
        String icon;
        List<ChildItem> children = new ArrayList<ChildItem>();
    }
    /**
     * One provider row. value is already formatted with its % or ₹ sign. slabs is empty unless
     * buildGroups filled it, and an empty list hides the spinner.
     */
    private static class ChildItem {
        String provider;
        String value;
        ArrayList<String> slabs = new ArrayList<>();
    }
    /**
     * View references cached in the child row's tag so a reused row skips the findViewById calls.
     */
    private static class ChildHolder {
        LinearLayout container;
        TextView providerView;
        TextView percentView;
        Spinner slabSpinner;
    }
    /**
     * The same caching for group headers.
     */
    private static class GroupHolder {
        TextView nameView;
        TextView iconView;
    }
    /**
     * Serves GroupItem and ChildItem rows to AnimatedExpandableListView. setGroups must be called
     * before the adapter is attached, or every count and getter hits a null list.
     */
    private class CommAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {

        private LayoutInflater inflater;

        private List<GroupItem> groups;

        public CommAdapter(Context context) {
            // Only the inflater is kept. Data arrives later through setGroups.
            inflater = LayoutInflater.from(context);
        }

        public void setGroups(List<GroupItem> groups) {
            this.groups = groups;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child IDs are positions, so they are unique only within one group.
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            CommActivity.ChildHolder holder;
            ChildItem item = getChild(groupPosition, childPosition);
            getGroup(groupPosition);
            // Inflates and caches the holder only for a new row. A recycled row reuses its tagged
            // holder, so every field must be reset below on each bind.
            if (convertView == null) {
                holder = new CommActivity.ChildHolder();
                convertView = inflater.inflate(R.layout.list_item_expand_child, parent, false);
                holder.container = (LinearLayout) convertView.findViewById(R.id.expandable_item_social_child_Linear);
                holder.providerView = (TextView) convertView.findViewById(R.id.list_provider);
                holder.percentView = (TextView) convertView.findViewById(R.id.list_percent);
                holder.slabSpinner = (Spinner) convertView.findViewById(R.id.list_slab);

                convertView.setTag(holder);
            } else {
                holder = (CommActivity.ChildHolder) convertView.getTag();
            }
            holder.providerView.setText(item.provider);
            holder.percentView.setText(item.value);
            // The spinner is shown only when slabs exist. INVISIBLE rather than GONE keeps the
            // row's layout width the same for every provider.
            if(item.slabs.size() > 0){
                holder.slabSpinner.setVisibility(View.VISIBLE);
                // A new ArrayAdapter is built on every bind from the outer activity's context, so
                // a recycled row always shows its own slabs.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,item.slabs);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                holder.slabSpinner.setAdapter(adapter);
            }else{holder.slabSpinner.setVisibility(View.INVISIBLE);}



            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // AnimatedExpandableListView asks for this count in place of getChildrenCount.
            return groups.get(groupPosition).children.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            CommActivity.GroupHolder holder;
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new CommActivity.GroupHolder();
                convertView = inflater.inflate(R.layout.list_item_expand, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.expandable_item_social_name);
                holder.iconView = (TextView) convertView.findViewById(R.id.expandable_item_social_icon);
                convertView.setTag(holder);
            } else {
                holder = (CommActivity.GroupHolder) convertView.getTag();
            }
            holder.nameView.setText(item.name);
            holder.iconView.setText(item.icon);


            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // IDs come straight from positions (see getGroupId and getChildId), which hold still
            // only while the groups list is not changed after it is set.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows must be selectable for the child click listener in showCommList to
            // receive clicks.
            return true;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Single entry point for the commission request's reply, with type choosing the branch.
     */
    @Override
    public void onValue(String type, String msg) {
        try
        {
            // Hidden first, whatever the type, so no branch below leaves the blocking dialog on
            // screen.
            hideProgress();
            // A null type throws here and is recorded by the catch below, after the progress
            // dialog is already gone.
            if(type.equals("COMM"))
            {
                // "COMM" means the data is ready. showCommList reads it from AppData.commissions
                // rather than from msg.
                showCommList();
            }
            else if(type.equals("ERROR"))
            {
                // "ERROR" shows the server message in an amber popup whose buttons do nothing
                // beyond the popup itself.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }
            else{
                // Any other type gets the same amber popup with its message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }
        }catch (Exception e)
        {e.printStackTrace();FirebaseCrashlytics.getInstance().recordException(e);}
    }

    private void showProgress(){
        // The isShowing check makes repeated calls harmless.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    private void hideProgress(){
        // Dismisses only when showing, so onValue and onDestroy can both call this in any order.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity it
        // was shown on.
        hideProgress();
        super.onDestroy();
    }
    private void showCommList()
    {
        try
        {
            // A fresh list on each call, so a second reply rebuilds the whole list rather than
            // appending to it.
            List<GroupItem> items = new ArrayList<GroupItem>();
            // Populate our list with groups and it's children
            items = buildGroups(items);

            // A new adapter replaces any previous one on the same list view.
            adapter = new CommAdapter(this);
            adapter.setGroups(items);
            commList =(AnimatedExpandableListView) findViewById(R.id.expandable_lv_social_list_view);
            commList.setAdapter(adapter);
            // Returning true consumes the click, so the list's own instant toggle does not run and
            // only the animated expand or collapse happens.
            commList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (commList.isGroupExpanded(groupPosition)) {
                        commList.collapseGroupWithAnimation(groupPosition);
                    } else {
                        commList.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }
            });
            commList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {

                    // Returning false leaves child clicks to default handling.
                    return false;
                }
            });
            // get screen size of the device
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // getSize fills the point with the display width in pixels, which positions the arrow
            // below.
            display.getSize(size);
            int width = size.x;
            // end get screen size of the device
            // Set indicator (arrow) to the right
            int density = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                            .getDisplayMetrics());
            // With a width of 1080 and 150 pixels, the arrow sits between 930 and 1080 at the
            // right edge. setIndicatorBoundsRelative exists only from API 18, so older devices use
            // the absolute form.
            if (Build.VERSION.SDK_INT < 18) {
                commList.setIndicatorBounds(width - density, width);
            } else {
                commList.setIndicatorBoundsRelative(width - density, width);
            }
            // end Set indicator (arrow) to the right
        }catch (Exception e){FirebaseCrashlytics.getInstance().recordException(e);e.printStackTrace();}

    }
}
