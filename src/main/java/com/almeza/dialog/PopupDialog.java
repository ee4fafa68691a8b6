/*
 * Builder collects the dialog's texts, colours, icon, style and callbacks through chained setters,
 * and build turns them into an AlertDialog over the popup_dialog layout, shows it at once and
 * returns it. Unset colours stay 0 and a button without text is hidden, so a caller that sets only
 * a positive text gets a one-button alert.
 */
package com.almeza.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.almeza.R;

/**
 * The app's alert: a coloured header with an icon, a title, a message and up to two buttons.
 * A button shows only when it has a text; tapping it runs its callback, then closes the dialog.
 */
public class PopupDialog {

    public static class Builder {

        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private int backgroundColor;
        private int positiveColor;
        private int negativeColor;
        private DialogStyle style;
        /**
         * Dialogs can be closed by back or an outside tap unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private Drawable icon;
        private IconVisibility iconVisibility;
        private DialogCallback positiveListener;
        private DialogCallback negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Colour of the header behind the icon.
         */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveColor(int positiveColor) {
            this.positiveColor = positiveColor;
            return this;
        }

        public Builder setNegativeColor(int negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }

        public Builder setStyle(DialogStyle style) {
            this.style = style;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIcon(Drawable icon, IconVisibility iconVisibility) {
            this.icon = icon;
            this.iconVisibility = iconVisibility;
            return this;
        }

        public Builder setPositiveListener(DialogCallback positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeListener(DialogCallback negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * Creates the dialog, shows it and returns it.
         */
        public AlertDialog build() {
            // Inflated without a parent because the AlertDialog hosts it; each build call creates
            // and shows a separate dialog.
            View view = LayoutInflater.from(context).inflate(R.layout.popup_dialog, null);
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(view)
                    .setCancelable(cancelable)
                    .create();

            // An unset background colour is 0, which paints the header transparent.
            view.findViewById(R.id.popup_header).setBackgroundColor(backgroundColor);
            ImageView iconView = (ImageView) view.findViewById(R.id.popup_icon);
            // The icon shows only when a drawable was given and marked Visible; a null icon hides
            // the view even if Visible was passed.
            if (icon != null && iconVisibility == IconVisibility.Visible) {
                iconView.setImageDrawable(icon);
            } else {
                iconView.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.popup_title)).setText(title);
            ((TextView) view.findViewById(R.id.popup_message)).setText(message);
            bindButton(dialog, (Button) view.findViewById(R.id.popup_positive), positiveText, positiveColor, positiveListener);
            bindButton(dialog, (Button) view.findViewById(R.id.popup_negative), negativeText, negativeColor, negativeListener);

            // Only POP has an animation; when the window is null the default animation is kept.
            if (style == DialogStyle.POP && dialog.getWindow() != null) {
                dialog.getWindow().setWindowAnimations(R.style.PopupDialogPop);
            }
            dialog.show();
            return dialog;
        }

        /**
         * Shared by both buttons, so positive and negative behave alike apart from their text,
         * colour and callback.
         */
        private void bindButton(final AlertDialog dialog, Button button, String text, int color, final DialogCallback listener) {
            // A null text hides the button; any non-null text shows it.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // Colour 0 leaves the layout's own background, so fully transparent black cannot be
            // chosen here.
            if (color != 0) {
                button.setBackgroundColor(color);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs first and the dialog closes after it, even when no
                    // callback was set.
                    if (listener != null) {
                        listener.onClick();
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
