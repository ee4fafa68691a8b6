/*
 * Builds the SDK's main menu screen, a three-column grid of three entries built from string
 * resources. Each entry pairs a label with a fixed key string, and the grid is bound through
 * MenuAdapter. The activity is its own click listener, so a tapped entry's string reaches
 * onMenuClick and is handed to ActionActivity to start that action. The close button finishes the
 * screen. Every view lookup goes through findCachedViewById, which remembers each view after its
 * first lookup.
 */
package com.lordafen.aepssdk.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.AepsResources;
import com.lordafen.aepssdk.data.MainMenu;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.action.SpacingItemDecoration;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the AEPS menu as a grid and opens the action the user picks.
 */
public final class MainActivity extends AppCompatActivity implements MenuAdapter.OnMenuItemClickListener {

    private MenuAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the setup calls below, because findViewById returns null
        // until a content view exists.
        setContentView(AepsResources.LayoutIds.aeps_activity_main);

        setupViews();
        setupClickListeners();
        setupListeners();
    }


    private void setupViews() {
        setupRecyclerView();
    }

    private void setupRecyclerView() {

        String withdrawal = getString(AepsResources.StringIds.aeps_menu_withdrawal);
        String enquiry = getString(AepsResources.StringIds.aeps_menu_enquiry);
        String miniStatement = getString(AepsResources.StringIds.aeps_menu_mini_statement);

        // List order sets grid order: withdrawal, enquiry, then mini statement.
        ArrayList<MainMenu> menuList = CollectionsKt.arrayListOf(new MainMenu(withdrawal, "aeps_money_withdraw"), new MainMenu(enquiry, "aeps_enquiry"), new MainMenu(miniStatement, "aeps_mini_statement"));
        // With three columns and three entries, the whole menu fits in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3 /*span count*/);
        // The activity is passed twice, as the context and as the click listener that receives
        // onMenuClick.
        this.menuAdapter = new MenuAdapter(this,menuList,this);
        ((RecyclerView)findCachedViewById(AepsResources.IdRes.menuRecyclerView)).setLayoutManager(gridLayoutManager);
        ((RecyclerView)findCachedViewById(AepsResources.IdRes.menuRecyclerView)).setAdapter(menuAdapter);
        ((RecyclerView)findCachedViewById(AepsResources.IdRes.menuRecyclerView)).addItemDecoration(new SpacingItemDecoration(getApplicationContext(), AepsResources.DimenRes.aeps_item_offset));

    }

    private void setupClickListeners() {
        ((ImageView)findCachedViewById(AepsResources.IdRes.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainActivity.this.finish();
            }
        });
    }

    private void setupListeners() {}


    @Override
    public void onMenuClick(String name) {
        // Passes along unchanged whatever string MenuAdapter reports for the tapped entry.
        ActionActivity.Companion.launch(this,name);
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

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
