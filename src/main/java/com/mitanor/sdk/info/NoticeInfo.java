/*
 * Read-only notice with an id, a title and content; NoticeDialog shows the title and content.
 */
package com.mitanor.sdk.info;

/**
 * 公告
 */
public class NoticeInfo {

    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
