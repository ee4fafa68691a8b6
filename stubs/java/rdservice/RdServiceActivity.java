// Stands in for the fingerprint device's RD service app (the UIDAI registered-device service a
// Mantra, Morpho, SecuGen ... device comes with), which the AEPS module calls through intents: it
// answers the INFO intent with the device's information (DEVICE_INFO, RD_SERVICE_INFO), or DNC
// when no device is connected, and the CAPTURE intent with a PID block (PID_DATA) built from the
// request's PID_OPTIONS: the Resp status, a fresh session key, the HMAC of the PID and the PID
// encrypted with that key. Not registered in the manifest: a test starts it with the intent the
// module sent and hands its result back, as Android would from the other app.
package rdservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public class RdServiceActivity extends Activity {

    public static final String INFO = "in.gov.uidai.rdservice.fp.INFO";
    public static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";

    /** Whether the device is plugged in; test code may unplug it. */
    public static boolean connected = true;
    /** Whether a finger is on the sensor when a capture runs; without one the capture times out. */
    public static boolean fingerPlaced = true;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String DEVICE_INFO = "<DeviceInfo dpId=\"STANDIN.FP\" rdsId=\"STANDIN.FP.001\" rdsVer=\"1.0.4\""
            + " mi=\"FPS-100\" mc=\"MIIC-standin-device-certificate\" dc=\"6c0a6f4e-1f2b-4c83-9d7e-5a1b2c3d4e5f\">"
            + "<additional_info><Param name=\"srno\" value=\"FPS100-0042\"/></additional_info></DeviceInfo>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        if (INFO.equals(getIntent().getAction())) {
            if (connected) {
                answer.putExtra("DEVICE_INFO", DEVICE_INFO);
                answer.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Stand-in fingerprint RD service\">"
                        + "<Interface id=\"DEVICEINFO\" path=\"" + INFO + "\"/><Interface id=\"CAPTURE\" path=\"" + CAPTURE + "\"/></RDService>");
            } else {
                answer.putExtra("DNC", "Device not connected");
            }
        } else if (CAPTURE.equals(getIntent().getAction())) {
            answer.putExtra("PID_DATA", capture(getIntent().getStringExtra("PID_OPTIONS")));
        }
        setResult(RESULT_OK, answer);
        finish();
    }

    private static String capture(String pidOptions) {
        Element opts;
        try {
            opts = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(pidOptions.trim()))).getElementsByTagName("Opts").item(0);
        } catch (Exception e) {
            return "<PidData>" + resp("730", "Invalid PID options", null, "") + "</PidData>";
        }
        if (!connected) {
            return "<PidData>" + resp("720", "Device not ready", opts, "") + "</PidData>";
        }
        if (!fingerPlaced) {
            return "<PidData>" + resp("700", "Capture timed out", opts, "") + "</PidData>";
        }
        try {
            String ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
            byte[] minutiae = new byte[512];
            RANDOM.nextBytes(minutiae);
            String pid = "<Pid ts=\"" + ts + "\" ver=\"" + attr(opts, "pidVer", "2.0") + "\"><Bios><Bio type=\"FMR\" posh=\""
                    + attr(opts, "posh", "UNKNOWN") + "\">" + Base64.encodeToString(minutiae, Base64.NO_WRAP) + "</Bio></Bios></Pid>";
            byte[] sessionKey = new byte[32];
            RANDOM.nextBytes(sessionKey);
            byte[] iv = ts.substring(ts.length() - 12).getBytes(StandardCharsets.US_ASCII);
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new GCMParameterSpec(128, iv));
            byte[] data = aes.doFinal(pid.getBytes(StandardCharsets.UTF_8));
            byte[] hmac = MessageDigest.getInstance("SHA-256").digest(pid.getBytes(StandardCharsets.UTF_8));
            String format = attr(opts, "format", "0");
            return "<PidData>" + resp("0", "Capture Success", opts,
                    " nmPoints=\"" + (28 + RANDOM.nextInt(20)) + "\" qScore=\"" + (60 + RANDOM.nextInt(35)) + "\"")
                    + DEVICE_INFO
                    + "<Skey ci=\"20291231\">" + Base64.encodeToString(sessionKey, Base64.NO_WRAP) + "</Skey>"
                    + "<Hmac>" + Base64.encodeToString(hmac, Base64.NO_WRAP) + "</Hmac>"
                    + "<Data type=\"" + ("1".equals(format) ? "P" : "X") + "\">" + Base64.encodeToString(data, Base64.NO_WRAP) + "</Data>"
                    + "</PidData>";
        } catch (Exception e) {
            return "<PidData>" + resp("999", "Capture failed: " + e.getMessage(), opts, "") + "</PidData>";
        }
    }

    /** The Resp element: the status, the finger, iris and face counts the options asked for, and any further attributes. */
    private static String resp(String errCode, String errInfo, Element opts, String more) {
        return "<Resp errCode=\"" + errCode + "\" errInfo=\"" + errInfo + "\" fCount=\"" + attr(opts, "fCount", "1")
                + "\" fType=\"" + attr(opts, "fType", "0") + "\" iCount=\"" + attr(opts, "iCount", "0") + "\" pCount=\""
                + attr(opts, "pCount", "0") + "\"" + more + "/>";
    }

    private static String attr(Element opts, String name, String fallback) {
        String value = opts == null ? "" : opts.getAttribute(name);
        return value.isEmpty() ? fallback : value;
    }
}
