/*
 * Looks up a send button, a speaker button and a loading spinner in an Activity's layout and
 * forwards the two button clicks to a ControlListener. bind must run before any show or hide
 * method, because those use the views it looks up. showLoading swaps the send button for the
 * spinner, and hideLoading swaps them back. The speaker button's visibility is toggled
 * independently.
 */
package com.solvilix.biz.live;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class LiveControlBar {

    private ImageView sendButton;
    private ImageView speakerButton;

    private ProgressBar loadingView;

    private ControlListener listener;

    public LiveControlBar(ControlListener listener) {
        this.listener = listener;
    }


    public void bind(Activity activity) {
        sendButton = (ImageView) activity.findViewById(R.id.send);
        speakerButton = (ImageView) activity.findViewById(R.id.speaker);
        loadingView = (ProgressBar) activity.findViewById(R.id.loading);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // With a null listener, clicks are ignored rather than failing.
                if (listener != null) {
                    listener.onSend();
                }
            }
        });

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (listener != null) {
                    listener.onSpeaker();
                }
            }
        });
    }

    public void showLoading() {
        sendButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        sendButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void hideSpeaker(){
        speakerButton.setVisibility(View.GONE);
    }

    public void showSpeaker(){
        speakerButton.setVisibility(View.VISIBLE);
    }

    public interface ControlListener {
        void onSend();

        void onSpeaker();
    }
}
