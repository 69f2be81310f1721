/*
 * Handles the outcome of a comment post started by SubmitCommentListener. Either outcome restores
 * the send button's colour and re-enables it, undoing what the listener did before posting, and
 * success also reloads the fragment's comments.
 */
package com.garvenor.app;

import android.support.v4.content.ContextCompat;

class SubmitCommentCallback implements Comment.PostListener {

    final SubmitCommentListener listener;

    SubmitCommentCallback(SubmitCommentListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onFailure()
    {
        listener.sendButton.setTextColor(ContextCompat.getColor(listener.fragment.getActivity(), R.color.action_color));
        listener.sendButton.setEnabled(true);
    }

    @Override
    public void onSuccess()
    {
        listener.sendButton.setTextColor(ContextCompat.getColor(listener.fragment.getActivity(), R.color.action_color));
        listener.sendButton.setEnabled(true);
        listener.fragment.loadComments();
    }
}
