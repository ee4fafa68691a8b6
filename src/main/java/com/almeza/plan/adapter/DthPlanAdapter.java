/*
 * RecyclerView adapter that lists DTH plans. Each row shows the plan name, description and
 * last-update text, plus price cards for one, three and six months and one year. A card is hidden
 * when its price string is "0". Tapping a visible card hands that duration's price to the shared
 * Constants.planHandler and finishes the hosting activity, so the adapter must be built with an
 * Activity context.
 */
package com.almeza.plan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.plan.listener.ResultListener;
import com.almeza.plan.model.Plan;
import com.almeza.prefs.UserSession;

import java.util.List;

public class DthPlanAdapter extends RecyclerView.Adapter {

    public static final String TAG = DthPlanAdapter.class.getSimpleName();
    private final Context context;
    private LayoutInflater inflater;
    private List<Plan> plans;
    private String planTitle = "";
    private UserSession prefManager;
    /**
     * Assigned in the constructor but read again from Constants.planHandler on every click, so a
     * handler set after the adapter is built is still used.
     */
    private ResultListener selectionListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateViewHolder, so the cast to DthPlanViewHolder holds.
        bindPlan((DthPlanViewHolder) holder, position);
    }

    public DthPlanAdapter(Context context, List<Plan> plans, String planTitle) {
        this.context = context;
        this.plans = plans;
        this.planTitle = planTitle;
        prefManager = new UserSession(context);
        selectionListener = Constants.planHandler;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DthPlanAdapter.DthPlanViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // applies the layout's own layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_dthplan, parent, false);
        return new DthPlanAdapter.DthPlanViewHolder(view);
    }

    /**
     * Each duration card is set both ways on every bind. Recycled holders keep the visibility left
     * by their last plan, so without the VISIBLE branch a card hidden for one plan would stay
     * hidden for the next.
     */
    public void bindPlan(DthPlanAdapter.DthPlanViewHolder holder, int position) {
        try {
            if (plans.size() > 0) {
                holder.planName.setText(plans.get(position).getPlanName());

                // A price of "0" means the plan has no such duration
                if (!plans.get(position).getOneMonth().equals("0")) {
                    holder.oneMonthCard.setVisibility(View.VISIBLE);
                    holder.oneMonthText.setText("1 MONTHS");
                    holder.oneMonthPrice.setText(Constants.rupeeSymbol + plans.get(position).getOneMonth());
                } else {
                    holder.oneMonthCard.setVisibility(View.GONE);
                }

                if (!plans.get(position).getThreeMonth().equals("0")) {
                    holder.threeMonthCard.setVisibility(View.VISIBLE);
                    holder.threeMonthText.setText("3 MONTHS");
                    holder.threeMonthPrice.setText(Constants.rupeeSymbol + plans.get(position).getThreeMonth());
                } else {
                    holder.threeMonthCard.setVisibility(View.GONE);
                }

                if (!plans.get(position).getSixMonth().equals("0")) {
                    holder.sixMonthCard.setVisibility(View.VISIBLE);
                    holder.sixMonthText.setText("6 MONTHS");
                    holder.sixMonthPrice.setText(Constants.rupeeSymbol + plans.get(position).getSixMonth());
                } else {
                    holder.sixMonthCard.setVisibility(View.GONE);
                }

                if (!plans.get(position).getOneYear().equals("0")) {
                    holder.oneYearCard.setVisibility(View.VISIBLE);
                    holder.oneYearText.setText("1 YEAR");
                    holder.oneYearPrice.setText(Constants.rupeeSymbol + plans.get(position).getOneYear());
                } else {
                    holder.oneYearCard.setVisibility(View.GONE);
                }

                holder.description.setText(plans.get(position).getDesc());
                holder.lastUpdate.setText(plans.get(position).getLastUpdate());

            }
        } catch (Exception e) {
            // Any failure while binding, such as a null price string, is logged to Crashlytics.
            // The row is left partly filled and the list does not crash.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, which is kept by reference, so changes the
        // caller makes to it show after a notify call.
        return plans.size();
    }

    /**
     * Holds the views of one row and acts as the click listener for its four price cards.
     */
    public class DthPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView oneMonthCard;
        public TextView oneMonthText;
        public TextView oneMonthPrice;
        public CardView threeMonthCard;
        public TextView threeMonthText;
        public TextView threeMonthPrice;
        public CardView sixMonthCard;
        public TextView sixMonthText;
        public TextView sixMonthPrice;
        public CardView oneYearCard;
        public TextView oneYearText;
        public TextView oneYearPrice;
        public TextView planName;
        public TextView description;
        public TextView lastUpdate;

        public DthPlanViewHolder(View view) {
            super(view);
            this.oneMonthCard = view.findViewById(R.id.one);
            this.oneMonthText = view.findViewById(R.id.one_month);
            this.oneMonthPrice = view.findViewById(R.id.one_month_rs);


            this.threeMonthCard = view.findViewById(R.id.three);
            this.threeMonthText = view.findViewById(R.id.three_month);
            this.threeMonthPrice = view.findViewById(R.id.three_month_rs);


            this.sixMonthCard = view.findViewById(R.id.six);
            this.sixMonthText = view.findViewById(R.id.six_month);
            this.sixMonthPrice = view.findViewById(R.id.six_month_rs);

            this.oneYearCard = view.findViewById(R.id.oneyear);
            this.oneYearText = view.findViewById(R.id.one_year);
            this.oneYearPrice = view.findViewById(R.id.one_year_rs);


            this.planName = view.findViewById(R.id.plan_name);
            this.description = view.findViewById(R.id.desc);
            this.lastUpdate = view.findViewById(R.id.last_update);

            // The card views looked up above are the click targets, so onClick switches on the
            // card ids.
            view.findViewById(R.id.one).setOnClickListener(this);
            view.findViewById(R.id.three).setOnClickListener(this);
            view.findViewById(R.id.six).setOnClickListener(this);
            view.findViewById(R.id.oneyear).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.one:
                        // getAdapterPosition gives the row's current index. It is NO_POSITION
                        // while the row is being removed, and the lookup exception that follows is
                        // caught below.
                        if (plans != null && plans.size() > 0) {
                            selectionListener = Constants.planHandler;
                            // The handler receives the one-month price string and two empty
                            // strings. The activity then finishes even when no handler is set, and
                            // a non-Activity context makes the cast throw, which the catch logs.
                            if (selectionListener != null)
                                selectionListener.onResult(plans.get(getAdapterPosition()).getOneMonth(), "", "");
                            ((Activity) context).finish();
                        }
                        break;
                    // The three-month, six-month and one-year cases repeat the one-month flow with
                    // their own price strings.
                    case R.id.three:
                        if (plans != null && plans.size() > 0) {
                            selectionListener = Constants.planHandler;
                            if (selectionListener != null)
                                selectionListener.onResult(plans.get(getAdapterPosition()).getThreeMonth(), "", "");
                            ((Activity) context).finish();
                        }
                        break;
                    case R.id.six:
                        if (plans != null && plans.size() > 0) {
                            selectionListener = Constants.planHandler;
                            if (selectionListener != null)
                                selectionListener.onResult(plans.get(getAdapterPosition()).getSixMonth(), "", "");

                            ((Activity) context).finish();
                        }
                        break;
                    case R.id.oneyear:
                        if (plans != null && plans.size() > 0) {
                            selectionListener = Constants.planHandler;
                            if (selectionListener != null)
                                selectionListener.onResult(plans.get(getAdapterPosition()).getOneYear(), "", "");

                            ((Activity) context).finish();
                        }
                        break;

                }
            } catch (Exception e) {
                // Click failures are only logged; the activity stays open if the exception came
                // before finish.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
