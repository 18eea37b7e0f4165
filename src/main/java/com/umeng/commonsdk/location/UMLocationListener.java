package com.umeng.commonsdk.location;

/**
 * 定位监听
 */
public interface UMLocationListener {
    /**
     * 调度返回结果
     *
     * @param result 调度结果
     */
    void onResult(UMDispatchObject result);
}
