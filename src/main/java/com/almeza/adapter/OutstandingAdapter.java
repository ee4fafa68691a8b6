/*
 * Lists UserAccount rows showing the amounts given, outstanding and received in a sticky-header
 * list. Tapping a row's view-details button opens a detail screen. getView binds each row from the
 * caller's list and stores the row position in the button's tag. onClick reads that tag and
 * forwards it, with the user and parent ids given to the constructor, to OutDetailsActivity.
 * Header views are plain inflated layouts, one per block of 100 rows.
 */
package com.almeza.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.activity.OutDetailsActivity;
import com.almeza.model2.UserAccount;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class OutstandingAdapter extends ArrayAdapter<String> implements View.OnClickListener, StickyListHeadersAdapter {


    public static final String TAG = OutstandingAdapter.class.getSimpleName();

    private final Context context;
    /**
     * Forwarded unchanged as extras to the detail screen on every click.
     */
    private String userId = "", parentId = "";

    private UserSession prefManager;
    private LayoutInflater inflater;
    private ProgressDialog progressDialog;
    /**
     * items is the caller's list and is what gets displayed; allItems and filteredItems are copies
     * taken at construction.
     */
    private List<UserAccount> items, allItems, filteredItems;

    /**
     * Constructor
     *
     * @param context activity context
     */
    public OutstandingAdapter(Context context, List<UserAccount> items, String user, String parent) {

        this.context = context;
        this.items = items;
        this.userId = user;
        this.parentId = parent;
        prefManager = new UserSession(context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //create a copy
        allItems = new ArrayList<>();
        allItems.addAll(this.items);
        filteredItems = new ArrayList<>();
        filteredItems.addAll(this.items);
    }

    private static class OutstandingViewHolder {
        public TextView roleText, userText, parentText, amountGivenText, amountOutstandingText, amountReceivedText, viewDetailsButton;
        public CardView cardView;
    }

    /**
     * Has no fields, because the header layout receives no per-group data.
     */
    private static class HeaderViewHolder {}

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        OutstandingViewHolder holder;

        if (convertView == null) {

            //get layout from xml
            view = inflater.inflate(R.layout.list_outstand, parent, false);

            //initialize holder
            holder = new OutstandingViewHolder();

            //initialize views

            holder.cardView = (CardView) view.findViewById(R.id.card_books);
            holder.roleText = (TextView) view.findViewById(R.id.role);
            holder.userText = (TextView) view.findViewById(R.id.user);
            holder.parentText = (TextView) view.findViewById(R.id.parent);
            holder.amountGivenText = (TextView) view.findViewById(R.id.amtgiven);
            holder.amountOutstandingText = (TextView) view.findViewById(R.id.amtoutstanding);
            holder.amountReceivedText = (TextView) view.findViewById(R.id.amtreceived);
            holder.viewDetailsButton = (TextView) view.findViewById(R.id.view_details);

            //initialize listener for the details view
            holder.viewDetailsButton.setOnClickListener(this);

            // The click listener is attached only when a view is first inflated; a recycled view
            // keeps it, and the position tag set during binding tells onClick which row was
            // tapped.
            view.setTag(holder);

        } else {

            holder = (OutstandingViewHolder) view.getTag();
        }

        try {

            // The role label depends on the session's role, not the row. When the session role is
            // Vendor, Dealer, MDealer or SDealer, every row shows the same label. Only for any
            // other role does each row show its own getRoleName.
            if (items.size() > 0) {


                //set values on views

                if(prefManager.getRole2().equals("Vendor")) {
                    holder.roleText.setText(context.getResources().getString(R.string.USER_TYPE_R));
                }else if(prefManager.getRole2().equals("Dealer")) {
                    holder.roleText.setText(context.getResources().getString(R.string.USER_TYPE_D));
                }else if(prefManager.getRole2().equals("MDealer")) {
                    holder.roleText.setText(context.getResources().getString(R.string.USER_TYPE_MD));
                }else if(prefManager.getRole2().equals("SDealer")) {
                    holder.roleText.setText(context.getResources().getString(R.string.USER_TYPE_SD));
                }else{
                    holder.roleText.setText(items.get(position).getRoleName());
                }
                holder.userText.setText(items.get(position).getUser());
                holder.parentText.setText(items.get(position).getParent());
                holder.amountGivenText.setText(items.get(position).getAmountGiven());
                holder.amountOutstandingText.setText(items.get(position).getAmountOutstanding());
                holder.amountReceivedText.setText(items.get(position).getAmountReceived());

                //set/forward position
                holder.viewDetailsButton.setTag(position);

            }//if ends

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        HeaderViewHolder holder;

        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            holder = new HeaderViewHolder();
            view.setTag(holder);

        } else {

            holder = (HeaderViewHolder) view.getTag();
        }

        return view;
    }

    /**
     * Groups rows by integer division. Positions 0–99 get header id 0, 100–199 get id 1, and so
     * on, so a new sticky header starts every 100 rows.
     */
    @Override
    public long getHeaderId(int position) {
        return position / 100;
    }

    /**
     * Listener to handle click events on views
     *
     * @param v view which is clicked
     */
    @Override
    public void onClick(View v) {

        try {

            // The tag must be the Integer stored in getView; a view without one throws here, and
            // the catch records the exception.
            int position = (Integer) v.getTag();
            if (v.getId() == R.id.view_details) {

                // The extra "P" carries the row position, and the session-supplied date-one and
                // date-two keys carry the user and parent ids. The context must be an Activity for
                // the casts below; otherwise the ClassCastException is caught and recorded.
                Intent intent = new Intent(context, OutDetailsActivity.class);
                intent.putExtra("P", position);
                intent.putExtra(prefManager.getDateOne(), userId);
                intent.putExtra(prefManager.getDateTwo(), parentId);
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
