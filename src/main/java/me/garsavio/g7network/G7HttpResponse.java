package me.garsavio.g7network;

/**
 * Outcome of one request: the success flag, the parsed content (G7HttpRequest.parseContent) and the
 * exception of a failed request.
 */
public class G7HttpResponse {
    private boolean success;
    private Object data;
    private Exception exception;

    public boolean isSuccess() {
        return success;
    }

    public void setIsSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
