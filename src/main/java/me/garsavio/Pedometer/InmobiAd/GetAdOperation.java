/*
 * A WebOperation for the path /showad/v2/. The device fields and the user agent go out as
 * name/value pairs, and the reply is parsed into InmobiAdData for the callback.
 */
package me.garsavio.Pedometer.InmobiAd;

import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7json.JSONableObject;

/**
 * Asks the ad server for one splash ad for this device.
 */
public class GetAdOperation extends WebOperation {

    /**
     * Filled by the caller; the two int fields are sent as their decimal strings.
     */
    public static class GetInmobiAdParams {
        public String deviceId;
        public String locale;
        public String carrier;
        public int connectionType;
        public int orientation;
    }

    private final GetInmobiAdParams params;
    private final String userAgent;

    public GetAdOperation(GetInmobiAdParams params, String userAgent, WebOperationCallback callback) {
        super(callback);
        this.params = params;
        this.userAgent = userAgent;
    }

    @Override
    public String getPath() {
        return "/showad/v2/";
    }

    @Override
    protected String[] getParams() {
        // Entries alternate name then value, giving six pairs.
        return new String[]{
                "device_id", params.deviceId,
                "locale", params.locale,
                "carrier", params.carrier,
                "connection_type", String.valueOf(params.connectionType),
                "orientation", String.valueOf(params.orientation),
                "ua", userAgent};
    }

    @Override
    protected JSONableObject getContentParser() {
        return new InmobiAdData();
    }
}
