/*
 * Shows a searchable list of circles for the operator chosen in SelectOpActivity. onCreate reads
 * the service type, operator code and operator name from the launching Intent's extras under the
 * same keys SelectOpActivity writes. It then sets up the toolbar and a non-cancelable progress
 * dialog and calls loadStates. loadStates calls initList only when items holds entries, and
 * otherwise shows the generic 'something' toast. initList shows the shared AppData.lineItems list
 * through a CircleListAdapter and filters it by the lowercased search text.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.CircleListAdapter;
import com.almeza.callback.RecyclerItemClickListener;
import com.almeza.config.Constants;
import com.almeza.model2.LineItem;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectStatesActivity extends AppCompatActivity {


    public static final String TAG = SelectStatesActivity.class.getSimpleName();
    Context context;
    List<LineItem> items;
    private Toolbar toolbar;
    private CircleListAdapter adapter;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private UserSession session;
    /**
     * These defaults stay only when the Intent has no extras at all; if extras exist but lack a
     * key, Bundle.get returns null and that field becomes null.
     */
    private String serviceType = "MOBILE";
    private String operatorId = "";
    private String operatorName = "";
    private EditText userName;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_states);
        context = this;
        session = new UserSession(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        session = new UserSession(getApplicationContext());
        // A value that is not a String makes its cast throw; the exception is only printed, and
        // fields assigned before it keep their new values.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                serviceType = (String) bundle.get(Constants.keyType);
                operatorId = (String) bundle.get(Constants.keyOpCode);
                operatorName = (String) bundle.get(Constants.keyOpName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar.setTitle(Constants.hintSelectCircle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // loadStates runs before userName is assigned on the next line, so initList looks the
        // search field up itself.
        loadStates();
        userName = (EditText) findViewById(R.id.user_name);
    }

    private void loadStates() {
        try {
            items = new ArrayList<LineItem>();
            if (items != null && items.size() > 0) {
                initList();
            } else {
                Toast.makeText(context, getResources().getString(R.string.something), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void initList() {
        try {
            recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // The adapter gets the static AppData.lineItems list rather than items, so rows and
            // tap positions refer to that shared list.
            adapter = new CircleListAdapter(this, AppData.lineItems);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AppData.lineItems.get(position).getAmount();
                    AppData.lineItems.get(position).getDescription();
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            userName = (EditText) findViewById(R.id.user_name);
            userName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Lowercased with the device's default locale before filtering; the matching
                    // itself happens in CircleListAdapter.filter.
                    String text = userName.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
