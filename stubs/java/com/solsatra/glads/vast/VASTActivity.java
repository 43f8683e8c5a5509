/*
 * Reads VASTPlayer.current, which VASTPlayer.play() sets, and finishes at once if it is null. The
 * closed flag makes close run once, so completion, an error and the back key together report close
 * and vastClosed a single time.
 */
package com.solsatra.glads.vast;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.solsatra.glads.VASTFullScreen;
import com.solsatra.glads.vast.model.TRACKING_EVENTS_TYPE;

/**
 * Stand-in for the VAST player's screen (an outside SDK): plays the current player's video full
 * screen and reports start, complete and close to VASTFullScreen. The video's end or the back key
 * closes it; a touch opens the click-through link.
 */
public class VASTActivity extends Activity {
    private VASTPlayer player;
    private VideoView video;
    private boolean closed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = VASTPlayer.current;
        if (player == null) {
            finish();
            return;
        }
        video = new VideoView(this);
        setContentView(video);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                VASTFullScreen.handleGLOTTracking(TRACKING_EVENTS_TYPE.complete);
                close();
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                close();
                return true;
            }
        });
        video.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && player.clickThrough != null) {
                    VASTFullScreen.sendClickEvent();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(player.clickThrough)));
                }
                return true;
            }
        });
        video.setVideoURI(Uri.parse(player.mediaUrl));
        video.start();
        VASTFullScreen.handleGLOTTracking(TRACKING_EVENTS_TYPE.start);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) VASTFullScreen.onVastActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) VASTFullScreen.onVastActivityResume();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (closed) return;
        closed = true;
        video.stopPlayback();
        VASTFullScreen.handleGLOTTracking(TRACKING_EVENTS_TYPE.close);
        player.listener.vastClosed();
        finish();
    }
}
