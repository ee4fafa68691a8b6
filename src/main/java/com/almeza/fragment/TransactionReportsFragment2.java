package com.almeza.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.g_2;
import androidx.fragment.app.e_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almeza.R;
import com.almeza.adapter.TransactionAdapter2;
import com.almeza.activity.DMRHistoryActivity;
import com.almeza.activity.DownActivity;
import com.almeza.activity.DownlineOutActivity;
import com.almeza.activity.HistoryActivity;
import com.almeza.activity.OutActivity;
import com.almeza.activity.WalletActivity;
import com.almeza.callback.RecyclerItemClickListener;
import com.almeza.config.LookupHelper;
import com.almeza.model2.TransactionRecord;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of report entries for the current session. Which entries appear depends on getRole2() and
 * two string flags read from UserSession.
 */
public class TransactionReportsFragment2 extends e_2 implements View.OnClickListener {
    private static final String TAG = TransactionReportsFragment2.class.getSimpleName();

    private LookupHelper dataStore;
    private UserSession session;

    /**
     * Never reassigned in this class, so the adapter always receives its initial value.
     */
    private String currentFilter = "";

    static {
        g_2.a(true);
    }

    public TransactionReportsFragment2() {
        // Required empty public constructor
    }

    private View rootView;
    private RecyclerView recyclerView;


    @Override
    public void a(Bundle savedInstanceState) {
        // The soft keyboard is kept hidden here and again when the view is created.
        y().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.a(savedInstanceState);
        // getReportItems reads session, so it must be set before the view is built. If it were
        // still null there, the catch would return an empty list and the panel would be hidden.
        session = new UserSession(y());
        dataStore = new LookupHelper(y());

        com.d.a.b.d_2 imageloader = com.d.a.b.d_2.a();

        if (!imageloader.b()) {
            imageloader.a(com.d.a.b.e_2.a(y()));
        }
    }

    private TransactionAdapter2 adapter;

