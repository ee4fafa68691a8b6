// Part of the backend stand-in (the operator's web service and the plan-lookup service behind the
// MPLAN URLs): the operator lookup of a number (USER_GET_OP), recharges and payments (USER_CALL:
// the wallet debit and the transaction record), the DTH connection's set-top boxes (DTHCONN +
// USER_PLANS) and the plan lookups (URL_SIMPLE, URL_ROFFER, URL_DTHINFO, URL_DTH).
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RechargeArea {

    private final Store store;
    private final Config config;

    RechargeArea(BackendServer server) {
        store = server.store;
        config = server.config;
        server.on(config.v5("USER_GET_OP"), this::operatorOfNumber);
        server.on(config.v5("USER_CALL"), this::recharge);
        server.on(config.get("DTHCONN") + config.get("USER_PLANS"), this::setTopBoxes);
        server.on(config.mplanPath("URL_SIMPLE"), this::simplePlans);
        server.on(config.mplanPath("URL_ROFFER"), this::offers);
        server.on(config.mplanPath("URL_DTHINFO"), this::dthCustomer);
        server.on(config.mplanPath("URL_DTH"), this::dthPlans);
    }

    /** Operator and circle of a mobile number, from the number series ("numberseries": prefix, providercode, circle). */
    private Object operatorOfNumber(Request request) {
        AuthArea.user(store, request);
        String number = request.params.get("mn");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "");
        answer.put("provider", "");
        answer.put("state", "");
        answer.put("opid", "");
        Map<String, Object> best = null;
        synchronized (store) {
            for (Map<String, Object> series : store.table("numberseries")) {
                String prefix = Store.str(series, "prefix");
                if (number != null && number.startsWith(prefix)
                        && (best == null || prefix.length() > Store.str(best, "prefix").length())) {
                    best = series;
                }
            }
        }
        if (best != null) {
            String code = Store.str(best, "providercode");
            Map<String, Object> operator = store.find("operators", "providercode", code);
            answer.put("code", code);
            answer.put("provider", operator == null ? "" : Store.str(operator, "providername"));
            answer.put("state", Store.str(best, "circle"));
            answer.put("opid", code);
        }
        return answer;
    }

    /**
     * A recharge or payment for an operator: refused (FAILED, balance unchanged) for an unknown or
     * disabled operator, a number outside the operator's length limits, an amount that is not
     * positive or outside its limits, or one the wallet balance does not cover; otherwise the
     * amount is debited (SUCCESS). Either way the transaction is recorded.
     */
    private Object recharge(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String number = request.param("PARAM_MOBILE_NUMBER");
        String code = request.param("PARAM_CODE");
        String field1 = request.param("PARAM_FIELD1");
        if ("166".equals(code)) {
            return EkoArea.accountCheck(store, user, request);
        }
        Map<String, Object> operator = store.find("operators", "providercode", code);
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("PARAM_AMOUNT"));
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        String status = "SUCCESS";
        String remark;
        Map<String, Object> record;
        synchronized (store) {
            BigDecimal balance = Store.money(user, "balance");
            if (operator == null || !"true".equals(field(operator, "isenabled"))) {
                status = "FAILED";
                remark = "Invalid operator";
            } else if (number == null || number.length() < Integer.parseInt(field(operator, "mnlengthmin"))
                    || number.length() > Integer.parseInt(field(operator, "mnlengthmax"))) {
                status = "FAILED";
                remark = "Invalid " + field(operator, "mnlabel");
            } else if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(field(operator, "minamt"))) < 0
                    || amount.compareTo(new BigDecimal(field(operator, "maxamt"))) > 0) {
                status = "FAILED";
                remark = "Invalid amount";
            } else if (balance.compareTo(amount) < 0) {
                status = "FAILED";
                remark = "Insufficient balance";
            } else {
                balance = balance.subtract(amount);
                user.put("balance", balance);
                remark = Store.str(operator, "providername") + " " + number + " recharged with Rs " + amount.toPlainString();
            }
            record = store.addTransaction(Store.str(user, "userid"),
                    operator == null ? "" : Store.str(operator, "providertype"), code,
                    operator == null ? "" : Store.str(operator, "providername"), number, amount, status, balance);
            record.put("field1", field1 == null ? "" : field1);
            record.put("field2", request.param("PARAM_FIELD2") == null ? "" : request.param("PARAM_FIELD2"));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("reqid", Store.str(record, "tranid"));
        answer.put("status", status);
        answer.put("remark", remark);
        answer.put("balance", Store.str(record, "balance"));
        answer.put("mn", number == null ? "" : number);
        answer.put("field1", field1 == null ? "" : field1);
        answer.put("ec", "SUCCESS".equals(status) ? "0" : "1");
        return answer;
    }

    /** An operator's field as text, with the value the operator list gives it when the record leaves it out. */
    private static String field(Map<String, Object> operator, String name) {
        return Store.str(operator.containsKey(name) ? operator : HomeArea.OPERATOR_FIELDS, name);
    }

    /** The set-top boxes offered with a new connection of a DTH-connection operator ("settopboxes" by providercode). */
    private Object setTopBoxes(Request request) {
        AuthArea.user(store, request);
        String code = request.param("PARAM_CODE");
        List<Map<String, Object>> boxes = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> box : store.table("settopboxes")) {
                if (Store.str(box, "providercode").equals(code)) {
                    Map<String, Object> entry = new LinkedHashMap<>(box);
                    entry.remove("providercode");
                    boxes.add(entry);
                }
            }
        }
        return boxes;
    }

    /** Plans of an operator in a circle, grouped by category ("mobileplans": operator, circle or "" for every circle, category). */
    private Object simplePlans(Request request) {
        checkToken(request, "URL_SIMPLE");
        String operator = request.params.get(config.mplanParam("URL_SIMPLE", "MPLAN_OP"));
        String circle = request.params.get(config.mplanParam("URL_SIMPLE", "MPLAN_CIRCLE"));
        Map<String, Object> records = new LinkedHashMap<>();
        synchronized (store) {
            for (Map<String, Object> plan : store.table("mobileplans")) {
                String planCircle = Store.str(plan, "circle");
                if (Store.str(plan, "operator").equals(operator) && (planCircle.isEmpty() || planCircle.equals(circle))) {
                    category(records, Store.str(plan, "category")).add(fields(plan, "rs", "desc", "validity", "last_update"));
                }
            }
        }
        return lookup(records, "No plans for this operator and circle");
    }

    /** The special offers of a number ("roffers": operator, mobile or "" for every number of the operator). */
    private Object offers(Request request) {
        checkToken(request, "URL_ROFFER");
        String operator = request.params.get(config.mplanParam("URL_ROFFER", "MPLAN_OP"));
        String mobile = request.params.get(config.mplanParam("URL_ROFFER", "MPLAN_NO"));
        List<Object> records = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> offer : store.table("roffers")) {
                String offerMobile = Store.str(offer, "mobile");
                if (Store.str(offer, "operator").equals(operator) && (offerMobile.isEmpty() || offerMobile.equals(mobile))) {
                    records.add(fields(offer, "rs", "desc"));
                }
            }
        }
        Map<String, Object> answer = lookup(records, "No offers for this number");
        answer.put("tel", mobile);
        return answer;
    }

    /** A DTH subscriber's account ("dthcustomers": operator, number and the account's fields). */
    private Object dthCustomer(Request request) {
        checkToken(request, "URL_DTHINFO");
        String operator = request.params.get(config.mplanParam("URL_DTHINFO", "MPLAN_OP"));
        String number = request.params.get(config.mplanParam("URL_DTHINFO", "MPLAN_NO"));
        List<Object> records = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> customer : store.table("dthcustomers")) {
                if (Store.str(customer, "operator").equals(operator) && Store.str(customer, "number").equals(number)) {
                    records.add(fields(customer, "customerName", "status", "planname", "Balance", "MonthlyRecharge", "NextRechargeDate"));
                }
            }
        }
        Map<String, Object> answer = lookup(records, "No customer with this number");
        answer.put("tel", number);
        answer.put("operator", operator);
        return answer;
    }

    /** The plans and add-on packs of a DTH operator ("dthplans": operator, category, plan_name, desc, rs by period). */
    private Object dthPlans(Request request) {
        checkToken(request, "URL_DTH");
        String operator = request.params.get(config.mplanParam("URL_DTH", "MPLAN_OP"));
        Map<String, Object> records = new LinkedHashMap<>();
        synchronized (store) {
            for (Map<String, Object> plan : store.table("dthplans")) {
                if (Store.str(plan, "operator").equals(operator)) {
                    category(records, Store.str(plan, "category")).add(fields(plan, "rs", "desc", "plan_name", "last_update"));
                }
            }
        }
        return lookup(records, "No plans for this operator");
    }

    /** The plan lookups carry the user's API token in the URL. */
    private void checkToken(Request request, String urlKey) {
        if (store.userByToken(request.params.get(config.mplanParam(urlKey, "MPLAN_TOKEN"))) == null) {
            throw new BackendServer.Refused(401, "Invalid token");
        }
    }

    /** The plan service's answer: {status 1, records} when something was found, else {status 0, desc}. */
    private static Map<String, Object> lookup(Object records, String notFound) {
        boolean found = records instanceof Map ? !((Map<?, ?>) records).isEmpty() : !((List<?>) records).isEmpty();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", found ? "1" : "0");
        if (found) {
            answer.put("records", records);
        } else {
            answer.put("desc", notFound);
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> category(Map<String, Object> records, String category) {
        return (List<Object>) records.computeIfAbsent(category, c -> new ArrayList<>());
    }

    private static Map<String, Object> fields(Map<String, Object> record, String... names) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String name : names) {
            out.put(name, record.get(name) instanceof Map ? record.get(name) : Store.str(record, name));
        }
        return out;
    }
}
