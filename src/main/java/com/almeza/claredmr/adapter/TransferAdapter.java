/*
 * Binds a list of BeneficiaryRecord entries into list_clare_trans rows for a sticky-header list of
 * transfers. getView fills each row from the record's getters, colours the status text by its
 * value and reformats the timestamp. getHeaderView and getHeaderId split the list into groups of
 * 100 under identical headers. No row views get click listeners here, and onClick does nothing.
 */
package com.almeza.claredmr.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.claredmr.model.BeneficiaryRecord;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TransferAdapter extends ArrayAdapter<String> implements View.OnClickListener,StickyListHeadersAdapter {

    public static final String TAG = TransferAdapter.class.getSimpleName();

    private final Context context;
    private int selectedPosition = 0;

    /**
     * Rows read from the caller's list directly; the constructor also copies it into listSnapshot
     * and listBackup.
     */
    private List<BeneficiaryRecord> transfers;

    private ProgressDialog progressDialog;

    UserSession prefs;

    private LayoutInflater inflater;

    public TransferAdapter(Context context, List<BeneficiaryRecord> transfers) {
        this.context = context;
        this.transfers = transfers;
        prefs=new UserSession(this.context);

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        listSnapshot = new ArrayList<>();
        listSnapshot.addAll(transfers);

        listBackup = new ArrayList<>();
        listBackup.addAll(transfers);
    }



    @Override
    public int getCount() {
        return transfers.size();
    }

    @Override
    public String getItem(int position) {
        // getBeneficiaryId() is wrapped in String.valueOf to match the adapter's String item type.
        return String.valueOf(transfers.get(position).getBeneficiaryId());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransferViewHolder holder;
        // Child views are looked up once when a row is inflated, then kept in the holder for
        // recycled rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_clare_trans, parent, false);
            holder = new TransferViewHolder();
            holder.accountName = (TextView) convertView.findViewById(R.id.acname);
            holder.accountNumber = (TextView) convertView.findViewById(R.id.acno);
            holder.ifscCode = (TextView) convertView.findViewById(R.id.ifsc);
            holder.amount = (TextView) convertView.findViewById(R.id.amt);
            holder.yourCost = (TextView) convertView.findViewById(R.id.yourcost);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.rrn = (TextView) convertView.findViewById(R.id.rrn);
            holder.time = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (TransferViewHolder) convertView.getTag();

        }

        try {
            // Views are filled as written: the account-name view shows getBeneficiaryId(), account
            // number getMobileNumber(), IFSC getName(), amount and your cost getAccountNumber()
            // and getBankName() after the rupee symbol, and RRN getIfscCode().
            if (transfers.size()>0 && transfers !=null) {
                holder.accountName.setText(transfers.get(position).getBeneficiaryId());
                holder.accountNumber.setText(transfers.get(position).getMobileNumber());
                holder.ifscCode.setText(transfers.get(position).getName());
                holder.amount.setText(Constants.rupeeSymbol + transfers.get(position).getAccountNumber());
                holder.yourCost.setText(Constants.rupeeSymbol + transfers.get(position).getBankName());
                holder.rrn.setText("RRN "+transfers.get(position).getIfscCode());
                // Every branch shows getRecipientCode() as the status text, and only the colour
                // depends on it: green for SUCCESS, blue for PENDING, red for FAILED, black
                // otherwise. Each branch sets a colour, so a recycled row never keeps the previous
                // row's colour.
                if (transfers.get(position).getRecipientCode().equals("SUCCESS")){
                    holder.status.setText(transfers.get(position).getRecipientCode());
                    holder.status.setTextColor(Color.parseColor("#ff007700"));
                }else if (transfers.get(position).getRecipientCode().equals("PENDING")){
                    holder.status.setText(transfers.get(position).getRecipientCode());
                    holder.status.setTextColor(Color.parseColor("#0093C4"));
                }else if (transfers.get(position).getRecipientCode().equals("FAILED")){
                    holder.status.setText(transfers.get(position).getRecipientCode());
                    holder.status.setTextColor(Color.parseColor("#ffff0000"));
                }else {
                    holder.status.setText(transfers.get(position).getRecipientCode());
                    holder.status.setTextColor(Color.BLACK);
                }

                // Reformat the server timestamp for display; fall back to the raw value
                try {
                    String nDate = transfers.get(position).getVerificationStatus();
                    // A literal "null" string is shown unchanged rather than parsed.
                    if (!nDate.equals("null")) {
                        // parse reads from the start of the string and ignores anything after the
                        // seconds. The output uses HH, a 24-hour clock. Both formats use the
                        // default time zone, so the hour is not shifted.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(nDate);
                        // Compared with the input, the output only swaps the T separator for a
                        // space and drops anything after the seconds.
                        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        nDate = fm.format(date);
                        holder.time.setText(nDate);
                    } else {
                        holder.time.setText(nDate);
                    }
                } catch (Exception e) {
                    // A null value or text that does not match the input pattern ends up here; the
                    // row shows the raw value and the exception is recorded.
                    e.printStackTrace();
                    holder.time.setText(transfers.get(position).getVerificationStatus());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }


            }
        }catch (Exception e){
            // Any other binding failure is recorded, and the row keeps its previous content.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return convertView;
    }

    /**
     * Binds nothing: list_header is inflated unchanged, so every header looks the same.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TransferHeaderViewHolder holder;
        if (convertView == null) {
            holder = new TransferHeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (TransferHeaderViewHolder) convertView.getTag();

        }


        return convertView;
    }

    /**
     * Positions 0 to 99 share header id 0 and 100 to 199 share id 1, so position 150 sits under
     * header 1.
     */
    @Override
    public long getHeaderId(int position) {
        // One header for every 100 rows
        return position/100;
    }

    private static class TransferViewHolder {
        public TextView accountName,accountNumber,ifscCode,amount,yourCost,status,rrn,time ;

    }



    private static class TransferHeaderViewHolder {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Copies taken at construction, so later changes to transfers do not reach them.
     */
    private List<BeneficiaryRecord> listSnapshot,listBackup;

    /**
     * Reports true while getItemId returns the position, so an item's id is its row index.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }
}
