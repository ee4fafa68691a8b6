/*
 * Shows bank account records in a sticky-header list. getView fills five text fields of each row
 * from a RechargeRecord in items. filterItems rebuilds items from the allItems copy taken at
 * construction, then calls notifyDataSetChanged so the list redraws. items is the same list object
 * the caller passed in, so filtering also changes the caller's list.
 */
package com.almeza.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.model2.RechargeRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class BankAdapter extends ArrayAdapter<String> implements View.OnClickListener, StickyListHeadersAdapter{
    public static final String TAG = BankAdapter.class.getSimpleName();
    private ProgressDialog progressDialog;
    private final Context context;
    private LayoutInflater inflater;
    private List<RechargeRecord> items;
    private List<RechargeRecord> allItems;
    private List<RechargeRecord> backupItems;

    public BankAdapter(Context context, List<RechargeRecord> items) {
        this.context = context;
        this.items = items;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        // allItems is a snapshot of the rows at construction. Rows added to the caller's list
        // afterwards are not in it, so the next filterItems call drops them.
        allItems.addAll(this.items);
        backupItems = new ArrayList<>();
        backupItems.addAll(this.items);
    }


    @Override
    public int getCount() {
        return items.size();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        // A recycled row already carries its ItemHolder in its tag, so the five findViewById
        // lookups run only when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_bank, parent, false);
            holder = new ItemHolder();
            holder.bankNameView = (TextView) convertView.findViewById(R.id.bank_name);
            holder.branchView = (TextView) convertView.findViewById(R.id.branch_name);
            holder.ifscView = (TextView) convertView.findViewById(R.id.ifsc);
            holder.accountNameView = (TextView) convertView.findViewById(R.id.ac_name);
            holder.accountNumberView = (TextView) convertView.findViewById(R.id.ac_number);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // If binding throws, the error is printed and reported to Crashlytics and the row is still
        // returned. A recycled row may then keep the text of the record it last showed.
        try {
            if (items.size() > 0 && items != null) {
                // Getter names do not match the views: bank name comes from getMobileNumber,
                // branch from getStatus, IFSC from getDate (as BankListLoader fills them), account
                // name from getOperator and account number from getAmount.
                holder.bankNameView.setText(items.get(position).getMobileNumber());
                holder.branchView.setText(items.get(position).getStatus());
                holder.ifscView.setText(items.get(position).getDate());
                holder.accountNameView.setText(items.get(position).getOperator());
                holder.accountNumberView.setText(items.get(position).getAmount());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;
    }


    /**
     * Each header is inflated from list_header and returned with no data bound, so every header
     * looks the same; HeaderHolder has no fields and only occupies the tag.
     */
    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        HeaderHolder headerHolder;
        if (view == null) {
            view= LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            headerHolder=new HeaderHolder();
            view.setTag(headerHolder);
        }else{

            headerHolder=(HeaderHolder)view.getTag();
        }
        return view;
    }

    /**
     * Rows 0 to 99 get header id 0 and rows 100 to 199 get id 1, so a new sticky header starts
     * every 100 positions.
     */
    @Override
    public long getHeaderId(int position) {
        return position/100;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }


    private static class HeaderHolder{

    }

    private static class ItemHolder {
        public TextView bankNameView;
        public TextView accountNameView;
        public TextView accountNumberView;
        public TextView branchView;
        public TextView ifscView;

    }
    /**
     * Matching ignores case, because the query and each field are lowercased in the default
     * locale. An empty query restores every row of allItems. Otherwise a record is kept when its
     * bank name, branch, account number, account name or IFSC contains the query, and the else-if
     * chain adds it at most once. For example "sbi" keeps a record whose getMobileNumber is "SBI
     * Main".
     */
    public void filterItems(String text) {
        try {
            text = text.toLowerCase(Locale.getDefault());
            // A null query throws before this clear and leaves items as it was. If a field getter
            // returns null during the loop, the catch leaves only the matches found so far and
            // notifyDataSetChanged is not called.
            items.clear();
            if (text.length() == 0) {
                items.addAll(allItems);
            }
            else
            {
                for(RechargeRecord rechargeRecord : allItems)
                {
                    if (rechargeRecord.getMobileNumber().toLowerCase(Locale.getDefault()).contains(text))
                    {
                        items.add(rechargeRecord);
                    }
                    else if (rechargeRecord.getStatus().toLowerCase(Locale.getDefault()).contains(text))
                    {
                        items.add(rechargeRecord);
                    }
                    else if (rechargeRecord.getAmount().toLowerCase(Locale.getDefault()).contains(text))
                    {
                        items.add(rechargeRecord);
                    }
                    else if (rechargeRecord.getOperator().toLowerCase(Locale.getDefault()).contains(text))
                    {
                        items.add(rechargeRecord);
                    }
                    else if (rechargeRecord.getDate().toLowerCase(Locale.getDefault()).contains(text))
                    {
                        items.add(rechargeRecord);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
