/*
 * Shows a list of operators that the user can narrow by typing, and on a tap opens
 * SelectStatesActivity with the chosen operator. onCreate sets up the toolbar with a back arrow
 * and a non-cancelable progress dialog, then calls loadOperators. loadOperators builds the list
 * through initList only when items holds entries, and otherwise shows the generic 'something'
 * toast. initList binds items to a CircleAdapter in a vertical RecyclerView, sends the service
 * type, operator code and name to the next screen while hiding the keyboard, and feeds the
 * lowercased search text to the adapter's filter.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.almeza.adapter.CircleAdapter;
import com.almeza.callback.RecyclerItemClickListener;
import com.almeza.config.Constants;
import com.almeza.model2.ContactInfo;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectOpActivity extends AppCompatActivity {


    public static final String TAG = SelectOpActivity.class.getSimpleName();
    Context context;
    List<ContactInfo> items;
    private Toolbar toolbar;
    private CircleAdapter adapter;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private UserSession session;
    /**
     * Sent as the keyType extra with every operator tap; it is assigned only here, so the value
     * sent is always "MOBILE".
     */
    private String serviceType = "MOBILE";
    private EditText userName;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_plan_op);
        context = this;
        session = new UserSession(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        session = new UserSession(getApplicationContext());
        toolbar.setTitle(Constants.hintSelectOperator);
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
        // loadOperators runs before userName is looked up on the next line, so initList looks the
        // search field up itself.
        loadOperators();
        userName = (EditText) findViewById(R.id.user_name);
    }

    private void loadOperators() {
        try {
            items = new ArrayList<ContactInfo>();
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
            adapter = new CircleAdapter(this, items);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // The tapped position indexes straight into items, the same list handed to
            // CircleAdapter above.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String operatorCode = items.get(position).getCode();
                    String name = items.get(position).getOperator();
                    // The keyType, keyOpCode and keyOpName extras are the ones
                    // SelectStatesActivity reads back in its onCreate.
                    Intent i = new Intent(context, SelectStatesActivity.class);
                    i.putExtra(Constants.keyType, serviceType);
                    i.putExtra(Constants.keyOpCode, operatorCode);
                    i.putExtra(Constants.keyOpName, name);
                    ((Activity) context).startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    // Hides the keyboard through the search field's window token and keeps it
                    // hidden when this window next gains focus.
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(userName.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            // Looked up here because initList is reached from loadOperators before onCreate
            // assigns userName; the tap handler above also uses this field for its window token.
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
                    // itself happens in CircleAdapter.filter.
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
