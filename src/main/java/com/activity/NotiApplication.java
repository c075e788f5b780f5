/*
 * Routes a notification tap to the right screen by reading three string extras and acting on the
 * first non-empty one, in the order roomId, pid, sendUid. isAppExecuted picks between two paths.
 * With the app running, it works on the live screens through their static instance fields.
 * Otherwise it starts MainActivity with the same extra and lets that launch continue from there.
 * Each launch path ends by finishing this activity.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.adapter.MainRoomListAdapter;
import com.vo.PostVo;

import java.util.Objects;

public class NotiApplication extends AppCompatActivity{
    private String roomId;
    private String pid;
    private String sendUid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The three fields stay null until the extras are read here, so this must run before the
        // checks below.
        getIntentVars();
        // Only one target is handled: a room id wins even when pid or sendUid is also present.
        if(roomId != null && !roomId.isEmpty()){
            launchRoomActivity();

        }else if(pid != null && !pid.isEmpty()){
            launchPostActivity();

        }else if(sendUid != null && !sendUid.isEmpty()){
            launchAlarmActivity();
        }
    }

    private void getIntentVars(){
        roomId = this.getIntent().getStringExtra("roomId");
        pid = this.getIntent().getStringExtra("pid");
        sendUid = this.getIntent().getStringExtra("sendUid");
    }

    private void launchRoomActivity(){
        if(isAppExecuted()){ // app is already running
            if(RoomActivity._RoomActivity != null){
                // Hands the requested id to the open room screen before finishing it; this branch
                // starts no room screen of its own.
                RoomActivity._RoomActivity.setNotiRoomId(roomId);
                RoomActivity._RoomActivity.finish();
            }else{
                // With no room screen open, the room is connected through the adapter, using the
                // running MainActivity as the context.
                MainRoomListAdapter.connectRoom(roomId, false, MainActivity._MainActivity, null);
            }
            finish();

        }else{ // go to main activity to launch app
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("roomId", roomId);
            startActivity(intent);
            finish();
        }
    }

    private void launchPostActivity(){
        if(isAppExecuted()){
            if(PostActivity._PostActivity != null){
                PostVo postVo = PostActivity._PostActivity.getPostVo();
                // A stored post with a null or empty pid skips the whole block, so nothing is
                // opened, and when the pids match, the open post is left showing as it is.
                if(postVo != null && postVo.getPid() != null &&!postVo.getPid().isEmpty()){
                    String oldPostPid = postVo.getPid();
                    if(!Objects.equals(pid, oldPostPid)) {
                        // Example: post "a" is open and the notification carries "b", so "a" is
                        // finished and a new PostActivity is started with pid "b".
                        PostActivity._PostActivity.finish();

                        Intent intent = new Intent(this, PostActivity.class);
                        intent.putExtra("pid", pid);
                        startActivity(intent);
                    }
                }
            }else{
                // Switches the main screen to the bottom navigation item at index 1 before the
                // post opens on top of it.
                MainActivity._MainActivity.onNavigationItemSelected(MainActivity._MainActivity.getBottomNavigationView().getMenu().getItem(1));
                Intent intent = new Intent(this, PostActivity.class);
                intent.putExtra("pid", pid);
                startActivity(intent);
            }
            finish();

        }else{
            // The app is not running, so the pid is passed to MainActivity's launch instead of
            // opening the post directly.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("pid", pid);
            startActivity(intent);
            finish();
        }
    }

    private void launchAlarmActivity(){
        if(isAppExecuted()){
            if(AlarmActivity._AlarmActivity != null){
                // The open alarm screen is finished and started again rather than reused.
                AlarmActivity._AlarmActivity.finish();
                // The relaunch opens the note tab, as the branch below does.
                startActivity(new Intent(this, AlarmActivity.class).putExtra("index", 1));

            }else{
                // Selects the bottom navigation item at index 2 before the alarm screen opens on
                // top of it.
                MainActivity._MainActivity.onNavigationItemSelected(MainActivity._MainActivity.getBottomNavigationView().getMenu().getItem(2));
                Intent intent = new Intent(this, AlarmActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
            }
            finish();

        }else{
            // Only sendUid is forwarded here, not the index extra used in the running-app
            // branches.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("sendUid", sendUid);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Treats the app as running exactly when MainActivity's static instance is non-null.
     */
    private boolean isAppExecuted(){
        return MainActivity._MainActivity != null;
    }

    @Override
    protected void onDestroy() {
        Log.d("Test", "NotiApplication onDestroy--------");
        super.onDestroy();
    }
}
