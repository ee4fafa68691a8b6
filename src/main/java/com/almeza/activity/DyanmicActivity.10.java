package com.almeza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model2.LoginRequest;
import com.almeza.model2.RechargeDetail;
import com.almeza.prefs.UserSession;
import com.almeza.secure.ResultCallback;
import com.almeza.utils.AppData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that collects number, account and amount input, checks each field as it is typed, and
 * turns picked images or files into Base64 strings kept in fields. As a ResultCallback it also
 * refreshes the shown balance.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback, ValueCallback, ResultCallback {
    private static final String TAG = DyanmicActivity.class.getSimpleName();
    private EditText numberField;
    private EditText accountInput;
    private EditText amountInput;
    private EditText field1Textbox;
    private TextView customerLabel;
    private TextView accountError;
    private TextView amountError;
    private CoordinatorLayout coordinatorLayout;
    private TextView field5FileLabel;
    private ImageView field5FileImage;
    private TextView field6FileLabel;
    private ImageView field6FileImage;
    private LinearLayout container2;
    private TextView field7FileLabel;
    private ImageView field7FileImage;
    private TextView field8FileLabel;
    private ImageView field8FileImage;
    private TextView field9FileLabel;
    private ImageView field9FileImage;
    private TextView field10FileLabel;
    private ImageView field10FileImage;
    private TextView field1FileLabel;
    private ImageView field1FileImage;
    private TextView field2FileLabel;
    private ImageView field2FileImage;
    private TextView field3FileLabel;
    private ImageView field3FileImage;
    private TextView field4FileLabel;
    private ImageView field4FileImage;
    private Button payButton;
    private TextView balanceText;
    private Toolbar toolbar;
    Context context;
    private Spinner amountSpinner;
    private TextView billCustomerName;
    private LinearLayout field3FileLayout;
    private String rechargeType = "Recharge";
    private String invalidPrefix = "invalid ";
    /**
     * Kept as a numeric string because the quantity watcher parses it with Double.parseDouble.
     */
    private String defaultAmount = "0.0";
    private ArrayList<String> amountOptions;
    private boolean dataLoaded = false;
    /**
     * Each of these holds the Base64 of the file picked for one slot, or null until one arrives.
     * Slot N (1 to 9) is filled by request code 100+N from an image or 110+N from a raw file. The
     * tenth slot uses 1010 and 1110 instead, so new codes must avoid those.
     */
    private String billDetailsValue = null;
    private String panel1Result = null;
    private String panel2Result = null;
    private String otherValueOne = null;
    private String otherValueTwo = null;
    private String otherValueThree = null;
    private String firstValue = null;
    private String panel7Result = null;
    private String panel8Result = null;
    private String panel9Result = null;
    List<LoginRequest> operatorList;

    /**
     * fileSelection is passed unchanged to the last call of the chain. onActivityResult only acts
     * on codes 101–109, 1010, 111–119 and 1110, so other values fill no slot.
     */
    public void openImagePicker(int fileSelection) {
        try {
            com.imagepicker.a_2.a(this)
                    .b()
                    .a()
                    .a(1024)
                    .a(1080, 1080)
                    .a(getExternalFilesDir(null))
                    .a(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    .a(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .a(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    .a(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                    .a(getExternalFilesDir("ImagePicker"))
                    .a(new File(getExternalCacheDir(), "ImagePicker"))
                    .a(new File(getCacheDir(), "ImagePicker"))
                    .a(new File(getFilesDir(), "ImagePicker"))
                    .b(fileSelection);
        } catch (Exception e) {
            // Any failure is logged and reported but not rethrown, so the caller gets no result
            // and no callback.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // fills the amount spinner with the options of the given service
    private void loadSpinnerItems(String service_id) {
        try {
            if (AppData.rechargeDetails != null && AppData.rechargeDetails.size() > 0) {
                for (int i = 0; i < AppData.rechargeDetails.size(); i++) {
                    if (AppData.rechargeDetails.get(i).getTransactionId().equals(service_id)) {
                        String jsonString = AppData.rechargeDetails.get(i).getLastLogin();
                        // Each matching entry replaces both operatorList and AppData.operatorItems
                        // with a new list, so if several entries match, the last one wins. If none
                        // match, AppData.operatorItems keeps whatever list it held before, and the
                        // spinner shows those items.
                        AppData.operatorItems = operatorList = new ArrayList<>();
                        // An empty string skips parsing, leaving an empty list and the "Select"
                        // fallback below. A null string throws here and is only logged.
                        if (!jsonString.equalsIgnoreCase("") && jsonString.length() > 0) {
                            JSONArray json_arr_operator_special_product_offer = new JSONArray(jsonString);

                            // A missing "name" or "value" key throws and aborts the load in the
                            // outer catch. Entries added before it stay in AppData.operatorItems
                            // because that field already points at this list, but the spinner is
                            // not refreshed.
                            for (int j = 0; j < json_arr_operator_special_product_offer.length(); j++) {
                                JSONObject jsonObject = json_arr_operator_special_product_offer.getJSONObject(j);
                                final LoginRequest obj_operator_special_product_offer = new LoginRequest();
                                obj_operator_special_product_offer.setUsername(jsonObject.getString("name"));
                                obj_operator_special_product_offer.setPassword(jsonObject.getString("value"));
                                operatorList.add(obj_operator_special_product_offer);
                            }
                        }
                        AppData.operatorItems = operatorList;
                    }
                }
            }
            // Spinner position i corresponds to AppData.operatorItems item i. The display text is
            // getUsername, and getPassword holds the "value" from the JSON.
            if (AppData.operatorItems != null && AppData.operatorItems.size() > 0) {
                amountOptions = new ArrayList<>();
                for (int i = 0; i < AppData.operatorItems.size(); i++) {
                    amountOptions.add(i, AppData.operatorItems.get(i).getUsername());
                }
                // Needs context to be set before this runs; the adapter is built with it.
                ArrayAdapter<String> aa = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, amountOptions);
                aa.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amountSpinner.setAdapter(aa);
            } else {
                // With no items, a single "Select" placeholder takes position 0.
                amountOptions = new ArrayList<>();
                amountOptions.add(0, "Select");
                ArrayAdapter<String> aa = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, amountOptions);
                aa.setDropDownViewResource(android.R.layout.simple_list_item_1);
                amountSpinner.setAdapter(aa);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // for activity result
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Each slot's pair of codes is checked independently,
        // so a given request code updates at most one slot.
        if (resultCode == Activity.RESULT_OK) {
            Uri filePath = data.getData();
            super.onActivityResult(requestCode, resultCode, data);
            // BillDetails
            if (requestCode == 101) {
                try {
                    String filename = getFileName(filePath);
                    field1FileLabel.setText(filename);
                    field1FileImage.setImageURI(filePath);
                    // setImageURI decodes the image into the view and its drawable is read back as
                    // a bitmap. If the drawable is not a BitmapDrawable or is null, this throws,
                    // the label already shows the new name, and the field keeps its previous
                    // value.
                    Bitmap bitmap = ((BitmapDrawable) field1FileImage.getDrawable()).getBitmap();
                    billDetailsValue = encodeBitmap(bitmap);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e2);
                }
            } else if (requestCode == 111) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String filename = getFileName(filePath);
                        field1FileLabel.setText(filename);
                        // The URI's path is used directly as a filesystem path and the raw bytes
                        // are encoded without showing a preview. If that path cannot be opened,
                        // the field becomes an empty string.
                        billDetailsValue = fileToBase64(filePath.getPath());
                        Toast.makeText(this, field1FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e2);
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }
            // Panel1
            if (requestCode == 102) {
                try {
                    String filename = getFileName(filePath);
                    field2FileLabel.setText(filename);
                    field2FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field2FileImage.getDrawable()).getBitmap();
                    panel1Result = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 112) {
                try {
                    String filename = getFileName(filePath);
                    field2FileLabel.setText(filename);
                    panel1Result = fileToBase64(filePath.getPath());
                    Toast.makeText(this, field2FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Panel2
            if (requestCode == 103) {
                try {
                    String filename = getFileName(filePath);
                    field3FileLabel.setText(filename);
                    field3FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field3FileImage.getDrawable()).getBitmap();
                    panel2Result = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 113) {
                try {
                    String filename = getFileName(filePath);
                    field3FileLabel.setText(filename);
                    panel2Result = fileToBase64(filePath.getPath());
                    Toast.makeText(this, field3FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // otherValue1
            if (requestCode == 104) {
                try {
                    String filename = getFileName(filePath);
                    field4FileLabel.setText(filename);
                    field4FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field4FileImage.getDrawable()).getBitmap();
                    otherValueOne = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 114) {
                try {
                    String filename = getFileName(filePath);
                    field4FileLabel.setText(filename);
                    otherValueOne = fileToBase64(filePath.getPath());
                    Toast.makeText(this, field4FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // otherValue2
            if (requestCode == 105) {
                try {
                    String filename = getFileName(filePath);
                    field5FileLabel.setText(filename);
                    field5FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field5FileImage.getDrawable()).getBitmap();
                    otherValueTwo = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 115) {
                try {
                    String filename = getFileName(filePath);
                    field5FileLabel.setText(filename);
                    otherValueTwo = fileToBase64(filePath.getPath());
                    Toast.makeText(this, field5FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // otherValue3
            if (requestCode == 106) {
                try {
                    String filename = getFileName(filePath);
                    field6FileLabel.setText(filename);
                    field6FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field6FileImage.getDrawable()).getBitmap();
                    otherValueThree = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 116) {
                try {
                    String filename = getFileName(filePath);
                    field6FileLabel.setText(filename);
                    otherValueThree = fileToBase64(filePath.getPath());
                    Toast.makeText(this, field6FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // firstValue
            if (requestCode == 107) {
                try {
                    String filename = getFileName(filePath);
                    field7FileLabel.setText(filename);
                    field7FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field7FileImage.getDrawable()).getBitmap();
                    firstValue = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 117) {
                try {
                    String filename = getFileName(filePath);
                    field7FileLabel.setText(filename);
                    firstValue = fileToBase64(filePath.getPath());
                    Toast.makeText(this, field7FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // panel7Result
            if (requestCode == 108) {
                try {
                    String filename = getFileName(filePath);
                    field8FileLabel.setText(filename);
                    field8FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field8FileImage.getDrawable()).getBitmap();
                    panel7Result = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 118) {
                try {
                    String filename = getFileName(filePath);
                    field8FileLabel.setText(filename);
                    panel7Result = fileToBase64(filePath.getPath());
                    Toast.makeText(this, field8FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // panel8Result
            if (requestCode == 109) {
                try {
                    String filename = getFileName(filePath);
                    field9FileLabel.setText(filename);
                    field9FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field9FileImage.getDrawable()).getBitmap();
                    panel8Result = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 119) {
                try {
                    String filename = getFileName(filePath);
                    field9FileLabel.setText(filename);
                    panel8Result = fileToBase64(filePath.getPath());
                    Toast.makeText(this, field9FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // panel9Result
            if (requestCode == 1010) {
                try {
                    String filename = getFileName(filePath);
                    field10FileLabel.setText(filename);
                    field10FileImage.setImageURI(filePath);
                    Bitmap bitmap = ((BitmapDrawable) field10FileImage.getDrawable()).getBitmap();
                    panel9Result = encodeBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (requestCode == 1110) {
                try {
                    String filename = getFileName(filePath);
                    field10FileLabel.setText(filename);
                    panel9Result = fileToBase64(filePath.getPath());
                    Toast.makeText(this, field10FileLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    // encodes a bitmap as Base64 JPEG
    public String encodeBitmap(final Bitmap bitmap) {
        try {
            if (bitmap != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // JPEG at quality 80. NO_WRAP keeps the output on one line with no newlines.
                // Base64 grows the data by a third: a 300,000-byte JPEG becomes 400,000
                // characters. A null bitmap or any failure returns an empty string.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                final byte[] byte_arr = bytes.toByteArray();
                String string = Base64.encodeToString(byte_arr, Base64.NO_WRAP);
                return string.toString();
            } else
                return "";
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }

    public static String fileToBase64(final String path) {
        String base64 = "";
        try {
            File file = new File(path);
            // The buffer is the file length plus 100 bytes, and only the count returned by one
            // read is encoded. Example: a 2,000-byte file gets a 2,100-byte buffer, read returns
            // 2,000, and the result is 2,668 Base64 characters. Only IOException is caught, so an
            // unreadable path yields an empty string, not null.
            byte[] buffer = new byte[(int) file.length() + 100];
            base64 = Base64.encodeToString(buffer, 0, new FileInputStream(file).read(buffer), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    // get display file name
    public String getFileName(final Uri uri) {
        try {
            String result = "";
            String uriString = uri.toString();
            File myFile = new File(uriString);
            String displayName = null;
            if (uriString.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        result = displayName;
                    }
                } finally {
                    cursor.close();
                }
            } else if (uriString.startsWith("file://")) {
                result = URLDecoder.decode(myFile.getName(), "UTF-8");
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return "";
        }
    }

    // validates input fields as their text changes
    private class FieldTextWatcher implements TextWatcher {
        private View view;

        /**
         * The view's id selects which field onTextChanged validates; views with other ids are
         * ignored.
         */
        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs on every keystroke with the field's current text, not just the changed characters.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // Only the exact text "0" is cleared; "00" or "0.5" pass through. Clearing
                        // re-enters this watcher with empty text, which hides the amount error and
                        // resets the button label.
                        if (amountInput.getText().toString().trim().equals("0"))
                            amountInput.setText("");
                        else
                            payButton.setText(getString(R.string.rech_pay) + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim());
                    } else {
                        amountError.setVisibility(View.GONE);
                        payButton.setText(getString(R.string.rech_pay));
                    }
                    break;
                // The mnlabel view is tied to numberField and mnno to accountInput. Both failure
                // paths log under the same "input_pn" tag.
                case R.id.mnlabel:
                    try {
                        if (!numberField.getText().toString().trim().isEmpty())
                            validateNumber();
                        else
                            customerLabel.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mnno:
                    try {
                        if (!accountInput.getText().toString().trim().isEmpty())
                            validateCustomerNumber();
                        else
                            accountError.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.showfield1_textbox:
                    try {
                        // Only runs when rechargeType equals Constants.serviceMatm; defaultAmount
                        // is the unit price and the quantity field is the multiplier. The "#.0#"
                        // pattern keeps one to two decimals and drops a leading zero: "12.5" × 3
                        // gives "37.5", "10" × 2 gives "20.0", "0.5" × 1 gives ".5". A quantity
                        // that is not a number throws, is logged below, and leaves the amount
                        // unchanged.
                        if (Constants.serviceMatm.equals(rechargeType) && defaultAmount.length() > 0 && !defaultAmount.isEmpty()) { // amount = unit amount times quantity
                            double value = Double.parseDouble(defaultAmount);
                            if (field1Textbox.getText().toString().trim().length() > 0 && !field1Textbox.getText().toString().trim().isEmpty()) {
                                double finalValue = value * Double.parseDouble(field1Textbox.getText().toString().trim());
                                // Writing amountInput fires its own watcher, which validates the
                                // new amount and rewrites the pay button label again.
                                amountInput.setText(new DecimalFormat("#.0#").format(finalValue));
                                payButton.setText(getString(R.string.rech_pay) + "  " + Constants.rupeeSymbol + new DecimalFormat("#.0#").format(finalValue));
                            } else {
                                amountInput.setText(defaultAmount);
                                payButton.setText(getString(R.string.rech_pay) + "  " + Constants.rupeeSymbol + defaultAmount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  showfield1_textbox");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPaymentResult(final UserSession userSession, final String method, final String status, Map<String, String> errorBundle) {
        try {
            // The balance is refreshed from userSession whatever method or status is reported, and
            // errorBundle is not read. Double.toString shows a whole balance with one decimal, so
            // 150 appears as "150.0". Any failure is logged and the old balance stays.
            balanceText.setText(Constants.rupeeSymbol+ Double.valueOf(userSession.getUserBalance()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
