package com.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The device's part in the tests: starts the local servers of stubs/ when none runs, turns the main
 * looper while the app's background work (HTTP, uploads) goes on, and starts the app from its
 * launcher intent as Android does.
 */
public final class AppHost {

    private AppHost() {
    }

    /** The activities next() started, to finish their lifecycle in close(). */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    public static void startServers() throws Exception {
        if (listening(9128)) {
            return;
        }
        File dir = new File("stubs/server");
        if (!new File(dir, "node_modules").isDirectory()) {
            assertTrue(new ProcessBuilder("npm", "ci", "--no-audit", "--no-fund").directory(dir).inheritIO().start().waitFor() == 0);
        }
        Process server = new ProcessBuilder("node", "server.js").directory(dir)
                .redirectErrorStream(true).redirectOutput(File.createTempFile("stub-server", ".log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !listening(9128); i++) {
            Thread.sleep(100);
        }
        assertTrue("the local server of stubs/ did not start", listening(9128));
    }

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper, 50 ms of the app's clock at a time, until the condition holds (30 s of real time at most: the machine is shared). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app from its launcher intent, signed out, and waits for the home screen. */
    public static MainActivity launch() {
        try {
            // The local server dies with the test JVM that started it, which may have ended since.
            startServers();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        FirebaseAuth.getInstance().signOut();
        SplashActivity.userVo = null;
        return start();
    }

    /** Starts the app from its launcher intent as the device's account stands, and waits until the splash ends. */
    public static MainActivity start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        CONTROLLERS.put(activity, controller);
        // Robolectric's windows are not app-visible, so a pre-draw that the splash gate cancelled is
        // not retried on the next frame as on a device; each turn asks for that frame.
        until(() -> {
            activity.getWindow().getDecorView().requestLayout();
            return activity.getBottomNavigationView() != null;
        });
        return activity;
    }

    /** Starts the activity that the app started last, as Android would, and returns it. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue("no " + type.getSimpleName() + " was started", intent != null);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The screens open(...) gave, to be closed after the test (the app's statics outlive it). */
    private static final java.util.List<Activity> OPENED = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The screen the app started last (as next gives it), closed again by closeOpened() after the test. */
    public static <T extends Activity> T open(Class<T> type) {
        T screen = next(type);
        OPENED.add(screen);
        return screen;
    }

    /** After a test: the screens open(...) gave that are still up are finished and closed. */
    public static void closeOpened() {
        for (Activity screen : OPENED) {
            if (!screen.isDestroyed()) {
                screen.finish();
                close(screen);
            }
        }
        OPENED.clear();
    }

    public static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Picks the given row of the list dialog the app shows last. */
    public static void pick(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    }

    /** The row at the given position of the list, scrolled into view and laid out. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the app's pending work (HTTP answers, queries) finish: one second of the main looper. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > end);
    }

    /** The names the users tab lists (its rows 0 and 1 are the order and filter headers). */
    public static java.util.List<String> userNames(MainActivity main) {
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.fragment_user_recycler_view);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 2; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.fragment_user_content_item_user_name_text_view)).getText().toString());
        }
        return names;
    }

    /** A new user, made by the app's own sign-up: the e-mail form from the login sheet, then the profile form. */
    public static void signUp(MainActivity main, String id, String name, int mbtiRow) {
        main.getLoginBottomSheetDialog().show();
        assertTrue(main.getLoginBottomSheetDialog().findViewById(R.id.bottom_sheet_login_mail_layout).performClick());
        MailLoginActivity login = next(MailLoginActivity.class);
        click(login, R.id.mail_login_register_text_view);
        MailRegisterActivity register = next(MailRegisterActivity.class);
        type(register, R.id.mail_register_id_edit_text, id);
        type(register, R.id.mail_register_password_edit_text, "password1");
        type(register, R.id.mail_register_password_confirm_edit_text, "password1");
        click(register, R.id.mail_register_register_text_view);
        until(register::isFinishing);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName().equals(UserRegisterActivity.class.getName()));

        fillProfile(next(UserRegisterActivity.class), name, mbtiRow);
    }

    /** The profile form, filled in and completed as a new user would; waits until it closes itself. */
    public static void fillProfile(UserRegisterActivity profile, String name, int mbtiRow) {
        type(profile, R.id.user_register_name_edit_text, name);
        click(profile, R.id.user_register_mbti_select_layout);
        pick(mbtiRow);
        type(profile, R.id.user_register_year_edit_text, "1999");
        click(profile, R.id.user_register_month_select_layout);
        pick(2);
        type(profile, R.id.user_register_day_edit_text, "7");
        click(profile, R.id.user_register_gender_female_text_view);
        type(profile, R.id.user_register_introduce_edit_text, "안녕하세요");
        ((View) profile.findViewById(R.id.user_register_privacy_check_box)).performClick();
        click(profile, R.id.user_register_complete_text_view);
        until(() -> SplashActivity.userVo != null && name.equals(SplashActivity.userVo.getUserName()));
        // The profile is stored once the form closes itself.
        until(profile::isFinishing);
    }

    /** The device gets its FCM token (the host's part), then its user signs up; returns the new user's uid. */
    public static String newUser(MainActivity main, String token, String id, String name, int mbtiRow) {
        Robolectric.buildService(com.manager.MyFirebaseMessagingService.class).create().get().onNewToken(token);
        signUp(main, id, name, mbtiRow);
        return SplashActivity.userVo.getUid();
    }

    /** The row of the list that shows a text view with exactly this text (scrolling to it), or null. */
    public static View rowWith(androidx.recyclerview.widget.RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (holds(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (holds(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The users tab, then the row of the user with that name: the profile screen it opens. */
    public static UserProfileActivity openProfile(MainActivity main, String name) {
        main.getBottomNavigationView().setSelectedItemId(R.id.user_fragment_menu);
        until(() -> main.findViewById(R.id.fragment_user_recycler_view) != null);
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.fragment_user_recycler_view);
        View[] row = new View[1];
        until(() -> (row[0] = rowWith(list, name)) != null);
        assertTrue(row[0].performClick());
        UserProfileActivity profile = next(UserProfileActivity.class);
        until(() -> name.contentEquals(((TextView) profile.findViewById(R.id.user_profile_user_name_text_view)).getText()));
        return profile;
    }

    /** The data of the pushes the local server composed for this device token, oldest first. */
    public static java.util.List<org.json.JSONObject> pushes(String token) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(BuildConfig.API_SERVER + "/messages?token=" + token).openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            org.json.JSONArray messages = new org.json.JSONArray(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            java.util.List<org.json.JSONObject> result = new java.util.ArrayList<>();
            for (int i = 0; i < messages.length(); i++) {
                result.add(messages.getJSONObject(i).getJSONObject("data"));
            }
            return result;
        }
    }

    /** The user's stored document. */
    public static com.vo.UserVo user(String uid) {
        com.vo.UserVo[] user = new com.vo.UserVo[1];
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("users").document(uid).get()
                .addOnSuccessListener(snapshot -> user[0] = snapshot.toObject(com.vo.UserVo.class));
        until(() -> user[0] != null);
        return user[0];
    }

    /** The tests tab, then a tap on the catalogue card with this title (next(...) gives the screen it starts). */
    public static void startTest(MainActivity main, int titleId) {
        main.getBottomNavigationView().setSelectedItemId(R.id.main_fragment_menu);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView catalogue = main.findViewById(R.id.fragment_main_recycler_view);
        // From row 1: row 0 is the header pager, whose pages show card titles too but start by the page shown.
        for (int i = 1; i < catalogue.getAdapter().getItemCount(); i++) {
            View card = row(catalogue, i);
            TextView title = card.findViewById(R.id.main_content_item_title_text_view);
            if (title != null && main.getString(titleId).contentEquals(title.getText())) {
                assertTrue(card.performClick());
                return;
            }
        }
        throw new AssertionError("no card " + main.getString(titleId));
    }

    /** Clicks the view with this id in the dialog the app showed last. */
    public static void clickInDialog(int id) {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the questions a test's list shows: the n-th row (from 1) that holds the button answer(n) gets a click on it. Returns n. */
    public static int answer(androidx.recyclerview.widget.RecyclerView list, java.util.function.IntUnaryOperator answer) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View button = shownRow(list, i).findViewById(answer.applyAsInt(n + 1));
            if (button != null) {
                assertTrue(button.performClick());
                n++;
            }
        }
        return n;
    }

    /** The row at this position as laid out, or else scrolled to the top (where a row of no height, an ad row with no ad, is laid out too). */
    public static View shownRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            until(() -> list.findViewHolderForAdapterPosition(position) != null);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Signs an existing user in through the login sheet's e-mail form (the password signUp gives). */
    public static void signIn(MainActivity main, String id) {
        main.getLoginBottomSheetDialog().show();
        assertTrue(main.getLoginBottomSheetDialog().findViewById(R.id.bottom_sheet_login_mail_layout).performClick());
        MailLoginActivity login = next(MailLoginActivity.class);
        type(login, R.id.mail_login_id_edit_text, id);
        type(login, R.id.mail_login_password_edit_text, "password1");
        click(login, R.id.mail_login_login_text_view);
        until(() -> SplashActivity.userVo != null && SplashActivity.userVo.getEmail().startsWith(id + "@"));
    }

    /** The view with this id in the dialog the app shows last, once that dialog is up. */
    public static View inDialog(int id) {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** From the users tab: the user's profile, its chat button, the start dialog, the clover dialog; the room it opens. */
    public static RoomActivity startChat(MainActivity main, String name) {
        UserProfileActivity profile = openProfile(main, name);
        click(profile, R.id.user_profile_chat_layout);
        assertTrue(inDialog(R.id.dialog_share_ok_text_view).performClick());
        assertTrue(inDialog(R.id.dialog_clover_ok_button).performClick());
        until(() -> started(RoomActivity.class));
        return next(RoomActivity.class);
    }

    /** Whether the app has started that activity (not yet taken by next); passes over other starts, as next does. */
    public static boolean started(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return false;
    }

    /** The Realtime Database's value at the path, as that class (null when nothing is there). */
    public static <T> T data(String path, Class<T> type) {
        Object[] value = new Object[1];
        boolean[] read = new boolean[1];
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference(path)
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                        value[0] = snapshot.getValue(type);
                        read[0] = true;
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError error) {
                        read[0] = true;
                    }
                });
        until(() -> read[0]);
        return type.cast(value[0]);
    }

    /** The room's stored messages, oldest first. */
    public static java.util.List<com.vo.DBMessageVo> messages(String roomId) {
        java.util.Map<?, ?> map = data("messages/" + roomId, java.util.Map.class);
        java.util.List<String> keys = new java.util.ArrayList<>();
        if (map != null) {
            for (Object key : map.keySet()) {
                keys.add((String) key);
            }
        }
        java.util.Collections.sort(keys);
        java.util.List<com.vo.DBMessageVo> messages = new java.util.ArrayList<>();
        for (String key : keys) {
            messages.add(data("messages/" + roomId + "/" + key, com.vo.DBMessageVo.class));
        }
        return messages;
    }

    /** Android's part once the app finished an activity (started by next): it pauses, stops and destroys it, and removes its window. */
    public static void close(Activity activity) {
        until(activity::isFinishing);
        CONTROLLERS.remove(activity).pause().stop().destroy();
        View decor = activity.getWindow().getDecorView();
        if (decor.isAttachedToWindow()) {
            activity.getWindowManager().removeViewImmediate(decor);
        }
    }

    /**
     * The posts tab's write button, the text, then the picture picker (pictureselector's own activity,
     * whose part is played by answering the app's result listener with these image files); the
     * post screen the app opens once the post is stored.
     */
    public static PostActivity writePost(MainActivity main, String text, File... images) {
        main.getBottomNavigationView().setSelectedItemId(R.id.post_fragment_menu);
        until(() -> main.findViewById(R.id.fragment_post_fab_layout) != null);
        click(main, R.id.fragment_post_fab_layout);
        PostPostActivity write = next(PostPostActivity.class);
        type(write, R.id.activity_post_post_content_edit_text, text);
        if (images.length > 0) {
            pickImages(write, R.id.activity_post_post_photo_layout, images);
        }
        click(write, R.id.activity_post_post_complete_text_view);
        until(() -> started(PostActivity.class));
        PostActivity post = next(PostActivity.class);
        close(write);
        until(() -> post.getPostVo() != null);
        return post;
    }

    /** A real PNG file of that size in the temp dir, as the gallery would hold. */
    public static File imageFile(int width, int height) throws java.io.IOException {
        File file = File.createTempFile("picked", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The photo button of any screen that opens pictureselector's picker, then the picker's answer: these image files, picked. */
    public static void pickImages(Activity activity, int photoButtonId, File... images) {
        // The picker ignores an open within 600 ms of the last (its clock restarts with each test).
        org.robolectric.util.ReflectionHelpers.setStaticField(com.luck.picture.lib.utils.DoubleUtils.class, "lastClickTime",
                android.os.SystemClock.elapsedRealtime() - 600);
        click(activity, photoButtonId);
        assertTrue(started(com.luck.picture.lib.basic.PictureSelectorSupporterActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> picked = new java.util.ArrayList<>();
        for (File image : images) {
            picked.add(com.luck.picture.lib.entity.LocalMedia.generateLocalMedia(android.net.Uri.fromFile(image).toString(), "image/png"));
        }
        com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
    }

    /**
     * Answers a test whose list uses the MBTI test rows (activity_mbti_test_list_*): the n-th question row
     * (from 1) gets radio button answers.charAt((n - 1) % length), '1' strongly disagree ... '5' strongly
     * agree ('-' leaves it unanswered), and each submit row its button and the ad dialog's OK, part after
     * part, until a submit opens no further part; returns the number of question rows passed.
     */
    public static int answerMbtiRows(androidx.recyclerview.widget.RecyclerView list, String answers) {
        int[] radios = {R.id.mbti_test_list_no_no_button, R.id.mbti_test_list_no_button, R.id.mbti_test_list_so_so_button,
                R.id.mbti_test_list_yes_button, R.id.mbti_test_list_yes_yes_button};
        int n = 0;
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // The adapters' view types: 0 question, 1 submit, 2 ad (no height while no ad loads).
            int type = list.getAdapter().getItemViewType(position);
            if (type == 0) {
                char answer = answers.charAt(n++ % answers.length());
                if (answer != '-') {
                    assertTrue(laidOutRow(list, position).findViewById(radios[answer - '1']).performClick());
                }
            } else if (type == 1) {
                int rows = list.getAdapter().getItemCount();
                assertTrue(laidOutRow(list, position).findViewById(R.id.mbti_test_list_submit_button).performClick());
                clickInDialog(R.id.dialog_ad_ok_text_view);
                if (list.getAdapter().getItemCount() <= rows) {
                    break;
                }
                position--;
            }
        }
        return n;
    }

    /** The row at the position, scrolled to and laid out at once (as the next frame would). */
    public static View laidOutRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    /** The post's stored document (null when there is none). */
    public static com.vo.PostVo post(String pid) {
        com.google.firebase.firestore.DocumentSnapshot[] post = new com.google.firebase.firestore.DocumentSnapshot[1];
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("posts").document(pid).get()
                .addOnSuccessListener(snapshot -> post[0] = snapshot);
        until(() -> post[0] != null);
        return post[0].toObject(com.vo.PostVo.class);
    }

    /** FCM hands a push (data as the local server composed it) to the app's messaging service, as on the device. */
    public static void receive(org.json.JSONObject data) throws Exception {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, data.getString(key));
        }
        Robolectric.buildService(com.manager.MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("device").setData(map).build());
    }

    /** The notification shown with this title and text, once it shows. */
    public static android.app.Notification notification(String title, String text) {
        android.app.Notification[] found = new android.app.Notification[1];
        until(() -> {
            for (android.app.Notification n : notifications().getAllNotifications()) {
                if (title.equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))
                        && text.equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))) {
                    found[0] = n;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The device's notifications. */
    public static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE));
    }

    private static Pushed pushed;

    /**
     * One push of each kind for one user, made once per test JVM through the app: the receiver signs
     * up (its device token given first) and writes a post; the sender signs up, starts a chat with it
     * and sends a text and a picture, sends it a note, comments on its post and calls it. The
     * sender's screens are closed again. Sign in as receiverId to be the receiver's device.
     */
    public static Pushed pushed() throws Exception {
        if (pushed != null) {
            return pushed;
        }
        String n = String.valueOf(System.nanoTime() % 1_000_000);
        Pushed p = new Pushed();
        p.receiverId = "pushto" + n;
        p.receiverName = "알림받는" + n;
        p.senderName = "알림주는" + n;
        p.chatText = "채팅 알림 " + n;
        p.noteText = "쪽지 알림 " + n;
        p.commentText = "댓글 알림 " + n;
        String token = "tok-pushto-" + n;
        MainActivity main = launch();
        newUser(main, token, p.receiverId, p.receiverName, 5);
        PostActivity own = writePost(main, "알림 받을 글 " + n);
        p.pid = own.getPostVo().getPid();
        own.finish();
        close(own);

        MainActivity sender = launch();
        p.senderUid = newUser(sender, "tok-pushfrom-" + n, "pushfrom" + n, p.senderName, 0);
        RoomActivity room = startChat(sender, p.receiverName);
        p.roomId = room.getRoomId();
        type(room, R.id.room_edit_text, p.chatText);
        click(room, R.id.room_send_layout);
        pickImages(room, R.id.room_album_layout, imageFile(64, 48));
        until(() -> p.got(token, "body", "http"));
        room.finish();
        close(room);

        UserProfileActivity profile = openProfile(sender, p.receiverName);
        click(profile, R.id.user_profile_note_layout);
        NoteSendActivity note = next(NoteSendActivity.class);
        type(note, R.id.activity_note_send_content_edit_text, p.noteText);
        click(note, R.id.activity_note_send_complete_text_view);
        until(() -> p.got(token, "sendUid", ""));
        close(note);

        click(profile, R.id.user_profile_vchat_layout);
        assertTrue(inDialog(R.id.dialog_share_ok_text_view).performClick());
        assertTrue(inDialog(R.id.dialog_clover_ok_button).performClick());
        until(() -> p.got(token, "vchatId", ""));
        profile.finish();
        close(profile);

        sender.getBottomNavigationView().setSelectedItemId(R.id.post_fragment_menu);
        until(() -> sender.findViewById(R.id.fragment_post_recycler_view) != null);
        View[] row = new View[1];
        until(() -> (row[0] = rowWith(sender.findViewById(R.id.fragment_post_recycler_view), "알림 받을 글 " + n)) != null);
        assertTrue(row[0].performClick());
        PostActivity post = next(PostActivity.class);
        until(() -> post.getPostVo() != null);
        type(post, R.id.activity_post_comment_edit_text, p.commentText);
        click(post, R.id.activity_post_send_layout);
        until(() -> p.got(token, "pid", ""));
        post.finish();
        close(post);
        p.pushes = pushes(token);
        return pushed = p;
    }

    /** What pushed() made: the two users, the room, the post, the texts sent and the receiver's pushes, oldest first. */
    public static final class Pushed {
        public String receiverId, receiverName, senderUid, senderName, roomId, pid, chatText, noteText, commentText;
        public java.util.List<org.json.JSONObject> pushes;

        /** The last push that has this data key with a value starting so. */
        public org.json.JSONObject push(String key, String start) {
            org.json.JSONObject found = find(key, start);
            assertTrue("no push with " + key + " " + start, found != null);
            return found;
        }

        private org.json.JSONObject find(String key, String start) {
            org.json.JSONObject found = null;
            for (org.json.JSONObject push : pushes) {
                if (push.optString(key, null) != null && push.optString(key).startsWith(start)) {
                    found = push;
                }
            }
            return found;
        }

        /** Whether the local server has composed such a push for the token (it reads them anew). */
        private boolean got(String token, String key, String start) {
            try {
                pushes = AppHost.pushes(token);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return find(key, start) != null;
        }
    }
}
