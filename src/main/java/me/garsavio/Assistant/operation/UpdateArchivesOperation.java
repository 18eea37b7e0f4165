package me.garsavio.Assistant.operation;

/**
 * Updates the user's health archive: the same fields as creating it, sent to the update path.
 */
public class UpdateArchivesOperation extends CreateArchivesOperation {

    public UpdateArchivesOperation(String gender, int age, int height, int weight, WebOperationCallback callback) {
        super(gender, age, height, weight, callback);
    }

    @Override
    public String getPath() {
        return "/robot/p/update_ehr/";
    }
}
