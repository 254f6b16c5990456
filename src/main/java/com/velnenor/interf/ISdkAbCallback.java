/*
 * Called on each arrival of a tag's content, which ABListenerImpl hands over as text.
 */
package com.velnenor.interf;

/**
 * Implemented by the game: the A/B content of a tag arrived (a JSON object as text).
 */
public interface ISdkAbCallback {
    void OnAbContent(String tag, String content);
}
