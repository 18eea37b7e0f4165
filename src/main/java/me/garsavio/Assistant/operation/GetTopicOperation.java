/*
 * Builds the topic request. The constructor fixes every value, and getParams turns them into name
 * and value pairs that are sent by POST and parsed into a TopicDetail. Values that may be absent
 * become null parameter values, and answered ids are joined with commas. The sleepDataFetched flag
 * decides whether the step and sleep files are read and encoded into the request.
 */
package me.garsavio.Assistant.operation;

import android.text.TextUtils;

import java.util.ArrayList;

import me.garsavio.Assistant.data.TopicDetail;
import me.garsavio.Pedometer.Manager.PedometerFileManager;
import me.garsavio.Pedometer.Manager.SleepManager;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7network.G7HttpMethod;

/**
 * Asks for the next topic after topicId (none for the first). Until the sleep data of this session
 * has been fetched it carries the pending step and sleep files, the ones the fragment deletes once
 * the topic came back; user-set sleep times go as ms.
 */
public class GetTopicOperation extends WebOperation {
    /**
     * Null on the first request, which then sends a null topic_id.
     */
    private final Integer topicId;
    private final ArrayList<String> answered;
    private final Long sleepStart;
    private final Long sleepEnd;
    private final String today;
    /**
     * When true, steps_data and sleep_raw_data go as null and no files are read.
     */
    private final boolean sleepDataFetched;
    private final int backgroundSupport;
    private final int pedometerSupport;

    public GetTopicOperation(Integer topicId, ArrayList<String> answered, Long sleepStart, Long sleepEnd,
                             String today, boolean sleepDataFetched, int backgroundSupport,
                             int pedometerSupport, WebOperationCallback callback) {
        super(callback);
        this.topicId = topicId;
        this.answered = answered;
        this.sleepStart = sleepStart;
        this.sleepEnd = sleepEnd;
        this.today = today;
        this.sleepDataFetched = sleepDataFetched;
        this.backgroundSupport = backgroundSupport;
        this.pedometerSupport = pedometerSupport;
    }

    @Override
    public String getPath() {
        return "/robot/p/get_topic/";
    }

    /**
     * The file reading sits here, not in the constructor, so the files are read each time
     * getParams is called rather than when the operation is made.
     */
    @Override
    protected String[] getParams() {
        // Example: topicId 12, answered ["3","5"] and no user sleep times give topic_id "12",
        // answered "3,5", sleep_start and sleep_end null, and with the flag false
        // sleep_data_fetched "0" plus both data blocks.
        return new String[] {
                "topic_id", topicId == null ? null : String.valueOf(topicId),
                "answered", answered == null ? null : TextUtils.join(",", answered),
                "sleep_start", sleepStart == null ? null : String.valueOf(sleepStart),
                "sleep_end", sleepEnd == null ? null : String.valueOf(sleepEnd),
                "today", today,
                "sleep_data_fetched", sleepDataFetched ? "1" : "0",
                "bg_support", String.valueOf(backgroundSupport),
                "pedometer_support", String.valueOf(pedometerSupport),
                "steps_data", sleepDataFetched ? null
                        : StepCounterManager.buildStepsJsonArray(PedometerFileManager.getInstance().getStepFileDays(2)),
                "sleep_raw_data", sleepDataFetched ? null
                        : SleepManager.buildRecordJson(PedometerFileManager.getInstance().getSleepFiles(SleepManager.FILE_TYPE))
        };
    }

    @Override
    protected int getRequestMethod() {
        return G7HttpMethod.POST.ordinal();
    }

    @Override
    protected JSONableObject getContentParser() {
        return new TopicDetail();
    }
}
