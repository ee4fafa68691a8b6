/*
 * Shows a feedback form where the user picks a category from a spinner and types a message, then
 * posts both to the server and reports the outcome in a popup. onCreate wires the toolbar, the
 * spinner listener and the submit button. onClick runs validateText and then
 * isFeedbackItemSelected, and calls submitFeedback only when both pass. submitFeedback shows a
 * blocking progress dialog and hands the request to StatusResponseHandler with this activity as
 * the ValueCallback, so the reply arrives in onValue, which hides the progress dialog and picks a
 * popup by status. selectedFeedback is the state shared between the spinner listener, the
 * validation step and the request.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.StatusResponseHandler;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Label attached to every exception this class records to Crashlytics, so reports can be
     * traced back to this screen.
     */
    public static final String TAG = FeedbackActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and used to build popups and read resources.
     */
    Context context;
    /**
     * Also this activity; it is passed to the request handler so that server replies come back to
     * onValue.
     */
    ValueCallback listener;

    private Toolbar toolbar;

    private ProgressDialog progressDialog;
    private Spinner feedbackSpinner;
    /**
     * Text of the last spinner entry, written by the item-selected listener and read by
     * isFeedbackItemSelected and submitFeedback; it is null until the spinner reports a first
     * selection.
     */
    private String selectedFeedback;
    private EditText inputText;
    /**
     * Supplies the request parameter names, the user token, the format value and the URL pieces
     * used in submitFeedback.
     */
    private UserSession apiKeys;

    static {
        // Runs once when the class loads and applies to the whole process, letting AppCompat
        // inflate vector drawables that are referenced from other resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusView switches this mode to visible
        // after a validation error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);
        context = FeedbackActivity.this;
        listener = this;
        // The session is given the application context rather than this activity.
        apiKeys = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(FeedbackActivity.this);
        // Not cancelable, so the dialog stays up until onValue or onDestroy hides it. While it is
        // shown, the form cannot be submitted a second time.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_share_feedback));
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null here because setSupportActionBar has just installed
        // the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputText = (EditText) findViewById(R.id.input_text);
        feedbackSpinner = (Spinner) findViewById(R.id.feedback);
        // The spinner reports its initial selection through this listener too, which is what first
        // fills selectedFeedback.
        feedbackSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Stores the displayed text of the chosen item rather than its position, so
                    // the later check compares strings; if getSelectedItem returns null the
                    // toString call throws, the error is only logged, and the previous value
                    // stays.
                    selectedFeedback = feedbackSpinner.getSelectedItem().toString();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Replaces the dialog built above with a new non-cancelable one; this later instance is
        // the one that showProgress and hideProgress act on.
        progressDialog = new ProgressDialog(FeedbackActivity.this);
        progressDialog.setCancelable(false);

        // Only the submit button is registered with this activity as its click listener, and
        // onClick checks for that id.
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other id reaching this listener is ignored.
        if (id == R.id.btn_submit) {
            try {
                // The && short-circuits: with an empty message the category check never runs, so
                // the user sees only the toast and not the category popup as well.
                if (validateText() && isFeedbackItemSelected()) {
                    // The spinner text becomes the title and the trimmed message text the body.
                    submitFeedback(selectedFeedback, inputText.getText().toString().trim());
                    // The field is cleared as soon as the request is handed off, without waiting
                    // for the server reply.
                    inputText.setText("");
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts any message with at least one non-space character. For example "   " trims to length
     * 0, so a long toast is shown, the field takes focus with the keyboard raised, and false is
     * returned.
     */
    private boolean validateText() {
        boolean valid = true;
        try {

            if (inputText.getText().toString().trim().length() < 1) {
                Toast.makeText(context, getString(R.string.err_msg_text), Toast.LENGTH_LONG).show();
                focusView(inputText);
                valid = false;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return valid;
    }

    /**
     * Treats the spinner entry whose text equals the select_feed_item string as no real choice and
     * shows a warning popup for it; any other text passes. If selectedFeedback is still null,
     * equals throws, the catch logs it and returns false, so nothing is sent.
     */
    private boolean isFeedbackItemSelected() {
        boolean valid = true;
        try {
            if (selectedFeedback.equals(context.getResources().getString(R.string.select_feed_item))) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_feed))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(com.almeza.dialog.DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), com.almeza.dialog.IconVisibility.Visible)
                        .setPositiveListener(new com.almeza.dialog.DialogCallback() {
                            // Both button callbacks are empty, so choosing either button runs no
                            // extra code in this activity.
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
                // Reached only after the warning popup has been built, so the caller skips the
                // request.
                valid = false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            valid = false;
        }

        return valid;
    }

    /**
     * The keyboard mode is switched to always visible only when the view actually accepts focus;
     * otherwise the hidden mode set in onCreate stays in effect.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the activity with finish() directly instead of calling the superclass handler.
        finish();
    }

    /**
     * Checks connectivity first. When offline it shows a no-connection popup and sends nothing, so
     * the progress dialog is never shown without a request in flight. When online it shows the
     * progress dialog before sending, and that dialog stays up until onValue or onDestroy hides
     * it.
     */
    private void submitFeedback(String title, String message) {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // Parameter names come from UserSession getters rather than literals, so the
                // token, title, message and response format are each keyed by whatever names the
                // session returns.
                params.put(apiKeys.getApi(), apiKeys.getUserApiToken());
                params.put(apiKeys.getTitle(), title);
                params.put(apiKeys.getMessage(), message);
                params.put(apiKeys.getFormat(), apiKeys.getJsonFile());

                // The endpoint is the domain, version segment and feedback path joined with no
                // separator, so any slashes must already be part of those pieces.
                StatusResponseHandler.getInstance(getApplicationContext()).sendRequest(listener, apiKeys.getDomain() + apiKeys.getV5() + apiKeys.getUserFeedback(), params);

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(com.almeza.dialog.DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), com.almeza.dialog.IconVisibility.Visible)
                        .setPositiveListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Responses based on Status
     */
    @Override
    public void onValue(String status, String message) {
        try {
            // Runs before the status checks, so the blocking progress dialog is gone before any
            // result popup appears, whichever branch is taken.
            hideProgress();
            // Statuses are matched as exact, case-sensitive strings. A null status throws here and
            // the catch only logs it, so no popup appears, though the progress dialog has already
            // been hidden.
            if (status.equals("SUCCESS")) {

                // Success popup: green background, the success title and the server's message as
                // body.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(com.almeza.dialog.DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), com.almeza.dialog.IconVisibility.Visible)
                        .setPositiveListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            } else if (status.equals("FAILED")) {

                // FAILED uses the raw status string as the popup title and a red background,
                // unlike the other branches, which use a string resource as the title.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorRed))
                        .setStyle(com.almeza.dialog.DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), com.almeza.dialog.IconVisibility.Visible)
                        .setPositiveListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            } else if (status.equals("ERROR")) {

                // ERROR and the final fallback build the same amber warning popup, with the server
                // message as body.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(com.almeza.dialog.DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), com.almeza.dialog.IconVisibility.Visible)
                        .setPositiveListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();


            } else {

                // Catches every other status, including null-free variants such as a lower-case
                // "success", which do not match the exact strings above.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(com.almeza.dialog.DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), com.almeza.dialog.IconVisibility.Visible)
                        .setPositiveListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Method to display the progress
     */
    private void showProgress() {
        // Guarded by isShowing, so a second call while the dialog is already up does nothing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Method to dismiss the progress
     */
    private void hideProgress() {
        // Guarded the same way, so calling it from both onValue and onDestroy is harmless.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before the activity is torn down, so a request still
        // pending at exit does not leave the dialog attached to a window that is going away.
        hideProgress();
        super.onDestroy();
    }
}
