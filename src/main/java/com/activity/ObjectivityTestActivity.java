/*
 * Runs a twelve-question test screen. Question texts oq1 to oq12 come from string resources into a
 * RecyclerView list, with an AD row before question 6 and a SUBMIT row at the end. Answers are
 * stored through PreferenceManager in a preference file named "pref_" plus recentTime, one int per
 * question, and a summary line for the same recentTime goes into "pref_all_history24". onCreate
 * applies the stored font theme and builds the list and adapter. It then either restores the
 * answers for a passed-in recentTime or takes the newest history entry and offers to load it.
 * Leaving without a result asks to save, and the font and clear menu entries save or wipe the
 * answers and then recreate the screen.
 */
package com.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ObjectivityTestAdapter;
import com.manager.PreferenceManager;
import com.vo.ObjectivityTestVo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectivityTestActivity extends AppCompatActivity {
    /**
     * Timestamp that names both the answer file "pref_"+recentTime and the history key. -1 means
     * the intent carried none, in which case checkSharedPref picks one.
     */
    private long recentTime;

    /**
     * Test outcome. Empty, or equal to the unknown string, means there is no result yet, and then
     * back and home navigation ask to save.
     */
    private String result = "";
    private boolean clickNext;

    private RecyclerView recyclerView;
    private AppCompatButton secondSubmitButton;
    private Toolbar toolbar;
    private TextView percentTextView;

    /**
     * Fourteen rows once built: questions 1 to 5 at indices 0 to 4, the AD row at 5, questions 6
     * to 12 at 6 to 12, and SUBMIT at 13.
     */
    private ArrayList<ObjectivityTestVo> list;
    private ObjectivityTestAdapter adapter;

    private AlertDialog saveDialog, loadDialog, fontSizeDialog, clearDialog;

    private ProgressBar progressBar2;

    /**
     * Set in onCreate and reset to null in onDestroy, so the static field does not keep a
     * destroyed activity reachable.
     */
    public static ObjectivityTestActivity _ObjectivityTestActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout picks up the chosen
        // text size.
        setTheme(getFontTheme());
        setContentView(R.layout.activity_objectivity_test);
        _ObjectivityTestActivity = this;
        getIntentVars();
        // The steps run in this order because setToolbar and configRecyclerView need the views
        // found by initVars, and checkSharedPref needs the list and adapter built by
        // configRecyclerView.
        initVars();
        setToolbar();
        configRecyclerView();
        setClickListener();
        checkSharedPref();
    }
    private void getIntentVars(){
        recentTime = getIntent().getLongExtra("recentTime", -1);
        result = getIntent().getStringExtra("result");
        // Normalised to empty so that the isEmpty checks in the navigation handlers never see
        // null.
        if(result==null) result="";
    }

    @Override
    public void onBackPressed(){
        // With no result yet, a freshly built save prompt is shown instead of leaving. Its OK
        // button saves and finishes, and its cancel button keeps the screen open.
        if(result.isEmpty() || result.equals(getString(R.string.unknown))) {
            createSaveDialog();
            saveDialog.show();
            return;
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mbti_test_activity_menu, menu);
        // show icons in the overflow menu
        try{
            // setOptionalIconsVisible is not public API, so it is looked up and called by
            // reflection. If the menu class lacks it, the exception is only logged and the menu
            // shows without icons.
            Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            m.setAccessible(true);
            m.invoke(menu, true);
        }catch(Exception e){
            Log.d("Test", e.toString());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Same rule as onBackPressed, applied to the toolbar up arrow.
                if(result.isEmpty() || result.equals(getString(R.string.unknown))) {
                    createSaveDialog();
                    saveDialog.show();
                    break;
                }
                finish();
                break;
            case R.id.menu_font_resize:
                createFontSizeDialog();
                fontSizeDialog.show();
                break;
            case R.id.menu_list_refresh:
                createClearDialog();
                clearDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private int getFontTheme(){
        // Stored values are 0 for normal, 1 for large and 2 for very large. -1 is treated as unset
        // and replaced by 0 in storage, so later reads find a value.
        int theme = PreferenceManager.getInt(getApplicationContext(), "sizeTheme", "pref_font_size");

        if(theme == -1){
            PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 0, "pref_font_size");
            theme = 0;
        }

        switch(theme){
            // default shares the case 2 branch, so any other stored number also gives the largest
            // theme.
            default:
            case 2:
                theme = R.style.BigBigSentenceTextTheme;
                break;
            case 1:
                theme = R.style.BigSentenceTextTheme;
                break;
            case 0:
                theme = R.style.NormalSentenceTextTheme;
                break;
        }

        return theme;
    }
    private void setToolbar(){
        setSupportActionBar(toolbar);
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    private void setClickListener(){
        secondSubmitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                adapter.submit();
            }
        });
    }

    private void checkSharedPref(){
        // -1 means no record was passed in, so the newest history entry is chosen. Otherwise the
        // stored answers of the given record are restored directly.
        if(recentTime==-1){
            List<String> historyList = PreferenceManager.getStringAll(this, "pref_all_history24");
            // Reverse string order puts the entry that sorts last at index 0. Fields 0 and 3 of
            // that entry are then read as its time and its result.
            Collections.sort(historyList, Collections.reverseOrder());
            if(historyList.size()==0) {
                // With no history at all, a new record keyed by the current time is started and
                // nothing is offered for loading.
                recentTime = System.currentTimeMillis();
                return;
            }
            recentTime = Long.valueOf(historyList.get(0).split(",")[0]);
            result = historyList.get(0).split(",")[3];

            // offer to load the latest record if any answer was saved
            for(int i=1;i<=12;i++){
                int answer = PreferenceManager.getInt(this, "oq"+i, "pref_"+recentTime);

                if(answer!=3&&answer!=-1) {
                    createLoadDialog();
                    loadDialog.show();
                    break;
                }
            }
        }else loadSharedPrefToList();
    }

    private void loadSharedPrefToList(){
        // Starts at the SUBMIT row index (13) and is replaced by the index of the first unanswered
        // question. The scroll therefore lands on that question, or on SUBMIT when every question
        // has an answer.
        int findButtonPosition = getNextButtonPosition();
        // j counts questions 1 to 12 while i walks the rows. AD and SUBMIT rows are skipped so
        // each question reads its own oq key, and the bound size()-1 also leaves out the final
        // row.
        for(int i=0,j=1;i<list.size()-1;i++){
            if(list.get(i).getViewType()==ObjectivityTestVo.ViewType.AD) continue;
            if(list.get(i).getViewType()==ObjectivityTestVo.ViewType.SUBMIT) continue;

            int answer = PreferenceManager.getInt(this, "oq"+(j++), "pref_"+recentTime);
            // A missing answer becomes 3, and the number is then used as a CheckList ordinal, so
            // stored values must stay within the enum's range.
            if(answer==-1) answer = 3;

            list.get(i).setCheckList(ObjectivityTestVo.CheckList.values()[answer]);
            adapter.notifyItemChanged(i);

            // Example: questions 1 to 5 are answered and 6 is not. Row 5 is the AD row and is
            // skipped, row 6 holds question 6, so findButtonPosition becomes 6. Later unanswered
            // rows leave it alone because it no longer equals 13.
            if((answer==3||answer==-1)&&findButtonPosition==getNextButtonPosition()) findButtonPosition = i;
        }
        adapter.scrollToPosition(findButtonPosition);
    }

    public int getNextButtonPosition(){
        // Index of the first SUBMIT row, or 0 if the list has none. With the list from
        // setAdapterList it is 13.
        int index = 0;
        for(int i=0;i<list.size();i++){
            if(list.get(i).getViewType()== ObjectivityTestVo.ViewType.SUBMIT){
                index = i;
                break;
            }
        }
        return index;
    }

    public void saveListToSharedPref(){
        for(int i=0,j=1;i<list.size()-1;i++){
            if(list.get(i).getViewType()==ObjectivityTestVo.ViewType.AD) continue;
            if(list.get(i).getViewType()==ObjectivityTestVo.ViewType.SUBMIT) continue;

            // Same row-to-key mapping as loadSharedPrefToList, storing each row's CheckList
            // ordinal under oq1 to oq12.
            PreferenceManager.setInt(this, "oq"+(j++), list.get(i).getCheckList().ordinal(),"pref_"+recentTime);
        }
        // The history value is title, current progress, result and save time, joined by commas,
        // under the key recentTime. An empty result is stored as the unknown string. Saving again
        // for the same recentTime replaces the line.
        PreferenceManager.setString(this, String.valueOf(recentTime), result != null && result.isEmpty() ? getString(R.string.object_title)+","+progressBar2.getProgress()+","+getString(R.string.unknown)+"," +System.currentTimeMillis() : getString(R.string.object_title)+","+progressBar2.getProgress()+","+result+"," +System.currentTimeMillis(), "pref_all_history24");
    }
    private void clearSharedPref(){
        // Wipes only the answer file for this record. The summary line in pref_all_history24 is
        // left as it is.
        PreferenceManager.clear(this, "pref_"+recentTime);
    }

    private void initVars(){
        recyclerView = findViewById(R.id.objectivity_test_recycler_view);
        toolbar = findViewById(R.id.objectivity_test_toolbar);
        secondSubmitButton = findViewById(R.id.objectivity_test_second_submit_button);
        progressBar2 = findViewById(R.id.objectivity_test_progress_bar_horizontal);
        percentTextView = findViewById(R.id.objectivity_test_percent_text_view);
    }
    private void configRecyclerView(){
        setAdapterList();
        // The list must already be built here because the adapter receives it in its constructor.
        adapter = new ObjectivityTestAdapter(R.layout.activity_objectivity_test_list_content_item, R.layout.activity_mbti_test_list_submit_item, R.layout.activity_mbti_test_list_ad_item, list, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    private void setAdapterList(){
        if(list == null) list = new ArrayList<>();

        for(int i=1;i<=12;i++){
            // The AD row goes in just before question 6, which is why every loop over the list
            // skips AD rows when counting questions.
            if(i==6) list.add(new ObjectivityTestVo("", ObjectivityTestVo.CheckList.DEFAULT, ObjectivityTestVo.ViewType.AD, -1));

            String name = "oq"+i;
            // The question text is looked up by resource name. A missing name yields id 0, and
            // getString then throws Resources.NotFoundException.
            String content = getString(getResources().getIdentifier(name, "string", getPackageName()));

            list.add(new ObjectivityTestVo(content, ObjectivityTestVo.CheckList.DEFAULT, ObjectivityTestVo.ViewType.CONTENT, i));
        }

        // Ids: questions use 1 to 12, the AD row uses -1 and this SUBMIT row uses -2.
        list.add(new ObjectivityTestVo("", ObjectivityTestVo.CheckList.DEFAULT, ObjectivityTestVo.ViewType.SUBMIT, -2));
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }
    public AppCompatButton getSecondSubmitButton(){
        return secondSubmitButton;
    }
    private void createSaveDialog(){
        // Each call builds a new dialog and replaces the field, so the listeners below always
        // refer to the dialog being shown.
        saveDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        okTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Saving before finish writes both the answers and the history line for
                // recentTime.
                saveListToSharedPref();
                saveDialog.dismiss();
                finish();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                saveDialog.dismiss();
            }
        });

        saveDialog.setView(view);
        saveDialog.create();
    }
    private void createLoadDialog(){
        // Not cancelable, so the user must choose between loading and starting over.
        loadDialog = new AlertDialog.Builder(this).setCancelable(false).create();

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.load);
        contentTextView.setText(R.string.load_content);

        okTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Uses the recentTime and result that checkSharedPref took from the newest history
                // entry.
                loadSharedPrefToList();
                loadDialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Starting over means a new record time and an empty result. The current list is
                // saved under the new time, then recreate() rebuilds the screen.
                recentTime = System.currentTimeMillis();
                result = "";
                saveListToSharedPref();
                loadDialog.dismiss();
                recreate();
            }
        });

        loadDialog.setView(view);
        loadDialog.create();
    }
    private void createFontSizeDialog(){
        SpannableString[] font = new SpannableString[3];
        font[0] = new SpannableString(getString(R.string.normal));
        font[1] = new SpannableString(getString(R.string.large));
        font[2] = new SpannableString(getString(R.string.very_large));
        // Each option is drawn at the size it stands for (16, 20 and 24), with the span's second
        // argument marking these sizes as dip.
        font[0].setSpan(new AbsoluteSizeSpan(16, true), 0, font[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        font[1].setSpan(new AbsoluteSizeSpan(20, true), 0, font[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        font[2].setSpan(new AbsoluteSizeSpan(24, true), 0, font[2].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        fontSizeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.font_size)
                .setItems(font, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The index-to-value mapping matches getFontTheme. Answers are saved
                        // before recreate() so the rebuilt screen, themed in onCreate from the
                        // stored value, can restore them.
                        switch(i){
                            case 2:
                                PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 2, "pref_font_size");
                                setTheme(R.style.BigBigSentenceTextTheme);
                                saveListToSharedPref();
                                recreate();
                                break;
                            case 1:
                                PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 1, "pref_font_size");
                                setTheme(R.style.BigSentenceTextTheme);
                                saveListToSharedPref();
                                recreate();
                                break;
                            case 0:
                                PreferenceManager.setInt(getApplicationContext(), "sizeTheme", 0, "pref_font_size");
                                setTheme(R.style.NormalSentenceTextTheme);
                                saveListToSharedPref();
                                recreate();
                                break;
                        }
                    }
                })
                .create();
    }
    private void createClearDialog(){
        clearDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

        TextView titleTextView = view.findViewById(R.id.dialog_save_title_text_view);
        TextView contentTextView = view.findViewById(R.id.dialog_save_content_text_view);
        TextView okTextView = view.findViewById(R.id.dialog_save_ok_text_view);
        TextView cancelTextView = view.findViewById(R.id.dialog_save_cancel_text_view);

        titleTextView.setText(R.string.clear);
        contentTextView.setText(R.string.clear_content);

        okTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // After the answers are wiped, recreate() builds the list again with default
                // checks.
                clearSharedPref();
                clearDialog.dismiss();
                recreate();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                clearDialog.dismiss();
            }
        });

        clearDialog.setView(view);
        clearDialog.create();
    }

    public void setProgressPercent(int percent){
        // The bar value set here is the progress that saveListToSharedPref writes into the history
        // line.
        percentTextView.setText(percent+"%");
        progressBar2.setProgress(percent);
    }
    public String getResult(){
        return result;
    }
    public void setResult(String result){
        this.result = result;
    }
    public ObjectivityTestAdapter getAdapter(){
        return adapter;
    }

    @Override
    protected void onDestroy() {
        _ObjectivityTestActivity = null;
        super.onDestroy();
    }
}
