package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.LookupHelper;
import com.almeza.model2.LoginRequest;
import com.almeza.prefs.UserSession;
import com.almeza.secure.ResultCallback;
import com.almeza.utils.AppData;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen with five searchable bank pickers (IFSC, NEFT, IMPS, RTGS, UPI). Each picker lists the
 * entries of its AppData list whose category equals the category field. Tapping a row puts the
 * entry's name into the matching dropdown field and its code into a string field and into
 * extraError.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback, ValueCallback, ResultCallback {

    private static final String TAG = DyanmicActivity.class.getSimpleName();
    /**
     * The search watchers build their adapters from this field, not from the ctx argument. It must
     * be set before any search text is typed.
     */
    Context context;
    private EditText field2Dropdown;
    private String neftCode;
    private ArrayList<String> neftBanks;
    private ListView neftListView;
    private ArrayAdapter<String> neftAdapter;
    private AlertDialog.Builder pickerDialog;
    private EditText searchField;
    /**
     * All five pickers share this view and searchField. Each picker points them at its own freshly
     * inflated layout, so they refer to whichever dialog was opened last.
     */
    private TextView extraError;
    private EditText field1Dropdown;
    private String firstInputValue;
    private ArrayList<String> ifscBanks;
    private ListView ifscListView;
    private ArrayAdapter<String> ifscAdapter;
    List<LoginRequest> operatorList;
    private EditText field4Dropdown;
    private String rtgsCode;
    private ArrayList<String> panel3Options;
    private ListView panel3OptionList;
    private ArrayAdapter<String> panel3OptionAdapter;
    private EditText field3Dropdown;
    private String impsCode;
    private ArrayList<String> impsBanks;
    private ListView impsListView;
    private ArrayAdapter<String> impsAdapter;
    private EditText field5Dropdown;
    private String panel5Value;
    private ArrayList<String> panel5Options;
    private ListView panel5OptionList;
    private ArrayAdapter<String> panel5OptionAdapter;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private TextView titleText;
    private TextView messageText;
    private ImageView agentLogo;
    private ProgressDialog progressDialog;
    private LookupHelper localStore;
    private UserSession accountStore;
    private String rechargeType = "Recharge";
    private String operatorName = "";
    private String category = "";
    private String fixedKey = "";
    private String payLabel = "Pay";
    private String invalidPrefix = "invalid ";
    private String billSearchValue = "";
    private String field2Label = "";
    private String field3Label = "";
    private String panel3Text = "";
    private String panel4Text = "";

    // Collects the names of the IFSC entries that belong to the current category.
    private void loadIfscBanks() {
        // The list is rebuilt from scratch on every call. A null or empty AppData.ifscList leaves
        // it empty, and the picker then shows no rows.
        ifscBanks = new ArrayList<>();
        if ((AppData.ifscList != null) && (AppData.ifscList.size() > 0)) {
            int j = 0;
            for (int i = 0; i < AppData.ifscList.size(); i++) {
                // Every entry needs a non-null category, since equals is called on it. The match
                // is exact and case-sensitive.
                if (AppData.ifscList.get(i).getCategory().equals(category)) {
                    // j always equals the list's size here, so each name is appended and source
                    // order is kept.
                    ifscBanks.add(j, AppData.ifscList.get(i).getName());
                    j++;
                }
            }
        }
    }

    /**
     * Opens the IFSC picker dialog. The chosen code goes to firstInputValue and the chosen name to
     * field1Dropdown. Any exception while building the dialog is logged to Crashlytics, and no
     * dialog is shown.
     */
    public void showIfscPicker(Context ctx) {

        try {

            // All five pickers inflate the same layout, so it must contain ifsc_select, banklist
            // and search_field.
            View rowLayout = View.inflate(ctx, R.layout.abc_unit, null);
            loadIfscBanks();
            extraError = (TextView) rowLayout.findViewById(R.id.ifsc_select);
            ifscListView = (ListView) rowLayout.findViewById(R.id.banklist);
            // This adapter wraps the list object that exists right now. Later searches build new
            // adapters over new lists instead of changing this one.
            ifscAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, ifscBanks);
            searchField = (EditText) rowLayout.findViewById(R.id.search_field);
            // The IFSC picker takes its hint from billSearchValue. The other pickers each use
            // their own label field.
            searchField.setHint(billSearchValue);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    if ((cs.length() == 0) || (cs.length() == 0)) {
                        loadIfscBanks();
                        ifscListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ifscBanks));
                    } else {
                        // Filtering always starts from the full category list, so deleting
                        // characters widens the result again. For example, "ba" then "b" both
                        // search the whole list.
                        loadIfscBanks();
                        ArrayList<String> newBanks = new ArrayList<>(ifscBanks.size());
                        for (int i = 0; i < ifscBanks.size(); i++) {
                            String localBank = ifscBanks.get(i);
                            String localBankSearch = localBank.toLowerCase();
                            // Both sides are lowercased, so the match is a case-insensitive
                            // substring. For example, "NK" matches "Bank One".
                            if (localBankSearch.contains(cs.toString().toLowerCase())) {
                                newBanks.add(localBank);
                            }
                        }
                        ifscBanks.clear();
                        // ifscBanks now holds only the rows shown, which keeps the click handler's
                        // position in step with the visible list.
                        ifscBanks = newBanks;
                        ifscListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ifscBanks));
                    }
                    ifscAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            ifscListView.setAdapter(ifscAdapter);
            ifscListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l_) {
                    // position indexes ifscBanks, which is the list currently shown, filtered or
                    // not. The name is then looked up in the whole AppData.ifscList.
                    if ((AppData.ifscList != null) && (AppData.ifscList.size() > 0)) {
                        for (int i = 0; i < AppData.ifscList.size(); i++) {
                            // The lookup ignores category. If two entries share a name, the first
                            // one in AppData.ifscList wins.
                            if (AppData.ifscList.get(i).getName().equals(ifscBanks.get(position))) {
                                field1Dropdown.setText(AppData.ifscList.get(i).getName());
                                // Only the code is kept for later use. The name just fills the
                                // visible field.
                                firstInputValue = AppData.ifscList.get(i).getCode();
                                extraError.setText(AppData.ifscList.get(i).getCode());
                                break;
                            }
                        }
                    }
                }
            });
            // The selection is already applied when a row is tapped. Both buttons only close the
            // dialog, and Cancel does not undo a row that was tapped.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(rowLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            pickerDialog.create().show();

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }


    // Collects the names of the NEFT entries that belong to the current category.
    private void loadNeftBanks() {
        // Same rules as loadIfscBanks. A null or empty AppData.neftList gives an empty picker, and
        // every entry needs a non-null category.
        neftBanks = new ArrayList<>();
        if ((AppData.neftList != null) && (AppData.neftList.size() > 0)) {
            int j = 0;
            for (int i = 0; i < AppData.neftList.size(); i++) {
                if (AppData.neftList.get(i).getCategory().equals(category)) {
                    neftBanks.add(j, AppData.neftList.get(i).getName());
                    j++;
                }
            }
        }
    }

    /**
     * Opens the NEFT picker. It writes the chosen name to field2Dropdown and the code to neftCode.
     * Failures are logged to Crashlytics, and no dialog is shown.
     */
    public void showNeftPicker(Context ctx) {

        try {

            View rowLayout = View.inflate(ctx, R.layout.abc_unit, null);
            loadNeftBanks();
            extraError = (TextView) rowLayout.findViewById(R.id.ifsc_select);
            neftListView = (ListView) rowLayout.findViewById(R.id.banklist);
            neftAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, neftBanks);
            searchField = (EditText) rowLayout.findViewById(R.id.search_field);
            // The NEFT search hint comes from field2Label.
            searchField.setHint(field2Label);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    if ((cs.length() == 0) || (cs.length() == 0)) {
                        loadNeftBanks();
                        neftListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, neftBanks));
                    } else {
                        // Each keystroke reloads the full NEFT category list before filtering it
                        // by case-insensitive substring.
                        loadNeftBanks();
                        ArrayList<String> newBanks = new ArrayList<>(neftBanks.size());
                        for (int i = 0; i < neftBanks.size(); i++) {
                            String localBank = neftBanks.get(i);
                            String localBankSearch = localBank.toLowerCase();
                            if (localBankSearch.contains(cs.toString().toLowerCase())) {
                                newBanks.add(localBank);
                            }
                        }
                        neftBanks.clear();
                        // Replacing neftBanks keeps click positions aligned with the rows on
                        // screen.
                        neftBanks = newBanks;
                        neftListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, neftBanks));
                    }
                    neftAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            neftListView.setAdapter(neftAdapter);
            neftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l_) {
                    if ((AppData.neftList != null) && (AppData.neftList.size() > 0)) {
                        for (int i = 0; i < AppData.neftList.size(); i++) {
                            // The first name match in the whole NEFT list is used, whatever its
                            // category.
                            if (AppData.neftList.get(i).getName().equals(neftBanks.get(position))) {
                                field2Dropdown.setText(AppData.neftList.get(i).getName());
                                neftCode = AppData.neftList.get(i).getCode();
                                extraError.setText(AppData.neftList.get(i).getCode());
                                break;
                            }
                        }
                    }
                }
            });
            // The buttons only dismiss the dialog. The choice was already stored by the row click.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(rowLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            pickerDialog.create().show();

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }


    // Collects the names of the IMPS entries that belong to the current category.
    private void loadImpsBanks() {
        // Same rules as loadIfscBanks, applied to AppData.impsList.
        impsBanks = new ArrayList<>();
        if ((AppData.impsList != null) && (AppData.impsList.size() > 0)) {
            int j = 0;
            for (int i = 0; i < AppData.impsList.size(); i++) {
                if (AppData.impsList.get(i).getCategory().equals(category)) {
                    impsBanks.add(j, AppData.impsList.get(i).getName());
                    j++;
                }
            }
        }
    }

    /**
     * Opens the IMPS picker. It writes the chosen name to field3Dropdown and the code to impsCode.
     * Failures are logged to Crashlytics, and no dialog is shown.
     */
    public void showImpsPicker(Context ctx) {

        try {

            View rowLayout = View.inflate(ctx, R.layout.abc_unit, null);
            loadImpsBanks();
            extraError = (TextView) rowLayout.findViewById(R.id.ifsc_select);
            impsListView = (ListView) rowLayout.findViewById(R.id.banklist);
            impsAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, impsBanks);
            searchField = (EditText) rowLayout.findViewById(R.id.search_field);
            // The IMPS search hint comes from field3Label.
            searchField.setHint(field3Label);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    if ((cs.length() == 0) || (cs.length() == 0)) {
                        loadImpsBanks();
                        impsListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, impsBanks));
                    } else {
                        // Each keystroke reloads the full IMPS category list before filtering it
                        // by case-insensitive substring.
                        loadImpsBanks();
                        ArrayList<String> newBanks = new ArrayList<>(impsBanks.size());
                        for (int i = 0; i < impsBanks.size(); i++) {
                            String localBank = impsBanks.get(i);
                            String localBankSearch = localBank.toLowerCase();
                            if (localBankSearch.contains(cs.toString().toLowerCase())) {
                                newBanks.add(localBank);
                            }
                        }
                        impsBanks.clear();
                        // Replacing impsBanks keeps click positions aligned with the rows on
                        // screen.
                        impsBanks = newBanks;
                        impsListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, impsBanks));
                    }
                    impsAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            impsListView.setAdapter(impsAdapter);
            impsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l_) {
                    if ((AppData.impsList != null) && (AppData.impsList.size() > 0)) {
                        for (int i = 0; i < AppData.impsList.size(); i++) {
                            // The first name match in the whole IMPS list is used, whatever its
                            // category.
                            if (AppData.impsList.get(i).getName().equals(impsBanks.get(position))) {
                                field3Dropdown.setText(AppData.impsList.get(i).getName());
                                impsCode = AppData.impsList.get(i).getCode();
                                extraError.setText(AppData.impsList.get(i).getCode());
                                break;
                            }
                        }
                    }
                }
            });
            // The buttons only dismiss the dialog. The choice was already stored by the row click.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(rowLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            pickerDialog.create().show();

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }


    // Collects the names of the RTGS entries that belong to the current category.
    private void loadRtgsBanks() {
        // Same rules as loadIfscBanks, applied to AppData.rtgsList. The result goes into
        // panel3Options.
        panel3Options = new ArrayList<>();
        if ((AppData.rtgsList != null) && (AppData.rtgsList.size() > 0)) {
            int j = 0;
            for (int i = 0; i < AppData.rtgsList.size(); i++) {
                if (AppData.rtgsList.get(i).getCategory().equals(category)) {
                    panel3Options.add(j, AppData.rtgsList.get(i).getName());
                    j++;
                }
            }
        }
    }

    /**
     * Opens the RTGS picker. It writes the chosen name to field4Dropdown and the code to rtgsCode.
     * Failures are logged to Crashlytics, and no dialog is shown.
     */
    public void showRtgsPicker(Context ctx) {

        try {

            View rowLayout = View.inflate(ctx, R.layout.abc_unit, null);
            loadRtgsBanks();
            extraError = (TextView) rowLayout.findViewById(R.id.ifsc_select);
            panel3OptionList = (ListView) rowLayout.findViewById(R.id.banklist);
            panel3OptionAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, panel3Options);
            searchField = (EditText) rowLayout.findViewById(R.id.search_field);
            // The RTGS search hint comes from panel3Text.
            searchField.setHint(panel3Text);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    if ((cs.length() == 0) || (cs.length() == 0)) {
                        loadRtgsBanks();
                        panel3OptionList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, panel3Options));
                    } else {
                        // Each keystroke reloads the full RTGS category list before filtering it
                        // by case-insensitive substring.
                        loadRtgsBanks();
                        ArrayList<String> newBanks = new ArrayList<>(panel3Options.size());
                        for (int i = 0; i < panel3Options.size(); i++) {
                            String localBank = panel3Options.get(i);
                            String localBankSearch = localBank.toLowerCase();
                            if (localBankSearch.contains(cs.toString().toLowerCase())) {
                                newBanks.add(localBank);
                            }
                        }
                        panel3Options.clear();
                        // Replacing panel3Options keeps click positions aligned with the rows on
                        // screen.
                        panel3Options = newBanks;
                        panel3OptionList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, panel3Options));
                    }
                    panel3OptionAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            panel3OptionList.setAdapter(panel3OptionAdapter);
            panel3OptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l_) {
                    if ((AppData.rtgsList != null) && (AppData.rtgsList.size() > 0)) {
                        for (int i = 0; i < AppData.rtgsList.size(); i++) {
                            // The first name match in the whole RTGS list is used, whatever its
                            // category.
                            if (AppData.rtgsList.get(i).getName().equals(panel3Options.get(position))) {
                                field4Dropdown.setText(AppData.rtgsList.get(i).getName());
                                rtgsCode = AppData.rtgsList.get(i).getCode();
                                extraError.setText(AppData.rtgsList.get(i).getCode());
                                break;
                            }
                        }
                    }
                }
            });
            // The buttons only dismiss the dialog. The choice was already stored by the row click.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(rowLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            pickerDialog.create().show();

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }


    // Collects the names of the UPI entries that belong to the current category.
    private void loadUpiBanks() {
        // Same rules as loadIfscBanks, applied to AppData.upiList. The result goes into
        // panel5Options.
        panel5Options = new ArrayList<>();
        if ((AppData.upiList != null) && (AppData.upiList.size() > 0)) {
            int j = 0;
            for (int i = 0; i < AppData.upiList.size(); i++) {
                if (AppData.upiList.get(i).getCategory().equals(category)) {
                    panel5Options.add(j, AppData.upiList.get(i).getName());
                    j++;
                }
            }
        }
    }

    /**
     * Opens the UPI picker. It writes the chosen name to field5Dropdown and the code to
     * panel5Value. Failures are logged to Crashlytics, and no dialog is shown.
     */
    public void showUpiPicker(Context ctx) {

        try {

            View rowLayout = View.inflate(ctx, R.layout.abc_unit, null);
            loadUpiBanks();
            extraError = (TextView) rowLayout.findViewById(R.id.ifsc_select);
            panel5OptionList = (ListView) rowLayout.findViewById(R.id.banklist);
            panel5OptionAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, panel5Options);
            searchField = (EditText) rowLayout.findViewById(R.id.search_field);
            // The UPI search hint comes from panel4Text.
            searchField.setHint(panel4Text);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    if ((cs.length() == 0) || (cs.length() == 0)) {
                        loadUpiBanks();
                        panel5OptionList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, panel5Options));
                    } else {
                        // Each keystroke reloads the full UPI category list before filtering it by
                        // case-insensitive substring.
                        loadUpiBanks();
                        ArrayList<String> newBanks = new ArrayList<>(panel5Options.size());
                        for (int i = 0; i < panel5Options.size(); i++) {
                            String localBank = panel5Options.get(i);
                            String localBankSearch = localBank.toLowerCase();
                            if (localBankSearch.contains(cs.toString().toLowerCase())) {
                                newBanks.add(localBank);
                            }
                        }
                        panel5Options.clear();
                        // Replacing panel5Options keeps click positions aligned with the rows on
                        // screen.
                        panel5Options = newBanks;
                        panel5OptionList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, panel5Options));
                    }
                    panel5OptionAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            panel5OptionList.setAdapter(panel5OptionAdapter);
            panel5OptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l_) {
                    if ((AppData.upiList != null) && (AppData.upiList.size() > 0)) {
                        for (int i = 0; i < AppData.upiList.size(); i++) {
                            // The first name match in the whole UPI list is used, whatever its
                            // category.
                            if (AppData.upiList.get(i).getName().equals(panel5Options.get(position))) {
                                field5Dropdown.setText(AppData.upiList.get(i).getName());
                                panel5Value = AppData.upiList.get(i).getCode();
                                extraError.setText(AppData.upiList.get(i).getCode());
                                break;
                            }
                        }
                    }
                }
            });
            // The buttons only dismiss the dialog. The choice was already stored by the row click.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(rowLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            pickerDialog.create().show();

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }

}
