/*
 * Hosts the app's main screen: it keeps the launch splash up until startup work is done, checks
 * the server for a newer app version, then switches among five bottom-bar fragments and sends the
 * user to a chat, post or alarm screen named by launch extras or by a share deep link. Google and
 * Facebook sign-in end in a Firebase credential, Kakao sign-in ends in a custom-token request, and
 * mail sign-in opens its own screen. Full-screen, rewarded and banner ads are preloaded here, and
 * the reward callbacks resume whichever test or chat screen isLaunchFlag names. Much state is
 * static so other screens can reach it through _MainActivity, and onDestroy resets it. Region
 * code-to-name maps, the shared Volley queue, the toast, date text and Kakao sharing helpers are
 * also offered as static members.
 */
package com.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.Fragment;

import com.adapter.MainRoomListAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.application.TerminationService;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fragment.ChatFragment;
import com.fragment.MainFragment;
import com.fragment.MyCloverPurchaseFragment;
import com.fragment.PostFragment;
import com.fragment.ProfileFragment;
import com.fragment.UserFragment;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.common.model.KakaoSdkError;
import com.kakao.sdk.common.util.KakaoCustomTabsClient;
import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.WebSharerClient;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.Button;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.ItemContent;
import com.kakao.sdk.template.model.Link;
import com.kakao.sdk.user.UserApiClient;
import com.manager.MyFirebaseKakaoService;
import com.manager.NetworkStatus;
import com.manager.PreferenceManager;
import com.request.CheckVersionRequest;
import com.request.EMDCodeRequest;
import com.request.SIDOAllLocRequest;
import com.request.SIDOCodeRequest;
import com.request.SIGGAllLocRequest;
import com.request.SIGGCodeRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the bottom bar's item listener, and setFragment registers it only after
 * the first tab has been selected directly.
 */
public class MainActivity extends AppCompatActivity implements NavigationBarView.OnItemSelectedListener {

    // 루트 View
    private View rootView;
    // progressBar
    private ProgressBar progressBar;
    // 하단 바
    private BottomNavigationView bottomNavigationView;
    // 광고 시청 후 실행할 화면 flag
    public static int isLaunchFlag; // 0 : MbtiTestActivity | 1 : MbtiTestTwoActivity | 2 : MbtiTestThreeActivity | 3 : EnneagramTestActivity | 4 : MentalTestActivity | 5 : RomanticMbtiTestActivity | 6 : HipoTestActivity | 7 : CheckMbtiTestActivity | 8 : ObjectivityTestActivity | 9 : HormoneTestActivity | 10 : MbtiTestFourActivity | 100, 102 : 채팅
    // MainActivity
    public static MainActivity _MainActivity;
    // 채팅 fragment 이동용
    public static boolean isRegister = false;
    /**
     * These room fields are filled by other screens before a rewarded ad is shown. When that ad is
     * dismissed with a reward and isLaunchFlag is 102, they are passed to
     * MainRoomListAdapter.startChat3. roomId also carries the room from the launch intent to
     * connectRoomIfFromNoti, which clears it after use.
     */
    public static String roomId;
    public static String roomName;
    public static String[] uidArr;
    public static String[] roomIdArr;
    public static boolean[] isInRoomArr;
    public static int index;
    // 게시글 fragment 이동용
    public static String pid;
    // 알림 fragment 이동용
    public static String sendUid;
    // fragment
    private Fragment mainFragment, profileFragment, chatFragment, postFragment, userFragment;
    // 해당 위치의 구/군 분석
    public static Map<String, String> emdCodeToNameMap;
    /**
     * Filled from the SIDO region response as province code (ctprvn_cd) to Korean name
     * (ctp_kor_nm). It stays null until the first non-empty OK response arrives, and onDestroy
     * resets it to null.
     */
    public static Map<String, String> sidoCodeToNameMap;
    /**
     * Works the same way for districts, mapping sig_cd to sig_kor_nm from the SIGG response.
     */
    public static Map<String, String> siggCodeToNameMap;
    // 뒤로가기 종료 광고 다이얼로그
    private BottomSheetDialog exitBottomSheetDialog;
    private View exitBottomSheetView;
    /**
     * Holds the native ad loader for the exit sheet, so the request made in showExitAd stays
     * referenced after that method returns.
     */
    private AdLoader exitAdLoader;
    // 토스트
    private static Toast globalToast;
    // 광고
    // 전면
    private InterstitialAd mInterstitialAd;
    /**
     * Declared volatile because showRewardAd polls this field and the two load-fail flags from a
     * background thread, while the ad load callbacks write them.
     */
    private volatile RewardedInterstitialAd rewardedInterstitialAd;
    // 전면 반복 횟수
    private int rewardFrontAdShowCount;
    /**
     * These two flags end the polling loops in showRewardAd. Each is set true on a failed load and
     * set false again when a later load succeeds.
     */
    private volatile boolean rewardAdLoadFail;
    private volatile boolean rewardFrontAdLoadFail;
    // 리워드
    private volatile RewardedAd mRewardedAd;
    /**
     * Set elsewhere when a reward is earned. The dismiss callbacks of both reward ad formats read
     * it and reset it to false, and only then resume the screen named by isLaunchFlag. A dismissal
     * without it set does nothing further.
     */
    public static boolean isRewardSuccess = false;
    // 하단 광고
    private AdView historyAdView;
    /**
     * Banners are created and loaded in loadAdView before any screen asks for them. The first
     * three are reached through getters, and the static ones are open to other classes.
     */
    private AdView profileAdView;
    private AdView infoAdView;
    public static AdView chatAdView;
    public static AdView userAdView;
    public static AdView postAdView;
    public static AdView postAdView2;
    public static AdView noteAdView;
    public static AdView noteAdView2;
    // 구글 로그인
    private GoogleSignInClient client;

    // 페이스북 로그인
    private CallbackManager callbackManager;

    // 카카오 로그인
    Function2<OAuthToken, Throwable, Unit> kakaoAccountLoginCallback = (oAuthToken, throwable) -> {
        // An error shows a toast. A token is passed to MyFirebaseKakaoService, which exchanges the
        // Kakao access token for a Firebase custom token. Both the app login fallback and the
        // direct account login share this callback.
        if (throwable != null) {
            // 오류 처리
            MainActivity.showToast(this, getString(R.string.kakao_login_error), Toast.LENGTH_SHORT);
        } else if (oAuthToken != null) {
            // 로그인 성공 처리
            String accessToken = oAuthToken.getAccessToken();
            Log.d("Test", "카카오 로그인 성공");

            // Firebase 커스텀 토큰 가져오기
            MyFirebaseKakaoService.getInstance().getCustomToken(accessToken, MainActivity.this);
        }
        return null;
    };

    // 하단 bottomSheet
    private BottomSheetDialog loginBottomSheetDialog;
    private View loginBottomSheetView;
    private TextView mailTextView, googleTextView, facebookTextView, kakaoTextView;
    private FrameLayout mailLayout, googleLayout, facebookLayout, kakaoLayout;
    /**
     * Gates the first frame. The pre-draw listener in onCreate keeps drawing blocked until this
     * turns true, which happens in splashAction for a signed-out user or through setComplete.
     * onDestroy resets it.
     */
    private boolean isComplete;

