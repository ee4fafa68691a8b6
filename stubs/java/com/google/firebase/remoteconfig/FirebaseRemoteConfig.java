// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig).
// The "server" is the settings file remote_config.json on the class path (stubs/resources), each
// key overlaid by the system property firebase.rc.<KEY> when set (the backend stand-in sets
// DOMAIN_MY_RECHARGE_SOL to its own address). A value that is a JSON object or array in the file
// is served as its JSON text. fetch() reads the file; activateFetched() makes the fetched values
// the ones getString() serves; keys never fetched fall back to the defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String SETTINGS_FILE = "remote_config.json";
    private static final String PROPERTY_PREFIX = "firebase.rc.";
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private final Map<String, String> activated = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    public void setDefaults(Map<String, Object> defaultValues) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
            if (entry.getValue() != null) {
                defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        try {
            fetched = readServerValues();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        activated.clear();
        activated.putAll(fetched);
        fetched = null;
        return true;
    }

    public String getString(String key) {
        if (activated.containsKey(key)) {
            return activated.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    private static Map<String, String> readServerValues() throws IOException, org.json.JSONException {
        InputStream in = FirebaseRemoteConfig.class.getClassLoader().getResourceAsStream(SETTINGS_FILE);
        if (in == null) {
            throw new IOException(SETTINGS_FILE + " is not on the class path");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        JSONObject file = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = file.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, System.getProperty(PROPERTY_PREFIX + key, file.get(key).toString()));
        }
        return values;
    }
}
