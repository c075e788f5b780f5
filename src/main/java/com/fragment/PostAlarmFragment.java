/*
 * Lists the post alarms stored locally under the "pref_post_alarm" preferences, newest first.
 * Unlike the note screen, loading is synchronous, so each load or swipe refresh copies the stored
 * alarms, sorts them and updates the empty notice and refresh indicator within one call. The
 * previous load time is kept in lastTime before the current time is stored.
 */
package com.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activity.R;
import com.adapter.AlarmAdapter;
import com.manager.PreferenceManager;
import com.vo.AlarmVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PostAlarmFragment extends Fragment {

	/**
	 * Static handle to the instance whose view currently exists; it is null after onDestroyView.
	 */
	public static PostAlarmFragment _PostAlarmFragment;

	private View rootView;
	private RecyclerView recyclerView;
	private AlarmAdapter adapter;
	private List<AlarmVo> list;
	private long lastTime; // 마지막 실행 시간
	private LinearLayout emptyLayout; // 데이터가 0개일 때
	private SwipeRefreshLayout swipeRefreshLayout;

	public PostAlarmFragment() {
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater container, @Nullable ViewGroup view, @Nullable Bundle savedInstanceState) {
		rootView = container.inflate(R.layout.fragment_post_alarm, view, false);

		_PostAlarmFragment = this;

		initVars();
		setClickListeners();
		configRecyclerView();

		return rootView;
	}

	private void initVars() {
		recyclerView = rootView.findViewById(R.id.fragment_post_alarm_recycler_view);
		emptyLayout = rootView.findViewById(R.id.fragment_post_alarm_empty_layout);
		swipeRefreshLayout = rootView.findViewById(R.id.fragment_post_alarm_swipe_layout);
	}

	private void setClickListeners() {
		swipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						setAdapterList();
					}
				}
		);
	}

	private void configRecyclerView() {
		// Because loading is synchronous, list is already filled and sorted when it is passed to
		// AlarmAdapter below.
		setAdapterList();

		adapter = new AlarmAdapter(R.layout.fragment_post_alarm_content_item,  list, getContext());

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	private void setAdapterList() {
		// After the first call the same list instance is cleared and refilled, so the object given
		// to AlarmAdapter is the one that changes.
		if (list == null) {
			list = new ArrayList<>();
		} else {
			list.clear();
		}

		// Read before overwriting, so lastTime is the time of the previous load; swapping these
		// lines would make it roughly now.
		lastTime = PreferenceManager.getLong(getContext(), "lastTime", "pref_post_alarm");

		PreferenceManager.setLong(getContext(), "lastTime", System.currentTimeMillis(), "pref_post_alarm");

		List<AlarmVo> local = PreferenceManager.getAlarmVoAll(getContext(), "pref_post_alarm");
		if (local != null) { // 저장된 알람 리스트가 null이 아닌지 확인
			// An exception while copying is logged, and whatever was added before it is still
			// sorted and shown.
			try {
				if (!local.isEmpty()) {
					for (int i = 0; i < local.size(); i++) {
						list.add(local.get(i));
					}
				}
			} catch (Exception e) {
				Log.d("Test", "150120913: " + e);
			}
		}

		// Newest first: returns -1 when o1 has the larger timestamp, and compares instead of
		// subtracting to avoid long overflow.
		Collections.sort(this.list, new Comparator<AlarmVo>() { // 알람들 타임스탬프값을 내림차순으로 정렬
			@Override
			public int compare(AlarmVo o1, AlarmVo o2) {
				if (o1.getTimestamp() > o2.getTimestamp()) {
					return -1;
				}
				if (o1.getTimestamp() < o2.getTimestamp()) {
					return 1;
				}
				return 0;
			}
		});

		//-- 빈 데이터 안내 레이아웃 표시하기 --//

		if (list.isEmpty()) {
			showEmptyLayout();
		} else {
			hideEmptyLayout();
		}

		swipeRefreshLayout.setRefreshing(false); // 새로고침할때 보여지는 refresh 인디게이터 표시를 비활성화

		// Null on the first load, since configRecyclerView creates the adapter only after this
		// call.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	//-- getter 함수 --//

	public long getLastTime() {
		// Time of the load before the most recent one, as read in setAdapterList before the new
		// time is stored.
		return lastTime;
	}

	//-- 알람이 없을 경우 안내 표시 기능 --//

	private void showEmptyLayout() {
		emptyLayout.setVisibility(View.VISIBLE);
	}

	private void hideEmptyLayout() {
		emptyLayout.setVisibility(View.GONE);
	}

	@Override
	public void onDestroyView() {
		// Reset before the view is destroyed, so the static handle does not outlive the view.
		_PostAlarmFragment = null;
		super.onDestroyView();
	}
}
