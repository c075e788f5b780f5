// Stands in for org.webrtc.SdpObserver (the native WebRTC engine can't load here): the callbacks a
// PeerConnection reports the outcome of creating or setting a session description to.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sessionDescription);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
