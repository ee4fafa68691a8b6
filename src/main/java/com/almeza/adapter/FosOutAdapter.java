/*
 * Shows a list of UserAccount records as outstanding-amount cards in a sticky-header list and
 * opens FosOutDetailsActivity for a tapped card. getView inflates list_outstand for each new view,
 * stores the widgets in a FosViewHolder, and on every bind fills in the role, user, parent, given,
 * outstanding and received values. It also tags the details link with the row position, which
 * onClick sends to the details screen together with the role and user from the constructor. Header
 * IDs split the rows into groups of one hundred.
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
import com.almeza.activity.FosOutDetailsActivity;
import com.almeza.model2.UserAccount;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FosOutAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<String> implements View.OnClickListener, StickyListHeadersAdapter {
    public static final String TAG = FosOutAdapter.class.getSimpleName();
    private final Context context;
    /**
     * The list passed in, kept by reference; getCount and getView both index into it.
     */
    private List<UserAccount> items;
    /**
     * Copies of items made once at construction; they do not follow later changes to items.
     */
    private List<UserAccount> originalItems;
    private UserSession prefs;
    private ProgressDialog progressDialog;
    private List<UserAccount> visibleItems;
    private LayoutInflater inflater;
    /**
     * Fixed at construction and forwarded to the details screen under a UserSession key.
     */
    private String role = "";
    private String user = "";

    public FosOutAdapter(Context context, List<UserAccount> items, String role, String user) {
        this.context = context;
        this.items = items;
        this.prefs = new UserSession(context);
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.role = role;
        this.user = user;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalItems = new ArrayList<>();
        this.originalItems.addAll(this.items);
        visibleItems = new ArrayList<>();
        this.visibleItems.addAll(this.items);

    }

    @Override
    public int getCount() {
        // Counts rows in items rather than in the base ArrayAdapter's own list.
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FosViewHolder fosViewHolder;
        // A view is inflated and its holder built only when there is nothing to recycle; otherwise
        // the holder comes back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_outstand, viewGroup, false);
            fosViewHolder = new FosViewHolder();
            fosViewHolder.cardView = (CardView) view.findViewById(R.id.card_books);
            fosViewHolder.roleText = (TextView) view.findViewById(R.id.role);
            fosViewHolder.userText = (TextView) view.findViewById(R.id.user);
            fosViewHolder.parentText = (TextView) view.findViewById(R.id.parent);
            fosViewHolder.givenText = (TextView) view.findViewById(R.id.amtgiven);
            fosViewHolder.outstandingText = (TextView) view.findViewById(R.id.amtoutstanding);
            fosViewHolder.receivedText = (TextView) view.findViewById(R.id.amtreceived);
            fosViewHolder.viewDetailsButton = (TextView) view.findViewById(R.id.view_details);
            // The adapter itself is the click listener for every row, so it tells rows apart only
            // by the position tag set during binding.
            fosViewHolder.viewDetailsButton.setOnClickListener(this);
            view.setTag(fosViewHolder);
        } else {
            fosViewHolder = (FosViewHolder) view.getTag();
        }
        try {
            if (items.size() > 0 && items != null) {
                fosViewHolder.roleText.setText(items.get(position).getRoleName());
                fosViewHolder.userText.setText(items.get(position).getUser());
                fosViewHolder.parentText.setText(items.get(position).getParent());
                fosViewHolder.givenText.setText(items.get(position).getAmountGiven());
                fosViewHolder.outstandingText.setText(items.get(position).getAmountOutstanding());
                fosViewHolder.receivedText.setText(items.get(position).getAmountReceived());
                // This runs on each bind, so a reused view always carries the position it
                // currently shows.
                fosViewHolder.viewDetailsButton.setTag(position);
            }
        } catch (Exception ex) {
            // A binding error is printed and sent to Crashlytics, and the view is returned
            // regardless.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return view;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        HeaderHolder holder;
        if (view == null) {
            holder = new HeaderHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_header, viewGroup, false);
            view.setTag(holder);
        } else {
            holder = (HeaderHolder) view.getTag();
        }
        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // For example, position 250 gives header 2, so positions 200 to 299 share one sticky
        // header.
        return i / 100;
    }

    @Override
    public void onClick(View view) {
        try {
            // The position comes from the tag set in getView; a missing tag makes this throw, and
            // the catch below records it.
            int position = (Integer) view.getTag();
            if (view.getId() == R.id.view_details) {

                // The cast of context to Activity needs the adapter to be created with an
                // Activity, because it is used both to start this screen and to apply the slide
                // animation.
                Intent intent=new Intent(context, FosOutDetailsActivity.class);
                intent.putExtra("P",position);
                // The extra keys come from UserSession, and the details screen has to use the same
                // keys to read role and user.
                intent.putExtra(prefs.getDateOne(),role);
                intent.putExtra(prefs.getDateTwo(),user);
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

    /**
     * Caches one row's widgets so they are looked up only when the row's layout is inflated.
     */
    private static class FosViewHolder {
        public CardView cardView;
        public TextView roleText;
        public TextView userText;
        public TextView parentText;
        public TextView givenText;
        public TextView viewDetailsButton;
        public TextView outstandingText;
        public TextView receivedText;

    }

    private static class HeaderHolder {
    }
}
