/*
 * Shows a mini statement from a transaction response passed in as JSON. Callers start the screen
 * through Companion.launchActivity, which puts the JSON string under the RESPONSE extra key.
 * onCreate then parses that extra into a ProcessAepsResponse. It converts the response's data part
 * into a ResponseData and lists its mini statement entries vertically through StatementAdapter.
 * The order in onCreate matters, because setupRecyclerView reads the processAepsResponse field
 * that initialSetup fills.
 */
package com.lordafen.aepssdk.ui.statement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.AepsResources;
import com.lordafen.aepssdk.data.ProcessAepsResponse;
import com.lordafen.aepssdk.data.ResponseData;
import com.lordafen.aepssdk.util.IntentKeys;
import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class DisplayMiniStatementActivity extends AppCompatActivity {

    private StatementAdapter statementAdapter;

    private ProcessAepsResponse processAepsResponse;

    /**
     * This static holder gives callers a launcher without an instance. The marker constructor only
     * delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * data should be the JSON of a ProcessAepsResponse, since initialSetup parses it from the
         * same extra key.
         */
        public final void launchActivity(Context context, String data) {
            Intent intent = new Intent(context, DisplayMiniStatementActivity.class);
            intent.putExtra(IntentKeys.ExtraKey.RESPONSE.getValue(), data);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AepsResources.LayoutIds.aeps_activity_mini_statement);

        initialSetup();

        setupViews();
        setupRecyclerView();
        setupClickListeners();
    }


    private void initialSetup() {
        // The extra must be present: Gson returns null for a null string, and the log call below
        // dereferences the result.
        this.processAepsResponse = new Gson().fromJson(getIntent().getStringExtra(IntentKeys.ExtraKey.RESPONSE.getValue()),ProcessAepsResponse.class);
        Log.d("Sample", this.processAepsResponse.toString());
    }

    private void setupViews() {

    }

    private void setupRecyclerView() {
        // With no orientation given, the layout manager lists rows vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Writing getData() back to JSON and parsing it again turns whatever object Gson built for
        // the data field into a typed ResponseData.
        ResponseData data = new Gson().fromJson(new Gson().toJson(this.processAepsResponse.getData()),ResponseData.class);
        this.statementAdapter = new StatementAdapter(this,data.getMini_statement());
        ((RecyclerView)findCachedViewById(AepsResources.IdRes.statementRecyclerView)).setLayoutManager(linearLayoutManager);
        ((RecyclerView)findCachedViewById(AepsResources.IdRes.statementRecyclerView)).setAdapter(statementAdapter);

    }

    private void setupClickListeners() {
        ((ImageView)findCachedViewById(AepsResources.IdRes.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                DisplayMiniStatementActivity.this.finish();
            }
        });
    }


    // Views already looked up, by id.
    private HashMap viewCache;

    /**
     * The first call for an id runs findViewById and stores the result. Later calls return the
     * stored view. A stored null fails the null check, so the lookup is simply tried again on the
     * next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
