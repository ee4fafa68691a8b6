// Stand-in for the confirm-dialog library's ConfirmDialog (not served by the registry): a payment
// confirmation showing the operator's icon, the operator, the number and the amount, with a cancel
// and a continue button, each handing its tap and the dialog to the caller's listener.
package confirmdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The Builder only stores what its setters are given; build() then lays it out as a vertical
 * column with 16 dp padding, the icon at three times that padding if one was set, a text line for
 * each of operator, number and amount that is not null, and two equal-width buttons. A button
 * whose listener was never set just dismisses the dialog. A colour id of 0 keeps the button's
 * default text colour.
 */
public class ConfirmDialog {

    public interface OnCancelListener {
        void onClick(View view, Dialog dialog);
    }

    public interface OnContinueListener {
        void onClick(View view, Dialog dialog);
    }

    public static class Builder {
        private final Context context;
        private Drawable icon;
        private String amount;
        private String operator;
        private String number;
        private String cancelText;
        private String continueText;
        private int cancelColor;
        private int continueColor;
        private OnCancelListener cancelListener;
        private OnContinueListener continueListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setOperator(String operator) {
            this.operator = operator;
            return this;
        }

        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /** A colour resource id. */
        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setContinueText(String continueText) {
            this.continueText = continueText;
            return this;
        }

        /** A colour resource id. */
        public Builder setContinueColor(int continueColor) {
            this.continueColor = continueColor;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setOnContinueListener(OnContinueListener continueListener) {
            this.continueListener = continueListener;
            return this;
        }

        /** Builds the dialog; the caller shows it. */
        public Dialog build() {
            final Dialog dialog = new Dialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            if (icon != null) {
                ImageView iconView = new ImageView(context);
                iconView.setImageDrawable(icon);
                root.addView(iconView, new LinearLayout.LayoutParams(pad * 3, pad * 3));
            }
            addText(root, operator);
            addText(root, number);
            addText(root, amount);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            final Button cancel = button(cancelText, cancelColor);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v, dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            final Button confirm = button(continueText, continueColor);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (continueListener != null) {
                        continueListener.onClick(v, dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private void addText(LinearLayout root, String text) {
            if (text == null) {
                return;
            }
            TextView view = new TextView(context);
            view.setText(text);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            root.addView(view);
        }

        private Button button(String text, int colorRes) {
            Button button = new Button(context);
            button.setText(text);
            if (colorRes != 0) {
                button.setTextColor(ContextCompat.getColor(context, colorRes));
            }
            return button;
        }
    }
}
