/*
 * Lock screen that either creates the app pin or checks it before moving on. Digits go into a
 * PinPFCodeView. Once the entry has four or more characters, both the number handler and the done
 * button compare it with getKey3 when a stored pin of four or more exists, and otherwise store it
 * with setKey as the new pin. A match resets the persisted wrong-attempt counter and opens
 * SendMoneyActivity when the intent's keyTypeUpper extra is "1", or SplashActivity otherwise; a
 * mismatch increments the counter. isLockedOut uses that counter and getPinFailedAt to refuse
 * entries for thirty seconds after five misses.
 */
package com.almeza.secure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.activity.SendMoneyActivity;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;
import com.almeza.splash.SplashActivity;

public class PinActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String logTag = PinActivity.class.getSimpleName();
    Context context;
    private PinPFCodeView codeView;
    private TextView titleView;
    private View deleteButton;
    private String nextScreen = "";
    private UserSession prefs;
    /** Wrong codes in a row after which entries are refused until pinLockoutMillis have passed. */
    private static final int maxPinAttempts = 5;
    /**
     * 30000 ms, the thirty seconds quoted in the lockout toast.
     */
    private static final long pinLockoutMillis = 30000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prefs is ready before the layout is set, since the title choice below reads the stored
        // pin.
        context = this;
        prefs = new UserSession(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        codeView = (PinPFCodeView) findViewById(R.id.code_view);
        bindNumberButtons();
        titleView = (TextView) findViewById(R.id.title_text_view);
        // a stored pin shorter than four digits means none has been created yet
        if(prefs.getKey3().length() > 3) {
            titleView.setText(getString(R.string.lock_screen_title_pin));
        } else {
            titleView.setText(getString(R.string.lock_screen_title_pin_cr));
        }
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Without extras nextScreen stays "", which leads to SplashActivity in
                // navigateNext.
                nextScreen = (String) bundle.get(Constants.keyTypeUpper);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        deleteButton = findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(deleteClickListener);
        deleteButton.setOnLongClickListener(deleteLongClickListener);
        findViewById(R.id.button_done).setOnClickListener(this);
    }

    private void bindNumberButtons() {
        findViewById(R.id.button_0).setOnClickListener(numberClickListener);
        findViewById(R.id.button_1).setOnClickListener(numberClickListener);
        findViewById(R.id.button_2).setOnClickListener(numberClickListener);
        findViewById(R.id.button_3).setOnClickListener(numberClickListener);
        findViewById(R.id.button_4).setOnClickListener(numberClickListener);
        findViewById(R.id.button_5).setOnClickListener(numberClickListener);
        findViewById(R.id.button_6).setOnClickListener(numberClickListener);
        findViewById(R.id.button_7).setOnClickListener(numberClickListener);
        findViewById(R.id.button_8).setOnClickListener(numberClickListener);
        findViewById(R.id.button_9).setOnClickListener(numberClickListener);
    }

    /**
     * Hides the delete button when the entry is empty and shows and enables it otherwise; for
     * example, removing the last digit returns 0 and hides it.
     */
    private void updateDeleteButton(int codeLength) {

        try {
            if (codeLength > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            if (codeLength > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.button_done) {
                // The done button repeats the check that the number listener already runs when the
                // fourth digit arrives.
                if (codeView.getCode().length() > 3) {
                    if(prefs.getKey3().length() > 3) {
                        // The lockout check comes before the comparison, so while locked no code
                        // is compared and the counter does not grow.
                        if (isLockedOut()) {
                            return;
                        }
                        if(codeView.getCode().equals(prefs.getKey3())) {
                            prefs.setPinAttempts(0);
                            navigateNext();
                        } else {
                            // The counter is kept in UserSession rather than in this activity, so
                            // it carries over when the screen is opened again.
                            prefs.setPinAttempts(prefs.getPinAttempts() + 1);
                            Toast.makeText(this, "Pin validation error", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Pin Generated Successfully", Toast.LENGTH_SHORT).show();
                        // The new pin is stored from a single entry with no second confirmation.
                        // The code is then cleared so that the next four digits are checked
                        // against it.
                        prefs.setKey(codeView.getCode());
                        titleView.setText(getString(R.string.lock_screen_title_pin));
                        codeView.clearCode();
                    }
                } else {
                    Toast.makeText(this, "Enter Pin", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * True, with a toast and the entry cleared, while the last maxPinAttempts or more codes were
     * wrong and the latest of them is less than pinLockoutMillis old.
     */
    private boolean isLockedOut() {
        // Not locked when fewer than five misses are counted or when the last failure is at least
        // 30000 ms old. For example, five misses with the last one 12000 ms ago gives 12000 <
        // 30000, which locks. After 30000 ms codes are compared again, although the counter stays
        // at five or more until a match resets it.
        if (prefs.getPinAttempts() < maxPinAttempts
                || System.currentTimeMillis() - prefs.getPinFailedAt() >= pinLockoutMillis) {
            return false;
        }
        Toast.makeText(this, "Too many wrong attempts, try again in 30 seconds", Toast.LENGTH_SHORT).show();
        codeView.clearCode();
        updateDeleteButton(0);
        return true;
    }

    private void navigateNext(){
        try {
            // The activity finishes before the next screen starts, so going back from that screen
            // does not return to this lock.
            finish();
            if(nextScreen.equals("1")){
                startActivity(new Intent(getApplicationContext(), SendMoneyActivity.class));
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private final View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only TextView buttons with a single character of text add a digit; any other press
            // skips straight to the length check below.
            if (v instanceof TextView) {
                String digit = ((TextView) v).getText().toString();
                if (digit.length() != 1) {
                    return;
                }
                // addDigit returns the new length, or the unchanged length when the code is
                // already full.
                final int codeLength = codeView.addDigit(digit);
                updateDeleteButton(codeLength);
            }
            // A wrong code is not cleared. addDigit ignores further digits once the code is full,
            // but each press still re-runs this check and shows the toast again until digits are
            // deleted.
            // Each such re-run also counts as another wrong attempt.
            if (codeView.getCode().length() > 3) {
                if (prefs.getKey3().length() > 3) {
                    if (isLockedOut()) {
                        return;
                    }
                    if (codeView.getCode().equals(prefs.getKey3())) {
                        prefs.setPinAttempts(0);
                        navigateNext();
                    } else {
                        prefs.setPinAttempts(prefs.getPinAttempts() + 1);
                        Toast.makeText(PinActivity.this, "Pin validation error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PinActivity.this, "Pin Generated Successfully", Toast.LENGTH_SHORT).show();
                    prefs.setKey(codeView.getCode());
                    titleView.setText(getString(R.string.lock_screen_title_pin));
                    codeView.clearCode();
                }
            }
        }
    };

    /**
     * A tap removes one digit.
     */
    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int codeLength = codeView.removeDigit();
            updateDeleteButton(codeLength);
        }
    };

    /**
     * A long press clears the whole entry, and returning true stops a tap from also firing.
     */
    private final View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            codeView.clearCode();
            updateDeleteButton(0);
            return true;
        }
    };

}