    /**
     * rootView and recyclerView must be assigned before setupList, which uses both.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        y().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_transactions_reports, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        setupList();

        return rootView;
    }

    /**
     * An empty entry list hides panelliner and attaches no adapter. Exceptions are printed and
     * handed to the crashlytics calls, never rethrown, which leaves the list without an adapter.
     */
    private void setupList() {

        try {

            List<TransactionRecord> rootItems = getReportItems();

            int itemCount = rootItems.size();

            if(itemCount > 0) {

                // This calls getReportItems a second time and builds a separate list. It has the
                // same entries only while the session values stay unchanged.
                adapter = new TransactionAdapter2(y(), getReportItems(), currentFilter);

                recyclerView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(y());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new androidx.recyclerview.widget.c_2());
                recyclerView.setAdapter(adapter);

                recyclerView.a(new RecyclerItemClickListener(y(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {

                    @Override
                    public void onItemClick(View view, final int position) {

                        // Each tap rebuilds the list and indexes it by position, so the order must
                        // match the list given to the adapter. If the session flags change after
                        // the build, position can land on a different entry or past the end, which
                        // throws here outside the try.
                        String type = getReportItems().get(position).getType();

                        // Type codes "1" to "6" each open one screen. A tap on an entry with any
                        // other code does nothing.
                        if(type.equals("1")) {
                            a(new Intent(y(), WalletActivity.class));
                            y().overridePendingTransition(R.anim.abc_anim_android_rl,
                                    R.anim.abc_anim);
                        } else if(type.equals("2")) {
                            Intent intent = new Intent(y(), HistoryActivity.class);
                            // Both the extra key and its value come from session getters, read at
                            // tap time.
                            intent.putExtra(session.getType(),session.getUserRechargeHistory());
                            intent.putExtra(session.getTitle(), b(R.string.R_MAIN_HISTORY));
                            a(intent);
                            y().overridePendingTransition(R.anim.abc_anim_android_rl,
                                    R.anim.abc_anim);
                        } else if(type.equals("3")) {
                            Intent intent = new Intent(y(), DMRHistoryActivity.class);
                            intent.putExtra(session.getType(),session.getUserRechargeHistory());
                            intent.putExtra(session.getTitle(), b(R.string.R_DMR_HISTORY));
                            a(intent);
                            y().overridePendingTransition(R.anim.abc_anim_android_rl,
                                    R.anim.abc_anim);
                        } else if(type.equals("4")) {
                            a(new Intent(y(), DownActivity.class));
                            y().overridePendingTransition(R.anim.abc_anim_android_rl,
                                    R.anim.abc_anim);
                        } else if(type.equals("5")) {
                            a(new Intent(y(), OutActivity.class));
                            y().overridePendingTransition(R.anim.abc_anim_android_rl,
                                    R.anim.abc_anim);
                        } else if(type.equals("6")) {
                            a(new Intent(y(), DownlineOutActivity.class));
                            y().overridePendingTransition(R.anim.abc_anim_android_rl,
                                    R.anim.abc_anim);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

            } else {
                // Reached for an unmatched role, for example, since no entries are added then.
                rootView.findViewById(R.id.panelliner).setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            com.google.firebase.crashlytics.c_2.a().a(TAG);
            com.google.firebase.crashlytics.c_2.a().a(ex);
        }
    }

    @Override
    public void l() {
        super.l();
    }

    @Override
    public void b_() {
        super.b_();
    }

    /**
     * Roles are matched exactly and case-sensitively, and flags count only when they equal "true".
     * With both flags "true", SDealer gets six entries (1–6). With both "false" it gets three (1,
     * 2, 4). Vendor with both "true" gets four (1, 2, 3, 5).
     */
    public List<TransactionRecord> getReportItems() {

        List<TransactionRecord> dataList = new ArrayList<>();

        // An exception partway through returns only the entries added before it.
        try {

            // A null role throws here, so the result is an empty list.
            if (session.getRole2().equals("API Member")) {

                dataList.add(new TransactionRecord(1, R.drawable.qr_code_pay_without_bd, B().getString(R.string.R_QR_CODE_TRANS), "1"));
                dataList.add(new TransactionRecord(2, R.drawable.ic_reports, B().getString(R.string.R_MAIN_HISTORY), "2"));

                // Any value other than exactly "true", such as "TRUE" or "1", leaves out the DMR
                // history entry.
                if(session.getSeparatedMrBalance().equals("true")) {
                    dataList.add(new TransactionRecord(3, R.drawable.ic_reports_dmr, B().getString(R.string.R_DMR_HISTORY), "3"));
                }

            } else if (session.getRole2().equals("SDealer")) {

                dataList.add(new TransactionRecord(1, R.drawable.qr_code_pay_without_bd, B().getString(R.string.R_QR_CODE_TRANS), "1"));
                dataList.add(new TransactionRecord(2, R.drawable.ic_reports, B().getString(R.string.R_MAIN_HISTORY), "2"));

                if(session.getSeparatedMrBalance().equals("true")) {
                    dataList.add(new TransactionRecord(3, R.drawable.ic_reports_dmr, B().getString(R.string.R_DMR_HISTORY), "3"));
                }

                dataList.add(new TransactionRecord(4, R.drawable.trans_downline, B().getString(R.string.R_DOWNLINE_HISTORY), "4"));

                if(session.getEnableCredit().equals("true")) {
                    dataList.add(new TransactionRecord(5, R.drawable.ic_outstanding, B().getString(R.string.R_OUTSTANDINGS), "5"));
                    dataList.add(new TransactionRecord(6, R.drawable.revenue, B().getString(R.string.R_DOWNLINEOUTSTANDINGS), "6"));
                }

            } else if (session.getRole2().equals("MDealer")) {

                dataList.add(new TransactionRecord(1, R.drawable.qr_code_pay_without_bd, B().getString(R.string.R_QR_CODE_TRANS), "1"));
                dataList.add(new TransactionRecord(2, R.drawable.ic_reports, B().getString(R.string.R_MAIN_HISTORY), "2"));

                if(session.getSeparatedMrBalance().equals("true")) {
                    dataList.add(new TransactionRecord(3, R.drawable.ic_reports_dmr, B().getString(R.string.R_DMR_HISTORY), "3"));
                }

                dataList.add(new TransactionRecord(4, R.drawable.trans_downline, B().getString(R.string.R_DOWNLINE_HISTORY), "4"));

                if(session.getEnableCredit().equals("true")) {
                    dataList.add(new TransactionRecord(5, R.drawable.ic_outstanding, B().getString(R.string.R_OUTSTANDINGS), "5"));
                    dataList.add(new TransactionRecord(6, R.drawable.revenue, B().getString(R.string.R_DOWNLINEOUTSTANDINGS), "6"));
                }

            } else if (session.getRole2().equals("Dealer")) {

                dataList.add(new TransactionRecord(1, R.drawable.qr_code_pay_without_bd, B().getString(R.string.R_QR_CODE_TRANS), "1"));
                dataList.add(new TransactionRecord(2, R.drawable.ic_reports, B().getString(R.string.R_MAIN_HISTORY), "2"));

                if(session.getSeparatedMrBalance().equals("true")) {
                    dataList.add(new TransactionRecord(3, R.drawable.ic_reports_dmr, B().getString(R.string.R_DMR_HISTORY), "3"));
                }

                dataList.add(new TransactionRecord(4, R.drawable.trans_downline, B().getString(R.string.R_DOWNLINE_HISTORY), "4"));

                if(session.getEnableCredit().equals("true")) {
                    dataList.add(new TransactionRecord(5, R.drawable.ic_outstanding, B().getString(R.string.R_OUTSTANDINGS), "5"));
                    dataList.add(new TransactionRecord(6, R.drawable.revenue, B().getString(R.string.R_DOWNLINEOUTSTANDINGS), "7"));
                }

            } else if (session.getRole2().equals("Vendor")) {

                dataList.add(new TransactionRecord(1, R.drawable.qr_code_pay_without_bd, B().getString(R.string.R_QR_CODE_TRANS), "1"));
                dataList.add(new TransactionRecord(2, R.drawable.ic_reports, B().getString(R.string.R_MAIN_HISTORY), "2"));

                if(session.getSeparatedMrBalance().equals("true")) {
                    dataList.add(new TransactionRecord(3, R.drawable.ic_reports_dmr, B().getString(R.string.R_DMR_HISTORY), "3"));
                }

                // Vendor never gets downline entries, only its own outstanding entry.
                if(session.getEnableCredit().equals("true")) {
                    dataList.add(new TransactionRecord(5, R.drawable.ic_outstanding, B().getString(R.string.R_OUTSTANDINGS), "5"));
                }

            }

        } catch(Exception ex) {

            ex.printStackTrace();

            com.google.firebase.crashlytics.c_2.a().a(TAG);
            com.google.firebase.crashlytics.c_2.a().a(ex);
        }

        return dataList;
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void onClick(View v) {
    }

}
