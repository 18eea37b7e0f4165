package me.garsavio.Assistant.operation;

import me.garsavio.Assistant.data.ArchivesJsonResult;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7network.G7HttpMethod;

/**
 * Updates the user's health archive: gender "m"/"f", age, height (cm) and weight (kg).
 */
public class UpdateArchivesOperation extends WebOperation {
    private final String gender;
    private final int age;
    private final int height;
    private final int weight;

    public UpdateArchivesOperation(String gender, int age, int height, int weight, WebOperationCallback callback) {
        super(callback);
        this.gender = gender;
        this.age = age;
        this.height = height;
        this.weight = weight;
    }

    @Override
    public String getPath() {
        return "/robot/p/update_ehr/";
    }

    @Override
    protected String[] getParams() {
        return new String[]{"gender", gender, "age", String.valueOf(age),
                "height", String.valueOf(height), "weight", String.valueOf(weight)};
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
