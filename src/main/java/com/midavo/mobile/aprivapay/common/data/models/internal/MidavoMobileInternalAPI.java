/*
 * A process-wide singleton that keeps the application context, the parsed integrator id, the
 * current environment and a session. Callers get it through getInstance and call initialize with
 * the application and the integrator id. They may swap the environment at any time with
 * setEnvironment.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.app.Application;
import android.content.Context;

public class MidavoMobileInternalAPI {

    private static final MidavoMobileInternalAPI instance = new MidavoMobileInternalAPI();

    private boolean initialized = false;

    private Context context = null;

    private String environmentName;
    private String host;
    private String rawIntegratorId;
    private String integratorId;

    /**
     * A development environment is in place until setEnvironment runs, so getEnvironment returns
     * null only if null is passed to that setter.
     */
    private MidavoEnvironment environment = new DevelopmentEnvironment("", "devserver.internal.example", "", "");

    private MidavoMobileSession session;

    private MidavoMobileInternalAPI() {}

    public static MidavoMobileInternalAPI getInstance() { return instance; }

    public Context getContext() { return context; }

    public String getIntegratorId() { return integratorId; }

    /** The brand's id is the integrator id the app was initialised with. */
    public String getBrandId() { return integratorId; }




    public MidavoEnvironment getEnvironment() { return environment; }

    public String getEnvironmentName() { return environmentName; }

    public MidavoMobileSession getSession() { return session; }



    /**
     * The context is stored before parsing, so it survives a failed parse. On failure the
     * exception is logged and no new session is created, which leaves the earlier session, or
     * null.
     */
    public void initialize(Application application, String integratorId) {
        try {
            context = application;
            parseIntegratorId(integratorId);
            rawIntegratorId = integratorId;
            session = new MidavoMobileSession();
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            MidavoMobileLogger.logError("Unable to initialize Examplepay Mobile API. " + e);
        }
    }

    /**
     * Splits on hyphens: "abc-prod-east" gives the integrator id "abc", the environment name
     * "prod" and the host "east.internal.example". With only two parts the host is null, parts
     * after the third are ignored, and fewer than two parts throws.
     */
    void parseIntegratorId(String integratorId) throws Exception {
        String[] data = integratorId.split("-");
        if (data.length < 2) throw new Exception("Invalid integrator ID format");
        this.integratorId = data[0];
        String host = null;
        String environmentName = data[1];
        if (data.length > 2) host = data[2] + ".internal.example";
        this.environmentName = environmentName;
        this.host = host;
    }

    public void setEnvironment(MidavoEnvironment environment) {
        this.environment = environment;
    }

}
