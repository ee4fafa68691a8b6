// Part of the backend stand-in (the operator's web service): the user's profile and documents
// (USER_UPDATE_PRO), KYC upload (USER_UPDATEKYC) and its OTP registration (/ws/ipaykyc/...), PAN
// lookup (verifypan), password change (USER_CHANGES), notifications (USER_NOTI, USER_CLEAR_N), the
// operator's bank accounts (USER_BANKSITES), feedback (USER_FEEDBACK) and the policy pages. Uploaded
// photos are kept and served back under the path the login answer gives for them.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class ProfileArea {

    /** Paths the app writes itself instead of taking them from the settings. */
    private static final String KYC_OTP = "/ws/ipaykyc/registrationOTP";
    private static final String KYC_REGISTRATION = "/ws/ipaykyc/registration";
    private static final String VERIFY_PAN = "verifypan";
    private static final String PAN = "pan";
    private static final String GSTIN = "gstin";

    private static final Pattern AADHAAR = Pattern.compile("[2-9]\\d{11}");
    private static final Pattern PAN_NUMBER = Pattern.compile("[A-Z]{5}\\d{4}[A-Z]");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String[] KYC_FIELDS = {"aadhaarnumber", "pancard", "gstin", "aadhaarfilepathfront",
            "aadhaarfilepathback", "pancardfilepath", "profilepicturepath", "shoppicturepath"};

    private final BackendServer server;
    private final Store store;
    private int uploads;

    ProfileArea(BackendServer server) {
        this.server = server;
        store = server.store;
        Config config = server.config;
        server.on(config.v5("USER_UPDATE_PRO"), this::updateProfile);
        server.on(config.v5("USER_UPDATEKYC"), this::updateKyc);
        server.on(KYC_OTP, this::kycOtp);
        server.on(KYC_REGISTRATION, this::kycRegistration);
        server.on(config.get("V5") + VERIFY_PAN, this::verifyPan);
        server.on(config.v5("USER_CHANGES"), this::changePassword);
        server.on(config.v5("USER_NOTI"), this::notifications);
        server.on(config.v5("USER_CLEAR_N"), this::clearNotifications);
        server.on(config.v5("USER_BANKSITES"), this::bankAccounts);
        server.on(config.v5("USER_FEEDBACK"), this::feedback);
        for (Map<String, Object> page : store.table("pages")) {
            server.on(Store.str(page, "path"), request -> page(page));
        }
    }

    /**
     * Names, email, date of birth and the photo (edit profile), or Aadhaar, PAN, GSTIN and their
     * photos (forced profile): each field sent is checked and stored; a missing one is kept.
     */
    private Object updateProfile(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String first = request.param("PARAM_FNAME");
        String last = request.param("PARAM_LNAME");
        String email = request.param("PARAM_EMAILID");
        String dob = request.param("PARAM_DOB");
        String aadhaar = request.param("PARAM_AADHAAR_NUMBER");
        String pan = request.param("PARAM_PANCARD_NO");
        if (isEmpty(first) || isEmpty(last)) {
            return AuthArea.status("FAILED", "First and last name are required");
        }
        if (isEmpty(email) || !EMAIL.matcher(email).matches()) {
            return AuthArea.status("FAILED", "Invalid email address");
        }
        if (!isEmpty(aadhaar) && !AADHAAR.matcher(aadhaar).matches()) {
            return AuthArea.status("FAILED", "Invalid Aadhaar number");
        }
        if (!isEmpty(pan) && !PAN_NUMBER.matcher(pan).matches()) {
            return AuthArea.status("FAILED", "Invalid PAN");
        }
        synchronized (store) {
            String userId = Store.str(user, "userid");
            user.put("firstname", first);
            user.put("lastname", last);
            user.put("email", email);
            if (!isEmpty(dob)) {
                user.put("dob", dob);
            }
            if (!isEmpty(aadhaar)) {
                user.put("aadhaarnumber", aadhaar);
            }
            if (!isEmpty(pan)) {
                user.put("pancard", pan);
            }
            String gstin = request.param("PARAM_GSTIN");
            if (!isEmpty(gstin)) {
                user.put("gstin", gstin);
            }
            String photo = request.param("PARAM_PROFILE");
            if (!isEmpty(photo)) {
                kyc(user).put("profilepicturepath", upload(userId, "profile", photo));
            }
            String aadhaarCopy = request.param("PARAM_AADHAARCOPY");
            if (!isEmpty(aadhaarCopy)) {
                user.put("aadhaarfilepath", upload(userId, "aadhaar", aadhaarCopy));
            }
            String panCopy = request.param("PARAM_PANCOPY");
            if (!isEmpty(panCopy)) {
                user.put("pancardfilepath", upload(userId, "pan", panCopy));
            }
        }
        return AuthArea.status("SUCCESS", "Profile updated successfully");
    }

    /** The KYC documents: Aadhaar number and front photo, PAN, GSTIN and the shop photo; the KYC then waits for screening. */
    private Object updateKyc(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String aadhaar = request.param("PARAM_AADHAAR_NUMBER");
        String pan = request.param("PARAM_PANCARD_NO");
        String front = request.param("PARAM_AADHAAR_FRONT");
        String shop = request.param("PARAM_SHOP");
        if (isEmpty(aadhaar) || !AADHAAR.matcher(aadhaar).matches()) {
            return AuthArea.status("FAILED", "Invalid Aadhaar number");
        }
        if (isEmpty(pan) || !PAN_NUMBER.matcher(pan).matches()) {
            return AuthArea.status("FAILED", "Invalid PAN");
        }
        if (isEmpty(front) || isEmpty(shop)) {
            return AuthArea.status("FAILED", "The Aadhaar front photo and the shop photo are required");
        }
        synchronized (store) {
            String userId = Store.str(user, "userid");
            Map<String, Object> kyc = kyc(user);
            kyc.put("aadhaarnumber", aadhaar);
            kyc.put("pancard", pan);
            kyc.put("gstin", request.params.getOrDefault(GSTIN, ""));
            kyc.put("aadhaarfilepathfront", upload(userId, "aadhaarfront", front));
            kyc.put("shoppicturepath", upload(userId, "shop", shop));
            user.put("kycstatus", "SCREENING");
            user.put("kycremark", "Your documents are being checked");
        }
        return AuthArea.status("SUCCESS", "KYC documents uploaded");
    }

    /** Sends the OTP that confirms the KYC registration. */
    private Object kycOtp(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        store.newOtp(Store.str(user, "userid"));
        return AuthArea.status("TXN", "OTP sent to " + Store.str(user, "mobile"));
    }

    /** Registers the KYC details with the OTP sent by kycOtp. */
    private Object kycRegistration(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String userId = Store.str(user, "userid");
        String otp = request.param("PARAM_IPAY_OTP");
        synchronized (store) {
            String sent = store.otps.get(userId);
            if (sent == null || !sent.equals(otp)) {
                return AuthArea.status("ERR", "Invalid OTP");
            }
            store.otps.remove(userId);
            Map<String, Object> registration = new LinkedHashMap<>();
            registration.put("firstname", request.param("PARAM_FIRSTNAME"));
            registration.put("outletname", request.param("PARAM_OUTLETNAME"));
            registration.put("pincode", request.param("PARAM_IPAY_PINCODE"));
            registration.put("address", request.param("PARAM_ADDRESS"));
            registration.put("email", request.param("PARAM_EMAILID"));
            user.put("kycregistration", registration);
        }
        return AuthArea.status("TXN", "KYC registration completed");
    }

    /** The holder's details of a PAN from the PAN records. */
    private Object verifyPan(Request request) {
        AuthArea.user(store, request);
        String pan = request.params.get(PAN);
        Map<String, Object> record = store.find("pancards", "pan", pan == null ? null : pan.toUpperCase());
        if (record == null) {
            return AuthArea.status("FAILED", "No record found for PAN " + pan);
        }
        Map<String, Object> answer = AuthArea.status("SUCCESS", "PAN verified");
        answer.put("data", new LinkedHashMap<>(record));
        return answer;
    }

    /** A new password for the right old one; the session ends, so the user logs in again. */
    private Object changePassword(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String oldPassword = request.param("PARAM_OLDPASSWORD");
        String newPassword = request.param("PARAM_NEWPASSWORD");
        synchronized (store) {
            if (!Store.str(user, "password").equals(oldPassword)) {
                return AuthArea.status("FAILED", "The old password is wrong");
            }
            if (newPassword == null || newPassword.length() < 7) {
                return AuthArea.status("FAILED", "The new password needs at least 7 characters");
            }
            user.put("password", newPassword);
            store.endToken(request.param("PARAM_API"));
        }
        return AuthArea.status("SUCCESS", "Password changed, please login again");
    }

    /** The user's notifications as [{id, message, timestamp}]. */
    private Object notifications(Request request) {
        String userId = Store.str(AuthArea.user(store, request), "userid");
        List<Map<String, Object>> answer = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> notification : store.table("notifications")) {
                if (userId.equals(Store.str(notification, "userid"))) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("id", Store.str(notification, "id"));
                    out.put("message", Store.str(notification, "message"));
                    out.put("timestamp", Store.str(notification, "timestamp"));
                    answer.add(out);
                }
            }
        }
        return answer;
    }

    /** Deletes one of the user's notifications by PARAM_ID, or all of them when the id is empty. */
    private Object clearNotifications(Request request) {
        String userId = Store.str(AuthArea.user(store, request), "userid");
        String id = request.param("PARAM_ID");
        int removed = 0;
        synchronized (store) {
            for (Iterator<Map<String, Object>> it = store.table("notifications").iterator(); it.hasNext(); ) {
                Map<String, Object> notification = it.next();
                if (userId.equals(Store.str(notification, "userid")) && (isEmpty(id) || id.equals(Store.str(notification, "id")))) {
                    it.remove();
                    removed++;
                }
            }
        }
        if (!isEmpty(id) && removed == 0) {
            return AuthArea.status("FAILED", "No such notification");
        }
        return AuthArea.status("SUCCESS", isEmpty(id) ? "All notifications cleared" : "Notification deleted");
    }

    /** The operator's bank accounts for deposits. */
    private Object bankAccounts(Request request) {
        AuthArea.user(store, request);
        synchronized (store) {
            return new ArrayList<>(store.table("bankaccounts"));
        }
    }

    private Object feedback(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String title = request.param("PARAM_TITLE");
        String message = request.param("PARAM_MESSAGE");
        if (isEmpty(title) || isEmpty(message)) {
            return AuthArea.status("FAILED", "Choose a feedback type and write your feedback");
        }
        Map<String, Object> feedback = new LinkedHashMap<>();
        feedback.put("userid", Store.str(user, "userid"));
        feedback.put("title", title);
        feedback.put("message", message);
        synchronized (store) {
            store.table("feedbacks").add(feedback);
        }
        return AuthArea.status("SUCCESS", "Thank you for your feedback");
    }

    private static Object page(Map<String, Object> page) {
        String html = "<html><head><title>" + Store.str(page, "title") + "</title></head><body><h1>"
                + Store.str(page, "title") + "</h1><p>" + Store.str(page, "body") + "</p></body></html>";
        return new BackendServer.Content("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The user's KYC record as the login answer carries it, made with every field empty when missing. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> kyc(Map<String, Object> user) {
        Object kyc = user.get("kyc");
        if (!(kyc instanceof Map)) {
            Map<String, Object> fresh = new LinkedHashMap<>();
            for (String field : KYC_FIELDS) {
                fresh.put(field, "");
            }
            user.put("kyc", fresh);
            return fresh;
        }
        return (Map<String, Object>) kyc;
    }

    /** Keeps an uploaded Base64 JPEG, served from then on under the returned path. */
    private String upload(String userId, String kind, String base64) {
        byte[] image = Base64.getMimeDecoder().decode(base64);
        String path = "/uploads/" + userId + "/" + kind + "-" + (++uploads) + ".jpg";
        server.on(path, request -> new BackendServer.Content("image/jpeg", image));
        return path;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
