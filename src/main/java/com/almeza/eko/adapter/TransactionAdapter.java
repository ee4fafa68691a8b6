/*
 * Lists Eko transactions in rows of list_ekohistory under sticky headers, and opens the ResendRf
 * screen from a failed row's refund button. getView fills a row from the ProviderInfo at that
 * position and stamps the refund button with the position. onClick reads that tag back to pick the
 * transaction whose id and amount go to ResendRf. Headers group rows in blocks of a hundred.
 */
package com.almeza.eko.adapter;

import android.app.Activity;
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
import com.almeza.eko.activity.ResendRf;
import com.almeza.eko.model.ProviderInfo;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Eko transaction history under sticky headers. The rows hold TransactionListHandler's mapping:
 * providerId account, providerName IFSC, providerCode bank, type amount, amount timestamp and
 * currency the transaction id. A failed row offers the refund screen.
 */
public class TransactionAdapter extends ArrayAdapter<String> implements View.OnClickListener, StickyListHeadersAdapter {
    /**
     * Written to Crashlytics as the log line when a refund click fails.
     */
    public static final String TAG = TransactionAdapter.class.getSimpleName();
    private final Context context;
    private final List<ProviderInfo> transactions;
    private final LayoutInflater inflater;

    /**
     * Keeps the given list itself rather than a copy, so later edits to it are what getCount and
     * getView read.
     */
    public TransactionAdapter(Context context, List<ProviderInfo> transactions) {
        this.context = context;
        this.transactions = transactions;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count comes from the transactions list, not from the superclass's own items.
        return transactions.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The click listener is attached only when a row is first inflated; recycled rows keep it,
        // and the tag set below tells onClick which row was hit.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_ekohistory, parent, false);
            convertView.findViewById(R.id.refund).setOnClickListener(this);
        }
        ProviderInfo item = transactions.get(position);
        ((TextView) convertView.findViewById(R.id.bank)).setText(item.getProviderCode());
        ((TextView) convertView.findViewById(R.id.accountnumber)).setText(item.getProviderId());
        ((TextView) convertView.findViewById(R.id.ifsc)).setText(item.getProviderName());
        ((TextView) convertView.findViewById(R.id.amt)).setText(Constants.rupeeSymbol + item.getType());
        ((TextView) convertView.findViewById(R.id.status)).setText(item.getStatus());
        ((TextView) convertView.findViewById(R.id.tranid)).setText(item.getCurrency());
        ((TextView) convertView.findViewById(R.id.timestamp)).setText(item.getAmount());
        // Visibility must be set on every bind, because a recycled row may still show the button
        // from an earlier failed transaction.
        View refund = convertView.findViewById(R.id.refund);
        // The match is exact and case-sensitive: only "FAILED" shows the button, and "Failed"
        // hides it.
        refund.setVisibility(item.getStatus().equals("FAILED") ? View.VISIBLE : View.GONE);
        // Retagged on every bind so a recycled button points at its current row.
        refund.setTag(position);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header binds no data, so every block shows the same inflated layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_header, parent, false);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division groups rows: positions 0–99 get header 0, 100–199 get header 1, and
        // position 250 gets header 2.
        return position / 100;
    }

    @Override
    public void onClick(View view) {
        try {
            // The Integer position stored by getView is unboxed here.
            int position = (int) view.getTag();
            Intent intent = new Intent(context, ResendRf.class);
            // The row is read again at click time, so a list that shrank since binding makes get
            // throw, and the catch below records it.
            intent.putExtra(Constants.keyTransactionId, transactions.get(position).getCurrency());
            intent.putExtra(Constants.keyAmount, transactions.get(position).getType());
            ((Activity) context).startActivity(intent);
        } catch (Exception e) {
            // Any failure here, including a context that is not an Activity, is printed and sent
            // to Crashlytics under TAG instead of crashing the list.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
