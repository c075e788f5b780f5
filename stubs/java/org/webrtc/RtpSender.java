// Stands in for org.webrtc.RtpSender (the native WebRTC engine can't load here): what
// PeerConnection.addTrack returns, the sending side of one track.
package org.webrtc;

public class RtpSender {
    final MediaStreamTrack track;

    RtpSender(MediaStreamTrack track) {
        this.track = track;
    }
}
