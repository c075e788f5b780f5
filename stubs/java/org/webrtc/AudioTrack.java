// Stands in for org.webrtc.AudioTrack (the native WebRTC engine can't load here): a local audio track
// made from an AudioSource; no audio flows here.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
