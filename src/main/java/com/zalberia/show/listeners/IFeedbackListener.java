/*
 * Outcome of a feedback submission, with no data on either path.
 */
package com.zalberia.show.listeners;

public interface IFeedbackListener {
    void onSuccess();

    void onFailed();
}
