/*
 * Runs one voice call over WebRTC with audio only: a peer connection carrying one local microphone
 * track is built before the socket connects, socket events then drive the offer, answer and
 * candidate exchange, and that same peer connection serves the whole screen. The isEnded flag
 * makes endCall do its work once, whatever triggers it, and onDestroy then releases the socket,
 * peer connection, audio source and factory in that order. The static _VoiceChatActivity field and
 * users/{me}.vchatId are the state shared with the rest of the app. VoiceFilter runs alongside the
 * call: it is started in onCreate and stopped in endCall.
 */
package com.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fragment.ProfileFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.manager.VoiceFilter;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

/**
 * The 1:1 voice call screen. Both sides join the call's room on the signalling server with "join",
 * vChatId; the side that was there first gets "ready" and makes the offer, the other answers, and
 * offer, answer and candidate messages are relayed between them. Hang-up, "bye" from the other side
 * or leaving the screen ends the call: "bye" is sent and users/{me}.vchatId is cleared; the socket
 * is closed in onDestroy.
 */
public class VoiceChatActivity extends AppCompatActivity {

    // Set while a call screen is open; others check it to know a call is live.
    public static VoiceChatActivity _VoiceChatActivity;

    private ImageView userImageView, exitImageView;
    private TextView userNameTextView, userInfoTextView;
    private String vChatId, userName, profileUrl, mbtiType, birthday, emdCode;
    private int gender;
    private Socket socket;
    private PeerConnection peerConnection;
    private PeerConnectionFactory peerConnectionFactory;
    private AudioSource audioSource;
    private VoiceFilter voiceFilter;
    /**
     * Set by the first endCall. Later endCall calls, and a microphone grant that arrives after
     * hang-up, check it and do nothing.
     */
    private boolean isEnded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_chat);
        Log.d("Test", "VoiceChatActivity onCreate");
        // Assigned before any other setup, so the call counts as open from the start. onDestroy
        // clears it only while it still points at this instance.
        _VoiceChatActivity = this;
        getIntentVars();
        initVars();
        setVars();
        setClickListeners();
        // The peer connection is built before the socket exists, and its candidate callback uses
        // socket. Candidates come only after a local description is set, which happens from socket
        // events, so socket is assigned by then.
        initPeerConnection();
        connectToSignallingServer();
        // Asks for RECORD_AUDIO (request code 1234) when it is missing; onRequestPermissionsResult
        // starts it again once granted.
        voiceFilter = new VoiceFilter();
        voiceFilter.startFiltering();
    }

    private void getIntentVars() {
        vChatId = getIntent().getStringExtra("vChatId");
        userName = getIntent().getStringExtra("userName");
        profileUrl = getIntent().getStringExtra("profileUrl");
        mbtiType = getIntent().getStringExtra("mbtiType");
        birthday = getIntent().getStringExtra("birthday");
        // A missing gender extra falls back to 2, which is passed on unchanged to the profile
        // image and the info text.
        gender = getIntent().getIntExtra("gender", 2);
        emdCode = getIntent().getStringExtra("emdCode");
    }

    private void initVars() {
        userNameTextView = findViewById(R.id.activity_voice_chat_user_name_text_view);
        userInfoTextView = findViewById(R.id.activity_voice_chat_user_info_text_view);
        userImageView = findViewById(R.id.activity_voice_chat_user_image_view);
        exitImageView = findViewById(R.id.activity_voice_chat_exit_image_view);
    }

    private void setVars() {
        userNameTextView.setText(userName);
        ProfileFragment.setProfileImage(userImageView, profileUrl, gender, this);
        try {
            // getUserInfo gets "" instead of null for a missing area code. Any exception it throws
            // is printed and leaves the info text unset, so the screen still opens.
            if (emdCode == null) {
                emdCode = "";
            }
            userInfoTextView.setText(VoiceStandbyActivity.getUserInfo(this, userInfoTextView, mbtiType, gender, birthday, emdCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickListeners() {
        exitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // endCall runs first so that "bye" is emitted while the socket is still connected.
                // The endCall in onDestroy then returns at once.
                endCall();
                finish();
            }
        });
    }

    private void initPeerConnection() {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(getApplicationContext()).createInitializationOptions());
        peerConnectionFactory = PeerConnectionFactory.builder().createPeerConnectionFactory();

        // The ICE server list is empty, so no STUN or TURN servers are configured.
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(new ArrayList<>());
        peerConnection = peerConnectionFactory.createPeerConnection(rtcConfig, new PeerConnection.Observer() {
            // Each local candidate is sent as sdpMid, sdpMLineIndex and candidate. These are the
            // same three keys the "candidate" handler reads on the other side.
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                try {
                    JSONObject message = new JSONObject();
                    message.put("sdpMid", iceCandidate.sdpMid);
                    message.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                    message.put("candidate", iceCandidate.sdp);
                    socket.emit("candidate", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                Log.d("Test", "onIceConnectionChange: " + iceConnectionState);
            }

            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            }

            @Override
            public void onIceConnectionReceivingChange(boolean receiving) {
            }

            @Override
            public void onIceGatheringStateChange(PeerConnection.IceGatheringState iceGatheringState) {
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
            }

            @Override
            public void onRemoveStream(MediaStream mediaStream) {
            }

            @Override
            public void onDataChannel(DataChannel dataChannel) {
            }

            @Override
            public void onRenegotiationNeeded() {
            }
        });

        // 마이크 음성을 상대방에게 보낸다.
        audioSource = peerConnectionFactory.createAudioSource(new MediaConstraints());
        // The track is added before any offer or answer is made, so it is part of the first
        // negotiated session.
        AudioTrack localAudioTrack = peerConnectionFactory.createAudioTrack("ARDAMSa0", audioSource);
        peerConnection.addTrack(localAudioTrack, Collections.singletonList("ARDAMS"));
    }

    private MediaConstraints getAudioConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        // Asks to receive audio. The offer and the answer both use these constraints.
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        return constraints;
    }

    private void createOffer() {
        peerConnection.createOffer(new SimpleSdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                // The local description is set and the offer is sent only after creation succeeds.
                // The empty observer ignores whether setting the description worked.
                peerConnection.setLocalDescription(new SimpleSdpObserver(), sessionDescription);
                sendSessionDescription("offer", sessionDescription);
            }
        }, getAudioConstraints());
    }

    private void createAnswer() {
        peerConnection.createAnswer(new SimpleSdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                // The answer follows the same order: it is set locally, then sent on the "answer"
                // event.
                peerConnection.setLocalDescription(new SimpleSdpObserver(), sessionDescription);
                sendSessionDescription("answer", sessionDescription);
            }
        }, getAudioConstraints());
    }

    private void sendSessionDescription(String event, SessionDescription sessionDescription) {
        try {
            JSONObject message = new JSONObject();
            // type is the lowercase SDP type, such as "offer" or "answer". The receiving handlers
            // read only "sdp" and take the type from the event name.
            message.put("type", sessionDescription.type.canonicalForm());
            message.put("sdp", sessionDescription.description);
            socket.emit(event, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void connectToSignallingServer() {
        try {
            Log.e("Test", "JOIN");
            // IO.socket throws URISyntaxException when SIGNAL_SERVER is not a valid URI. Then
            // socket stays null, nothing is relayed, and sendBye and onDestroy skip the socket.
            socket = IO.socket(BuildConfig.SIGNAL_SERVER);
            // On connect this screen joins the call. The side already on the call gets "ready" and
            // makes the offer; the other answers it.
            socket.on(Socket.EVENT_CONNECT, args -> {
                        Log.d("Test", "connectToSignallingServer: connect");
                        socket.emit("join", vChatId);
                    }).on("joined", args -> {
                        Log.d("Test", "connectToSignallingServer: joined " + args[0] + " with " + args[1]);
                    }).on("ready", args -> {
                        Log.d("Test", "connectToSignallingServer: ready");
                        createOffer();
                    }).on("offer", args -> {
                        JSONObject message = (JSONObject) args[0];
                        // The answer is created only once the remote offer has been set, because
                        // an answer can only be made against a remote offer.
                        peerConnection.setRemoteDescription(new SimpleSdpObserver() {
                            @Override
                            public void onSetSuccess() {
                                createAnswer();
                            }
                        }, new SessionDescription(SessionDescription.Type.OFFER, message.optString("sdp")));
                    }).on("answer", args -> {
                        JSONObject message = (JSONObject) args[0];
                        peerConnection.setRemoteDescription(new SimpleSdpObserver(),
                                new SessionDescription(SessionDescription.Type.ANSWER, message.optString("sdp")));
                    }).on("candidate", args -> {
                        JSONObject message = (JSONObject) args[0];
                        // Missing keys become "" and 0 through optString and optInt.
                        peerConnection.addIceCandidate(new IceCandidate(message.optString("sdpMid"),
                                message.optInt("sdpMLineIndex"), message.optString("candidate")));
                    }).on("bye", args -> {
                        Log.d("Test", "connectToSignallingServer: bye");
                        // Socket handlers run off the UI thread, so ending the call and finishing
                        // go through runOnUiThread.
                        runOnUiThread(() -> {
                            endCall();
                            finish();
                        });
                    }).on("log", args -> {
                        for (Object obj : args) {
                            Log.d("Test", "connectToSignallingServer: (log)" + obj);
                        }
                    })
                    .on(Socket.EVENT_DISCONNECT, args -> {
                        Log.d("Test", "connectToSignallingServer: disconnect");
                    });
            // All handlers are registered before connect, so the connect event cannot be missed.
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "bye" with this call's vChatId; the server passes it to the other side of the call.
     */
    public void sendBye() {
        // socket is null when the server URI failed to parse.
        if (socket != null) {
            socket.emit("bye", vChatId);
        }
    }

    /**
     * Ends the call once, however it ends: sends "bye", closes the peer connection, stops the voice
     * filter and clears users/{me}.vchatId. The socket stays open until onDestroy, so the server
     * still takes the "bye" (it drops events that arrive together with a disconnect).
     */
    private void endCall() {
        // The exit tap, a "bye" from the other side and onDestroy can each reach here, often more
        // than one of them. For example, the exit tap calls endCall and then finish, and onDestroy
        // calls it again. Only the first call passes.
        if (isEnded) {
            return;
        }
        isEnded = true;
        sendBye();
        if (peerConnection != null) {
            // close ends the media session. dispose follows later, in onDestroy.
            peerConnection.close();
        }
        try {
            voiceFilter.stopFiltering();
        } catch (Exception e) {
            // Filtering never started when the microphone permission was missing.
            Log.d("Test", "VoiceChatActivity stopFiltering error: " + e);
        }
        // Runs even when the peer connection was never created, so vchatId is cleared on every way
        // out of the call.
        updateFirestore();
    }

    private void updateFirestore() {
        // Fills the shared SplashActivity instances when they are null, so the update still works
        // if they were never set.
        if (SplashActivity.firebaseAuth == null) {
            SplashActivity.firebaseAuth = FirebaseAuth.getInstance();
        }
        if (SplashActivity.firebaseFirestore == null) {
            SplashActivity.firebaseFirestore = FirebaseFirestore.getInstance();
        }
        //firestore에 vChatId 값 초기화
        SplashActivity.firebaseFirestore
                .collection("users")
                .document(SplashActivity.firebaseAuth.getUid())
                .update("vchatId", "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1234: VoiceFilter's microphone request.
        if (requestCode == 1234) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant that arrives after the call has ended does not restart the microphone.
                if (!isEnded) {
                    voiceFilter.startFiltering();
                }
            } else {
                // A refusal only shows a toast; the call itself stays open.
                MainActivity.showToast(this, getString(R.string.need_vchat_permission), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen any other way ends the call too.
        endCall();
        if (socket != null) {
            // off removes every handler first, so a late "bye" or candidate cannot reach the
            // closing activity while the socket disconnects.
            socket.off();
            socket.disconnect();
        }
        if (peerConnection != null) {
            // Disposed only after endCall has already closed it.
            peerConnection.dispose();
        }
        if (audioSource != null) {
            audioSource.dispose();
        }
        if (peerConnectionFactory != null) {
            // The factory is disposed last, after the connection and the audio source it created.
            peerConnectionFactory.dispose();
        }
        // A newer call screen may already have replaced the static reference. Only this instance's
        // own entry is cleared.
        if (_VoiceChatActivity == this) {
            _VoiceChatActivity = null;
        }
        super.onDestroy();
    }
}
