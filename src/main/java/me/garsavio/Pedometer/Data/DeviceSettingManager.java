/*
 * Holds this device's assistant push switch and the web operations that read and set it on the
 * server. The single instance loads the switch from preferences once, defaulting to on, and keeps
 * it in memory afterwards; setAssistantPushOn changes only that in-memory value.
 * GetAssistantPushOperation requests /api/pedometer/assistant_push/ with no parameters and parses
 * an AssistantPushInfo. SetAssistantPushOperation inherits that path and parser, and adds the
 * operation parameter and request method 1. EmptyWebOperationCallback lets callers override only
 * the answer they need.
 */
package me.garsavio.Pedometer.Data;

import android.content.Context;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * This device's settings kept on the server; holds the last known assistant push setting.
 */
public class DeviceSettingManager {
    private static final String ASSISTANT_PUSH_KEY = "assistant_push";
    private static DeviceSettingManager instance;

    private final Context context;
    private boolean assistantPushOn;

    private DeviceSettingManager(Context context) {
        // The application context is kept, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        assistantPushOn = PreferenceUtils.get(this.context, ASSISTANT_PUSH_KEY, true);
    }

    public static DeviceSettingManager getInstance(Context context) {
        // Not synchronized: the first caller's context builds the instance, and every later
        // context is ignored.
        if (instance == null) {
            instance = new DeviceSettingManager(context);
        }
        return instance;
    }

    public final boolean isAssistantPushOn() {
        return assistantPushOn;
    }

    public final void setAssistantPushOn(boolean on) {
        assistantPushOn = on;
    }

    /**
     * A callback that needs only the answers it overrides.
     */
    public static class EmptyWebOperationCallback implements WebOperation.WebOperationCallback {
        protected final Context context;

        public EmptyWebOperationCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
        }

        @Override
        public void onRequestFailed(WebOperation operation, Exception exception) {
        }
    }

    /**
     * Reads whether the assistant's pushes reach this device.
     */
    public static class GetAssistantPushOperation extends WebOperation {

        public static class AssistantPushInfo extends JSONableObject {
            /**
             * The JSON key is "succeed", although the field is named success.
             */
            @JSONDict(key = "succeed")
            public boolean success;

            @JSONDict(key = "receive_push")
            public boolean receivePush;

            @JSONDict(key = "error_msg")
            public String errorMsg;
        }

        public GetAssistantPushOperation(WebOperationCallback callback) {
            super(callback);
        }

        @Override
        public String getPath() {
            return "/api/pedometer/assistant_push/";
        }

        @Override
        protected String[] getParams() {
            // A read needs only the path, so no parameters are sent.
            return null;
        }

        @Override
        protected JSONableObject getContentParser() {
            return new AssistantPushInfo();
        }
    }

    /**
     * Sets whether the assistant's pushes reach this device: operation 1 receives, 0 does not.
     */
    public static class SetAssistantPushOperation extends GetAssistantPushOperation {
        private final int operation;

        public SetAssistantPushOperation(int operation, WebOperationCallback callback) {
            super(callback);
            this.operation = operation;
        }

        @Override
        protected String[] getParams() {
            // Sent as one name/value pair; for example, operation 1 gives {"operation", "1"}.
            return new String[]{"operation", String.valueOf(operation)};
        }

        @Override
        protected int getRequestMethod() {
            // Overrides the request method the read uses, while the path and parser stay the
            // parent's.
            return 1;
        }
    }
}
