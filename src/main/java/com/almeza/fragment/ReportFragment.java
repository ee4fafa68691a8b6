/*
 * Shows today's outstanding-credit report for the FOS users under the user selected in the
 * session, and reloads it on swipe. onCreateView fixes today's date once and starts loadReport.
 * loadReport posts the session's token, the selected user name and a one-day date range to the
 * outstanding-FOS endpoint through UserSummaryLoader. The loader answers through onValue: "OUT"
 * builds a FosOutAdapter over AppData.userAccountList, and any other code shows the message as a
 * toast.
 */
package com.almeza.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almeza.R;
import com.almeza.adapter.FosOutAdapter;
import com.almeza.api.UserSummaryLoader;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The FOS report tab: today's outstanding credit of the FOS users under the selected user
 * (UserSession.getSelectUserName), each row opening its details.
 */
public class ReportFragment extends Fragment implements ValueCallback {

    private UserSession session;
    private SwipeRefreshLayout swipeRefresh;
    private StickyListHeadersListView listView;
    /**
     * Formatted once when the view is created, so a refresh after midnight still asks for the
     * earlier day.
     */
    private String today;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        session = new UserSession(getActivity());
        // Locale.US keeps the date digits in ASCII whatever the device language.
        today = new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US).format(new Date(System.currentTimeMillis()));
        listView = view.findViewById(R.id.activity_stickylistheaders_listview);
        swipeRefresh = view.findViewById(R.id.swirefersh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReport();
            }
        });
        // The first load starts as soon as the view is built, without waiting for a swipe.
        loadReport();
        return view;
    }

    private void loadReport() {
        // When offline, no request is sent and the spinner is cleared, because the swipe gesture
        // may have started it.
        if (Holders.networkClient.isConnected(getActivity())) {
            swipeRefresh.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            // Parameter names come from session getters, so the keys sent are whatever the session
            // holds.
            params.put(session.getApi(), session.getUserApiToken());
            params.put(session.getUsername(), session.getSelectUserName());
            // Both ends of the range are today, so the report covers a single day.
            params.put(session.getDateOne(), today);
            params.put(session.getDateTwo(), today);
            params.put(session.getFormat(), session.getJsonFile());
            // The URL is the domain, then the version path, then the outstanding-FOS path; the
            // answer comes back through onValue.
            UserSummaryLoader.getInstance(getActivity()).request(this, session.getDomain() + session.getV5() + session.getUserOutstandFos(), params);
        } else {
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onValue(String value, String message) {
        // The answer can arrive after the fragment has left its activity; returning here avoids
        // building the adapter or a toast with a null activity.
        if (getActivity() == null) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        // "OUT" is the success code, and the message is ignored in that case.
        if (value.equals("OUT")) {
            // Today is passed as both range ends, matching the request that was sent.
            listView.setAdapter(new FosOutAdapter(getActivity(), AppData.userAccountList, today, today));
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
}
