/*
 * Shows PlanItem entries, each with a price, an optional validity and details, in a RecyclerView
 * and lets the user pick one. Tapping a row's container sends that plan's price to the
 * ResultListener currently held in Constants.planHandler and then finishes the hosting activity.
 * The selection is handed back through that shared static handler.
 */
package com.almeza.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.model2.PlanItem;
import com.almeza.plan.listener.ResultListener;
import com.almeza.prefs.UserSession;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    public static final String TAG = PlanAdapter.class.getSimpleName();

    private final Context context;
    private List<PlanItem> items;
    private String serviceType = "";
    private UserSession prefManager;
    private LayoutInflater inflater;
    /**
     * Copied from Constants.planHandler at construction and read again on every click.
     */
    private ResultListener planSelector;

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        bindPlan(holder, position);
    }

    public PlanAdapter(Context context, List<PlanItem> items, String serviceType) {

        this.context = context;
        this.items = items;
        this.serviceType = serviceType;
        prefManager = new UserSession(this.context);
        planSelector = Constants.planHandler;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public PlanViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_plan, parent, false);
        return new PlanViewHolder(view);
    }

    public void bindPlan(PlanViewHolder holder, int position) {

        try {

            if (items.size() > 0 && items != null) {

                holder.priceText.setText(items.get(position).getPrice());

                // An empty validity hides the divider, label and value together. Both branches set
                // visibility because holders are recycled: without the GONE branch, a row lacking
                // validity could keep views shown for an earlier row. A null validity throws, and
                // that row's details text is then left unset.
                if(items.get(position).getValidity().length() > 0) {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.validityLabel.setVisibility(View.VISIBLE);
                    holder.validityText.setVisibility(View.VISIBLE);
                    holder.validityText.setText(items.get(position).getValidity());
                }else{
                    holder.divider.setVisibility(View.GONE);
                    holder.validityLabel.setVisibility(View.GONE);
                    holder.validityText.setVisibility(View.GONE);
                }
            holder.detailsText.setText(items.get(position).getDetails());
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView priceText,validityText, detailsText, validityLabel;
        public LinearLayout container;
        public View divider;

        public PlanViewHolder(View view) {
            super(view);

            priceText = (TextView) view.findViewById(R.id.price);
            divider = (View) view.findViewById(R.id.view_line);
            validityLabel = (TextView) view.findViewById(R.id.validity_text);
            validityText = (TextView) view.findViewById(R.id.validity);
            detailsText = (TextView) view.findViewById(R.id.details);
            container = view.findViewById(R.id.liner);

            // Only the container view is clickable; the listener checks that id before acting.
            view.findViewById(R.id.liner).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try {
                if (v.getId() == R.id.liner) {

                    if (items != null && items.size() > 0) {

                        // Re-read at click time, so a handler set or replaced after this adapter
                        // was built is the one notified.
                        planSelector = Constants.planHandler;
                        // The price is the only value passed; the other two arguments are empty
                        // strings. The activity is finished even when no handler is set, and the
                        // context must be an Activity for that cast.
                        if (planSelector != null)
                            planSelector.onResult(items.get(getAdapterPosition()).getPrice(), "", "");

                        ((Activity) context).finish();
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
