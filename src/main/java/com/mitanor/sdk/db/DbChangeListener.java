/*
 * Notifications fired by UserDb after a user row is updated, deleted or saved.
 */
package com.mitanor.sdk.db;

/**
 * 本地用户表变化的监听
 */
public interface DbChangeListener {

    void onUserUpdate();

    void onUserDelete();

    void onUserSave();
}
