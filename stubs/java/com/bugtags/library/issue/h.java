/*
 * Stand-in for the bug-reporting SDK's report (the service can't be had). d() keeps it as a file
 * of the app, under files/bugtags/pending, until it is sent.
 */
package com.bugtags.library.issue;

import com.bugtags.library.biz.b;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class h {

    private final String id = UUID.randomUUID().toString();
    private final long createdAt = System.currentTimeMillis();
    private String appKey;
    private int type;
    private String user;
    private String page;
    private String description;
    private f deviceInfo;
    private k log;
    private final List<g> appendixes = new ArrayList<g>();

    public String getId() {
        return id;
    }

    public void b(String appKey) {
        this.appKey = appKey;
    }

    public void a(int type) {
        this.type = type;
    }

    public void c(String user) {
        this.user = user;
    }

    /**
     * 所在页面
     */
    public void d(String page) {
        this.page = page;
    }

    /**
     * 描述(反馈内容)
     */
    public void a(String description) {
        this.description = description;
    }

    public void a(f deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void a(k log) {
        this.log = log;
    }

    public k a() {
        return log;
    }

    public void a(g appendix) {
        appendixes.add(appendix);
    }

    public static File pendingDir() {
        return new File(b.a().getContext().getFilesDir(), "bugtags/pending");
    }

    public File pendingFile() {
        return new File(pendingDir(), id + ".json");
    }

    /**
     * 保存到本机, 等待发送
     */
    public void d() throws IOException, JSONException {
        File file = pendingFile();
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(toJson().toString(2).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * 发送失败: 删除保存的文件
     */
    public void e() {
        pendingFile().delete();
    }

    public JSONObject toJson() throws JSONException {
        JSONArray files = new JSONArray();
        for (g appendix : appendixes) {
            files.put(appendix.toJson());
        }
        return new JSONObject()
                .put("id", id)
                .put("created_at", createdAt)
                .put("app_key", appKey)
                .put("type", type)
                .put("user", user)
                .put("page", page)
                .put("description", description)
                .put("device", deviceInfo == null ? null : deviceInfo.toJson())
                .put("log", log == null ? null : log.toJson())
                .put("appendixes", files);
    }
}
