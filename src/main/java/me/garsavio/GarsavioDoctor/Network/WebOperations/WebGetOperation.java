package me.garsavio.GarsavioDoctor.Network.WebOperations;

import me.garsavio.Pedometer.WebOperations.WebOperation;

/**
 * A GET of a path of the app's server with no parameters of its own; subclasses name the path and parse
 * the reply.
 */
public abstract class WebGetOperation extends WebOperation {

    /** The one callback, possibly null. */
    public WebGetOperation(WebOperationCallback callback) {
        super(callback);
    }

    @Override
    protected String[] getParams() {
        return null;
    }
}
