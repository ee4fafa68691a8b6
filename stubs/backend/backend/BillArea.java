// Part of the backend stand-in (the operator's web service): bill fetch (the BILL path), which
// answers the bill the seed's "bills" table holds for an operator code and a consumer number, and
// the user's queued recharges (USER_GETQRECHARGES) from the seed's "qrecharges" table.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillArea {

    private static final String[] BILL_FIELDS = {"dueDate", "billAmount", "acceptPayment", "acceptPartPay",
            "maxBillAmount", "customername", "billnumber", "billdate", "billperiod"};

    private final Store store;

    BillArea(BackendServer server) {
        store = server.store;
        server.on(server.config.get("BILL"), this::bill);
        server.on(server.config.v5("USER_GETQRECHARGES"), this::queued);
    }

    /**
     * {success: "true", data: [the bill]} for the operator (PARAM_CODE) and number
     * (PARAM_MOBILE_NUMBER); {success: "false", data: [a record with the reason]} when none is due.
     */
    @SuppressWarnings("unchecked")
    private Object bill(Request request) {
        AuthArea.user(store, request);
        String code = request.param("PARAM_CODE");
        String number = request.param("PARAM_MOBILE_NUMBER");
        Map<String, Object> found = null;
        synchronized (store) {
            for (Map<String, Object> bill : store.table("bills")) {
                if (Store.str(bill, "code").equals(code) && Store.str(bill, "number").equals(number)) {
                    found = bill;
                }
            }
        }
        Map<String, Object> record = new LinkedHashMap<>();
        Map<String, Object> answer = new LinkedHashMap<>();
        if (found == null) {
            for (String field : BILL_FIELDS) {
                record.put(field, "");
            }
            record.put("statusMessage", "No bill is due for " + number);
            answer.put("success", "false");
        } else {
            for (String field : BILL_FIELDS) {
                record.put(field, Store.str(found, field));
            }
            record.put("statusMessage", "Bill fetched");
            List<Object> addInfo = new ArrayList<>();
            Object extras = found.get("AddInfo");
            if (extras instanceof List) {
                addInfo.addAll((List<Object>) extras);
            }
            record.put("AddInfo", addInfo);
            answer.put("success", "true");
        }
        List<Object> data = new ArrayList<>();
        data.add(record);
        answer.put("data", data);
        return answer;
    }

    /** The logged-in user's queued recharges: [{id, amt, remark, timestamp}], newest first. */
    private Object queued(Request request) {
        String userId = Store.str(AuthArea.user(store, request), "userid");
        List<Object> answer = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> queued : store.table("qrecharges")) {
                if (Store.str(queued, "userid").equals(userId)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", Store.str(queued, "id"));
                    row.put("amt", Store.str(queued, "amt"));
                    row.put("remark", Store.str(queued, "remark"));
                    row.put("timestamp", Store.str(queued, "timestamp"));
                    answer.add(0, row);
                }
            }
        }
        return answer;
    }
}
