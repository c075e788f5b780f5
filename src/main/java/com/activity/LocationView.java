/*
 * Builds a list of neighbourhoods for the user to pick, either around the device's current network
 * location or matching a typed name. Each rebuild clears the shared list, cancels requests still
 * pending from the previous build, adds a title row, then starts a chain of Volley requests. For
 * the location path these are two location queries; for the search path they are name lookups that
 * lead on to code lookups. Every response parses a JSON feature collection and feeds rows through
 * sortingInsert. sortingInsert orders rows by how close their numeric code is to curCode, drops
 * duplicates and folds sub-area names into their parent row. The RecyclerView adapter holds the
 * same list instance and is notified after each batch.
 */
package com.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.vo.LocationVo.ViewType.CONTENT;
import static com.vo.LocationVo.ViewType.TITLE;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.LocationAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.request.EMDCodeRequest;
import com.request.EMDNameRequest;
import com.request.LICodeRequest;
import com.request.LINameRequest;
import com.request.LocRequest;
import com.request.SIGGNameRequest;
import com.vo.LocationVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationView extends AppCompatActivity {

    /**
     * Holds the running instance from onCreate until onDestroy and is null otherwise.
     */
    public static LocationView _LocationView;
    /**
     * Created once and afterwards only cleared, never reassigned, because the adapter keeps a
     * reference to this exact list.
     */
    private List<LocationVo> list;
    private LocationAdapter adapter;
    /**
     * Latitude at index 0 and longitude at index 1, taken from the last known network fix.
     */
    private double[] latLon;
    /**
     * Code of the reference area used to sort rows. setAdapterList does not reset it, so a search
     * after a location listing still sorts by the last location's code.
     */
    private String curCode;
    private RequestQueue requestQueue;
    /**
     * Kept so onDestroy can unregister it if no fix arrived before the screen closed.
     */
    private LocationListener locationListener;
    
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyTextView;

    // preferences
    private boolean isPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        // Set before any other setup so the static reference is available as soon as the views and
        // list exist.
        _LocationView = this;

        getIntentVars();
        initVars();
        // The queue must be assigned before configRecyclerView, since setAdapterList calls
        // cancelAll on it.
        requestQueue = MainActivity.getRequestQueue(this);
        setVars();
        setClickListeners();
        configRecyclerView();
    }

    /*****************************************************************
     * basic
     ******************************************************************/

    // 변수 받기
    private void getIntentVars() {
        // Falls back to false when the launching intent carries no such extra.
        isPref = getIntent().getBooleanExtra("isPref", false);
    }

    // 초기화
    private ImageView backImageView, cancelImageView;
    private EditText editText;
    private LinearLayout locLayout;
    private RecyclerView recyclerView;
    private void initVars() {
        backImageView = findViewById(R.id.activity_location_back_image_view);
        cancelImageView = findViewById(R.id.activity_location_cancel_image_view);
        editText = findViewById(R.id.activity_location_edit_text);
        emptyLayout = findViewById(R.id.activity_location_empty_layout);
        emptyTextView = findViewById(R.id.activity_location_empty_text_view);
        recyclerView = findViewById(R.id.activity_location_recycler_view);
        locLayout = findViewById(R.id.activity_location_location_layout);
        progressBar = findViewById(R.id.activity_location_progress_bar);
    }

    // 변수 설정
    private void setVars() {
        // The clear icon is shown only while the field holds text; the watcher below re-runs this
        // check after every edit.
        if(editText.getText().toString().isEmpty()) {
            cancelImageView.setVisibility(View.GONE);
        } else {
            cancelImageView.setVisibility(View.VISIBLE);
        }
    }

    // 클릭 리스너 세팅
    private void setClickListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                setVars();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon in step with the text, including after the cancel button
                // empties the field.
                setVars();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a name search; returning false for
                // other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setAdapterList(1);
                    hideKeyboard(getWindow().getDecorView());

                    return true;
                }
                return false;
            }
        });

        locLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the location row rebuilds the list from the device location instead of
                // the typed text.
                setAdapterList(0);
            }
        });
    }

    // 리사이클러뷰 어댑터 세팅
    private void configRecyclerView() {
        // This runs before the adapter exists, so it is what allocates the list the adapter is
        // built on. The adapter != null guard in setAdapterList skips notification on this first
        // call.
        setAdapterList(0);
        adapter = new LocationAdapter(R.layout.activity_location_title_item, R.layout.activity_location_content_item,
                list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    // 어댑터 리스트 세팅
    private void setAdapterList(int type) {
        // Clearing in place rather than creating a new list keeps the adapter pointing at the data
        // it renders.
        if(list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        // Requests are tagged with this activity, so this drops responses from an earlier build
        // that would otherwise insert rows into the freshly cleared list.
        requestQueue.cancelAll(this);
        showProgressBar();

        // A type of 0 means around the current location; any other value runs a search on the edit
        // text.
        if(type == 0) {
            setLatLon(this);
        } else {
            setTownList(1);
        }

        if(adapter != null) adapter.notifyDataSetChanged();
    }

    // 동네 리스트 세팅
    private void setTownList(int type) {
        if(type == 0) {
            // The title row always sits at index 0, which is why later checks treat list.size() <=
            // 1 as having no results.
            list.add(new LocationVo(null, getString(R.string.around_town), null, TITLE));
            // A buffer of 0 marks the first of the two location passes in requestLoc.
            requestLoc(0);
        } else {
            String emdName = editText.getText().toString();
            // The typed text is wrapped in single quotes ahead of the search-result label, e.g.
            // 'abc' followed by that label.
            list.add(new LocationVo(null, "\'" + emdName + "\' " + getString(R.string.search_result), null, TITLE));
            requestEMDName(emdName);
        }
    }

    // 소프트 키보드 숨김
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard without any extra conditions, using the token of whatever
        // window the given view belongs to.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // progressBar show
    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    // progressBar hide
    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    // emptyLayout show
    private void showEmptyLayout(String text) {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    // emptyLayout hide
    private void hideEmptyLayout() {
        emptyLayout.setVisibility(View.GONE);
    }

    /*****************************************************************
     * GPS
     ******************************************************************/

    // 위치 정보 세팅
    private void setLatLon(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // 퍼미션 확인
        if (activity == null || (!checkPermission(activity, ACCESS_FINE_LOCATION) &&
                !checkPermission(activity, ACCESS_COARSE_LOCATION))) {
            // Both permissions are asked for together; request code 1235 is the one
            // onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, 1235);
            return;
        }

        // Uses the network provider's cached fix, so no wait is needed when one exists.
        Location nowLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if(nowLocation == null) {
            MainActivity.showToast(activity, activity.getString(R.string.location_error), Toast.LENGTH_SHORT);

            // Zero minimum time and distance ask for the first update. The first fix unregisters
            // this listener; a non-null one re-enters setLatLon, which should then find a cached
            // location.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Unregistered on the first callback, so at most one update is handled per
                    // request.
                    locationManager.removeUpdates(this);
                    if(location != null) {
                        double longitude = location.getLongitude();
                        double latitude = location.getLatitude();
                        Log.d("Test", "lon: " + longitude);
                        Log.d("Test", "lat: " + latitude);
                        // Re-entry finds the fix now cached and takes the else branch below, which
                        // builds the list.
                        setLatLon(activity);
                    }
                }
            });

            // Hidden here because no request is running while waiting for the first fix.
            hideProgressBar();
        } else {
            // Stored as latitude then longitude; requestLoc swaps them when it builds its query
            // string.
            latLon = new double[]{nowLocation.getLatitude(), nowLocation.getLongitude()};
            setTownList(0);
        }
    }

    // 퍼미션 확인
    private boolean checkPermission(Activity activity, String permission) {
        // True only when this single permission is currently granted.
        return ContextCompat.checkSelfPermission(
                activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // 퍼미션 결과 콜백
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Results for other request codes fall through to the superclass untouched.
        if (requestCode == 1235) {
            if (grantResults.length > 0) {
                // fine 또는 coarse 위치 권한 중 하나라도 허용되면 위치 세팅
                if (    grantResults[0] == PackageManager.PERMISSION_GRANTED ||
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Either grant leads back into setLatLon, which now passes its permission
                    // check and reads the cached fix.
                    setLatLon(this);
                } else {
                    // With both permissions refused, no lookup can run, so the spinner is replaced
                    // by the empty view.
                    hideProgressBar();
                    showEmptyLayout("");
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /************************************************
     * request
     ************************************************/
    // loc
    private void requestLoc(int buffer) {
        // Nothing is sent unless a two-element fix has been stored.
        if(latLon != null && latLon.length == 2) {
            // Longitude comes first, separated by a space, e.g. latLon {37.5, 127.0} gives "127.0
            // 37.5".
            String coord = latLon[1] + " " + latLon[0];
            LocRequest locRequest = new LocRequest(coord, buffer, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // 상태 확인
                        String status = jsonObject.getJSONObject("response").getString("status");
                        // Any status other than OK ends this pass with the empty view and no
                        // follow-up request.
                        if (!Objects.equals(status, "OK")) {
                            showEmptyLayout("");
                            hideProgressBar();
                        } else {
                            String emdName, code = "";
                            JSONArray feature = jsonObject.getJSONObject("response").getJSONObject("result")
                                    .getJSONObject("featureCollection").getJSONArray("features");

                            for (int i = 0; i < feature.length(); i++) {
                                JSONObject objProperties = feature.getJSONObject(i).getJSONObject("properties");
                                emdName = objProperties.getString("full_nm");
                                code = objProperties.getString("emd_cd");
                                // On the first pass curCode is set before each insert, so
                                // sortingInsert compares every row against the code of the feature
                                // just read.
                                if(buffer == 0) curCode = code;
                                sortingInsert(new LocationVo(code, emdName, "", CONTENT));
                            }

                            // The empty view reflects only this pass's feature count, even if
                            // earlier rows are in the list.
                            if(feature.length() == 0) {
                                showEmptyLayout("");
                            } else {
                                hideEmptyLayout();
                            }
                            // The first pass (buffer 0) fixes curCode from the last feature, then
                            // a second pass with buffer 10000 adds the wider set of areas. Only
                            // that second pass hides the spinner and refreshes the adapter.
                            if(buffer == 0) {
                                // If the first pass returned no features, code is still "", which
                                // makes sortingInsert append rows unsorted during the second pass.
                                curCode = code;
                                requestLoc(10000);
                            } else {
                                hideProgressBar();

                                if(adapter != null) adapter.notifyDataSetChanged();
                            }
                        }
                    } catch(Exception e) {
                        Log.d("Test", "requestLoc exception: " + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Test", "requestLoc error: " + error);
                    hideProgressBar();
                    showEmptyLayout("");
                }
            });

            // Responses are not cached, so each rebuild queries the service again. The tag ties
            // the request to this activity for cancelAll.
            locRequest.setShouldCache(false);
            locRequest.setTag(this);
            requestQueue.add(locRequest);
        }
    }

    // EMDName
    private void requestEMDName(String name) {
        // An empty search ends at once with the empty view, with no request and no chained
        // lookups.
        if(name.isEmpty()) {
            hideProgressBar();
            showEmptyLayout("");
            return;
        }

        EMDNameRequest emdNameRequest = new EMDNameRequest(name, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // 상태 확인
                    String status = jsonObject.getJSONObject("response").getString("status");
                    // The next lookup is started before the status check, so the chain continues
                    // even when this query finds nothing.
                    requestLIName(name);

                    if(!Objects.equals(status, "OK")) return;

                    String emdName, code;
                    JSONArray feature = jsonObject.getJSONObject("response").getJSONObject("result")
                            .getJSONObject("featureCollection").getJSONArray("features");

                    for(int i = 0; i < feature.length(); i++) {
                        JSONObject objProperties = feature.getJSONObject(i).getJSONObject("properties");
                        emdName = objProperties.getString("full_nm");
                        code = objProperties.getString("emd_cd");
                        sortingInsert(new LocationVo(code, emdName, "", CONTENT));
                    }
                    // The spinner is left running here; the later code lookups in the chain hide
                    // it.
                    if(feature.length() != 0) hideEmptyLayout();
                    
                    if(adapter != null) adapter.notifyDataSetChanged();
                } catch(Exception e) {
                    Log.d("Test", "requestEMDName exception: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Test", "requestEMDName error: " + error);
                hideProgressBar();
                showEmptyLayout("");
            }
        });

        emdNameRequest.setShouldCache(false);
        emdNameRequest.setTag(this);
        requestQueue.add(emdNameRequest);
    }

    // LIName
    private void requestLIName(String name) {
        // The same query text is reused by every step of the chain.
        if(name.isEmpty()) return;

        LINameRequest liNameRequest = new LINameRequest(name, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // 상태 확인
                    String status = jsonObject.getJSONObject("response").getString("status");
                    // Started before the status check so the district lookup runs whatever this
                    // one returns.
                    requestSIGGName(name);

                    if(!Objects.equals(status, "OK")) return;

                    String code;
                    JSONArray feature = jsonObject.getJSONObject("response").getJSONObject("result")
                            .getJSONObject("featureCollection").getJSONArray("features");

                    for(int i = 0; i < feature.length(); i++) {
                        JSONObject objProperty = feature.getJSONObject(i).getJSONObject("properties");
                        code = objProperty.getString("li_cd");
                        // The parent area's code is the sub-area code minus its last two
                        // characters, e.g. "1234567890" becomes "12345678". That code is then
                        // looked up with isSigg false.
                        requestEMDCode(code.substring(0, code.length() - 2), false);
                    }
                    if(feature.length() != 0) hideEmptyLayout();
                } catch(Exception e) {
                    Log.d("Test", "requestLIName exception: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Test", "requestLIName error: " + error);
                hideProgressBar();
                showEmptyLayout("");
            }
        });

        liNameRequest.setShouldCache(false);
        liNameRequest.setTag(this);
        requestQueue.add(liNameRequest);
    }

    // SIGGName
    private void requestSIGGName(String name) {
        if(name.isEmpty()) return;

        SIGGNameRequest siggNameRequest = new SIGGNameRequest(name, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // 상태 확인
                    String status = jsonObject.getJSONObject("response").getString("status");
                    // A failed district lookup ends the spinner. Results already inserted by
                    // earlier steps (list.size() > 1 counts rows beyond the title) keep the empty
                    // view hidden.
                    if(!Objects.equals(status, "OK")) {
                        hideProgressBar();
                        if(list.size() > 1) {
                            hideEmptyLayout();
                        } else {
                            showEmptyLayout("");
                        }
                        return;
                    }

                    String code;
                    JSONArray feature = jsonObject.getJSONObject("response").getJSONObject("result")
                            .getJSONObject("featureCollection").getJSONArray("features");

                    for(int i = 0; i < feature.length(); i++) {
                        JSONObject objProperty = feature.getJSONObject(i).getJSONObject("properties");
                        code = objProperty.getString("sig_cd");
                        // Each matching district code is expanded into its areas; isSigg true
                        // marks the code as a district code.
                        requestEMDCode(code, true);
                    }
                    if(list.size() > 1) {
                        hideEmptyLayout();
                    }
                } catch(Exception e) {
                    Log.d("Test", "requestSIGGName exception: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Test", "requestSIGGName error: " + error);
                hideProgressBar();
                showEmptyLayout("");
            }
        });

        siggNameRequest.setShouldCache(false);
        siggNameRequest.setTag(this);
        requestQueue.add(siggNameRequest);
    }

    // EMDCode
    private void requestEMDCode(String code, boolean isSigg) {
        EMDCodeRequest emdCodeRequest = new EMDCodeRequest(code, isSigg, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // 상태 확인
                    String status = jsonObject.getJSONObject("response").getString("status");
                    // A non-OK status stops here only when the title is the sole row; otherwise
                    // parsing continues and any JSON error is caught below.
                    if(!Objects.equals(status, "OK") && list.size() <= 1) {
                        hideProgressBar();
                        return;
                    }

                    String name, code;
                    JSONArray feature = jsonObject.getJSONObject("response").getJSONObject("result")
                            .getJSONObject("featureCollection").getJSONArray("features");

                    for(int i = 0; i < feature.length(); i++) {
                        JSONObject objProperty = feature.getJSONObject(i).getJSONObject("properties");
                        name = objProperty.getString("full_nm");
                        code = objProperty.getString("emd_cd");
                        // Rows are routed through sortingInsert, so an area already listed by
                        // another step of the chain is not added twice when curCode is set.
                        sortingInsert(new LocationVo(code, name, "", CONTENT));
                    }
                    hideProgressBar();
                    // Whichever code lookup answers first hides the spinner, even if others are
                    // still pending.
                    if(feature.length() != 0) hideEmptyLayout();

                    if(adapter != null) adapter.notifyDataSetChanged();
                } catch(Exception e) {
                    Log.d("Test", "requestEMDCode exception: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressBar();
                // A failure shows the empty view only when no result rows were gathered by other
                // requests.
                if(list.size() <= 1) showEmptyLayout("");
            }
        });

        emdCodeRequest.setShouldCache(false);
        emdCodeRequest.setTag(this);
        requestQueue.add(emdCodeRequest);
    }

    // LICode
    private void requestLICode(String code, boolean isLI) {
        // Called from sortingInsert with isLI true, once for each new area row.
        LICodeRequest liCodeRequest = new LICodeRequest(code, isLI, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // 상태 확인
                    String status = jsonObject.getJSONObject("response").getString("status");
                    // A non-OK reply is ignored only when just the title is present; failures are
                    // silently dropped by the empty error listener.
                    if(!Objects.equals(status, "OK") && list.size() <= 1) return;

                    String name, code;
                    JSONArray feature = jsonObject.getJSONObject("response").getJSONObject("result")
                            .getJSONObject("featureCollection").getJSONArray("features");

                    for(int i = 0; i < feature.length(); i++) {
                        JSONObject objProperty = feature.getJSONObject(i).getJSONObject("properties");
                        name = objProperty.getString("li_kor_nm");
                        code = objProperty.getString("li_cd");
                        // The name goes into the liName slot with an empty main name, which routes
                        // the row to the merge branch of sortingInsert rather than adding a new
                        // row.
                        sortingInsert(new LocationVo(code, "", name, CONTENT));
                    }

                    if(adapter != null) adapter.notifyDataSetChanged();
                } catch(Exception e) {
                    Log.d("Test", "requestLICode exception: " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        liCodeRequest.setShouldCache(false);
        liCodeRequest.setTag(this);
        requestQueue.add(liCodeRequest);
    }

    // 현재 코드와 가까운 순으로 삽입, 리 항목은 해당 읍면동 항목에 이름을 붙임
    private void sortingInsert(LocationVo locationVo) {
        // The first row is added as is; in practice the title is already present, so this case
        // covers only an empty list.
        if(list.isEmpty()) {
            list.add(locationVo);
        } else if(curCode != null && !curCode.isEmpty()) {
            // An empty liName marks an area row; a non-empty one marks a sub-area name to merge
            // into its parent.
            if(locationVo.getLiName().isEmpty()) {
                String code = locationVo.getCode();
                long num = Long.parseLong(code);
                int i;
                for(i = 0; i < list.size(); i++) {
                    if(list.get(i).getViewType() == CONTENT) {
                        // A duplicate code returns before the sub-area lookup, so each area
                        // fetches its sub-areas once.
                        if(Objects.equals(code, list.get(i).getCode())) {
                            return;
                        }

                        long num2 = Long.parseLong(list.get(i).getCode());
                        // Inserts before the first area row whose code is farther from curCode.
                        // For example, with curCode 100 and rows [title, 101, 95], code 98 has
                        // distance 2, which is not less than 1 but is less than 5, giving [title,
                        // 101, 98, 95].
                        if(Math.abs(num - Long.parseLong(curCode)) < Math.abs(num2 - Long.parseLong(curCode))) {
                            list.add(i, locationVo);
                            break;
                        }
                    }
                }
                // Runs for every new area, whether it was inserted in the middle or is appended
                // next.
                requestLICode(locationVo.getCode(), true);
                // The loop reaching the end without a break means no farther row was found, so the
                // area goes last.
                if(i == list.size()) list.add(locationVo);
            } else {
                // Drops the last two characters of the sub-area code to match its parent area, as
                // in requestLIName.
                long num = Long.parseLong(locationVo.getCode().substring(0, locationVo.getCode().length() - 2));
                for(int i = 0; i < list.size(); i++) {
                    if(list.get(i).getViewType() == CONTENT && num == Long.parseLong(list.get(i).getCode())) {
                        String txt = list.get(i).getLiName();
                        if(txt.isEmpty()) {
                            txt = locationVo.getLiName();
                        } else {
                            // Several sub-areas of one area build a comma-separated label, e.g.
                            // "A" then "A, B".
                            txt += ", " + locationVo.getLiName();
                        }
                        list.get(i).setLiName(txt);
                        break;
                    }
                }
            }
        } else {
            // Without a reference code the order is arrival order, and duplicates are not
            // filtered.
            list.add(locationVo);
        }
    }

    /*****************************************************************
     * getter and setter
     ******************************************************************/
    public boolean getIsPref() {
        // Reflects the isPref intent extra read in onCreate, false when it was absent.
        return isPref;
    }

    @Override
    protected void onDestroy() {
        // Cleared first so no other code reaches this instance once destruction starts.
        _LocationView = null;
        // Drops any pending lookups tagged with this activity so their callbacks no longer touch
        // the views.
        requestQueue.cancelAll(this);
        // Unregisters the one-shot location listener when no fix arrived before the screen closed.
        if(locationListener != null) ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDestroy();
    }
}
