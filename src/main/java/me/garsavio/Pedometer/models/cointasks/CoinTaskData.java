package me.garsavio.Pedometer.models.cointasks;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * Reply of a coin task: success "true" when the task granted coins, taskInfo.coinNum how many.
 */
public class CoinTaskData extends JSONableObject {
    @JSONDict(key = "success")
    public String success;
    @JSONDict(key = "task_info")
    public TaskInfo taskInfo;

    public static class TaskInfo extends JSONableObject {
        @JSONDict(key = "coin_num")
        public String coinNum;
    }
}
