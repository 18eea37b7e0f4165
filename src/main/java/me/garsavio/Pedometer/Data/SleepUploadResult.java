/*
 * Holds the success flag of the sleep upload reply, read from the JSON key "success".
 */
package me.garsavio.Pedometer.Data;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * Reply to /robot/p/upload_sleep_raw_data/.
 */
public class SleepUploadResult extends JSONableObject {
    @JSONDict(key = "success")
    public boolean success;
}
