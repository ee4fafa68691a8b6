/*
 * Shows a list of UserAccount records as cards in a sticky-header list and opens a details screen
 * when a card's details link is tapped. getView inflates list_downline_outstand only when no
 * recycled view is offered, and keeps the row's widgets in a DownlineViewHolder. On every bind it
 * writes the role, user, parent and the three amounts, and stamps the row position onto the
 * details link. onClick reads that position back and starts DownlineOutDetailsActivity with it,
 * along with the role and user given to the constructor.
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.activity.DownlineOutDetailsActivity;
import com.almeza.model2.UserAccount;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DownlineOutAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<String> implements View.OnClickListener, StickyListHeadersAdapter {
    public static final String TAG = DownlineOutAdapter.class.getSimpleName();
    private final Context context;
    /**
     * The caller's list, held by reference and not copied; getCount and getView read it directly.
     */
    private List<UserAccount> items;
    private ProgressDialog progressDialog;
    /**
     * Copies of items taken once in the constructor, so later changes to items do not reach them.
     */
    private List<UserAccount> originalItems;
    private List<UserAccount> visibleItems;
    private LayoutInflater inflater;
    private UserSession prefs;
    /**
     * Set only by the constructor and passed on unchanged to the details screen by onClick.
     */
    private String role = "";
    private String user = "";

    public DownlineOutAdapter(Context context, List<UserAccount> items, String role, String user) {
        this.context = context;
        this.items = items;
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.role = role;
        this.user = user;
        prefs = new UserSession(this.context);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalItems = new ArrayList<>();
        this.originalItems.addAll(this.items);
        visibleItems = new ArrayList<>();
        this.visibleItems.addAll(this.items);
    }

    @Override
    public int getCount() {
        // The row count comes from items, not from any list kept by the ArrayAdapter base class.
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        DownlineViewHolder downlineViewHolder;
        // A recycled view already carries its holder as its tag, so the findViewById lookups run
        // once per inflated view.
        if (view == null) {
            view = inflater.inflate(R.layout.list_downline_outstand, viewGroup, false);
            downlineViewHolder = new DownlineViewHolder();
            downlineViewHolder.cardView = (CardView) view.findViewById(R.id.card_books);
            downlineViewHolder.roleText = (TextView) view.findViewById(R.id.role);
            downlineViewHolder.userText = (TextView) view.findViewById(R.id.user);
            downlineViewHolder.parentText = (TextView) view.findViewById(R.id.parent);
            downlineViewHolder.givenText = (TextView) view.findViewById(R.id.amtgiven);
            downlineViewHolder.outstandingText = (TextView) view.findViewById(R.id.amtoutstanding);
            downlineViewHolder.receivedText = (TextView) view.findViewById(R.id.amtreceived);
            downlineViewHolder.viewDetailsButton = (TextView) view.findViewById(R.id.view_details);
            // The listener is attached once per inflated view, and views are reused for other
            // rows, so the position tag set below is what tells onClick which row was tapped.
            downlineViewHolder.viewDetailsButton.setOnClickListener(this);
            view.setTag(downlineViewHolder);
        } else {
            downlineViewHolder = (DownlineViewHolder) view.getTag();
        }
        try {
            if (items.size() > 0 && items != null) {
                downlineViewHolder.roleText.setText(items.get(position).getRoleName());
                downlineViewHolder.userText.setText(items.get(position).getUser());
                downlineViewHolder.parentText.setText(items.get(position).getParent());
                downlineViewHolder.givenText.setText(items.get(position).getAmountGiven());
                downlineViewHolder.outstandingText.setText(items.get(position).getAmountOutstanding());
                downlineViewHolder.receivedText.setText(items.get(position).getAmountReceived());
                // This is rewritten on every bind, so a recycled view reports its current row and
                // not the row it showed before.
                downlineViewHolder.viewDetailsButton.setTag(position);
            }
        } catch (Exception ex) {
            // Any failure while binding is printed and recorded to Crashlytics, and the view is
            // still returned so the list keeps drawing.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return view;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        HeaderHolder holder;
        if (view == null) {
            holder = new HeaderHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            view.setTag(holder);
        } else {
            holder = (HeaderHolder) view.getTag();
        }
        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // Integer division groups rows in blocks of one hundred: positions 0 to 99 fall under
        // header 0, and 100 to 199 fall under header 1.
        return i / 100;
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag is the Integer position stored in getView; if the tag is missing or not an
            // Integer, the exception is caught and recorded below.
            int position = (Integer) view.getTag();
            if (view.getId() == R.id.view_details) {
                // The context is cast to Activity to start the screen and set its slide
                // transition, so the adapter must be built with an Activity; otherwise the
                // ClassCastException is only recorded.
                Intent intent = new Intent(context, DownlineOutDetailsActivity.class);
                intent.putExtra("P", position);
                // Role and user are stored under key names read from UserSession, so the details
                // screen must read them back with the same keys.
                intent.putExtra(prefs.getDateOne(), role);
                intent.putExtra(prefs.getDateTwo(), user);
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class HeaderHolder {
    }

    /**
     * Holds the card's widgets, found once per inflated view, so each bind only sets text and
     * tags.
     */
    private static class DownlineViewHolder {
        public CardView cardView;
        public TextView roleText;
        public TextView userText;
        public TextView parentText;
        public TextView givenText;
        public TextView viewDetailsButton;
        public TextView outstandingText;
        public TextView receivedText;
    }
}
