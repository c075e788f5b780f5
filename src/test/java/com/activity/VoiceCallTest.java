package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.manager.MyNotificationService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Voice calls: the caller places a call from a user's profile, the callee's standby screen gets it
 * through the server's /voice push and accepts, the two call screens meet on the signalling
 * server, and a hang-up ends both with "bye". This process is one phone; a socket.io client plays
 * the other phone's call screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class VoiceCallTest {

    private final List<OtherPhone> phones = new CopyOnWriteArrayList<>();
    private static final AtomicInteger microphoneReads = new AtomicInteger();

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Before
    public void microphone() {
        microphoneReads.set(0);
        // A microphone that delivers 10 ms of silence per read, as a real one blocks until it has.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                microphoneReads.incrementAndGet();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
    }

    /** The phones put their calls away: the screens close (the app's statics outlive a test) and the other phones disconnect. */
    @After
    public void hangUpEverything() {
        AppHost.closeOpened();
        for (OtherPhone phone : phones) {
            phone.socket.disconnect();
        }
        ShadowAudioRecord.clearSource();
    }

    /** Caller: the profile's call button places the call, the callee's standby screen shows the caller, the call screens connect; others see the caller busy. */
    @Test
    public void callFromAProfileReachesTheCalleeAndConnects() {
        String n = String.valueOf(System.nanoTime() % 1_000_000);
        String vChatId = placeCall(n);
        String callerUid = vChatId.split(",")[0];
        assertEquals(vChatId, AppHost.user(callerUid).getVChatId());

        // The callee's phone: the push the server composed from /voice, as FCM hands it over.
        VoiceStandbyActivity standby = receive(lastPush("tok-callee-" + n));
        assertEquals("거는이" + n, text(standby, R.id.activity_voice_standby_user_name_text_view));
        // A caller without a town sends an empty last field: the screen still shows the caller.
        assertEquals("INTJ, " + standby.getString(R.string.female) + ", 1999, ?", text(standby, R.id.activity_voice_standby_user_info_text_view));

        VoiceChatActivity call = AppHost.open(VoiceChatActivity.class);
        assertEquals("받는이" + n, text(call, R.id.activity_voice_chat_user_name_text_view));
        grantMicrophone(call);
        // The caller's screen is on the call before the callee accepts, so it makes the offer.
        AppHost.until(() -> ShadowLog.getLogsForTag("Test").stream().anyMatch(log -> log.msg.startsWith("connectToSignallingServer: joined")));
        OtherPhone callee = otherPhoneJoins(vChatId);
        AppHost.until(() -> callee.got("offer") && callee.got("candidate") && connected());
        assertTrue(callee.sdp("offer").startsWith("v=0"));

        // While the call is live, a third user finds the caller busy: the button says so and does nothing.
        MainActivity main = AppHost.launch();
        AppHost.newUser(main, "tok-third-" + n, "third" + n, "세번째" + n, 3);
        UserProfileActivity profile = AppHost.openProfile(main, "거는이" + n);
        assertEquals(profile.getString(R.string.on_call), callLabel(profile));
        Dialog before = ShadowDialog.getLatestDialog();
        AppHost.click(profile, R.id.user_profile_vchat_layout);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** Callee: the push opens the standby screen, accepting opens the call screen as receiver, it connects with the caller's, and the caller's hang-up ends it. */
    @Test
    public void calleeAcceptsConnectsAndIsHungUpOn() {
        String n = String.valueOf(System.nanoTime() % 1_000_000);
        String vChatId = placeCall(n);
        String calleeUid = vChatId.split(",")[1];
        // The caller's call screen runs on the caller's phone, played here by the other phone.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OtherPhone caller = otherPhoneJoins(vChatId);

        MainActivity main = AppHost.launch();
        AppHost.signIn(main, "callee" + n);
        VoiceStandbyActivity standby = receive(lastPush("tok-callee-" + n));
        AppHost.click(standby, R.id.activity_voice_standby_ok_image_view);
        AppHost.until(() -> AppHost.started(VoiceChatActivity.class));
        assertTrue(standby.isFinishing());
        assertEquals(vChatId, AppHost.user(calleeUid).getVChatId());

        VoiceChatActivity call = AppHost.open(VoiceChatActivity.class);
        assertEquals("거는이" + n, text(call, R.id.activity_voice_chat_user_name_text_view));
        grantMicrophone(call);
        AppHost.until(() -> caller.got("ready") && caller.got("answer") && caller.got("candidate") && connected());
        assertTrue(caller.sdp("answer").startsWith("v=0"));

        // The caller hangs up, and the caller's phone closes its screen at once.
        caller.socket.emit("bye", vChatId);
        caller.socket.disconnect();
        AppHost.until(call::isFinishing);
        AppHost.until(() -> "".equals(AppHost.user(calleeUid).getVChatId()));
    }

    /** Hang-up: the call screen's hang-up button ends the call on the other phone with "bye" and clears the caller's call. */
    @Test
    public void hangUpEndsTheCallOnBothPhones() {
        String n = String.valueOf(System.nanoTime() % 1_000_000);
        String vChatId = placeCall(n);
        VoiceChatActivity call = AppHost.open(VoiceChatActivity.class);
        grantMicrophone(call);
        OtherPhone callee = otherPhoneJoins(vChatId);
        AppHost.until(this::connected);

        AppHost.click(call, R.id.activity_voice_chat_exit_image_view);
        assertTrue(call.isFinishing());
        AppHost.until(() -> callee.got("bye"));
        AppHost.close(call);
        assertNull(VoiceChatActivity._VoiceChatActivity);
        assertEquals("", AppHost.user(vChatId.split(",")[0]).getVChatId());
    }

    // --- the two phones ---

    /** Two users by the app's sign-up; the caller opens the callee's profile from the users tab and calls. Returns the vChatId. */
    private static String placeCall(String n) {
        MainActivity main = AppHost.launch();
        String calleeUid = AppHost.newUser(main, "tok-callee-" + n, "callee" + n, "받는이" + n, 5);
        main = AppHost.launch();
        String callerUid = AppHost.newUser(main, "tok-caller-" + n, "caller" + n, "거는이" + n, 0);
        UserProfileActivity profile = AppHost.openProfile(main, "받는이" + n);
        assertEquals(profile.getString(R.string.vchat), callLabel(profile));
        AppHost.click(profile, R.id.user_profile_vchat_layout);
        AppHost.clickInDialog(R.id.dialog_share_ok_text_view);
        AppHost.clickInDialog(R.id.dialog_clover_ok_button);
        AppHost.until(() -> AppHost.started(VoiceChatActivity.class));
        return callerUid + "," + calleeUid;
    }

    private static String callLabel(UserProfileActivity profile) {
        return ((TextView) ((ViewGroup) profile.findViewById(R.id.user_profile_vchat_layout)).getChildAt(1)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The other phone's call screen: answers "ready" with an offer and an offer with an answer, each followed by its candidate. */
    private static final class OtherPhone {
        final Socket socket;
        final List<String> events = new CopyOnWriteArrayList<>();
        final Map<String, JSONObject> messages = new ConcurrentHashMap<>();

        OtherPhone(String vChatId) throws Exception {
            socket = IO.socket(BuildConfig.SIGNAL_SERVER);
            socket.on("ready", args -> {
                events.add("ready");
                send("offer");
            }).on("offer", args -> {
                record("offer", args);
                send("answer");
            }).on("answer", args -> record("answer", args))
                    .on("candidate", args -> record("candidate", args))
                    .on("bye", args -> events.add("bye"));
            socket.connect();
            socket.emit("join", vChatId);
        }

        private void record(String event, Object[] args) {
            messages.put(event, (JSONObject) args[0]);
            events.add(event);
        }

        private void send(String type) {
            try {
                socket.emit(type, new JSONObject().put("type", type)
                        .put("sdp", "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=sendrecv\r\n"));
                socket.emit("candidate", new JSONObject().put("sdpMid", "0").put("sdpMLineIndex", 0)
                        .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        boolean got(String event) {
            return events.contains(event);
        }

        String sdp(String event) {
            return messages.get(event).optString("sdp");
        }
    }

    private OtherPhone otherPhoneJoins(String vChatId) {
        try {
            OtherPhone phone = new OtherPhone(vChatId);
            phones.add(phone);
            return phone;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The last push the local server composed for this device token, once the app has sent it. */
    @SuppressWarnings("unchecked")
    private static JSONObject lastPush(String token) {
        List<JSONObject>[] pushes = new List[1];
        AppHost.until(() -> {
            try {
                return !(pushes[0] = AppHost.pushes(token)).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return pushes[0].get(pushes[0].size() - 1);
    }

    /** FCM hands the push to the app's messaging service, which opens the standby screen and starts its notification. */
    private VoiceStandbyActivity receive(JSONObject data) {
        try {
            AppHost.receive(data);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the call's notification service was not started", service);
        } while (service.getComponent() == null || !MyNotificationService.class.getName().equals(service.getComponent().getClassName()));
        return AppHost.open(VoiceStandbyActivity.class);
    }

    /** The user allows the microphone that the call screen asks for; the call then streams it. */
    private static void grantMicrophone(VoiceChatActivity call) {
        assertEquals(1234, shadowOf(call).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        call.onRequestPermissionsResult(1234, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.until(() -> microphoneReads.get() > 0);
    }

    /** The app's call screen reports its connection up (the WebRTC stand-in has both descriptions and a candidate of the other side). */
    private boolean connected() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Test")) {
            if (item.msg.equals("onIceConnectionChange: CONNECTED")) {
                return true;
            }
        }
        return false;
    }
}
