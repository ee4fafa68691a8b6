/*
 * Custom LinearLayout that shows pin entry progress as a row of check boxes, one per expected
 * digit, four by default. The code string and the boxes move together: addDigit appends a digit
 * and toggles the next box, removeDigit drops the last digit and toggles its box back, and
 * clearCode empties the code and unchecks every box. setCodeLength rebuilds the row and empties
 * the code. An optional PinCodeListener is told when the code becomes complete and when it is
 * cleared.
 */
package com.almeza.secure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.almeza.R;

import java.util.ArrayList;
import java.util.List;

public class PinPFCodeView extends LinearLayout {
    private String code = "";
    private int codeLength = 4;
    List<CheckBox> dots = new ArrayList<>();
    private PinCodeListener listener;

    public PinPFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.view_code_pin_lockscreen, this);
        rebuildDots();
    }


    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
        rebuildDots();
    }

    // one unchecked box per digit; a box is checked as its digit is entered
    private void rebuildDots() {
        // Rebuilding discards the current code, so changing the length in the middle of an entry
        // loses the digits already typed.
        removeAllViews();
        dots.clear();
        code = "";
        CheckBox codeDot;
        for (int i = 0; i < codeLength; i++) {
            codeDot = (CheckBox) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_pin_code_checkbox, null);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            int dotMargin = getResources().getDimensionPixelSize(R.dimen.code_fp_margin);
            layoutParams.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
            codeDot.setLayoutParams(layoutParams);
            codeDot.setChecked(false);
            addView(codeDot);
            dots.add(codeDot);
        }

        if (listener != null) {
            listener.onCodeCleared("");
        }
    }


    public int addDigit(String newDigit) {
        // A full code ignores further digits; for example, with length 4 and "1234", adding "5"
        // returns 4 and leaves the code unchanged.
        if (code.length() == codeLength) {
            return code.length();
        }
        int currentPosition = code.length();
        // The box at the current length is the first unchecked one, so toggling it checks it.
        dots.get(currentPosition).toggle();
        code += newDigit;
        // The listener fires only when the length reaches codeLength exactly, once per completion.
        if (code.length() == codeLength) {
            if (listener != null) {
                listener.onCodeComplete(code);
            }
        }
        return code.length();
    }


    public int removeDigit() {
        // The listener hears the code as it was before the removal, and it is called even when the
        // code is already empty.
        if (listener != null) {
            listener.onCodeCleared(code);
        }
        if (code.length() == 0) {
            return code.length();
        }
        code = code.substring(0, code.length() - 1);
        // After the cut, the new length indexes the removed digit's box; for example, "123"
        // becomes "12" and box 2 is unchecked.
        dots.get(code.length()).toggle();
        return code.length();
    }


    public void clearCode() {
        if (listener != null) {
            listener.onCodeCleared(code);
        }
        code = "";
        for (CheckBox dot : dots) {
            dot.setChecked(false);
        }
    }


    public int getInputCodeLength() {
        return code.length();
    }


    public String getCode() {
        return code;
    }

    public void setListener(PinCodeListener listener) {
        this.listener = listener;
    }


    public interface PinCodeListener {
        void onCodeComplete(String code);

        void onCodeCleared(String finalCode);
    }
}
