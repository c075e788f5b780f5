// Stands in for org.webrtc.AudioSource (the native WebRTC engine can't load here): the microphone
// source an audio track is made from; it captures nothing here.
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }

    /** Frees the source; it captures nothing here, so there is nothing to stop. */
    public void dispose() {
    }
}
