// Stands in for org.webrtc.MediaStream (the native WebRTC engine can't load here): a remote peer's
// stream of tracks, as PeerConnection.Observer names it. No remote media arrives here, so none is made.
package org.webrtc;

public class MediaStream {
    private MediaStream() {
    }
}
