// Stand-in for the UPI payment SDK's com.bhimapp.upisdk.model.OrderUpiRequest: the order the app
// asks the SDK to pay (see UpiSdk).
package com.bhimapp.upisdk.model;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class OrderUpiRequest {

    private String format = "";
    private String amt = "";
    private String apiToken = "";
    private String type = "";
    private String domainName = "";

    public void setFormat(String format) {
        this.format = format;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String amount() {
        return amt;
    }

    public String domainName() {
        return domainName;
    }

    /** The order's form fields under the operator's parameter names (api, amount, type, format). */
    public String form() {
        return "api=" + encode(apiToken) + "&amount=" + encode(amt) + "&type=" + encode(type) + "&format=" + encode(format);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    /** Why the SDK cannot take this order, or null when it can. */
    public String problem() {
        try {
            if (Double.parseDouble(amt) <= 0) {
                return "Invalid amount";
            }
        } catch (RuntimeException e) {
            return "Invalid amount";
        }
        if (apiToken == null || apiToken.isEmpty() || domainName == null || domainName.isEmpty()) {
            return "Merchant is not configured";
        }
        if (!"main".equals(type) && !"dmr".equals(type)) {
            return "Invalid wallet type";
        }
        return null;
    }
}
