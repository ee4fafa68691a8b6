package com.lordafen.aepssdk.core;

import android.content.Context;

import com.lordafen.aepssdk.data.ProcessAepsResponse;
import com.lordafen.aepssdk.util.config.AepsConfiguration;

/**
 * The AEPS module's entry point: the host application hands it its context once, at start. The
 * module's one instance (SdkInstance.sdk) keeps the configuration it was started with and the
 * outcome of the last processed transaction.
 */
public class AepsSdkHolder {

    private static Context appContext;

    private AepsConfiguration configuration;
    private ProcessAepsResponse processResponse;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static final class SdkInstance {
        public static final AepsSdkHolder sdk = new AepsSdkHolder();
    }

    public AepsConfiguration getConfiguration() {
        return configuration;
    }

    public void saveConfiguration(AepsConfiguration configuration) {
        this.configuration = configuration;
    }

    public ProcessAepsResponse getProcessResponse() {
        return processResponse;
    }

    public void saveProcessResponse(ProcessAepsResponse processResponse) {
        this.processResponse = processResponse;
    }
}
