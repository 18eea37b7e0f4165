/*
 * Holds fixed arrays of Chinese lines for the assistant: a self-introduction, a prompt to create a
 * health archive, a login prompt and messages for when the network is down.
 */
package me.garsavio.Assistant.app;

/**
 * The assistant's built-in texts, played when the server's copies (LocalDocumentsManager) have
 * not been loaded.
 */
public class LocalDocuments {
    public static String[] selfIntroductionTips = {
            "你好，我是你的健康助手。",
            "我会根据你每天的步数和睡眠，陪你聊聊健康。",
            "有什么变化，我都会第一时间告诉你。"
    };
    public static String[] createArchivesTips = {
            "想让我更懂你吗？",
            "先建立一份健康档案吧：性别、年龄、身高、体重和每天的目标步数。",
            "有了档案，我给你的建议会更准确。"
    };
    public static String[] loginTips = {
            "登录以后，我才能看到你的运动和睡眠数据。",
            "点击下面的按钮，用微信登录吧。"
    };
    /**
     * offlineTips has no matching key in LocalDocumentsManager.getDocuments, so only this array
     * supplies it.
     */
    public static String[] offlineTips = {
            "网络好像断开了，检查一下网络再来找我吧。",
            "没有网络，我暂时没法回答你。",
            "网络连接失败了，稍后点击下面的按钮重试。",
            "信号不太好，我们等会儿再聊。"
    };
}
