/*
 * Shows a menu of report entries whose contents depend on the user's role and two session flags,
 * and opens a matching activity when an entry is tapped. getReportItems builds the list from
 * UserSession, setupList hands it to IconAdapter in a vertical RecyclerView, and the tap handler
 * maps the tapped position back to an entry code. The list is rebuilt on every call, so tap
 * positions line up with codes only while the session values stay the same. Errors while building
 * or setting up are logged to Crashlytics and swallowed rather than thrown.
 */
package com.almeza.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almeza.R;
import com.almeza.adapter.IconAdapter;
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

public class TransactionReportsFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Logged to Crashlytics just before each recorded exception, so reports carry this class's
     * name.
     */
    private static final String TAG = TransactionReportsFragment2.class.getSimpleName();

    private LookupHelper dataStore;
    private UserSession session;

    /**
     * Passed to IconAdapter as its third argument; nothing in this class reassigns it, so the
     * adapter always gets an empty string.
     */
    private String currentFilter = "";

    static {
        // Runs once when the class loads and applies process-wide, letting AppCompat inflate
        // vector drawable resources through its compat path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The framework calls this constructor when it recreates the fragment, for example after a
     * configuration change.
     */
    public TransactionReportsFragment2() {
        // Required empty public constructor
    }

    private View rootView;
    private RecyclerView recyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreate runs after the fragment is attached; the
        // keyboard is kept hidden since this screen has no text input of its own.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The session must exist before onCreateView, because setupList and getReportItems read
        // it.
        session = new UserSession(getActivity());
        dataStore = new LookupHelper(getActivity());

        com.nostra13.universalimageloader.core.ImageLoader imageloader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        // The loader is a shared singleton, so the guard initialises it with the default
        // configuration only the first time any instance reaches this point.
        if (!imageloader.isInited()) {
            imageloader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }

    private IconAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Applied again here because onCreateView can run without onCreate, for example when the
        // fragment's view is recreated from the back stack.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_transactions_reports, container, false);

        // Must be assigned before setupList, which configures this view.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        setupList();

        return rootView;
    }

    private void setupList() {

        try {

            // The first build is used only to test for emptiness; the adapter below receives a
            // second, freshly built list.
            List<TransactionRecord> rootItems = getReportItems();

            int itemCount = rootItems.size();

            // Example: an unrecognised role gives zero items, so the else branch hides the panel
            // instead of showing an empty list.
            if(itemCount > 0) {

                adapter = new IconAdapter(getActivity(), getReportItems(), currentFilter);

                // The adapter's contents never change size after this point, so the fixed-size
                // hint lets RecyclerView skip relayout on item changes.
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

                // setupList runs once per onCreateView, and each run inflates a new RecyclerView,
                // so each view gets exactly one touch listener.
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {

                    @Override
                    public void onItemClick(View view, final int position) {

                        // The list is rebuilt here rather than read from the adapter. Example:
                        // Vendor with both flags "true" gives codes 1, 2, 3, 5, so tapping
                        // position 3 yields "5" and opens OutActivity.
                        String type = getReportItems().get(position).getCode();

                        // Dispatch is on the entry's code string, not its position; a code outside
                        // "1" to "6" does nothing.
                        if(type.equals("1")) {
                            startActivity(new Intent(getActivity(), WalletActivity.class));
                            // The same enter/exit animation pair is applied after every launch in
                            // this handler.
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,
                                    R.anim.abc_anim);
                        } else if(type.equals("2")) {
                            Intent intent = new Intent(getActivity(), HistoryActivity.class);
                            // Both history screens receive the same extras, with key names taken
                            // from the session; only the title string differs between codes "2"
                            // and "3".
                            intent.putExtra(session.getType(),session.getUserRechargeHistory());
                            intent.putExtra(session.getTitle(), getString(R.string.R_MAIN_HISTORY));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,
                                    R.anim.abc_anim);
                        } else if(type.equals("3")) {
                            Intent intent = new Intent(getActivity(), DMRHistoryActivity.class);
                            intent.putExtra(session.getType(),session.getUserRechargeHistory());
                            intent.putExtra(session.getTitle(), getString(R.string.R_DMR_HISTORY));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,
                                    R.anim.abc_anim);
                        } else if(type.equals("4")) {
                            startActivity(new Intent(getActivity(), DownActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,
                                    R.anim.abc_anim);
                        } else if(type.equals("5")) {
                            startActivity(new Intent(getActivity(), OutActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,
                                    R.anim.abc_anim);
                        } else if(type.equals("6")) {
                            startActivity(new Intent(getActivity(), DownlineOutActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,
                                    R.anim.abc_anim);
                        }
                    }

                    // Long presses are deliberately ignored.
                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));

            } else {
                // Hides the whole container, not just the list, when the user's role yields no
                // entries.
                rootView.findViewById(R.id.panelliner).setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            // The view is still returned to the framework, so a failure here leaves a blank or
            // partly configured list rather than a crash.
            ex.printStackTrace();

            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds entries in display order; each entry carries an icon, a localized label and the code
     * string that onItemClick dispatches on.
     */
    public List<TransactionRecord> getReportItems() {

        List<TransactionRecord> dataList = new ArrayList<>();

        try {

            // Role names are matched exactly and case-sensitively; if getRole2 returned null, the
            // exception would be caught below and an empty list returned.
            if (session.getRole2().equals("API Member")) {

                dataList.add(new TransactionRecord(1, R.drawable.qr_code_pay_without_bd, getResources().getString(R.string.R_QR_CODE_TRANS), "1"));
                dataList.add(new TransactionRecord(2, R.drawable.ic_reports, getResources().getString(R.string.R_MAIN_HISTORY), "2"));

                // Flags are stored as strings, and only the exact value "true" enables an entry.
                if(session.getSeparatedMrBalance().equals("true")) {
                    dataList.add(new TransactionRecord(3, R.drawable.ic_reports_dmr, getResources().getString(R.string.R_DMR_HISTORY), "3"));
                }

            } else if (session.getRole2().equals("SDealer")) {

                dataList.add(new TransactionRecord(1, R.drawable.qr_code_pay_without_bd, getResources().getString(R.string.R_QR_CODE_TRANS), "1"));
                dataList.add(new TransactionRecord(2, R.drawable.ic_reports, getResources().getString(R.string.R_MAIN_HISTORY), "2"));

                if(session.getSeparatedMrBalance().equals("true")) {
                    dataList.add(new TransactionRecord(3, R.drawable.ic_reports_dmr, getResources().getString(R.string.R_DMR_HISTORY), "3"));
                }

                // The downline history entry (code "4") is offered only to the three dealer roles.
                dataList.add(new TransactionRecord(4, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "4"));

                // Credit enables two entries for dealers. Example: Dealer with both flags "false"
                // gets codes 1, 2, 4, so position 2 opens DownActivity.
                if(session.getEnableCredit().equals("true")) {
                    dataList.add(new TransactionRecord(5, R.drawable.ic_outstanding, getResources().getString(R.string.R_OUTSTANDINGS), "5"));
                    dataList.add(new TransactionRecord(6, R.drawable.revenue, getResources().getString(R.string.R_DOWNLINEOUTSTANDINGS), "6"));
                }

            } else if (session.getRole2().equals("MDealer")) {

                dataList.add(new TransactionRecord(1, R.drawable.qr_code_pay_without_bd, getResources().getString(R.string.R_QR_CODE_TRANS), "1"));
                dataList.add(new TransactionRecord(2, R.drawable.ic_reports, getResources().getString(R.string.R_MAIN_HISTORY), "2"));

                if(session.getSeparatedMrBalance().equals("true")) {
                    dataList.add(new TransactionRecord(3, R.drawable.ic_reports_dmr, getResources().getString(R.string.R_DMR_HISTORY), "3"));
                }

                dataList.add(new TransactionRecord(4, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "4"));

                if(session.getEnableCredit().equals("true")) {
                    dataList.add(new TransactionRecord(5, R.drawable.ic_outstanding, getResources().getString(R.string.R_OUTSTANDINGS), "5"));
                    dataList.add(new TransactionRecord(6, R.drawable.revenue, getResources().getString(R.string.R_DOWNLINEOUTSTANDINGS), "6"));
                }

            } else if (session.getRole2().equals("Dealer")) {

                dataList.add(new TransactionRecord(1, R.drawable.qr_code_pay_without_bd, getResources().getString(R.string.R_QR_CODE_TRANS), "1"));
                dataList.add(new TransactionRecord(2, R.drawable.ic_reports, getResources().getString(R.string.R_MAIN_HISTORY), "2"));

                if(session.getSeparatedMrBalance().equals("true")) {
                    dataList.add(new TransactionRecord(3, R.drawable.ic_reports_dmr, getResources().getString(R.string.R_DMR_HISTORY), "3"));
                }

                dataList.add(new TransactionRecord(4, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "4"));

                if(session.getEnableCredit().equals("true")) {
                    dataList.add(new TransactionRecord(5, R.drawable.ic_outstanding, getResources().getString(R.string.R_OUTSTANDINGS), "5"));
                    dataList.add(new TransactionRecord(6, R.drawable.revenue, getResources().getString(R.string.R_DOWNLINEOUTSTANDINGS), "6"));
                }

            } else if (session.getRole2().equals("Vendor")) {

                dataList.add(new TransactionRecord(1, R.drawable.qr_code_pay_without_bd, getResources().getString(R.string.R_QR_CODE_TRANS), "1"));
                dataList.add(new TransactionRecord(2, R.drawable.ic_reports, getResources().getString(R.string.R_MAIN_HISTORY), "2"));

                if(session.getSeparatedMrBalance().equals("true")) {
                    dataList.add(new TransactionRecord(3, R.drawable.ic_reports_dmr, getResources().getString(R.string.R_DMR_HISTORY), "3"));
                }

                if(session.getEnableCredit().equals("true")) {
                    dataList.add(new TransactionRecord(5, R.drawable.ic_outstanding, getResources().getString(R.string.R_OUTSTANDINGS), "5"));
                }

            }

        } catch(Exception ex) {

            // Entries added before the failure remain in the list and are still returned.
            ex.printStackTrace();

            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(TAG);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return dataList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
    }

}
