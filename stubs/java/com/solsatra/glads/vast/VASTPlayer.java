package com.solsatra.glads.vast;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the VAST video player (an outside SDK). loadVideoWithData reads the VAST document
 * on the UI thread's next turn: the first MediaFile is the video, ClickThrough the click target.
 * Then vastReady(), or vastError(code) with the VAST codes 100 (XML parsing error) and 403 (no
 * media file). play() starts VASTActivity, which plays the video and reports to VASTFullScreen.
 */
public class VASTPlayer {

    public interface VASTPlayerListener {
        void vastReady();

        void vastError(int error);

        void vastClosed();
    }

    /** The player whose video VASTActivity plays. */
    static VASTPlayer current = null;
    private final Context context;
    final VASTPlayerListener listener;
    String mediaUrl = null;
    String clickThrough = null;

    public VASTPlayer(Context context, VASTPlayerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadVideoWithData(final String xml) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    builder.setErrorHandler(new DefaultHandler()); // a parse error throws, nothing printed
                    Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
                    mediaUrl = firstText(doc, "MediaFile");
                    clickThrough = firstText(doc, "ClickThrough");
                } catch (Exception e) {
                    listener.vastError(100);
                    return;
                }
                if (mediaUrl == null) listener.vastError(403);
                else listener.vastReady();
            }
        });
    }

    private static String firstText(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        if (nodes.getLength() == 0) return null;
        String text = nodes.item(0).getTextContent().trim();
        return text.length() > 0 ? text : null;
    }

    public void play() {
        if (mediaUrl == null) return;
        current = this;
        context.startActivity(new Intent(context, VASTActivity.class));
    }
}
