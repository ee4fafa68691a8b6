package com.almeza.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.model2.LoginRequest;
import com.almeza.secure.ResultCallback;
import com.almeza.utils.AppData;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts five identical search-and-pick dialogs, one for each group from AppData.bankItemsA through
 * AppData.bankItemsE. Each dialog lists the names in its group that belong to the current
 * category. Tapping a row copies the name into the matching bankNameField and the code into the
 * matching bankCode field.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback, ValueCallback, ResultCallback {
    private static final String TAG = DyanmicActivity.class.getSimpleName();
    private Button payButton;
    private ItemCallback resultListener;
    private ValueCallback actionCallback;

    private String operatorName = "";
    private String category = "";
    Context context;
    /**
     * Rebuilt on every picker call, so it always holds the builder of the most recently opened
     * dialog.
     */
    private AlertDialog.Builder pickerDialog;
    /**
     * All five pickers share this field; it is reassigned to the search box of whichever dialog
     * opened last.
     */
    private EditText searchField;

    private EditText bankNameFieldA;
    private ListView bankListViewA;
    private ArrayAdapter<String> bankAdapterA;
    private ArrayList<String> bankNamesA;
    private String bankCodeA;

    /**
     * All five pickers share this field. Each open points it at that dialog's view, so a row tap
     * writes the code into the view of the dialog opened last.
     */
    private TextView extraError;
    private TextView caTextView;
    private TextView billCustomerName;
    private TextView customerLabel;

    private TextView amountHeaderLabel;
    private EditText numberField;

    private EditText bankNameFieldB;
    private ListView bankListViewB;
    private ArrayAdapter<String> bankAdapterB;
    private ArrayList<String> bankNamesB;
    private String bankCodeB;

    private EditText bankNameFieldC;
    private ListView bankListViewC;
    private ArrayAdapter<String> bankAdapterC;
    private ArrayList<String> bankNamesC;
    private String bankCodeC;

    private EditText bankNameFieldD;
    private ListView bankListViewD;
    private ArrayAdapter<String> bankAdapterD;
    private ArrayList<String> bankNamesD;
    private String bankCodeD;

    private EditText bankNameFieldE;
    private ListView bankListViewE;
    private ArrayAdapter<String> bankAdapterE;
    private ArrayList<String> bankNamesE;
    private String bankCodeE;

    List<LoginRequest> operatorList;

    private String rechargeType = "Recharge";

    private boolean isProcessing = false;


    private int minLength = 1;
    private int maxLength = 9;

    private String primaryInvalidText = "invalid ";
    private String secondaryInvalidText = "invalid ";

    // Search hints of the five picker dialogs
    private String panel5Text = "";
    private String panel6Text = "";
    private String panel7Text = "";
    private String panel8Text = "";
    private String panel9Text = "";


    // Collects the names of the first group's entries that belong to the current category
    private void loadBankNamesA() {
        bankNamesA = new ArrayList<String>();
        // A null or empty group leaves the list empty, and the dialog then opens with no rows.
        if (AppData.bankItemsA != null && (AppData.bankItemsA.size() > 0)) {
            int iLoop = 0;
            for (int iLoopList = 0; iLoopList < AppData.bankItemsA.size(); iLoopList++) {
                // Category must match exactly, including case; entries of any other category are
                // left out.
                if (AppData.bankItemsA.get(iLoopList).getCategory().equals(category)) {
                    // iLoop always equals the current list size, so each add appends and the
                    // AppData order is kept.
                    bankNamesA.add(iLoop, AppData.bankItemsA.get(iLoopList).getName());
                    iLoop++;
                }
            }
        }
    }

    /**
     * Opens the picker for the first group. If building or showing it throws, the exception is
     * logged to Crashlytics under TAG and no dialog appears.
     */
    public void showBankPickerA(Context ctx) {
        try {
            View view = View.inflate(ctx, R.layout.abc_unit, null);
            // This must run before the adapter is created, because the adapter wraps the list it
            // builds.
            loadBankNamesA();
            extraError = (TextView) view.findViewById(R.id.ifsc_select);
            bankListViewA = (ListView) view.findViewById(R.id.banklist);
            bankAdapterA = new ArrayAdapter<String>(ctx,
                    android.R.layout.simple_list_item_1, bankNamesA);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(panel5Text);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // An empty query restores the full category list, for example after the user
                    // deletes the last character.
                    if (s.length() == 0) {
                        loadBankNamesA();
                        bankListViewA.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesA));
                    } else {
                        // The list is rebuilt from AppData on every change, not narrowed from the
                        // previous result, so deleting characters widens the matches again.
                        loadBankNamesA();
                        ArrayList<String> argList = new ArrayList<String>(bankNamesA.size());
                        String searchText = null;
                        for (int iLoop = 0; iLoop < bankNamesA.size(); iLoop++) {
                            searchText = bankNamesA.get(iLoop);
                            // This is a case-insensitive substring match, so typing "or" keeps
                            // both "North Bank" and "Harbor Union".
                            if (searchText.toLowerCase().contains(s.toString().toLowerCase()))
                                argList.add(searchText);
                        }
                        bankNamesA.clear();
                        // bankNamesA now holds the filtered list, and the click handler indexes
                        // into it, so a tapped position always maps to the row on screen.
                        bankNamesA = argList;
                        bankListViewA.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesA));
                    }
                    bankAdapterA.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            bankListViewA.setAdapter(bankAdapterA);
            bankListViewA.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int index, long id) {
                    // The tapped name is looked up across the whole group, not only the current
                    // category. If several entries share a name, the first one in AppData order
                    // supplies the code.
                    if (AppData.bankItemsA != null && (AppData.bankItemsA.size() > 0)) {
                        for (int iLoop = 0; iLoop < AppData.bankItemsA.size(); iLoop++) {
                            if (AppData.bankItemsA.get(iLoop).getName()
                                    .equals(bankNamesA.get(index))) {
                                bankNameFieldA.setText(AppData.bankItemsA.get(iLoop).getName());
                                bankCodeA = AppData.bankItemsA.get(iLoop).getCode();
                                // Shows the selected entry's code inside the dialog.
                                extraError.setText(AppData.bankItemsA.get(iLoop).getCode());
                                // Stopping at the first match means a later entry with the same
                                // name cannot overwrite the selection.
                                return;
                            }
                        }
                    }
                }
            });

            // Both buttons have empty handlers and only dismiss the dialog. The selection is
            // stored when a row is tapped, so Cancel does not clear bankNameFieldA or bankCodeA.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(view)
                    .setPositiveButton("Select",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            });

            pickerDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    // Collects the names of the second group's entries that belong to the current category
    private void loadBankNamesB() {
        bankNamesB = new ArrayList<String>();
        if (AppData.bankItemsB != null && (AppData.bankItemsB.size() > 0)) {
            int iLoop = 0;
            for (int iLoopList = 0; iLoopList < AppData.bankItemsB.size(); iLoopList++) {
                if (AppData.bankItemsB.get(iLoopList).getCategory().equals(category)) {
                    bankNamesB.add(iLoop, AppData.bankItemsB.get(iLoopList).getName());
                    iLoop++;
                }
            }
        }
    }

    /**
     * Works like showBankPickerA, but for the second group. It uses panel6Text as the search hint
     * and writes into bankNameFieldB and bankCodeB.
     */
    public void showBankPickerB(Context ctx) {
        try {
            View view = View.inflate(ctx, R.layout.abc_unit, null);
            loadBankNamesB();

            extraError = (TextView) view.findViewById(R.id.ifsc_select);
            bankListViewB = (ListView) view.findViewById(R.id.banklist);
            bankAdapterB = new ArrayAdapter<String>(ctx,
                    android.R.layout.simple_list_item_1, bankNamesB);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(panel6Text);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.length() == 0) {
                        loadBankNamesB();
                        bankListViewB.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesB));
                    } else {
                        // Refiltered from the full category list on each change, so shortening the
                        // query brings back earlier matches.
                        loadBankNamesB();
                        ArrayList<String> argList = new ArrayList<String>(bankNamesB.size());
                        String searchText = null;
                        for (int iLoop = 0; iLoop < bankNamesB.size(); iLoop++) {
                            searchText = bankNamesB.get(iLoop);
                            if (searchText.toLowerCase().contains(s.toString().toLowerCase()))
                                argList.add(searchText);
                        }
                        bankNamesB.clear();
                        // The click handler indexes into this filtered list, so positions match
                        // the rows on screen.
                        bankNamesB = argList;
                        bankListViewB.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesB));
                    }
                    bankAdapterB.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            bankListViewB.setAdapter(bankAdapterB);
            bankListViewB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int index, long id) {
                    // The first entry in the whole group with the tapped name supplies the code,
                    // whatever its category.
                    if (AppData.bankItemsB != null && (AppData.bankItemsB.size() > 0)) {
                        for (int iLoop = 0; iLoop < AppData.bankItemsB.size(); iLoop++) {
                            if (AppData.bankItemsB.get(iLoop).getName()
                                    .equals(bankNamesB.get(index))) {
                                bankNameFieldB.setText(AppData.bankItemsB.get(iLoop).getName());
                                bankCodeB = AppData.bankItemsB.get(iLoop).getCode();
                                extraError.setText(AppData.bankItemsB.get(iLoop).getCode());
                                return;
                            }
                        }
                    }
                }
            });

            // Both buttons only dismiss the dialog; the stored selection stays as it is.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(view)
                    .setPositiveButton("Select",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            });

            pickerDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Collects the names of the third group's entries that belong to the current category
    private void loadBankNamesC() {
        bankNamesC = new ArrayList<String>();
        if (AppData.bankItemsC != null && (AppData.bankItemsC.size() > 0)) {
            int iLoop = 0;
            for (int iLoopList = 0; iLoopList < AppData.bankItemsC.size(); iLoopList++) {
                if (AppData.bankItemsC.get(iLoopList).getCategory().equals(category)) {
                    bankNamesC.add(iLoop, AppData.bankItemsC.get(iLoopList).getName());
                    iLoop++;
                }
            }
        }
    }

    /**
     * Works like showBankPickerA, but for the third group. It uses panel7Text as the search hint
     * and writes into bankNameFieldC and bankCodeC.
     */
    public void showBankPickerC(Context ctx) {
        try {
            View view = View.inflate(ctx, R.layout.abc_unit, null);
            loadBankNamesC();
            extraError = (TextView) view.findViewById(R.id.ifsc_select);
            bankListViewC = (ListView) view.findViewById(R.id.banklist);
            bankAdapterC = new ArrayAdapter<String>(ctx,
                    android.R.layout.simple_list_item_1, bankNamesC);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(panel7Text);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.length() == 0) {
                        loadBankNamesC();
                        bankListViewC.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesC));
                    } else {
                        // Refiltered from the full category list on each change, so shortening the
                        // query brings back earlier matches.
                        loadBankNamesC();
                        ArrayList<String> argList = new ArrayList<String>(bankNamesC.size());
                        String searchText = null;
                        for (int iLoop = 0; iLoop < bankNamesC.size(); iLoop++) {
                            searchText = bankNamesC.get(iLoop);
                            if (searchText.toLowerCase().contains(s.toString().toLowerCase()))
                                argList.add(searchText);
                        }
                        bankNamesC.clear();
                        // The click handler indexes into this filtered list, so positions match
                        // the rows on screen.
                        bankNamesC = argList;
                        bankListViewC.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesC));
                    }
                    bankAdapterC.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            bankListViewC.setAdapter(bankAdapterC);
            bankListViewC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int index, long id) {
                    // The first entry in the whole group with the tapped name supplies the code,
                    // whatever its category.
                    if (AppData.bankItemsC != null && (AppData.bankItemsC.size() > 0)) {
                        for (int iLoop = 0; iLoop < AppData.bankItemsC.size(); iLoop++) {
                            if (AppData.bankItemsC.get(iLoop).getName()
                                    .equals(bankNamesC.get(index))) {
                                bankNameFieldC.setText(AppData.bankItemsC.get(iLoop).getName());
                                bankCodeC = AppData.bankItemsC.get(iLoop).getCode();
                                extraError.setText(AppData.bankItemsC.get(iLoop).getCode());
                                return;
                            }
                        }
                    }
                }
            });

            // Both buttons only dismiss the dialog; the stored selection stays as it is.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(view)
                    .setPositiveButton("Select",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            });

            pickerDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Collects the names of the fourth group's entries that belong to the current category
    private void loadBankNamesD() {
        bankNamesD = new ArrayList<String>();
        if (AppData.bankItemsD != null && (AppData.bankItemsD.size() > 0)) {
            int iLoop = 0;
            for (int iLoopList = 0; iLoopList < AppData.bankItemsD.size(); iLoopList++) {
                if (AppData.bankItemsD.get(iLoopList).getCategory().equals(category)) {
                    bankNamesD.add(iLoop, AppData.bankItemsD.get(iLoopList).getName());
                    iLoop++;
                }
            }
        }
    }

    /**
     * Works like showBankPickerA, but for the fourth group. It uses panel8Text as the search hint
     * and writes into bankNameFieldD and bankCodeD.
     */
    public void showBankPickerD(Context ctx) {
        try {
            View view = View.inflate(ctx, R.layout.abc_unit, null);
            loadBankNamesD();
            extraError = (TextView) view.findViewById(R.id.ifsc_select);
            bankListViewD = (ListView) view.findViewById(R.id.banklist);
            bankAdapterD = new ArrayAdapter<String>(ctx,
                    android.R.layout.simple_list_item_1, bankNamesD);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(panel8Text);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.length() == 0) {
                        loadBankNamesD();
                        bankListViewD.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesD));
                    } else {
                        // Refiltered from the full category list on each change, so shortening the
                        // query brings back earlier matches.
                        loadBankNamesD();
                        ArrayList<String> argList = new ArrayList<String>(bankNamesD.size());
                        String searchText = null;
                        for (int iLoop = 0; iLoop < bankNamesD.size(); iLoop++) {
                            searchText = bankNamesD.get(iLoop);
                            if (searchText.toLowerCase().contains(s.toString().toLowerCase()))
                                argList.add(searchText);
                        }
                        bankNamesD.clear();
                        // The click handler indexes into this filtered list, so positions match
                        // the rows on screen.
                        bankNamesD = argList;
                        bankListViewD.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesD));
                    }
                    bankAdapterD.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            bankListViewD.setAdapter(bankAdapterD);
            bankListViewD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int index, long id) {
                    // The first entry in the whole group with the tapped name supplies the code,
                    // whatever its category.
                    if (AppData.bankItemsD != null && (AppData.bankItemsD.size() > 0)) {
                        for (int iLoop = 0; iLoop < AppData.bankItemsD.size(); iLoop++) {
                            if (AppData.bankItemsD.get(iLoop).getName()
                                    .equals(bankNamesD.get(index))) {
                                bankNameFieldD.setText(AppData.bankItemsD.get(iLoop).getName());
                                bankCodeD = AppData.bankItemsD.get(iLoop).getCode();
                                extraError.setText(AppData.bankItemsD.get(iLoop).getCode());
                                return;
                            }
                        }
                    }
                }
            });

            // Both buttons only dismiss the dialog; the stored selection stays as it is.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(view)
                    .setPositiveButton("Select",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            });

            pickerDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Collects the names of the fifth group's entries that belong to the current category
    private void loadBankNamesE() {
        bankNamesE = new ArrayList<String>();
        if (AppData.bankItemsE != null && (AppData.bankItemsE.size() > 0)) {
            int iLoop = 0;
            for (int iLoopList = 0; iLoopList < AppData.bankItemsE.size(); iLoopList++) {
                if (AppData.bankItemsE.get(iLoopList).getCategory().equals(category)) {
                    bankNamesE.add(iLoop, AppData.bankItemsE.get(iLoopList).getName());
                    iLoop++;
                }
            }
        }
    }

    /**
     * Works like showBankPickerA, but for the fifth group. It uses panel9Text as the search hint
     * and writes into bankNameFieldE and bankCodeE.
     */
    public void showBankPickerE(Context ctx) {
        try {
            View view = View.inflate(ctx, R.layout.abc_unit, null);
            loadBankNamesE();
            extraError = (TextView) view.findViewById(R.id.ifsc_select);
            bankListViewE = (ListView) view.findViewById(R.id.banklist);
            bankAdapterE = new ArrayAdapter<String>(ctx,
                    android.R.layout.simple_list_item_1, bankNamesE);

            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField.setHint(panel9Text);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.length() == 0) {
                        loadBankNamesE();
                        bankListViewE.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesE));
                    } else {
                        // Refiltered from the full category list on each change, so shortening the
                        // query brings back earlier matches.
                        loadBankNamesE();
                        ArrayList<String> argList = new ArrayList<String>(bankNamesE.size());
                        String searchText = null;
                        for (int iLoop = 0; iLoop < bankNamesE.size(); iLoop++) {
                            searchText = bankNamesE.get(iLoop);
                            if (searchText.toLowerCase().contains(s.toString().toLowerCase()))
                                argList.add(searchText);
                        }
                        bankNamesE.clear();
                        // The click handler indexes into this filtered list, so positions match
                        // the rows on screen.
                        bankNamesE = argList;
                        bankListViewE.setAdapter(new ArrayAdapter<String>(context,
                                android.R.layout.simple_list_item_1, bankNamesE));
                    }
                    bankAdapterE.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            bankListViewE.setAdapter(bankAdapterE);
            bankListViewE.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int index, long id) {
                    // The first entry in the whole group with the tapped name supplies the code,
                    // whatever its category.
                    if (AppData.bankItemsE != null && (AppData.bankItemsE.size() > 0)) {
                        for (int iLoop = 0; iLoop < AppData.bankItemsE.size(); iLoop++) {
                            if (AppData.bankItemsE.get(iLoop).getName()
                                    .equals(bankNamesE.get(index))) {
                                bankNameFieldE.setText(AppData.bankItemsE.get(iLoop).getName());
                                bankCodeE = AppData.bankItemsE.get(iLoop).getCode();
                                extraError.setText(AppData.bankItemsE.get(iLoop).getCode());
                                return;
                            }
                        }
                    }
                }
            });

            // Both buttons only dismiss the dialog; the stored selection stays as it is.
            pickerDialog = new AlertDialog.Builder(ctx)
                    .setView(view)
                    .setPositiveButton("Select",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            });

            pickerDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
