/*
 * RecyclerView adapter for a list of plan entries, each showing price, optional validity, details
 * and date. Tapping a row sends that entry's price string to the shared Constants.planHandler and
 * then finishes the hosting activity, so the context must be an Activity.
 */
package com.almeza.plan.adapter;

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
import com.almeza.plan.listener.ResultListener;
import com.almeza.plan.model.DetailEntry;
import com.almeza.prefs.UserSession;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter {

    public static final String TAG = PlanAdapter.class.getSimpleName();
    private final Context context;
    private LayoutInflater inflater;
    private List<DetailEntry> plans;
    private String planTitle = "";
    private UserSession prefManager;
    private ResultListener selectionListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders come only from inflateViewHolder, so the cast holds.
        bindPlan((PlanViewHolder) holder, position);
    }

    public PlanAdapter(Context context, List<DetailEntry> plans, String planTitle) {
        this.context = context;
        this.plans = plans;
        this.planTitle = planTitle;
        prefManager = new UserSession(context);
        // Read again on each click, so a Constants.planHandler set after construction is still
        // picked up.
        selectionListener = Constants.planHandler;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PlanAdapter.PlanViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_plan, parent, false);
        return new PlanViewHolder(view);
    }

    public void bindPlan(PlanAdapter.PlanViewHolder holder, int position) {
        try {
            if (plans.size() > 0 && plans != null) {
                holder.price.setText(plans.get(position).getPrice());
                // The validity divider line, label and value are shown or hidden together, and
                // they are set on every bind because holders are recycled. Example: a validity of
                // "28 days" shows all three, while an empty string hides them so no empty label
                // remains. A null validity throws here and is caught below.
                if (plans.get(position).getValidity().length() > 0) {
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.validityLabel.setVisibility(View.VISIBLE);
                    holder.validity.setVisibility(View.VISIBLE);
                    holder.validity.setText(plans.get(position).getValidity());
                } else {
                    holder.lineView.setVisibility(View.GONE);
                    holder.validityLabel.setVisibility(View.GONE);
                    holder.validity.setVisibility(View.GONE);
                }

                holder.details.setText(plans.get(position).getDetails());
                holder.date.setText(plans.get(position).getDate());

            }
        } catch (Exception e) {
            // Failures are logged to Crashlytics and the row stays partly bound.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return plans.size();
    }

    /**
     * Holds one row's views; the whole container is the single click target.
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView price;
        public View lineView;
        public TextView validityLabel;
        public TextView validity;
        public TextView details;
        public TextView date;
        public LinearLayout container;


        public PlanViewHolder(View view) {
            super(view);
            this.price = view.findViewById(R.id.price);
            this.lineView = view.findViewById(R.id.view_line);
            this.validityLabel = view.findViewById(R.id.validity_text);
            this.validity = view.findViewById(R.id.validity);
            this.details = view.findViewById(R.id.details);
            this.date = view.findViewById(R.id.date);
            this.container = view.findViewById(R.id.liner);

            view.findViewById(R.id.liner).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {
                // getAdapterPosition is the row's current index. During removal it is NO_POSITION,
                // and the lookup then throws, which is caught below.
                switch (view.getId()) {
                    case R.id.liner:
                        if (plans != null && plans.size() > 0) {
                            selectionListener = Constants.planHandler;
                            // The handler gets the price string and two empty strings. The
                            // activity finishes even without a handler, and a non-Activity context
                            // throws in the cast, which the catch logs.
                            if (selectionListener != null)
                                selectionListener.onResult(plans.get(getAdapterPosition()).getPrice(), "", "");
                            ((Activity) context).finish();
                        }
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
