/*
 * Shows the mini-statement entries as rows inflated from the module's statement layout, one row
 * per StatementItem in the list it was given. Each bind fills the row's three text views from the
 * item's getters.
 */
package com.lordafen.aepssdk.ui.statement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.AepsResources;
import com.lordafen.aepssdk.data.StatementItem;

import java.util.List;

/**
 * The rows of a mini statement: date, narration, and amount with CR or DR.
 */
public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.ViewHolder> {

    private final Context context;
    private final List<StatementItem> items;

    public StatementAdapter(Context context, List<StatementItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(AepsResources.LayoutIds.aeps_item_statement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StatementItem item = items.get(position);
        holder.date.setText(item.getDate());
        holder.narration.setText(item.getNarration());
        // The amount text is a fixed Rs prefix, then the amount as returned, then the type after a
        // space: an amount of 500.00 with type CR shows as "Rs 500.00 CR".
        holder.amount.setText("Rs " + item.getAmount() + " " + item.getTxnType());
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, so RecyclerView asks onBindViewHolder for no position.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView narration;
        final TextView amount;

        ViewHolder(View view) {
            super(view);
            date = view.findViewById(AepsResources.IdRes.statementDateTextView);
            narration = view.findViewById(AepsResources.IdRes.statementNarrationTextView);
            amount = view.findViewById(AepsResources.IdRes.statementAmountTextView);
        }
    }
}
