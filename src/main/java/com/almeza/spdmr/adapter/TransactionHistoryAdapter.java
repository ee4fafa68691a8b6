/*
 * Shows transaction history rows under sticky headers and lets the user retry a failed transfer.
 * getView fills each row's text from the transactions list and shows the re-initiate button only
 * when the row's status is exactly FAILED, tagging the button with the row position. onClick reads
 * that position back and opens SPReTransferActivity with the agent transaction id and the amount.
 */
package com.almeza.spdmr.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;
import com.almeza.spdmr.data.BeneficiaryStore;
import com.almeza.spdmr.model.TransactionDetails;
import com.almeza.spdmr.sptransfer.SPReTransferActivity;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Row count and row content come from the transactions list, not from the String items held by the
 * superclass.
 */
public class TransactionHistoryAdapter extends ArrayAdapter<String> implements View.OnClickListener, StickyListHeadersAdapter {

    public static final String TAG = TransactionHistoryAdapter.class.getSimpleName();

    private int lastPosition = 0;
    /**
     * Must be an Activity: onClick casts it to start the re-transfer screen and play the
     * transition.
     */
    private final Context context;

    /**
     * Held by reference, so changes made by the caller show after the next redraw.
     */
    private List<TransactionDetails> transactions;

    private UserSession session;
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;

    public TransactionHistoryAdapter(Context context, List<TransactionDetails> transactions) {
        this.context = context;
        this.transactions = transactions;
        this.session = new UserSession(context);
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionViewHolder viewHolder;

        // A row is inflated and its child views looked up only when there is no recycled view. The
        // holder kept in the tag lets later binds skip findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_sptranshistory, parent, false);
            viewHolder = new TransactionViewHolder();
            viewHolder.transIdView = convertView.findViewById(R.id.MrTransId);
            viewHolder.topupTransIdView = convertView.findViewById(R.id.TopupTransId);
            viewHolder.transDateTimeView = convertView.findViewById(R.id.TransDateTime);
            viewHolder.amountView = convertView.findViewById(R.id.Amount);
            viewHolder.statusView = convertView.findViewById(R.id.Status);
            viewHolder.reinitiateView = convertView.findViewById(R.id.Reinitiate);
            viewHolder.benefAccNoView = convertView.findViewById(R.id.BenefAccNo);
            viewHolder.originalTransIdView = convertView.findViewById(R.id.OriginalTransId);
            viewHolder.remarkView = convertView.findViewById(R.id.Remark);
            viewHolder.reinitiateButton = convertView.findViewById(R.id.re_initi);
            // Attached once per inflated view. The listener then relies on the position tag being
            // rewritten on each bind.
            viewHolder.reinitiateButton.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TransactionViewHolder) convertView.getTag();
        }

        try {
            if (transactions.size() > 0 && transactions != null) {
                viewHolder.transIdView.setText("MrTransId : " + transactions.get(position).getMrTransId());
                viewHolder.topupTransIdView.setText("TopupTransId : " + transactions.get(position).getTopupTransId());
                viewHolder.transDateTimeView.setText("TransDateTime : " + transactions.get(position).getTransDateTime());
                // The rupee symbol is joined directly to the amount with no space, so an amount of
                // 500 reads as the symbol followed by 500.
                viewHolder.amountView.setText("Amount : " + Constants.rupeeSymbol + transactions.get(position).getAmount());
                viewHolder.statusView.setText("Status : " + transactions.get(position).getStatus());
                viewHolder.reinitiateView.setText("Reinitiate : " + transactions.get(position).getReinitiate());
                viewHolder.benefAccNoView.setText("BenefAccNo : " + transactions.get(position).getBenefAccNo());
                viewHolder.originalTransIdView.setText("OriginalTransId : " + transactions.get(position).getOriginalTransId());
                viewHolder.remarkView.setText("Remark : " + transactions.get(position).getRemark());
                // Exact match: only FAILED shows the button. Any other status, such as Failed,
                // hides it with GONE so it takes no space in the row.
                if (transactions.get(position).getStatus().equals("FAILED")) {
                    viewHolder.reinitiateButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.reinitiateButton.setVisibility(View.GONE);
                }
                // Rewritten on every bind because a recycled view can move to another position.
                viewHolder.reinitiateButton.setTag(position);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TransactionHeaderHolder holder;
        if (convertView == null) {
            holder = new TransactionHeaderHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (TransactionHeaderHolder) convertView.getTag();
        }
        return convertView;
    }

    // Rows are grouped under one header per block of 100 positions
    @Override
    public long getHeaderId(int position) {
        // Integer division: positions 0 to 99 share header id 0, and position 250 gets id 2.
        return (position / 100);
    }

    private static class TransactionViewHolder {
        public TextView transIdView;
        public TextView topupTransIdView;
        public TextView transDateTimeView;
        public TextView amountView;
        public TextView statusView;
        public TextView reinitiateView;
        public TextView benefAccNoView;
        public TextView originalTransIdView;
        public TextView remarkView;
        public TextView reinitiateButton;
    }

    private static class TransactionHeaderHolder {
    }

    @Override
    public void onClick(View view) {
        try {
            // The position comes from the tag set in getView. A missing tag throws here and is
            // logged by the catch below.
            int position = (int) view.getTag();
            switch (view.getId()) {
                case R.id.re_initi:
                    Intent intent = new Intent(context, SPReTransferActivity.class);
                    // The extras come from BeneficiaryStore.transactions, not this adapter's
                    // list. Both lists must hold rows in the same order for the position to match.
                    intent.putExtra(Constants.keyAgent, BeneficiaryStore.transactions.get(position).getAgentTransId());
                    intent.putExtra(Constants.keyAmountShort, BeneficiaryStore.transactions.get(position).getAmount());
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
