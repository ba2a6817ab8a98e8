/*
 * Base for update checks that fetch a JSON document over HTTP and turn it into a CheckResult.
 * check records the listener and the current version, which may be overridden through string
 * resources, and starts a GET request with this object as its response listener. Both onSuccess
 * and onError pass the response to the subclass's toCheckResult together with the stored version,
 * and send the result to the listener. Because these values live in fields, check has to run
 * before any callback, and a new check replaces them.
 */
package com.tormetra.android.update.strategy.impl;

import android.content.Context;

import com.tormetra.android.common.util.ContextUtils;
import com.tormetra.android.core.R;
import com.tormetra.android.http.HttpCommunication;
import com.tormetra.android.http.HttpCommunicationPolicy;
import com.tormetra.android.http.HttpResponseListener;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.update.strategy.CheckStrategy;
import com.tormetra.android.update.strategy.listener.CheckListener;
import com.tormetra.android.update.strategy.result.CheckResult;

import java.util.HashMap;

/**
 * CheckStrategy, die Update-Informationen als JSON per HTTP abruft
 *
 */
public abstract class HttpJsonCheckStrategy implements CheckStrategy, HttpResponseListener {

    private static final String LOGTAG = HttpJsonCheckStrategy.class.getName();

    private String url;
    private String basicAuth;
    /**
     * Set in check and read in the HTTP callbacks; a second check on the same instance overwrites
     * them.
     */
    private CheckListener listener;
    private int currentVersionCode;
    private String currentVersionName;

    public HttpJsonCheckStrategy(String url, String basicAuth) {
        this.url = url;
        this.basicAuth = basicAuth;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void check(Context context, CheckListener listener) {
        this.listener = listener;
        currentVersionCode = readCurrentVersionCode(context);
        currentVersionName = readCurrentVersionName(context);
        WiLog.d(LOGTAG, "check: currentVersionCode = " + currentVersionCode);
        WiLog.d(LOGTAG, "check: currentVersionName = " + currentVersionName);
        final HttpCommunication httpCommunication = getHttpCommunication(context);
        httpCommunication.getJson(getUrl(), getHttpHeaders(), this);
    }

    private int readCurrentVersionCode(Context context) {
        // A non-empty resource value overrides the package version code: "42" gives 42, while
        // "abc" fails to parse, is logged and falls back to the package version code.
        String vcStr = context.getString(R.string.update_check_current_version_code);
        if (vcStr != null && !vcStr.isEmpty()) {
            try {
                return Integer.parseInt(vcStr);
            } catch (Exception e) {
                WiLog.e(LOGTAG, "readCurrentVersionCode", e);
            }
        }
        return ContextUtils.getVersionCode(context);
    }

    private String readCurrentVersionName(Context context) {
        // Same override rule as for the code: any non-empty resource string replaces the package
        // version name.
        String vnStr = context.getString(R.string.update_check_current_version_name);
        if (vnStr != null && !vnStr.isEmpty()) {
            return vnStr;
        }
        return ContextUtils.getVersionName(context);
    }

    @Override
    public void onSuccess(Object jsonObject) {
        WiLog.d(LOGTAG, "SUCCESS: " + jsonObject.toString());
        listener.onCheckDone(toCheckResult(currentVersionCode, currentVersionName, jsonObject));
    }

    @Override
    public void onError(Object error) {
        WiLog.e(LOGTAG, "ERROR: " + error.toString());
        // The error object goes to the same conversion as a success; SynclogCheckStrategy, for
        // example, turns anything that is not a JSONObject into a null result.
        listener.onCheckDone(toCheckResult(currentVersionCode, currentVersionName, error));
    }

    /**
     * Receives the stored current version and the raw success or error object, and returns what
     * the listener gets, which may be null.
     */
    public abstract CheckResult toCheckResult(final long currentVersionCode, final String currentVersionName, Object httpResult);

    /**
     * Versionsunterschiede überprüfen ob Update nötig ist
     *
     * @param currentVersion aktuell installierte Version
     * @param remoteVersion  neueste remote verfügbare Version
     * @return true, falls Update möglich
     */
    protected boolean compareVersionsForUpdate(String currentVersion, String remoteVersion) {
        if (currentVersion != null && !currentVersion.isEmpty() && remoteVersion != null && !remoteVersion.isEmpty()) {
            // Any difference counts: current "1.2" against remote "1.1" returns true, as does
            // "1.2" against "1.3"; a null or empty side returns false.
            return !currentVersion.equals(remoteVersion);  // Version darf abweichen, ganz egal ob größer/kleiner
        }
        return false;
    }

    /**
     * Versionsnummern überprüfen ob Update nötig ist
     *
     * @param currentVersion aktuell installierte Version
     * @param remoteVersion  neueste remote verfügbare Version
     * @return true, falls Update möglich
     */
    protected boolean compareVersionsForUpdate(int currentVersion, int remoteVersion) {
        // Strictly greater only: 5 against 6 gives true, 5 against 5 gives false.
        return remoteVersion > currentVersion;
    }

    protected HttpCommunication getHttpCommunication(Context context) {
        HttpCommunicationPolicy httpCommunicationPolicy = new HttpCommunicationPolicy();
        // A fresh policy with these settings is built for each check.
        httpCommunicationPolicy.setInitialTimeoutMs(500);
        httpCommunicationPolicy.setMaxNumRetries(1);
        HttpCommunication httpCommunication = new HttpCommunication(context, httpCommunicationPolicy);
        return httpCommunication;
    }

    private HashMap<String, String> getHttpHeaders() {
        final HashMap<String, String> httpHeaders = new HashMap<>();
        if (basicAuth != null) {
            // The stored value is put unchanged after "Basic ", so it must already be the encoded
            // credential token; with null, no Authorization header is sent.
            httpHeaders.put("Authorization", "Basic " + basicAuth);
        }
        return httpHeaders;
    }

}
