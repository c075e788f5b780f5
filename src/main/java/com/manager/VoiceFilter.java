/*
 * Runs a live microphone-to-speaker loop. A background thread reads 16-bit mono PCM at 44100 Hz
 * from the mic, scales each sample to a tenth and writes it to a streaming voice-call AudioTrack.
 * startFiltering creates the record, the track and the thread only when recording permission is
 * already granted. stopFiltering clears the shared volatile flag, waits for the thread, then stops
 * and releases both objects, so it must follow a startFiltering call that got past the permission
 * check.
 */
package com.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.activity.VoiceChatActivity;

public class VoiceFilter {
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    /**
     * Volatile so the worker thread sees the false written by stopFiltering and leaves its loop.
     */
    private volatile boolean isRecording = false;
    private Thread filterThread;

    public void startFiltering() {
        // 녹음 버퍼 설정
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);

        // 녹음 권한이 있는지 확인
        if (checkPermission(VoiceChatActivity._VoiceChatActivity, Manifest.permission.RECORD_AUDIO)) {
            // AudioRecord 초기화
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);

            // AudioTrack 초기화
            audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AUDIO_FORMAT, bufferSize, AudioTrack.MODE_STREAM);

            // 녹음 및 재생 시작
            isRecording = true;
            filterThread = new Thread(() -> {
                short[] buffer = new short[bufferSize];
                audioRecord.startRecording();
                audioTrack.play();

                while (isRecording) {
                    int readSize = audioRecord.read(buffer, 0, bufferSize);
                    // 녹음된 데이터를 가공하여 필터링 작업을 수행합니다. 이 예제에서는 볼륨을 줄입니다.
                    for (int i = 0; i < readSize; i++) {
                        // Multiplying by 0.1 and casting truncates toward zero, e.g. 20000 becomes
                        // 2000 and -32768 becomes -3276, a cut of about 20 dB.
                        buffer[i] = (short) (buffer[i] * 0.1);
                    }
                    // Writes only the samples read on this pass, so a short read does not replay
                    // stale buffer contents.
                    audioTrack.write(buffer, 0, readSize);
                }
            });
            filterThread.start();
        }
    }

    // 녹음 및 재생 중지
    public void stopFiltering() {
        isRecording = false;
        if (filterThread != null) {
            try {
                // Joining before stop and release keeps the worker from using the record or track
                // after they are freed.
                filterThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so code further up the call chain can still see it.
                Thread.currentThread().interrupt();
            }
        }
        audioRecord.stop();
        audioRecord.release();
        audioTrack.stop();
        audioTrack.release();
    }

    // 권한 요청 함수
    private boolean checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Shows the request with code 1234 and returns false at once, so nothing starts on
            // this call; the answer arrives through the activity's permission callback, and
            // startFiltering has to be called again after a grant.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1234);
            return false;
        }
        return true;
    }
}
