// Stands in for org.webrtc.MediaStreamTrack (the native WebRTC engine can't load here): a local media
// track with its id; no media flows here.
package org.webrtc;

public class MediaStreamTrack {
    private final String id;

    MediaStreamTrack(String id) {
        this.id = id;
    }
}
