package com.ixtalia.mapool.activity.fragment;

/**
 * Callback that receives a single entered text value.
 */
public interface TextEntryCallback {
    void onTextEntered(String value);
}
