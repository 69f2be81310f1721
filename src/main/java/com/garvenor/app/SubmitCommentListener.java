/*
 * Click handler for the comment send button. Once the user is logged in, it disables and greys the
 * button, then posts the input text for the current wallpaper with a SubmitCommentCallback, which
 * reaches this button and fragment through the fields below.
 */
package com.garvenor.app;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

class SubmitCommentListener implements View.OnClickListener {

    final WallpaperDetailFragment fragment;
    final TextView sendButton;

    SubmitCommentListener(WallpaperDetailFragment fragment, TextView sendButton) {
        this.fragment = fragment;
        this.sendButton = sendButton;
    }

    @Override
    public void onClick(View view) {
        if (UserProfile.ensureLoggedIn(fragment.getActivity())) {
            // Disabling before the post keeps further taps from posting again until the callback
            // re-enables the button.
            sendButton.setEnabled(false);
            sendButton.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.action_disabled_color));
            Comment.post(fragment.getActivity(),
                    fragment.commentInput.getText().toString(),
                    fragment.wallpaper.id,
                    new SubmitCommentCallback(this));
        }
    }
}
