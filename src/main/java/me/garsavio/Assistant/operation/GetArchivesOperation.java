/*
 * Describes a request to the get-archive path with no parameters. getRequestMethod is not
 * overridden, so WebOperation's default method applies; the reply fills an ArchivesJsonResult.
 */
package me.garsavio.Assistant.operation;

import me.garsavio.Assistant.data.ArchivesJsonResult;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7json.JSONableObject;

/**
 * Reads the logged-in user's health archive.
 */
public class GetArchivesOperation extends WebOperation {

    public GetArchivesOperation(WebOperationCallback callback) {
        super(callback);
    }

    @Override
    public String getPath() {
        return "/robot/p/get_ehr/";
    }

    @Override
    protected String[] getParams() {
        return null;
    }

    @Override
    protected JSONableObject getContentParser() {
        return new ArchivesJsonResult();
    }
}
