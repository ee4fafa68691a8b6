package com.almeza.secure;

import com.almeza.prefs.UserSession;

import java.util.Map;

/**
 * Receives a notification after TransactionPinActivity handles a "RECHARGE" reply.
 */
public interface ResultCallback {
    /**
     * Called after a recharge response has been handled.
     */
    void onPaymentResult(UserSession session, String mobile, String text, Map<String, String> paymentOptions);
}
