/*
 * An FAQ row of the feedback centre, adding its answer content.
 */
package me.garsavio.Pedometer.Feedback.Model;

import me.garsavio.g7json.annotation.JSONDict;

public class FAQ extends Feedback {
    @JSONDict(key = "content")
    public String content;
}
