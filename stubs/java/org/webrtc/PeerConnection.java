// Stands in for org.webrtc.PeerConnection (the native WebRTC engine can't load here): writes small
// SDP-like offers and answers, keeps the local and remote descriptions, reports one generated host
// candidate once the local description is set and CONNECTED once both descriptions and a remote
// candidate are in. No media flows. Results reach the observers on the factory's signalling thread.
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class PeerConnection {
    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public static class IceServer {
        private IceServer() {
        }
    }

    public static class RTCConfiguration {
        final List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onIceConnectionChange(IceConnectionState newState);

        void onIceCandidate(IceCandidate candidate);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Observer observer;
    private final PeerConnectionFactory.SignalingThread signalingThread;
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<List<String>> senderStreamIds = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private final String iceUfrag = randomToken(4);
    private final String icePwd = randomToken(22);
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private boolean candidateGathered;
    private boolean closed;

    PeerConnection(RTCConfiguration rtcConfig, Observer observer, PeerConnectionFactory.SignalingThread signalingThread) {
        this.observer = observer;
        this.signalingThread = signalingThread;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        return signalingThread.call(() -> {
            if (closed) {
                throw new IllegalStateException("PeerConnection is closed.");
            }
            RtpSender sender = new RtpSender(track);
            senders.add(sender);
            senderStreamIds.add(new ArrayList<>(streamIds));
            return sender;
        });
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.post(() -> {
            if (closed) {
                sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                return;
            }
            String direction = !senders.isEmpty() ? "sendrecv" : constraints.isTrue("OfferToReceiveAudio") ? "recvonly" : "inactive";
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, writeSdp("actpass", direction)));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.post(() -> {
            if (closed) {
                sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is closed.");
                return;
            }
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer.");
                return;
            }
            String direction = !senders.isEmpty() ? "sendrecv" : "recvonly";
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, writeSdp("active", direction)));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.post(() -> {
            if (closed) {
                sdpObserver.onSetFailure("SetLocalDescription called when PeerConnection is closed.");
                return;
            }
            localDescription = sdp;
            sdpObserver.onSetSuccess();
            // Gathering starts once there is a local description: one host candidate on this machine.
            if (!candidateGathered) {
                candidateGathered = true;
                int port = 49152 + RANDOM.nextInt(16384);
                observer.onIceCandidate(new IceCandidate("0", 0,
                        "candidate:" + (1 + RANDOM.nextInt(999999999)) + " 1 udp 2122260223 127.0.0.1 " + port
                                + " typ host generation 0 ufrag " + iceUfrag));
            }
            checkConnected();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.post(() -> {
            if (closed) {
                sdpObserver.onSetFailure("SetRemoteDescription called when PeerConnection is closed.");
                return;
            }
            if (sdp == null || sdp.description == null || !sdp.description.startsWith("v=0")) {
                sdpObserver.onSetFailure("Failed to parse SessionDescription.");
                return;
            }
            remoteDescription = sdp;
            sdpObserver.onSetSuccess();
            checkConnected();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return signalingThread.call(() -> {
            if (closed || remoteDescription == null) {
                return false;
            }
            remoteCandidates.add(candidate);
            checkConnected();
            return true;
        });
    }

    public void close() {
        signalingThread.call(() -> {
            closed = true;
            iceConnectionState = IceConnectionState.CLOSED;
            return null;
        });
    }

    private void checkConnected() {
        if (iceConnectionState == IceConnectionState.NEW && localDescription != null && remoteDescription != null
                && !remoteCandidates.isEmpty()) {
            iceConnectionState = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(iceConnectionState);
        }
    }

    private String writeSdp(String setup, String direction) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        sdp.append("a=group:BUNDLE 0\r\n");
        sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n");
        sdp.append("c=IN IP4 0.0.0.0\r\n");
        sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
        sdp.append("a=ice-pwd:").append(icePwd).append("\r\n");
        sdp.append("a=setup:").append(setup).append("\r\n");
        sdp.append("a=mid:0\r\n");
        sdp.append("a=").append(direction).append("\r\n");
        for (int i = 0; i < senders.size(); i++) {
            for (String streamId : senderStreamIds.get(i)) {
                sdp.append("a=msid:").append(streamId).append(' ').append(senders.get(i).track.id()).append("\r\n");
            }
        }
        sdp.append("a=rtpmap:111 opus/48000/2\r\n");
        return sdp.toString();
    }

    private static String randomToken(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return token.toString();
    }
}
