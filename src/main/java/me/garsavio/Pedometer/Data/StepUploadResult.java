/*
 * Holds the success flag of the step upload reply, read from the JSON key "success".
 */
package me.garsavio.Pedometer.Data;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * Reply to /robot/p/upload_steps_data/.
 */
public class StepUploadResult extends JSONableObject {
    @JSONDict(key = "success")
    public boolean success;
}
