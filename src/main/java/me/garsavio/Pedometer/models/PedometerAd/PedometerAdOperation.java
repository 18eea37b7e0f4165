/*
 * Describes the request for the data centre's ad: path /api/pedometer/center_ad/ with a page_size
 * parameter, its reply parsed into PedometerAdData.
 */
package me.garsavio.Pedometer.models.PedometerAd;

import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7json.JSONableObject;

/**
 * GET of the data centre's ad.
 */
public class PedometerAdOperation extends WebOperation {
    private final int pageSize;

    public PedometerAdOperation(int pageSize) {
        // The cast selects the constructor overload taking a WebOperationCallback; no callback is
        // set here.
        super((WebOperationCallback) null);
        this.pageSize = pageSize;
    }

    @Override
    public String getPath() {
        return "/api/pedometer/center_ad/";
    }

    @Override
    protected String[] getParams() {
        // Parameters are a flat array of name, value pairs.
        return new String[]{"page_size", String.valueOf(pageSize)};
    }

    @Override
    protected JSONableObject getContentParser() {
        return new PedometerAdData();
    }
}
