package com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.HistoryActivity;
import com.activity.InfoActivity;
import com.activity.R;
import com.adapter.InspectionListAdapter;
import com.vo.InspectionVo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The type Main fragment.
 * 메인 화면
 */
public class MainFragment extends Fragment {

    /**
     * The Main fragment.
     */
    public static MainFragment _MainFragment;

    /**
     * Inflated layout, held so initVars can look up every child view from it, so it must be
     * assigned first.
     */
    private View rootView;

    private RecyclerView recyclerView;

    private InspectionListAdapter adapter;

    /**
     * Row list shared with the adapter; created once, then cleared and refilled by each
     * setAdapterList call.
     */
    private ArrayList<InspectionVo> list;

    /**
     * Toggled by the scroll listener in configRecyclerView.
     */
    private View dividerView;

    private ImageView infoImageView, historyImageView;

    /**
     * Filter for content rows; the default 0, before setTitleKind is called, keeps every row, and
     * any other value keeps only content rows with that title kind.
     */
    private int titleKind;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // Static handle for other screens to call setTitleKind and setAdapterList. It is cleared
        // in onDestroy, not onDestroyView.
        _MainFragment = this;

        // Order matters: views must be found before listeners and the recycler setup use them.
        initVars();
        setClickListeners();
        configRecyclerView();

        return rootView;
    }

    private void initVars() {

        recyclerView = rootView.findViewById(R.id.fragment_main_recycler_view);

        dividerView = rootView.findViewById(R.id.fragment_main_divider_view);

        infoImageView = rootView.findViewById(R.id.fragment_main_info_image_view);

        historyImageView = rootView.findViewById(R.id.fragment_main_history_image_view);

    }

    private void setClickListeners() {
        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts InfoActivity with no extras; the history icon below does the same for
                // HistoryActivity.
                Intent intent = new Intent(getContext(), InfoActivity.class);
                startActivity(intent);
            }
        });

        historyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), HistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    private void configRecyclerView() {

        // The list must exist before the adapter is built, because the adapter is handed this same
        // list instance.
        setAdapterList();

        adapter = new InspectionListAdapter(R.layout.fragment_main_header_item, R.layout.fragment_main_content_item, R.layout.fragment_main_title_item, R.layout.copyright_item, list, getContext());

        recyclerView.setAdapter(adapter);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(-1) is false only at the very top. The divider stays hidden
                // there and shows once the list is scrolled.
                if(!recyclerView.canScrollVertically(-1)) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Sets adapter list.
     */
    public void setAdapterList() {
        // Reuses the same instance instead of assigning a new list. The adapter holds this
        // reference, so a new list would never be displayed.
        if(list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        list.add(new InspectionVo(null, null, 0, 0, InspectionVo.ViewType.HEADER));

        list.add(new InspectionVo(null, null, 0, 0, InspectionVo.ViewType.TITLE));

        // Each content row takes a title string, a body string, a number different on every row (0
        // to 26, with 26 on the fourth row) and a title kind of 1, 2 or 3. getString throws when
        // the fragment is not attached to a context, so this method must run only while attached.
        list.add(new InspectionVo(getString(R.string.mbti_96_title), getString(R.string.mbti_96_content), 0, 1, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.mbti_72_title), getString(R.string.mbti_72_content), 1, 1, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.mbti_192_title), getString(R.string.mbti_192_content), 2, 1, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.mbti_288_title), getString(R.string.mbti_288_content), 26, 1, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.enneagram_title), getString(R.string.enneagram_content), 3, 1, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.mental_title), getString(R.string.mental_content), 4, 3, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.reaction_test), getString(R.string.reaction_test_info), 5, 3, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.romantic_mbti_title), getString(R.string.romantic_mbti_content), 6, 1, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.hipo_test_title), getString(R.string.hipo_test_content), 7, 1, InspectionVo.ViewType.CONTENT));

        // All sixteen rows in this block use title kind 2.
        list.add(new InspectionVo(getString(R.string.intj_title), getString(R.string.intj_content), 8, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.intp_title), getString(R.string.intp_content), 9, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.entj_title), getString(R.string.entj_content), 10, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.entp_title), getString(R.string.entp_content), 11, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.infj_title), getString(R.string.infj_content), 12, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.infp_title), getString(R.string.infp_content), 13, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.enfj_title), getString(R.string.enfj_content), 14, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.enfp_title), getString(R.string.enfp_content), 15, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.istj_title), getString(R.string.istj_content), 16, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.isfj_title), getString(R.string.isfj_content), 17, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.estj_title), getString(R.string.estj_content), 18, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.esfj_title), getString(R.string.esfj_content), 19, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.istp_title), getString(R.string.istp_content), 20, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.isfp_title), getString(R.string.isfp_content), 21, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.estp_title), getString(R.string.estp_content), 22, 2, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.esfp_title), getString(R.string.esfp_content), 23, 2, InspectionVo.ViewType.CONTENT));

        list.add(new InspectionVo(getString(R.string.object_title), getString(R.string.object_content), 24, 3, InspectionVo.ViewType.CONTENT));
        list.add(new InspectionVo(getString(R.string.hormone_title), getString(R.string.hormone_content), 25, 1, InspectionVo.ViewType.CONTENT));

        list.add(new InspectionVo(null, null, 0, 0, InspectionVo.ViewType.COPYRIGHT));

        Iterator<InspectionVo> iterator = list.iterator();
        while(iterator.hasNext()) {
            InspectionVo inspectionVo = iterator.next();

            if (inspectionVo.getViewType() == InspectionVo.ViewType.CONTENT) {
                // A titleKind of 0 prevents any removal, so all 27 content rows stay and the list
                // has 30 rows. With titleKind 3 only the three kind-3 rows (those numbered 4, 5
                // and 24) survive, giving 6 rows; with 2 the sixteen kind-2 rows survive, giving
                // 19.
                if(inspectionVo.getTitleKind() != titleKind && titleKind != 0) {
                    iterator.remove();
                }
            }
        }

        // The adapter is still null on the first call from configRecyclerView, which builds it
        // afterwards.
        if(adapter != null) {
            // A full data-set refresh is used because rows may have been both added and removed
            // anywhere in the list.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets title kind.
     *
     * @param titleKind the title kind
     */
    public void setTitleKind(int titleKind) {
        // Only stores the filter. setAdapterList must be called afterwards for the rows to change.
        this.titleKind = titleKind;
    }

    @Override
    public void onDestroy() {
        Log.d("Test", "onDestroy: MainFragment");

        // Clears the static handle so outside callers stop calling setAdapterList on a destroyed
        // fragment.
        _MainFragment = null;

        super.onDestroy();
    }
}
