// Stands in for org.webrtc.DataChannel (the native WebRTC engine can't load here): a data channel the
// remote peer opens, as PeerConnection.Observer names it. No peer opens one here, so none is made.
package org.webrtc;

public class DataChannel {
    private DataChannel() {
    }
}
