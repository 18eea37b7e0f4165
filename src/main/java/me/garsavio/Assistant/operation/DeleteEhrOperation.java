/*
 * Describes a POST with no parameters to the delete-archive path. Its reply is parsed as an
 * ArchivesJsonResult, the same shape as the other archive calls.
 */
package me.garsavio.Assistant.operation;

import me.garsavio.Assistant.data.ArchivesJsonResult;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7network.G7HttpMethod;

/**
 * Deletes the user's health archive (a debug tool of the assistant).
 */
public class DeleteEhrOperation extends WebOperation {

    public DeleteEhrOperation(WebOperationCallback callback) {
        super(callback);
    }

    @Override
    public String getPath() {
        return "/robot/p/delete_ehr/";
    }

    @Override
    protected String[] getParams() {
        // No fields are sent; the path alone names the action.
        return null;
    }

    @Override
    protected int getRequestMethod() {
        return G7HttpMethod.POST.ordinal();
    }

    @Override
    protected JSONableObject getContentParser() {
        return new ArchivesJsonResult();
    }
}