    // 권한 요청
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // This launcher is used when a rationale is due. A denial shows a snackbar whose
                // action (flag 0) asks for the permission again.
                if (!isGranted) {
                    showSnackBar(rootView, getString(R.string.deny_notification_permission), Snackbar.LENGTH_LONG, 0);
                }
            });
    private final ActivityResultLauncher<String> requestPermissionLauncher2 =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // This launcher is used when no rationale is due, the case where the system may
                // stop showing the dialog. A denial shows a snackbar (flag 1) whose action opens
                // the app's notification settings.
                if (!isGranted) {
                    showSnackBar(rootView, getString(R.string.deny_notification_permission), Snackbar.LENGTH_LONG, 1);
                }
            });

    // 플로팅 권한 요청
    private final ActivityResultLauncher<String> overlayRequestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // A denial of the overlay permission leads to a dialog that opens the app's
                // details settings page.
                if (!isGranted) {
                    showOverlayDialog();
                }
            });


    /**
     * Sets up the layout and static fields right away. Everything that needs the laid-out views or
     * loaded user data waits for the pre-draw listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. SplashScreen API 설정 (Android 12 이상에서 자동 적용)
        SplashScreen.installSplashScreen(this);
        
        // 2. TerminationService 시작
        try {
            // TerminationService is started only when its static instance is null, so repeated
            // launches don't start it twice. Any failure to start is logged and startup carries
            // on.
            if(TerminationService._TerminationService == null) {
                startService(new Intent(this, TerminationService.class));
            }
        } catch (Exception e) {
            Log.d("Test", "TerminationService startService 에러: "+e);
        }

        // View 설정
        setContentView(R.layout.activity_main);

        // 변수 초기화
        _MainActivity = MainActivity.this;
        getIntentVars();
        initVars();

        // View가 준비되면 작업 시작
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Returning false cancels each draw pass, so the splash stays until isComplete is
            // true. The listener then removes itself and runs the one-time setup in order:
            // location prompt, login sheet, banners, fragments, exit sheet, analytics, bar colors,
            // registration routing and deep links. setFragment must come before the color calls
            // and checkRegistered, because they use bottomNavigationView, which it assigns.
            @Override
            public boolean onPreDraw() {
                // View 준비 완료 시
                if(isComplete) {
                    // 삭제
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);

                    // 내 위치 등록 확인
                    showLocView();

                    // 하단 로그인 링크 생성
                    createBottomLoginView();

                    // 광고 로드
                    loadAdView();

                    // 하단바 프래그먼트 설정
                    setFragment();

                    // The exit sheet is built only at this point, so back presses before setup
                    // finishes fall through to the default behavior in onBackPressed.
                    createExitDialog();

                    // 파이어베이스 분석 시작
                    FirebaseAnalytics.getInstance(MainActivity.this);

                    // 하단바 색상 설정
                    setBottomNavigationViewBackgroundColor(getAttrColor(com.facebook.R.attr.colorPrimary, MainActivity.this));
                    // The same theme primary color both paints the bar and decides, through
                    // isColorLight, whether the system navigation buttons are drawn dark.
                    setNavigationBarButtonsColor(MainActivity.this, getAttrColor(com.facebook.R.attr.colorPrimary, MainActivity.this));

                    // 가입 여부 확인 및 처리
                    checkRegistered();

                    // Dynamic Link 모니터링
                    checkFromDynamicLink();

                    // 초기 화면
                    return true;
                } else {
                    // 다음 진행
                    return false;
                }
            }
        });

        // 인터넷 확인
        if(NetworkStatus.getConnectivityStatus(this) != 3) {
            // 버전 확인
            checkCurrentVersion();
        } else {
            // 앱 시작 처리
            splashAction();
        }
    }

    // 액션
    private void splashAction() {

        // 광고 초기화
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // Ad loads start only after the SDK reports that initialization is complete. All three
            // full-screen formats are requested together, so each can be ready before a screen
            // needs it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // 전면 리워드 광고 로드
                loadRewardFrontAd();

                // 전면 광고 로드
                loadFrontAd();

                // 리워드 광고 로드
                loadRewardAd();
            }
        });

        // Firebase instance 초기화
        if (SplashActivity.firebaseAuth == null)
            SplashActivity.firebaseAuth = FirebaseAuth.getInstance();

        // Each Firebase handle lives in a static field of SplashActivity and is created only when
        // missing, so one set of handles is shared across screens.
        if (SplashActivity.firebaseFirestore == null)
            SplashActivity.firebaseFirestore = FirebaseFirestore.getInstance();

        // setPersistenceEnabled may only be called before the database instance is first used, so
        // it sits inside the same null check that creates the instance.
        if (SplashActivity.firebaseDatabase == null) {
            SplashActivity.firebaseDatabase = FirebaseDatabase.getInstance();
            SplashActivity.firebaseDatabase.setPersistenceEnabled(true);
        }

        if (SplashActivity.firebaseStorage == null)
            SplashActivity.firebaseStorage = FirebaseStorage.getInstance();

        // For a signed-in user isComplete is not set here, so the first frame waits until
        // setComplete is called. A signed-out user has nothing to load, so the frame is released
        // at once.
        if (SplashActivity.isLogined()) {
            // 로그인 확인
            SplashActivity.configUserInfo(MainActivity.this);
        } else {
            isComplete = true;
        }
    }

    // 버전 확인
    private void checkCurrentVersion() {
        // Runs only when NetworkStatus reports a status other than 3; otherwise onCreate calls
        // splashAction directly. The server answers with a version code as text, which is trimmed,
        // parsed and compared with the installed versionCode. For example, a reply of "42" with
        // installed code 40 opens UpdateActivity and finishes this activity, while a reply of 40
        // or lower continues with splashAction.
        CheckVersionRequest request = new CheckVersionRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int newVersionCode = Integer.valueOf(response.trim());
                Log.d("Test", "new versionCode: " + newVersionCode);

                PackageInfo pInfo = null;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (Exception e) {
                    Log.d("Test", "10293: " + e.toString());
                }

                if (newVersionCode > pInfo.versionCode) {
                    // update activity 보내기
                    launchUpdateActivity();

                    // 종료
                    finish();
                } else {
                    // 앱 시작 처리
                    splashAction();
                }
            }
        }, new Response.ErrorListener() {
            // With no answer from the version server the app starts as it does offline.
            @Override
            public void onErrorResponse(VolleyError error) {
                splashAction();
            }
        });
        // Caching is off, so every check gets a fresh server answer. All calls share one
        // request queue.
        request.setShouldCache(false);
        RequestQueue requestQueue = getRequestQueue(this);
        requestQueue.add(request);
    }

    // update activity 시작
    private void launchUpdateActivity() {
        Intent intent = new Intent(this, UpdateActivity.class);
        startActivity(intent);
    }

    // getter, setter
    public boolean getIsComplete() {
        return isComplete;
    }

    /**
     * Lets other code release the held first frame. The pre-draw listener checks this flag on
     * every draw pass.
     */
    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    // Intent 변수 가져오기
    private void getIntentVars() {
        // These launch extras may each be null. checkRegistered routes on them once setup
        // finishes, trying roomId first, then pid, then sendUid.
        roomId = getIntent().getStringExtra("roomId");
        pid = getIntent().getStringExtra("pid");
        sendUid = getIntent().getStringExtra("sendUid");
    }

    // 변수 초기화
    private void initVars() {
        // View
        rootView = findViewById(R.id.main_root_view);

        // progressBar
        progressBar = findViewById(R.id.main_progress_bar);

        // 지역 코드(name) 생성
        try {
            // Assets 폴더에서 JSON 파일 읽기
            AssetManager assetManager = getResources().getAssets();
            // The asset holds a features array whose properties carry emd_cd and emd_kor_nm, and
            // mapJsonArrayToMap turns it into emdCodeToNameMap. A read or parse error is only
            // logged, which leaves the map unchanged.
            InputStream inputStream = assetManager.open("emd_map.json");

            // JSON 파일 내용 읽기
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            // readLine drops the line breaks, and the parser does not need them between JSON
            // tokens.
            while ((line = reader.readLine()) != null) {
                jsonBuilder.append(line);
            }
            reader.close();

            // JSON 파싱
            String jsonString = jsonBuilder.toString();
            JSONObject jsonObject = new JSONObject(jsonString);

            // JSON 객체를 HashMap으로 변환
            JSONArray jsonArray = jsonObject.getJSONArray("features");
            emdCodeToNameMap = mapJsonArrayToMap(jsonArray);

            // 출력 또는 사용
            Log.d("Test", jsonString);
        } catch (Exception e) {
            Log.d("Test", "error1123: " + e);
        }

        // 구/군 분석
        requestSIDOAllLoc(new Response.Listener<String>() {
                              @Override
                              public void onResponse(String response) {
                                  try {
                                      JSONObject jsonObject = new JSONObject(response);
                                      // A reply without status OK, or with an empty feature list,
                                      // keeps the previous map. Otherwise the map is created or
                                      // cleared and then refilled, so it never mixes old and new
                                      // entries.
                                      if (!Objects.equals(jsonObject.getJSONObject("response").getString("status"), "OK"))
                                          return;

                                      JSONObject jsonObject2 = jsonObject.getJSONObject("response").getJSONObject("result").getJSONObject("featureCollection");
                                      JSONArray jsonArray2 = jsonObject2.getJSONArray("features");

                                      if (jsonArray2.length() < 1) {
                                          return;
                                      }

                                      // Clearing the existing map, rather than replacing it, keeps
                                      // the same map object for anyone already holding a reference
                                      // to it.
                                      if(sidoCodeToNameMap != null) {
                                          sidoCodeToNameMap.clear();
                                      } else {
                                          sidoCodeToNameMap = new HashMap<>();
                                      }

                                      JSONObject jsonObject3;
                                      String level1Name;
                                      String level1Code;
                                      // If a code appears twice, the last name seen wins, because
                                      // HashMap.put overwrites the earlier value.
                                      for (int i = 0; i < jsonArray2.length(); i++) {
                                          jsonObject3 = jsonArray2.getJSONObject(i).getJSONObject("properties");
                                          level1Name = jsonObject3.getString("ctp_kor_nm");
                                          level1Code = jsonObject3.getString("ctprvn_cd");
                                          sidoCodeToNameMap.put(level1Code, level1Name);
                                      }
                                  } catch (Exception e) {
                                      Log.d("Test", "requestSIDOAllLoc exception: " + e);
                                  }
                              }
                          }
                ,
                new Response.ErrorListener() {
                    // Network errors are ignored, so the map stays null or keeps its earlier
                    // content.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, MainActivity.this);
        requestSIGGAllLoc(new Response.Listener<String>() {
                              @Override
                              public void onResponse(String response) {
                                  try {
                                      JSONObject jsonObject = new JSONObject(response);
                                      // Follows the same flow as the SIDO reply, but reads the
                                      // district properties sig_cd and sig_kor_nm into
                                      // siggCodeToNameMap.
                                      if (!Objects.equals(jsonObject.getJSONObject("response").getString("status"), "OK"))
                                          return;

                                      JSONObject jsonObject2 = jsonObject.getJSONObject("response").getJSONObject("result").getJSONObject("featureCollection");
                                      JSONArray jsonArray2 = jsonObject2.getJSONArray("features");

                                      if (jsonArray2.length() < 1) {
                                          return;
                                      }

                                      if(siggCodeToNameMap != null) {
                                          siggCodeToNameMap.clear();
                                      } else {
                                          siggCodeToNameMap = new HashMap<>();
                                      }

                                      JSONObject jsonObject3;
                                      String level1Name;
                                      String level1Code;
                                      for (int i = 0; i < jsonArray2.length(); i++) {
                                          jsonObject3 = jsonArray2.getJSONObject(i).getJSONObject("properties");
                                          level1Name = jsonObject3.getString("sig_kor_nm");
                                          level1Code = jsonObject3.getString("sig_cd");
                                          siggCodeToNameMap.put(level1Code, level1Name);
                                      }
                                  } catch (Exception e) {
                                      Log.d("Test", "requestSIGGAllLoc exception: " + e);
                                  }
                              }
                          }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, MainActivity.this);
    }

    // 지역 코드(name) 생성
    private Map<String, String> mapJsonArrayToMap(JSONArray jsonArray) {
        // Returns null for a null or empty array, and also when any entry lacks properties, emd_cd
        // or emd_kor_nm, so callers get either a full map or none. For example, two features with
        // codes A and B yield a two-entry map, but if the second lacks emd_kor_nm the result is
        // null.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }

        Map<String, String> resultMap = new HashMap<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                resultMap.put(jsonObject.getJSONObject("properties").getString("emd_cd"), jsonObject.getJSONObject("properties").getString("emd_kor_nm"));
            }
        } catch (Exception e) {
            Log.d("Test", "error123: " + e);
            return null;
        }

        return resultMap;
    }

    // 내 위치 등록
    public void showLocView() {
        // The location screen is shown at most once. The pref_history flag needShowLocView is read
        // with a default of true and set to false after the screen opens. It opens only for a
        // signed-in user with a loaded userVo whose emd code is null or empty.
        if (PreferenceManager.getBoolean(this, "needShowLocView", "pref_history", true) && SplashActivity.isLogined() && SplashActivity.userVo != null) {
            if(SplashActivity.userVo.getEmdCode() == null || SplashActivity.userVo.getEmdCode().isEmpty()) {
                Intent intent = new Intent(this, LocationView.class);
                startActivity(intent);

                PreferenceManager.setBoolean(this, "needShowLocView", false, "pref_history");
            }
        }
    }

    // progressBar on
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    // progressBar off
    public void dismissProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    // 푸시 알림 클릭 시 채팅 처리
    private static void connectRoomIfFromNoti() {
        // Static so it can run through _MainActivity. It selects the chat tab at bottom-menu
        // position 2, opens RoomActivity for roomId, and clears roomId so the jump happens only
        // once.
        if (roomId != null) {
            Log.d("Test", "roomId1: " + roomId);
            _MainActivity.onNavigationItemSelected(_MainActivity.bottomNavigationView.getMenu().getItem(2));
            Intent intent = new Intent(_MainActivity, RoomActivity.class);
            intent.putExtra("roomId", roomId);
            _MainActivity.startActivity(intent);
            roomId = null;
        }
    }

    // 하단바 프래그먼트 설정
    private void setFragment() {
        // fragmentHistory holds the bottom-menu position saved by onNavigationItemSelected, so the
        // last tab reopens on launch. A value of -1 or above 4 resets it to 0. The listener is set
        // after the first selection, which calls onNavigationItemSelected directly.
        bottomNavigationView = findViewById(R.id.main_bottom_navigation);
        int fragmentHistory = PreferenceManager.getInt(this, "fragmentHistory", "pref_history");
        if (fragmentHistory != -1 && fragmentHistory <= 4) {
            onNavigationItemSelected(bottomNavigationView.getMenu().getItem(fragmentHistory));
        } else {
            PreferenceManager.setInt(this, "fragmentHistory", 0, "pref_history");
            onNavigationItemSelected(bottomNavigationView.getMenu().getItem(0));
        }
        bottomNavigationView.setOnItemSelectedListener(MainActivity.this);
    }

    /**
     * Adds MainFragment to main_frame_layout on first use, then shows it and hides the other four.
     * Fragments are kept and hidden rather than replaced, so each one keeps its state.
     * commitAllowingStateLoss lets a switch run even after state is saved, at the cost of that
     * switch being lost on restore.
     */
    public void moveToMain() {
        if (mainFragment == null) {
            mainFragment = new MainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout, mainFragment).commitAllowingStateLoss();
        }

        if (mainFragment != null) {
            getSupportFragmentManager().beginTransaction().show(mainFragment).commitAllowingStateLoss();
        }

        if (profileFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(profileFragment).commitAllowingStateLoss();
        }

        if (chatFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(chatFragment).commitAllowingStateLoss();
        }

        if (userFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(userFragment).commitAllowingStateLoss();
        }

        if (postFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(postFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Uses the same add-once, show-one, hide-the-rest pattern as moveToMain, here for
     * ProfileFragment.
     */
    public void moveToProfile() {
        if (profileFragment == null) {
            profileFragment = new ProfileFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout, profileFragment).commitAllowingStateLoss();
        }

        if (mainFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mainFragment).commitAllowingStateLoss();
        }

        if (profileFragment != null) {
            getSupportFragmentManager().beginTransaction().show(profileFragment).commitAllowingStateLoss();
        }

        if (chatFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(chatFragment).commitAllowingStateLoss();
        }

        if (userFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(userFragment).commitAllowingStateLoss();
        }

        if (postFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(postFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Uses the same add-once, show-one, hide-the-rest pattern for ChatFragment.
     */
    public void moveToChat() {
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout, chatFragment).commitAllowingStateLoss();
        }

        if (mainFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mainFragment).commitAllowingStateLoss();
        }

        if (profileFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(profileFragment).commitAllowingStateLoss();
        }

        if (chatFragment != null) {
            getSupportFragmentManager().beginTransaction().show(chatFragment).commitAllowingStateLoss();
        }

        if (userFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(userFragment).commitAllowingStateLoss();
        }

        if (postFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(postFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Uses the same add-once, show-one, hide-the-rest pattern for UserFragment.
     */
    public void moveToUser() {
        if (userFragment == null) {
            userFragment = new UserFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout, userFragment).commitAllowingStateLoss();
        }

        if (mainFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mainFragment).commitAllowingStateLoss();
        }

        if (profileFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(profileFragment).commitAllowingStateLoss();
        }

        if (chatFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(chatFragment).commitAllowingStateLoss();
        }

        if (userFragment != null) {
            getSupportFragmentManager().beginTransaction().show(userFragment).commitAllowingStateLoss();
        }

        if (postFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(postFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Uses the same add-once, show-one, hide-the-rest pattern for PostFragment.
     */
    public void moveToPost() {
        if (postFragment == null) {
            postFragment = new PostFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout, postFragment).commitAllowingStateLoss();
        }

        if (mainFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mainFragment).commitAllowingStateLoss();
        }

        if (profileFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(profileFragment).commitAllowingStateLoss();
        }

        if (chatFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(chatFragment).commitAllowingStateLoss();
        }

        if (userFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(userFragment).commitAllowingStateLoss();
        }

        if (postFragment != null) {
            getSupportFragmentManager().beginTransaction().show(postFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each case stores the item's position in the bottom menu, for example chat as 2 and post
        // as 1, matching getItem(2) and getItem(1) elsewhere. It then switches fragments and
        // checks the item. Returning true keeps the selection, while an unknown id returns false
        // and changes nothing.
        switch (item.getItemId()) {
            case R.id.main_fragment_menu:
                PreferenceManager.setInt(MainActivity.this, "fragmentHistory", 3, "pref_history");
                moveToMain();
                item.setChecked(true);
                return true;
            case R.id.profile_fragment_menu:
                PreferenceManager.setInt(MainActivity.this, "fragmentHistory", 4, "pref_history");
                moveToProfile();
                item.setChecked(true);
                return true;
            case R.id.chat_fragment_menu:
                PreferenceManager.setInt(MainActivity.this, "fragmentHistory", 2, "pref_history");
                moveToChat();
                item.setChecked(true);
                return true;
            case R.id.user_fragment_menu:
                PreferenceManager.setInt(MainActivity.this, "fragmentHistory", 0, "pref_history");
                moveToUser();
                item.setChecked(true);
                return true;
            case R.id.post_fragment_menu:
                PreferenceManager.setInt(MainActivity.this, "fragmentHistory", 1, "pref_history");
                moveToPost();
                item.setChecked(true);
                return true;
        }
        return false;
    }

    // 전면 리워드 광고 생성
    public void loadRewardFrontAd() {
        // Loads the next rewarded interstitial. On success the fail flag is cleared before the ad
        // is stored, so the polling loop in showRewardAd sees a ready ad rather than an old
        // failure.
        RewardedInterstitialAd.load(this, getString(R.string.ad_front_reward_id),
                new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        super.onAdLoaded(ad);
                        rewardFrontAdLoadFail = false;
                        rewardedInterstitialAd = ad;
                        Log.d("Test", "Reward ad load success");
                        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                // An ad object can be shown only once, so it is dropped as soon as
                                // it shows and a fresh one is requested.
                                rewardedInterstitialAd = null;

                                // 사용한 광고 삭제 후, 다음 광고 로드
                                loadRewardFrontAd();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // After a rewarded dismissal, isLaunchFlag picks the test screen
                                // whose result to open. Each branch also needs that screen's
                                // static instance to be alive. Flags 0, 1, 3, 4 and 5 also need
                                // isClickNext, while flag 2 needs getClickNextCount to equal 2.
                                // For example, flag 3 with EnneagramTestActivity open and next
                                // clicked opens its result, while flag 100 matches nothing here.
                                if (isRewardSuccess) {
                                    isRewardSuccess = false;
                                    if (isLaunchFlag == 0 && MbtiTestActivity._MbtiTestActivity != null && MbtiTestActivity._MbtiTestActivity.isClickNext()) {
                                        MbtiTestActivity._MbtiTestActivity.getAdapter().launchMbtiResultActivity();
                                    } else if (isLaunchFlag == 1 && MbtiTestTwoActivity._MbtiTestTwoActivity != null && MbtiTestTwoActivity._MbtiTestTwoActivity.isClickNext()) {
                                        MbtiTestTwoActivity._MbtiTestTwoActivity.getAdapter().launchMbtiResultActivity();
                                    } else if (isLaunchFlag == 2 && MbtiTestThreeActivity._MbtiTestThreeActivity != null && MbtiTestThreeActivity._MbtiTestThreeActivity.getClickNextCount() == 2) {
                                        MbtiTestThreeActivity._MbtiTestThreeActivity.getAdapter().launchMbtiResultActivity();
                                    } else if (isLaunchFlag == 3 && EnneagramTestActivity._EnneagramTestActivity != null && EnneagramTestActivity._EnneagramTestActivity.isClickNext()) {
                                        EnneagramTestActivity._EnneagramTestActivity.getAdapter().launchEnneagramResultActivity();
                                    } else if (isLaunchFlag == 4 && MentalTestActivity._MentalTestActivity != null && MentalTestActivity._MentalTestActivity.isClickNext()) {
                                        MentalTestActivity._MentalTestActivity.getAdapter().launchMentalResultActivity();
                                    } else if (isLaunchFlag == 5 && RomanticMbtiTestActivity._RomanticMbtiTestActivity != null && RomanticMbtiTestActivity._RomanticMbtiTestActivity.isClickNext()) {
                                        RomanticMbtiTestActivity._RomanticMbtiTestActivity.getAdapter().launchRomanticMbtiResultActivity();
                                    } else if (isLaunchFlag == 6 && HipoTestActivity._HipoTestActivity != null) {
                                        HipoTestActivity._HipoTestActivity.launchHipoResultActivity();
                                    } else if (isLaunchFlag == 7 && CheckMbtiTestActivity._CheckMbtiTestActivity != null) {
                                        CheckMbtiTestActivity._CheckMbtiTestActivity.getAdapter().launchCheckMbtiResultActivity();
                                    } else if (isLaunchFlag == 8 && ObjectivityTestActivity._ObjectivityTestActivity != null) {
                                        ObjectivityTestActivity._ObjectivityTestActivity.getAdapter().launchObjectivityResultActivity();
                                    } else if (isLaunchFlag == 9 && HormoneTestActivity._HormoneTestActivity != null) {
                                        HormoneTestActivity._HormoneTestActivity.getAdapter().launchHormoneResultActivity();
                                    } else if (isLaunchFlag == 10 && MbtiTestFourActivity._MbtiTestFourActivity != null) {
                                        MbtiTestFourActivity._MbtiTestFourActivity.getAdapter().launchMbtiResultActivity();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("Test", "Reward ad load error");
                        // A failed load clears the ad and raises the flag that ends the wait on
                        // this format in showRewardAd.
                        rewardedInterstitialAd = null;
                        rewardFrontAdLoadFail = true;
                    }
                });
    }

    // 전면 리워드 광고 표시
    public void showRewardedFrontAd(OnUserEarnedRewardListener listener) {
        // With no ad ready, the reward is granted anyway by calling the listener with a null item,
        // so every listener must accept null. A plain interstitial is shown in its place when one
        // is loaded.
        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd.show(MainActivity.this, listener);
        } else {
            // 광고를 로드하지 못했었으므로 보상 지급
            listener.onUserEarnedReward(null);

            // 대신 일반 전면 광고 지급
            showFrontAd(MainActivity.this);
        }
    }

    // 전면 광고 생성
    private void loadFrontAd() {
        // Follows the same single-use cycle as loadRewardFrontAd: store on load, then drop and
        // reload once shown. A failed load clears the ad, and nothing here retries it.
        InterstitialAd.load(this, getString(R.string.ad_front_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        mInterstitialAd = null;

                        // 사용한 광고 삭제 후, 다음 광고 로드
                        loadFrontAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("Test", "Front ad load error");
                mInterstitialAd = null;
            }
        });
    }

    // 전면 광고 표시
    public void showFrontAd(Activity activity) {
        // Does nothing when no interstitial is loaded. The ad is shown over the given activity, so
        // other screens can show it over themselves.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        }
    }

    public RewardedInterstitialAd getRewardedInterstitialAd() {
        return rewardedInterstitialAd;
    }

    // 배너 사이즈 계산
    public static AdSize getAdSize(Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The banner width in dp is the screen width in pixels divided by the density, truncated.
        // For example, 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    // 바로 사용가능한 AdSize
    public static AdSize getAdSize(Activity activity, int alphaPixel) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Same as above, minus alphaPixel dp. For example, 1080 px at density 2.75 with alphaPixel
        // 24 gives 392 - 24 = 368 dp.
        int adWidth = (int) (widthPixels / density) - alphaPixel;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    // 네이티브 광고 로더 생성
    public static AdLoader getNativeAdLoader(View exitBottomSheetView, Context context, int adUnitId, int bannerId) {
        // adUnitId and bannerId are resource ids: the first is a string resource holding the ad
        // unit id, the second is the id of a TemplateView inside the given root view. On load, the
        // template receives the ad with a transparent background and becomes visible. A failed
        // load changes nothing, so the template keeps the visibility the layout gave it.
        return new AdLoader.Builder(context, context.getString(adUnitId))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        ColorDrawable backgroundDrawable = new ColorDrawable(context.getResources().getColor(R.color.transparent));
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(backgroundDrawable).build();
                        TemplateView templateView = exitBottomSheetView.findViewById(bannerId);
                        templateView.setNativeAd(nativeAd);
                        templateView.setStyles(styles);
                        templateView.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
    }

    // adView 로드
    private void loadAdView() {
        // Every banner is created and requested up front, so it is already loaded when its screen
        // attaches it. A view can sit in only one parent, so each placement gets its own AdView.
        // The clover purchase banner uses the width overload, which makes it 24 dp narrower than
        // the screen.
        historyAdView = new AdView(MainActivity.this);
        historyAdView.setAdUnitId(getString(R.string.ad_history_banner_id));
        historyAdView.setAdSize(getAdSize(MainActivity.this));
        historyAdView.loadAd(new AdRequest.Builder().build());

        profileAdView = new AdView(MainActivity.this);
        profileAdView.setAdUnitId(getString(R.string.ad_profile_banner_id));
        profileAdView.setAdSize(getAdSize(MainActivity.this));
        profileAdView.loadAd(new AdRequest.Builder().build());

        infoAdView = new AdView(MainActivity.this);
        infoAdView.setAdUnitId(getString(R.string.ad_info_banner_id));
        infoAdView.setAdSize(getAdSize(MainActivity.this));
        infoAdView.loadAd(new AdRequest.Builder().build());

        MyCloverPurchaseFragment.adView = new AdView(MainActivity.this);
        MyCloverPurchaseFragment.adView.setAdUnitId(getString(R.string.ad_test_banner_id));
        MyCloverPurchaseFragment.adView.setAdSize(getAdSize(MainActivity.this, 24));
        MyCloverPurchaseFragment.adView.loadAd(new AdRequest.Builder().build());

        chatAdView = new AdView(MainActivity.this);
        chatAdView.setAdUnitId(getString(R.string.ad_test_banner_id));
        chatAdView.setAdSize(getAdSize(MainActivity.this));
        chatAdView.loadAd(new AdRequest.Builder().build());

        userAdView = new AdView(MainActivity.this);
        userAdView.setAdUnitId(getString(R.string.ad_test_banner_id));
        userAdView.setAdSize(getAdSize(MainActivity.this));
        userAdView.loadAd(new AdRequest.Builder().build());

        postAdView = new AdView(MainActivity.this);
        postAdView.setAdUnitId(getString(R.string.ad_test_banner_id));
        postAdView.setAdSize(getAdSize(MainActivity.this));
        postAdView.loadAd(new AdRequest.Builder().build());

        postAdView2 = new AdView(MainActivity.this);
        postAdView2.setAdUnitId(getString(R.string.ad_test_banner_id));
        postAdView2.setAdSize(getAdSize(MainActivity.this));
        postAdView2.loadAd(new AdRequest.Builder().build());

        noteAdView = new AdView(MainActivity.this);
        noteAdView.setAdUnitId(getString(R.string.ad_test_banner_id));
        noteAdView.setAdSize(getAdSize(MainActivity.this));
        noteAdView.loadAd(new AdRequest.Builder().build());

        noteAdView2 = new AdView(MainActivity.this);
        noteAdView2.setAdUnitId(getString(R.string.ad_test_banner_id));
        noteAdView2.setAdSize(getAdSize(MainActivity.this));
        noteAdView2.loadAd(new AdRequest.Builder().build());
    }

    public AdView getHistoryAdView() {
        return historyAdView;
    }

    public AdView getProfileAdView() {
        return profileAdView;
    }

    public AdView getInfoAdView() {
        return infoAdView;
    }

    // 종료 다이얼로그 생성
    private void createExitDialog() {
        // The sheet is built only once, and later calls return at once, so the native ad is
        // requested only once.
        if (exitBottomSheetDialog != null)
            return;

        // 종료 다이얼로그
        exitBottomSheetView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_ext_bottom_sheet, null);
        AppCompatButton okButton = exitBottomSheetView.findViewById(R.id.dialog_ok_button);
        AppCompatButton cancelButton = exitBottomSheetView.findViewById(R.id.dialog_cancel_button);

        // 광고 표시
        showExitAd();

        // 종료
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitBottomSheetDialog.dismiss();
                finish();
            }
        });

        // cancel
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitBottomSheetDialog.dismiss();
            }
        });

        // The click listeners read exitBottomSheetDialog only when clicked, so assigning it after
        // them works.
        exitBottomSheetDialog = new BottomSheetDialog(this);
        exitBottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        exitBottomSheetDialog.setContentView(exitBottomSheetView);
    }

    // 뒤로가기 종료 다이얼로그 광고 표시
    private void showExitAd() {
        exitAdLoader = getNativeAdLoader(exitBottomSheetView, MainActivity.this, R.string.ad_exit_native_id, R.id.exit_native_banner);
        exitAdLoader.loadAd(new AdRequest.Builder().build());
    }

    // color 요청
    public static int getAttrColor(int attr, Context context) {
        // Passing true makes resolveAttribute follow references down to the final value. If the
        // attribute is not in the theme, data stays 0, which reads as transparent black.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    // dp to px 변환
    public static int convertDpToPx(Context context, int dp) {
        // Rounds dp times density to the nearest pixel. For example, 16 dp at density 2.75 is 44
        // px.
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    // KaKao feedTemplate 생성
    public static FeedTemplate createFeedTemplate(String color, String title, String description, String bitmapId) {
        // Content
        Content content = new Content(
                description, // 콘텐츠 설명
                "https://images.example/AndroidImage/master/" + color + ".png", // 콘텐츠 이미지
                new Link(null, "https://play.google.com/store/apps/details?id=com.inspectionapplication"),
                bitmapId // 콘텐츠 추가 키워드
        );

        // ItemContent
        ItemContent itemContent = new ItemContent(
                title, // 결과 타입
                "https://images.example/AndroidImage/master/inspection_app_icon_128.png" // 설명 이미지
        );

        // Button
        ArrayList<Button> buttons = new ArrayList<Button>() {{
            add(new Button("앱으로 보기", new Link()));
        }};

        // color picks the image file name, and bitmapId fills the last Content field. The title
        // and the fixed app icon form the item block, and the single button list completes the
        // template.
        FeedTemplate feedTemplate = new FeedTemplate(content, itemContent, null, buttons);
        return feedTemplate;
    }

    // 카카오톡 공유 메시지 전송
    public static void sendFeedMessage(Context context, FeedTemplate feedTemplate) {
        // When the messaging app can share, the SDK returns an Intent that must be started to
        // finish sharing; failures are only logged. When it can't, a web sharer URI is opened
        // instead.
        if (ShareClient.getInstance().isKakaoTalkSharingAvailable(context)) {
            ShareClient.getInstance().shareDefault(context, feedTemplate, new Function2<SharingResult, Throwable, Unit>() {
                @Override
                public Unit invoke(SharingResult sharingResult, Throwable throwable) {
                    if (throwable != null) {
                        Log.d("Test", "카카오톡 공유 실패");
                    } else if (sharingResult != null) {
                        Log.d("Test", "카카오톡 공유 성공");
                        context.startActivity(sharingResult.getIntent());
                    }
                    return null;
                }
            });
        } else {
            // 카카오톡 미설치: 웹 공유 사용
            Uri uri = WebSharerClient.getInstance().makeDefaultUrl(feedTemplate);

            // CustomTabs으로 웹 브라우저를 열어 카카오 공유에 접근한다.
            try {
                // Tries a custom tab in the default browser first and returns on success. Only an
                // UnsupportedOperationException falls through to opening any installed browser,
                // and a missing browser is just logged.
                KakaoCustomTabsClient.INSTANCE.openWithDefault(context, uri);
                return;
            } catch (UnsupportedOperationException e) {
                Log.d("Test", "크롬 브라우저가 없네요 :)");
            }

            // 디바이스에 설치된 인터넷 브라우저를 통해 접근하다.
            try {
                KakaoCustomTabsClient.INSTANCE.open(context, uri);
            } catch (ActivityNotFoundException e) {
                Log.d("Test", "기본 브라우저가 없네요 :)");
            }
        }
    }

    // 카카오톡 공유 다이얼로그
    public static void showKakaoShareDialog(String color, String title, String description, String bitmapId, Context context) {
        // A two-button confirm dialog. The template is built only when OK is pressed, and then the
        // dialog closes.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        TextView okTextView = view.findViewById(R.id.dialog_share_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_share_cancel_text_view);

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.sendFeedMessage(context, MainActivity.createFeedTemplate(color, title, description, bitmapId));
                alertDialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // AlertDialog에 레이아웃 설정
        alertDialog.setView(view);

        // AlertDialog를 생성하고 보여줌
        alertDialog.create();
        alertDialog.show();
    }

    public static void showToast(Context context, String text, int duration) {
        // The previous toast is cancelled before a new one is made, so rapid calls replace the
        // message instead of queueing it. The toast is static and shared by every caller.
        if (globalToast == null) {
            globalToast = Toast.makeText(context, text, duration);
        } else {
            globalToast.cancel();
            globalToast = Toast.makeText(context, text, duration);
            globalToast.setText(text);
        }
        globalToast.show();
    }

    public boolean isRewardFrontAdLoadFail() {
        return rewardFrontAdLoadFail;
    }

    private void setNavigationBarButtonsColor(Activity activity, int bottomSheetBackgroundColor) {
        // The light-navigation-bar flag exists from API 26. A light background turns it on so the
        // buttons draw dark; otherwise it is cleared. Other visibility flags are kept by applying
        // OR and AND-NOT to the current value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();

            // 배경 색상에 따라 내비게이션 바 버튼 색상을 결정
            if (isColorLight(bottomSheetBackgroundColor)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }

            // 변경된 플래그를 적용
            decorView.setSystemUiVisibility(flags);
        }
    }

    private boolean isColorLight(int color) {
        // Weighs the color channels by perceived brightness (0.299, 0.587, 0.114) and inverts the
        // result. For example, white gives a darkness of 0 and counts as light, while pure blue
        // gives 1 - 0.114 = 0.886 and counts as dark. The threshold is 0.5.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5;
    }

    private void setBottomNavigationViewBackgroundColor(int bottomSheetBackgroundColor) {
        // 새로 지정한 배경 색상을 BottomNavigationView에 설정
        bottomNavigationView.setBackgroundColor(bottomSheetBackgroundColor);
    }

    // 하단 로그인 링크 생성
    private void createBottomLoginView() {
        // Builds the sign-in sheet but does not show it; other code shows it through
        // getLoginBottomSheetDialog. Each option dismisses the sheet before starting its own flow.
        loginBottomSheetView = LayoutInflater.from(MainActivity.this).inflate(R.layout.bottom_sheet_login, null);
        mailTextView = loginBottomSheetView.findViewById(R.id.bottom_sheet_login_mail_text_view);
        googleTextView = loginBottomSheetView.findViewById(R.id.bottom_sheet_login_google_text_view);
        facebookTextView = loginBottomSheetView.findViewById(R.id.bottom_sheet_login_facebook_text_view);
        kakaoTextView = loginBottomSheetView.findViewById(R.id.bottom_sheet_login_kakao_text_view);

        mailLayout = loginBottomSheetView.findViewById(R.id.bottom_sheet_login_mail_layout);
        googleLayout = loginBottomSheetView.findViewById(R.id.bottom_sheet_login_google_layout);
        facebookLayout = loginBottomSheetView.findViewById(R.id.bottom_sheet_login_facebook_layout);
        kakaoLayout = loginBottomSheetView.findViewById(R.id.bottom_sheet_login_kakao_layout);

        // 메일 로그인 시작
        mailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginBottomSheetDialog.dismiss();
                launchMailLoginActivity();
            }
        });

        // 구글 로그인 시작
        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginBottomSheetDialog.dismiss();
                signInGoogle();
            }
        });

        // 페이스북 로그인 시작
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginBottomSheetDialog.dismiss();
                signInFacebook();
            }
        });

        // 카카오 로그인 시작
        kakaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginBottomSheetDialog.dismiss();
                signInKakaoCheckToken();
            }
        });

        // STATE_EXPANDED opens the sheet fully instead of letting it peek.
        loginBottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        loginBottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        loginBottomSheetDialog.setContentView(loginBottomSheetView);
    }

    // 하단 로그인 bottomSheet getter
    public BottomSheetDialog getLoginBottomSheetDialog() {
        return loginBottomSheetDialog;
    }

    // 메일 로그인 시작
    private void launchMailLoginActivity() {
        Intent intent = new Intent(this, MailLoginActivity.class);
        startActivity(intent);
    }

    // 구글 로그인 시작
    private void signInGoogle() {
        // 다이얼로그 생성
        showProgressBar();

        // Requests the email and an ID token for the web client id; the launcher callback turns
        // the token into a Firebase credential. The progress bar shown here is hidden in that
        // callback.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
        client = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = client.getSignInIntent();
        launcher.launch(signInIntent);
    }

    // 페이스북 로그인 시작
    private void signInFacebook() {
        // 로그아웃
        signOutFacebook();

        // 다이얼로그 생성
        showProgressBar();

        // 페이스북 로그인
        callbackManager = CallbackManager.Factory.create();
        // Facebook results come back through onActivityResult, which forwards them to this
        // callbackManager. signOutFacebook has already cleared any old session and the previous
        // manager.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook access token becomes a Firebase credential, and a successful
                // sign-in refreshes the user through SplashActivity.configUserInfo.
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                SplashActivity.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // 다이얼로그 삭제
                        dismissProgressBar();

                        if (task.isSuccessful()) {
                            // 아이디 업데이트
                            showToast(MainActivity.this, getString(R.string.success_facebook_login), Toast.LENGTH_SHORT);
                            SplashActivity.configUserInfo(MainActivity.this);
                            Log.d("Test", "facebook login success");
                        } else {
                            String errorMessage = task.getException().toString();
                            Log.d("Test", "facebook login fail: " + errorMessage);

                            // An exception text containing "same email" means the address is
                            // already tied to another sign-in method, so a collision message is
                            // shown instead of the generic failure.
                            if (errorMessage != null && errorMessage.contains("same email")) {
                                showToast(MainActivity.this, getString(R.string.fail_mail_register_collision), Toast.LENGTH_SHORT);
                            } else {
                                // 로그인 실패
                                showToast(MainActivity.this, getString(R.string.fail_facebook_login), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // 다이얼로그 삭제
                dismissProgressBar();
                Log.d("Test", "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                dismissProgressBar();
                // An error saying the user is already logged in is cleared by logging out, and the
                // user is asked to tap again.
                if (error.getMessage().contains("logged in")) {
                    MainActivity.this.signOutFacebook();
                    showToast(MainActivity.this, getString(R.string.click_again), Toast.LENGTH_SHORT);
                }
                Log.d("Test", "error: " + error);
            }
        });
    }

    // 페이스북 로그인 처리
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // callbackManager is null after signOutFacebook, so results are forwarded only during a
        // Facebook sign-in started here.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 구글 로그인 결과 처리
    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // The progress bar is hidden first, whatever the result. Only RESULT_OK is processed:
            // a null ID token stops silently, and an ApiException or any other error shows a
            // toast. Result launchers must be registered before the activity is created, which
            // this field initializer does.
            dismissProgressBar();

            if (result.getResultCode() == RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    String idToken = account.getIdToken();
                    if (idToken != null) {
                        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
                        SplashActivity.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // 아이디 업데이트
                                    showToast(MainActivity.this, getString(R.string.success_google_login), Toast.LENGTH_SHORT);
                                    SplashActivity.configUserInfo(MainActivity.this);
                                } else {
                                    showToast(MainActivity.this, getString(R.string.fail_google_login), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    MainActivity.showToast(MainActivity.this, getString(R.string.google_login_error), Toast.LENGTH_SHORT);
                }
            }
        }
    });

    // 구글 로그아웃
    private void signOutGoogle() {
        // A client with plain default options is enough to sign out.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
        client = GoogleSignIn.getClient(this, gso);
        client.signOut();
    }

    // 페이스북 로그아웃
    private void signOutFacebook() {
        // Dropping callbackManager stops onActivityResult from forwarding results to it.
        callbackManager = null;

        if (LoginManager.getInstance() != null)
            LoginManager.getInstance().logOut();
    }

    // User 가입 시작
    public static void launchUserRegisterActivity() {
        // Static so other code can open registration. It needs _MainActivity to be alive, since
        // that activity supplies the context.
        Intent intent = new Intent(_MainActivity, UserRegisterActivity.class);
        _MainActivity.startActivity(intent);
    }

    // Reward ad 로드
    private void loadRewardAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Follows the same single-use cycle as the other formats. A failed show also raises the
        // fail flag and reloads, so a showRewardAd call waiting at that moment falls back to the
        // rewarded interstitial.
        RewardedAd.load(this, getString(R.string.ad_reward_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                // The ad is stored before the fail flag clears, and the polling loop leaves as
                // soon as the ad is non-null.
                mRewardedAd = rewardedAd;
                rewardAdLoadFail = false;
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        mRewardedAd = null;
                        rewardAdLoadFail = true;

                        // 사용한 광고 삭제 후, 다음 광고 로드
                        loadRewardAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        // After a rewarded dismissal, flag 100 starts a random chat, and flag 102
                        // opens the room described by the static roomName, uidArr, roomIdArr,
                        // isInRoomArr and index. Both need ChatFragment and its adapter to be
                        // alive.
                        if (isRewardSuccess) {
                            isRewardSuccess = false;
                            if (isLaunchFlag == 100 && ChatFragment._ChatFragment != null && ChatFragment._ChatFragment.getAdapter() != null) {
                                ChatFragment._ChatFragment.randomChatStart();
                            } else if (isLaunchFlag == 102 && ChatFragment._ChatFragment != null && ChatFragment._ChatFragment.getAdapter() != null) {
                                ChatFragment._ChatFragment.getAdapter();
                                MainRoomListAdapter.startChat3(roomName, uidArr, roomIdArr, isInRoomArr, index, true, MainActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        mRewardedAd = null;

                        // 사용한 광고 삭제 후, 다음 광고 로드
                        loadRewardAd();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                });
                Log.d("Test", "reward ad load success");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mRewardedAd = null;
                rewardAdLoadFail = true;
                Log.d("Test", "reward ad load fail");
            }
        });
    }

    // Reward Ad 표시
    public void showRewardAd(OnUserEarnedRewardListener listener, View progressBarLayout) {
        // Waits off the main thread so the caller's progress layout can stay visible while an ad
        // loads. It polls every 100 ms until the rewarded ad is ready or has failed, and after a
        // failure it waits the same way for the rewarded interstitial. For example, if the
        // rewarded ad fails and the interstitial is ready, showRewardedFrontAd runs; if both
        // failed, a retry load starts and a failure toast appears. UI work is posted to the main
        // looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // mRewardedAd가 로드되거나 로드 실패할 때까지 대기
                    while (mRewardedAd == null && !rewardAdLoadFail) {
                        try {
                            Thread.sleep(100); // 0.1초 대기
                        } catch (Exception e) {
                        }
                    }

                    // 리워드 광고 로드 실패 시 전면 리워드 광고로 대체
                    if (rewardAdLoadFail) {
                        // rewardedInterstitialAd가 로드되거나 로드 실패할 때까지 대기
                        while (rewardedInterstitialAd == null && !rewardFrontAdLoadFail) {
                            try {
                                Thread.sleep(100); // 0.1초 대기
                            } catch (Exception e) {
                            }
                        }

                        // 전면 리워드 광고 로드 결과 확인
                        if (rewardFrontAdLoadFail) {
                            // 광고 로드 실패 시,
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBarLayout != null) {
                                        progressBarLayout.setVisibility(View.GONE);
                                    }

                                    // 다시 리워드 광고 로드
                                    loadRewardAd();

                                    // 실패 알림
                                    showToast(MainActivity.this, "광고 로드에 실패하였습니다.", Toast.LENGTH_SHORT);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBarLayout != null) {
                                        progressBarLayout.setVisibility(View.GONE);
                                    }

                                    // 전면 광고 시작
                                    showRewardedFrontAd(listener);
                                }
                            });
                        }
                    } else {
                        // 레이아웃 삭제
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBarLayout != null) {
                                    progressBarLayout.setVisibility(View.GONE);
                                }

                                // 리워드 광고 시작
                                mRewardedAd.show(MainActivity.this, listener);
                            }
                        });
                    }
                } catch (Exception e) {
                    if (progressBarLayout != null) {
                        progressBarLayout.setVisibility(View.GONE);
                    }

                    // 실패 알림
                    showToast(MainActivity.this, "광고 로드에 실패하였습니다.", Toast.LENGTH_SHORT);
                }
            }
        }).start();
    }

    public RewardedAd getmRewardedAd() {
        return mRewardedAd;
    }

    // 리워드 광고 로드 fail 판단
    public boolean getRewardAdLoadFail() {
        return rewardAdLoadFail;
    }

    @Override
    public void onBackPressed() {
        // Back asks first, through the exit sheet built at start.
        if (exitBottomSheetDialog != null) {
            exitBottomSheetDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    // activity 최종
    @Override
    protected void onDestroy() {
        // null
        _MainActivity = null;
        // Static fields outlive the activity, so they are reset here. This keeps a later instance
        // from acting on old room data, old region maps, or a stale _MainActivity.
        isComplete = false;
        roomId = null;
        roomName = null;
        isRegister = false;
        uidArr = null;
        roomIdArr = null;
        isInRoomArr = null;
        index = 0;

        // 지역 코드(name) 초기화
        emdCodeToNameMap = null;
        sidoCodeToNameMap = null;
        siggCodeToNameMap = null;

        Log.d("Test", "MainActivity onDestroy");
        super.onDestroy();
    }


    // 업데이트
    // fragment UI 업데이트
    public void updateFragmentsUI() {
        // 채팅 UI 업데이트
        if (ChatFragment._ChatFragment != null)
            ChatFragment._ChatFragment.updateUI();

        // 프로필 UI 업데이트
        if (ProfileFragment._ProfileFragment != null)
            ProfileFragment._ProfileFragment.updateUI();

        // 유저 UI 업데이트
        if (UserFragment._UserFragment != null)
            UserFragment._UserFragment.updateUI();

        // 게시글 UI 업데이트
        if (PostFragment._PostFragment != null)
            PostFragment._PostFragment.updateUI();
    }

    // signOut 메소드
    public void signOut() {
        // 파이어베이스 토큰 삭제
        updateFirebaseToken("");

        // firebaseAuth 로그아웃
        signOutGoogle();
        // The stored token is cleared before anything else because updateFirebaseToken writes only
        // for a signed-in user. The provider sessions are signed out next, and Firebase last.
        signOutFacebook();
        signOutKakao();
        SplashActivity.firebaseAuth.signOut();
    }

    // 카카오 로그인 토큰 확인
    private void signInKakaoCheckToken() {
        showProgressBar();
        // A stored Kakao token is checked first. An invalid-token error falls through to a full
        // login, other errors show a toast, and a valid token goes straight to the Firebase
        // custom-token exchange. Without a stored token, a full login starts.
        if (AuthApiClient.getInstance().hasToken()) {
            UserApiClient.getInstance().accessTokenInfo((accessTokenInfo, error) -> {
                dismissProgressBar();
                if (error != null) {
                    if (error instanceof KakaoSdkError && ((KakaoSdkError) error).isInvalidTokenError()) {
                        // 로그인 필요
                        signInKakaoDetail();
                    } else {
                        // 기타 에러
                        showToast(MainActivity.this, getString(R.string.kakao_login_error), Toast.LENGTH_SHORT);
                    }
                } else {
                    // 토큰 유효성 체크 성공
                    String accessToken = AuthApiClient.getInstance().getTokenManagerProvider().getManager().getToken().getAccessToken();
                    Log.d("Test", "빠른 카카오 로그인 성공");

                    // Firebase 커스텀 토큰 가져오기
                    MyFirebaseKakaoService.getInstance().getCustomToken(accessToken, MainActivity.this);

                }
                return null;
            });
        } else {
            dismissProgressBar();
            signInKakaoDetail();
        }
    }

    // 카카오 자세한 로그인 처리
    private void signInKakaoDetail() {
        // Prefers logging in through the app when that is available. A user cancel ends quietly,
        // and any other app-login error retries with account login through
        // kakaoAccountLoginCallback.
        showProgressBar();
        // 카카오톡 실행 가능 여부에 따른 로그인 방식 선택
        if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(this)) {
            // 카카오톡으로 로그인
            UserApiClient.getInstance().loginWithKakaoTalk(this, (oAuthToken, throwable) -> {
                dismissProgressBar();
                if (throwable != null) {

                    // 사용자가 취소
                    if (throwable instanceof ClientError && ((ClientError) throwable).getReason() == ClientErrorCause.Cancelled) {
                        return null;
                    }

                    // 다른 에러 처리
                    UserApiClient.getInstance().loginWithKakaoAccount(this, kakaoAccountLoginCallback);

                } else if (oAuthToken != null) {
                    // 로그인 성공 처리
                    String accessToken = oAuthToken.getAccessToken();
                    Log.d("Test", "카카오 로그인 성공");

                    // Firebase 커스텀 토큰 가져오기
                    MyFirebaseKakaoService.getInstance().getCustomToken(accessToken, MainActivity.this);

                }
                return null;
            });
        } else {
            // 카카오계정으로 로그인
            dismissProgressBar();
            UserApiClient.getInstance().loginWithKakaoAccount(this, kakaoAccountLoginCallback);
        }
    }

    // 카카오 로그아웃
    private void signOutKakao() {
        // 로그아웃
        UserApiClient.getInstance().logout(error -> {
            // Both outcomes are only logged, and sign-out carries on either way.
            if (error != null) {
                Log.d("Test", "로그아웃 실패. SDK에서 토큰 삭제됨");
            } else {
                Log.d("Test", "로그아웃 성공. SDK에서 토큰 삭제됨");
            }
            return null;
        });
    }

    // 가입 여부 확인
    public void checkRegistered() {
        // The order sets the priority: a room from a notification wins over a post, which wins
        // over an alarm. A signed-in user who is not registered goes to registration instead.
        // isRegister is set elsewhere.
        if (isRegister && roomId != null) {
            connectRoomIfFromNoti();
        } else if (isRegister && pid != null) {
            launchPostActivity();
        } else if (isRegister && sendUid != null) {
            launchAlarmActivity();
        } else if (!isRegister && SplashActivity.isLogined()) {
            launchUserRegisterActivity();
        }
    }

    // post 시작
    public void launchPostActivity() {
        // Opens the post tab (menu position 1) and PostActivity, then clears pid so the jump
        // happens only once. A null or empty pid does nothing.
        if (pid != null && !pid.isEmpty()) {
            _MainActivity.onNavigationItemSelected(_MainActivity.bottomNavigationView.getMenu().getItem(1));
            Intent intent = new Intent(_MainActivity, PostActivity.class);
            intent.putExtra("pid", pid);
            _MainActivity.startActivity(intent);
            pid = null;
        }
    }

    // Alarm 시작
    private void launchAlarmActivity() {
        // AlarmActivity receives the index extra with a value of 1.
        Intent intent = new Intent(this, AlarmActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
    }

    // 파이어베이스 토큰 업데이트
    private void updateFirebaseToken(String token) {
        // Writes the token into users/{uid}, but only for a signed-in user with loaded data. On
        // success the pref_history flag isNewToken is set to true; failures are silent.
        if (SplashActivity.isLogined() && SplashActivity.userVo != null && SplashActivity.firebaseFirestore != null) {
            String userUid = SplashActivity.userVo.getUid();
            SplashActivity.firebaseFirestore.collection("users").document(userUid).update(new HashMap() {{
                put("token", token);
            }}).addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(@NonNull Task task) {
                    if (task.isSuccessful()) {
                        Log.d("Test", "토큰 업데이트 완료: " + token);
                        PreferenceManager.setBoolean(MainActivity.this, "isNewToken", true, "pref_history");
                    }
                }
            });
        }
    }

    // Date to string
    public static String getDateStr(long date, Context context) {
        // Picks the largest whole unit for the age of the timestamp. Ages of a week or more show a
        // date, with the year only when it differs from the current one; shorter ages show a count
        // of days, hours or minutes plus a suffix resource. For example, 26 hours ago gives 1 with
        // day_ago, and 90 minutes ago gives 1 with hour_ago. Less than a minute, or a time in the
        // future, gives second_ago.
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - date;

        final long WEEK_MILLIS = TimeUnit.DAYS.toMillis(7); // 7일
        final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1); // 1일
        final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1); // 1시간
        final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1); // 1분

        if (timeDiff / WEEK_MILLIS > 0) {
            if (isSameYear(currentTime, date)) {
                // The Korean locale uses month and day word suffixes, while other locales use
                // dotted numbers.
                if (Locale.getDefault().getLanguage().equals("ko")) {
                    return new SimpleDateFormat("M월 d일").format(date);
                } else {
                    return new SimpleDateFormat("MM. dd.").format(date);
                }
            } else {
                if (Locale.getDefault().getLanguage().equals("ko")) {
                    return new SimpleDateFormat("yyyy년 M월 d일").format(date);
                } else {
                    return new SimpleDateFormat("yyyy. MM. dd.").format(date);
                }
            }
        } else if (timeDiff / DAY_MILLIS > 0) {
            return timeDiff / DAY_MILLIS + context.getString(R.string.day_ago);
        } else if (timeDiff / HOUR_MILLIS > 0) {
            return timeDiff / HOUR_MILLIS + context.getString(R.string.hour_ago);
        } else if (timeDiff / MINUTE_MILLIS > 0) {
            return timeDiff / MINUTE_MILLIS + context.getString(R.string.minute_ago);
        } else {
            return context.getString(R.string.second_ago);
        }
    }

    // 년도 확인
    private static boolean isSameYear(long time1, long time2) {
        // Years are compared in the device's default time zone.
        Calendar cal1 = GregorianCalendar.getInstance();
        cal1.setTimeInMillis(time1);
        int year1 = cal1.get(Calendar.YEAR);

        Calendar cal2 = GregorianCalendar.getInstance();
        cal2.setTimeInMillis(time2);
        int year2 = cal2.get(Calendar.YEAR);

        return year1 == year2;
    }

    /**
     * One Volley queue for the whole app, created on first use.
     */
    private static RequestQueue sharedRequestQueue;

    /**
     * synchronized so two threads cannot build two queues. Using the application context keeps the
     * queue from holding on to an activity.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedRequestQueue;
    }

    // requestSIDOAllLoc
    public static void requestSIDOAllLoc(Response.Listener<String> responseListener, Response.ErrorListener errorListener, Context context) {
        // Each region request goes through the shared request queue with caching off, so every
        // call hits the server.
        SIDOAllLocRequest request = new SIDOAllLocRequest(responseListener, errorListener);
        request.setShouldCache(false);
        RequestQueue requestQueue = getRequestQueue(context);
        requestQueue.add(request);
    }

    // requestSIGGAllLoc
    public static void requestSIGGAllLoc(Response.Listener<String> responseListener, Response.ErrorListener errorListener, Context context) {
        SIGGAllLocRequest request = new SIGGAllLocRequest(responseListener, errorListener);
        request.setShouldCache(false);
        RequestQueue requestQueue = getRequestQueue(context);
        requestQueue.add(request);
    }

    // requestSIDOCode
    public static void requestSIDOCode(String sidoCode, boolean isLandLot, Response.Listener<String> responseListener, Response.ErrorListener errorListener, Context context) {
        // Follows the same fresh, uncached pattern as the other region requests, adding a code and
        // the isLandLot choice.
        SIDOCodeRequest request = new SIDOCodeRequest(sidoCode, isLandLot, responseListener, errorListener);
        request.setShouldCache(false);
        RequestQueue requestQueue = getRequestQueue(context);
        requestQueue.add(request);
    }

    // requestSIGGCode
    public static void requestSIGGCode(String siggCode, boolean isLandLot, Response.Listener<String> responseListener, Response.ErrorListener errorListener, Context context) {
        SIGGCodeRequest request = new SIGGCodeRequest(siggCode, isLandLot, responseListener, errorListener);
        request.setShouldCache(false);
        RequestQueue requestQueue = getRequestQueue(context);
        requestQueue.add(request);
    }

    // requestEMDCode
    public static void requestEMDCode(String emdCode, Response.Listener<String> responseListener, Response.ErrorListener errorListener, Context context) {
        // Unlike the SIDO and SIGG variants, isLandLot is always true here.
        EMDCodeRequest request = new EMDCodeRequest(emdCode, true, responseListener, errorListener);
        request.setShouldCache(false);
        RequestQueue requestQueue = getRequestQueue(context);
        requestQueue.add(request);
    }

    // Dynamic Link 모니터링
    private void checkFromDynamicLink() {
        // Reads a pending dynamic link from the launch intent. A null link ends quietly. A last
        // path segment of share opens the post tab and PostActivity for the pid query parameter.
        // Other paths are ignored, and so are failures.
        FirebaseDynamicLinks.getInstance().
                getDynamicLink(getIntent()).
                addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // 수신
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        Log.d("Test", "deepLink: " + deepLink);

                        if (deepLink == null)
                            return;

                        String lastPath = deepLink.getLastPathSegment();
                        switch (lastPath) {
                            case "share": // share인 경우
                                // postId 추출
                                String postId = deepLink.getQueryParameter("pid");

                                // post 페이지 오픈
                                _MainActivity.onNavigationItemSelected(_MainActivity.bottomNavigationView.getMenu().getItem(1));
                                Intent intent = new Intent(_MainActivity, PostActivity.class);
                                intent.putExtra("pid", postId);
                                _MainActivity.startActivity(intent);

                                break;
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    public BottomNavigationView getBottomNavigationView() {
        return bottomNavigationView;
    }

    private void showSnackBar(View rootView, String message, int duration, int flag) {
        Snackbar snackbar = Snackbar.make(rootView, message, duration);
        // Colors follow the theme's surface attributes. The action depends on flag: 0 asks for the
        // notification permission again, and 1 opens the app's notification settings.
        snackbar.setBackgroundTint(getAttrColor(com.inspectionapplication.R.attr.colorSurface, MainActivity.this));
        snackbar.setTextColor(getAttrColor(com.inspectionapplication.R.attr.colorOnSurface, MainActivity.this));
        snackbar.setActionTextColor(getResources().getColor(R.color.blue_ball));
        snackbar.setAction(R.string.request_permission, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag == 0) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                } else if (flag == 1) {
                    // 앱 설정으로 이동
                    Log.d("Test", "앱 설정 이동");
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    startActivity(intent);
                }
            }
        });
        snackbar.show();
    }

    public void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33. When a rationale is
            // due, the first launcher is used, so a denial offers to ask again. Otherwise
            // launcher2 is used, and its denial points to settings, since the system may no longer
            // show the dialog.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // 권한 요청 팝업 올리기
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    // 재 거부 (권한 거부) 시 앱 설정을 이동 유도
                    requestPermissionLauncher2.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }

    private void showOverlayDialog() {
        // Explains that the overlay permission was refused and offers the app's details settings
        // page. Either button closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_save, null);

        TextView titleTextView = dialogView.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = dialogView.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = dialogView.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = dialogView.findViewById(R.id.dialog_save_cancel_text_view);

        // textView 설정
        titleTextView.setText(R.string.vchat_notification);
        contentTextView.setText(R.string.deny_alert_permission);

        okTextView.setTextColor(getResources().getColor(com.inspectionapplication.R.color.gnt_blue));
        okTextView.setText(R.string.setting_permission);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 권한 설정 화면으로 이동
                Log.d("Test", "앱 설정 이동");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });

        // 취소 이벤트
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // AlertDialog에 레이아웃 설정
        alertDialog.setView(dialogView);

        // AlertDialog를 생성하고 보여줌
        alertDialog.create();
        alertDialog.show();
    }

    public void askSystemAlertPermission() {
        // Runs only from API 29, and only when drawing over other apps is not yet allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Launcher 설정 권한 요청
            if (!Settings.canDrawOverlays(this)) {
                overlayRequestPermissionLauncher.launch(Manifest.permission.SYSTEM_ALERT_WINDOW);
            }
        }
    }
}
