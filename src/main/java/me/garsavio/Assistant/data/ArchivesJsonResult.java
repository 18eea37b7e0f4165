package me.garsavio.Assistant.data;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * Reply of the health-archive calls. errorCode 2 means the user has no archive yet; the body
 * values come as numeric strings ("62", "170.5").
 */
public class ArchivesJsonResult extends JSONableObject {
    @JSONDict(key = "success")
    public boolean success;
    @JSONDict(key = "error_code")
    public int errorCode;
    @JSONDict(key = "error_msg")
    public String errorMessage;
    @JSONDict(key = "ehr_id")
    public String archivesId;
    @JSONDict(key = "gender")
    public String gender;
    @JSONDict(key = "age")
    public String age;
    @JSONDict(key = "height")
    public String height;
    @JSONDict(key = "weight")
    public String weight;
    @JSONDict(key = "step_target")
    public String stepTarget;
}
