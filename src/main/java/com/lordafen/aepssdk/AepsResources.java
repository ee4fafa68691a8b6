/*
 * Re-exposes ids from the app's generated R class in nested holders grouped by resource kind. The
 * AEPS screens use AepsResources.LayoutIds, StringIds, IdRes and DimenRes instead of the app's R.
 * No resource is loaded here: each field copies an int id. Renaming or removing a referenced
 * resource breaks compilation in this class.
 */
package com.lordafen.aepssdk;

import com.almeza.R;

/**
 * The AEPS module's layouts, strings, view ids and dimensions, by the names its screens use.
 */
public final class AepsResources {

    /**
     * The class holds only constants and is never instantiated.
     */
    private AepsResources() {
    }

    /**
     * Layout ids; ActionActivity passes aeps_activity_action to setContentView.
     */
    public static final class LayoutIds {
        public static final int aeps_activity_main = R.layout.aeps_activity_main;
        public static final int aeps_activity_action = R.layout.aeps_activity_action;
        public static final int aeps_activity_scan_finger_print = R.layout.aeps_activity_scan_finger_print;
        public static final int aeps_activity_mini_statement = R.layout.aeps_activity_mini_statement;
        public static final int aeps_item_menu = R.layout.aeps_item_menu;
        public static final int aeps_item_statement = R.layout.aeps_item_statement;
    }

    /**
     * String ids. ActionActivity compares its menu name with the menu strings to choose the
     * transaction, so the menu must show exactly these texts.
     */
    public static final class StringIds {
        public static final int aeps_menu_withdrawal = R.string.aeps_menu_withdrawal;
        public static final int aeps_menu_enquiry = R.string.aeps_menu_enquiry;
        public static final int aeps_menu_mini_statement = R.string.aeps_menu_mini_statement;
        public static final int aeps_net_req_message = R.string.aeps_net_req_message;
        public static final int aeps_transaction_cancelled = R.string.aeps_transaction_cancelled;
        public static final int aeps_device_not_connected = R.string.aeps_device_not_connected;
        public static final int aeps_device_not_registered = R.string.aeps_device_not_registered;
        public static final int aeps_device_retry = R.string.aeps_device_retry;
        public static final int aeps_connect_device = R.string.aeps_connect_device;
        public static final int aeps_no_device_info = R.string.aeps_no_device_info;
        public static final int aeps_rd_info_empty = R.string.aeps_rd_info_empty;
        public static final int aeps_reinit = R.string.aeps_reinit;
        /**
         * These six names fill ActionActivity's device spinner in this order, and the name the
         * user selects is passed on to the fingerprint scan screen.
         */
        public static final int aeps_scanner_mantra = R.string.aeps_scanner_mantra;
        public static final int aeps_scanner_morpho = R.string.aeps_scanner_morpho;
        public static final int aeps_scanner_evolute = R.string.aeps_scanner_evolute;
        public static final int aeps_scanner_precision = R.string.aeps_scanner_precision;
        public static final int aeps_scanner_secugen = R.string.aeps_scanner_secugen;
        public static final int aeps_scanner_startek = R.string.aeps_scanner_startek;
        /**
         * These are the messages proceed shows when it refuses the bank, Aadhaar number, mobile
         * number or amount.
         */
        public static final int aeps_select_bank = R.string.aeps_select_bank;
        public static final int aeps_invalid_aadhaar = R.string.aeps_invalid_aadhaar;
        public static final int aeps_invalid_mobile = R.string.aeps_invalid_mobile;
        public static final int aeps_invalid_amount = R.string.aeps_invalid_amount;
        /**
         * Formatted with two arguments: the transaction status, then the balance.
         */
        public static final int aeps_balance = R.string.aeps_balance;
    }

    /**
     * View ids that the screens look up with findViewById.
     */
    public static final class IdRes {
        public static final int close = R.id.close;
        public static final int menuRecyclerView = R.id.menuRecyclerView;
        public static final int menuIconImageView = R.id.menuIconImageView;
        public static final int menuNameTextView = R.id.menuNameTextView;
        public static final int actionTitleTextView = R.id.actionTitleTextView;
        /**
         * The selected position of this spinner indexes ActionActivity's bank list.
         */
        public static final int bankSpinner = R.id.bankSpinner;
        public static final int aadhaarEditText = R.id.aadhaarEditText;
        public static final int mobileEditText = R.id.mobileEditText;
        public static final int amountEditText = R.id.amountEditText;
        public static final int deviceSpinner = R.id.deviceSpinner;
        public static final int proceedButton = R.id.proceedButton;
        /**
         * In ActionActivity this view shows both the refusal messages and the transaction's
         * outcome.
         */
        public static final int resultTextView = R.id.resultTextView;
        public static final int deviceNameTextView = R.id.deviceNameTextView;
        public static final int deviceStatusTextView = R.id.deviceStatusTextView;
        public static final int retryButton = R.id.retryButton;
        public static final int statementRecyclerView = R.id.statementRecyclerView;
        public static final int statementDateTextView = R.id.statementDateTextView;
        public static final int statementNarrationTextView = R.id.statementNarrationTextView;
        public static final int statementAmountTextView = R.id.statementAmountTextView;
    }

    public static final class DimenRes {
        public static final int aeps_item_offset = R.dimen.aeps_item_offset;
    }
}
