package me.garsavio.Pedometer.WebOperations;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7network.G7HttpMethod;

/**
 * A request to a path of the app's server whose JSON reply (an object, or an array of them) is mapped
 * into the given result class; without a class the result holds null data.
 */
public class SimpleOperation extends WebOperation {
    private final String path;
    private final Class<? extends JSONableObject> resultClass;
    private final String[] params;
    private final G7HttpMethod method;

    public SimpleOperation(String path, Class<? extends JSONableObject> resultClass, WebOperationCallback callback) {
        this(path, resultClass, null, G7HttpMethod.GET, callback);
    }

    /** The params are key/value pairs, sent in the query of a GET or as the form body of a POST. */
    public SimpleOperation(String path, Class<? extends JSONableObject> resultClass, String[] params,
                           G7HttpMethod method, WebOperationCallback callback) {
        super(callback);
        this.path = path;
        this.resultClass = resultClass;
        this.params = params;
        this.method = method;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    protected String[] getParams() {
        return params;
    }

    @Override
    protected int getRequestMethod() {
        return method.ordinal();
    }

    /** Each call gives a fresh instance, so each array element is parsed into its own. */
    @Override
    protected JSONableObject getContentParser() {
        if (resultClass == null) {
            return null;
        }
        try {
            return resultClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(resultClass + " needs a public no-arg constructor", e);
        }
    }
}
