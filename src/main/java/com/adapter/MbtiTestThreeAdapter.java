/*
 * Drives a paged questionnaire in a RecyclerView. The backing list mixes question rows, ad rows
 * and submit rows, and only rows up to the first submit row are shown. Tapping an answer stores
 * the choice on its MbtiTestVo, rebinds the row, scrolls to it, refreshes the progress bar and may
 * ask for an in-app review. The submit row opens a dialog. OK either validates and scores the
 * answers or goes straight to a rewarded ad, whose callback either removes a row to reveal the
 * next page or opens the result screen. The adapter reads and writes state on the static
 * MbtiTestThreeActivity and MainActivity instances, which must be set while the list is in use.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.MainActivity;
import com.activity.MbtiResultActivity;
import com.activity.MbtiTestThreeActivity;
import com.activity.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.manager.NetworkStatus;
import com.manager.PreferenceManager;
import com.vo.MbtiTestVo;
import com.vo.MbtiTestVoAdHolder;
import com.vo.MbtiTestVoHolder;
import com.vo.MbtiTestVoSubmitHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MbtiTestThreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	/**
	 * This is the caller's list object itself, not a copy: the adapter edits answers in place and
	 * removes rows from it after a rewarded ad.
	 */
	private ArrayList<MbtiTestVo> list;
	/**
	 * These are the adapter view types. getItemViewType maps each MbtiTestVo.ViewType to one of
	 * them, and anything other than SUBMIT or AD is treated as a question row.
	 */
	private static final int CONTENT_TYPE = 0;
	private static final int SUBMIT_TYPE = 1;
	private static final int AD_TYPE = 2;
	private int contentLayoutId;
	private int submitLayoutId;
	private int adLayoutId;
	private Context context;
	/**
	 * Per-trait score sums. getMbtiType resets and refills them, and launchMbtiResultActivity
	 * reads them right after calling it.
	 */
	private float totalEz, totalNz, totalFz, totalPz, totalIz, totalSz, totalTz, totalJz;
	/**
	 * Holds only the most recent loader, since showAd overwrites it on every call.
	 */
	private AdLoader adLoader;
	/**
	 * Counts the ad loads started from binding so the ad branch of onBindViewHolder can cap them.
	 */
	private int listNativeAdShowCount = 0;

	public MbtiTestThreeAdapter(int contentLayoutId, int submitLayoutId, int adLayoutId,
								ArrayList<MbtiTestVo> data, Context context) {
		this.contentLayoutId = contentLayoutId;
		this.submitLayoutId = submitLayoutId;
		this.adLayoutId = adLayoutId;
		this.list = data;
		this.context = context;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == CONTENT_TYPE) {
			View view = LayoutInflater.from(context).inflate(contentLayoutId, parent, false);
			MbtiTestVoHolder holder = new MbtiTestVoHolder(view);
			// Click listeners are attached once per holder here, not on bind. Recycled holders
			// move between rows, so the listeners look up their row through getAdapterPosition at
			// click time.
			setOnClickListenerToRadioButton(holder);
			return holder;
		} else if (viewType == SUBMIT_TYPE) {
			View sumbitView = LayoutInflater.from(context).inflate(submitLayoutId, parent, false);
			MbtiTestVoSubmitHolder holder = new MbtiTestVoSubmitHolder(sumbitView);
			setOnClickListenerToSubmitButton(holder);
			return holder;
		} else {
			View adView = LayoutInflater.from(context).inflate(adLayoutId, parent, false);
			// Starts an ad load for the freshly inflated ad row, and binding may start another
			// one.
			showAd(adView);
			return new MbtiTestVoAdHolder(adView);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MbtiTestVoHolder) {
			MbtiTestVoHolder contentHolder = (MbtiTestVoHolder)holder;
			// Adapter positions index the list directly, which holds because getItemCount only
			// trims rows from the end, never from the front.
			MbtiTestVo vo = list.get(position);
			setSentenceTextView(contentHolder, vo.getTestSentence());                  // 문장 세팅
			setCheckRadioButton(contentHolder, vo.getCheckList());                     // 체크박스 세팅

			// 진행률 세팅
			MbtiTestThreeActivity._MbtiTestThreeActivity.setProgressPercent(getProgressPercent());
		} else if (holder instanceof MbtiTestVoSubmitHolder) {
			MbtiTestVoSubmitHolder submitHolder = (MbtiTestVoSubmitHolder)holder;

			int clickNextCount = MbtiTestThreeActivity._MbtiTestThreeActivity.getClickNextCount();
			// The reward callback raises this count by one each time a next row is removed, so the
			// label reads submit only after two next steps.
			if (clickNextCount == 2) {
				submitHolder.submitButton.setText(context.getString(R.string.submit));
			} else {
				submitHolder.submitButton.setText(context.getString(R.string.next));
			}

			// After a failed submit the activity shows its own submit button, and the in-list one
			// is then hidden so only one shows.
			if (MbtiTestThreeActivity._MbtiTestThreeActivity.getSecondSubmitButton().getVisibility() == View.VISIBLE) {
				submitHolder.submitButton.setVisibility(View.INVISIBLE);
			}
		} else if (holder instanceof MbtiTestVoAdHolder) {
			// The count runs from 0 to 20 here, so binding triggers at most 21 loads. The load in
			// showAd at creation is extra. Each load goes to the bound row's own ad view.
			if (listNativeAdShowCount <= 20) {
				listNativeAdShowCount++;
				showAd(holder.itemView);
			}
		}

	}

	@Override
	public int getItemCount() {
		if (list == null)
			return 0;

		// submit 항목까지만 표시, 없으면 전체
		int count = list.size();
		// For example, rows [question, question, ad, submit, question, ...] give a count of 4, so
		// later pages stay hidden until that submit row leaves the list.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getViewType() == MbtiTestVo.ViewType.SUBMIT) {
				count = i + 1;
				break;
			}
		}

		return count;
	}


	@Override
	public int getItemViewType(int position) {
		switch (list.get(position).getViewType()) {
			case SUBMIT:
				return SUBMIT_TYPE;
			case AD:
				return AD_TYPE;
			default:
				return CONTENT_TYPE;
		}
	}


	/**
	 * Asks MainActivity for a native ad loader tied to the given view and ad unit resource, then
	 * starts one request.
	 */
	private void showAd(View adView) {
		// admob native
		adLoader = MainActivity.getNativeAdLoader(adView,
				context,
				R.string.ad_test_native_id,
				R.id.mbti_test_list_ad_view);

		adLoader.loadAd(new AdRequest.Builder().build());
	}


	private void setSentenceTextView(MbtiTestVoHolder holder, String sentence) {
		holder.textView.setText(sentence);
	}


	private void setCheckRadioButton(MbtiTestVoHolder holder, MbtiTestVo.CheckList check){

		// Clearing first keeps a recycled holder from showing the previous row's choice. A DEFAULT
		// answer falls to the default branch and leaves nothing checked.
		holder.radioGroup.clearCheck();

		switch (check) {
			case NO_NO:
				holder.nonoRadioButton.setChecked(true);
				break;

			case NO:
				holder.noRadioButton.setChecked(true);
				break;

			case SO_SO:
				holder.sosoRadioButton.setChecked(true);
				break;

			case YES:
				holder.yesRadioButton.setChecked(true);
				break;

			case YES_YES:
				holder.yesyesRadioButton.setChecked(true);
				break;

			default:
				holder.radioGroup.clearCheck();
				break;
		}
	}

	private void setOnClickListenerToRadioButton(final MbtiTestVoHolder holder) {
		holder.nonoRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// NO_POSITION means the holder is no longer tied to a row, for example during
				// removal or a pending layout, so the click is dropped.
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) return;
				list.get(position).setCheckList(MbtiTestVo.CheckList.NO_NO);
				// Rebinding applies the new check and refreshes progress. scrollToPosition then
				// pins the row to the top and refreshes progress again.
				notifyItemChanged(position);
				scrollToPosition(position);
				showReview(position);
			}
		});

		holder.noRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) return;
				list.get(position).setCheckList(MbtiTestVo.CheckList.NO);
				notifyItemChanged(position);
				scrollToPosition(position);
				showReview(position);
			}
		});

		holder.sosoRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) return;
				list.get(position).setCheckList(MbtiTestVo.CheckList.SO_SO);
				notifyItemChanged(position);
				scrollToPosition(position);
				showReview(position);
			}
		});

		holder.yesRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) return;
				list.get(position).setCheckList(MbtiTestVo.CheckList.YES);
				notifyItemChanged(position);
				scrollToPosition(position);
				showReview(position);
			}
		});

		holder.yesyesRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) return;
				list.get(position).setCheckList(MbtiTestVo.CheckList.YES_YES);
				notifyItemChanged(position);
				scrollToPosition(position);
				showReview(position);
			}
		});
	}
	
	private void setOnClickListenerToSubmitButton(final MbtiTestVoSubmitHolder holder) {
		holder.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAdDialog();
			}
		});

		holder.allClickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Random random = new Random();
				// Fills every non-ad row in the whole list, including pages not yet shown, but
				// stops before the last element.
				for (int i = 0; i < list.size() - 1; i++) {
					if (list.get(i).getViewType() != MbtiTestVo.ViewType.AD) {
						// nextInt(5) yields 0 to 4, so num is 1 to 5 and num - 1 picks one of the
						// first five CheckList constants; a draw of 2 selects values()[2].
						int num = random.nextInt(5) + 1;
						list.get(i).setCheckList(MbtiTestVo.CheckList.values()[num - 1]);
					}
				}
				// A full refresh is used because many rows may have changed at once.
				notifyDataSetChanged();
			}
		});
	}

	public void submit() {

		// 작성하지 않은 항목이 있으면 해당 항목으로 이동
		for (int i = 0; i < list.size() - 1; i++) {
			if (list.get(i).getCheckList() == MbtiTestVo.CheckList.DEFAULT
					&& list.get(i).getViewType() == MbtiTestVo.ViewType.CONTENT) {
				Toast.makeText(context, context.getString(R.string.submit_select_remain), Toast.LENGTH_SHORT).show();
				// 해당 문항으로 이동
				LinearLayoutManager layoutManager = (LinearLayoutManager) MbtiTestThreeActivity._MbtiTestThreeActivity
						.getRecyclerView().getLayoutManager();
				if (layoutManager != null) {
					layoutManager.scrollToPositionWithOffset(i, 0);
				}
				// Shows the activity's own submit button, and onBindViewHolder then hides the
				// in-list one.
				MbtiTestThreeActivity._MbtiTestThreeActivity.getSecondSubmitButton().setVisibility(View.VISIBLE);
				return;
			}
		}

		// 네트워크 체크
		int cs = NetworkStatus.getConnectivityStatus(context);
		// A connectivity status of 3 stops submission with the network-check message before any
		// scoring.
		if (cs == 3) {
			Toast.makeText(context, context.getString(R.string.network_check), Toast.LENGTH_SHORT).show();
			return;
		}

		// mbti type 추출
		String mbtiType = getMbtiType();

		if (MbtiTestThreeActivity._MbtiTestThreeActivity != null) {
			MbtiTestThreeActivity._MbtiTestThreeActivity.setMbtiType(mbtiType);

			// 선택한 리스트를 sharedPref에 저장
			MbtiTestThreeActivity._MbtiTestThreeActivity.saveListToSharedPref();
		}

		showRewardFrontAd();
	}

	public String launchMbtiResultActivity() {
		// getMbtiType must run first, because it resets and refills the totals packed below.
		String mbtiType = getMbtiType();
		String favoritMbti = getFavoritMbtiType();
		// Scores go out in trait pairs I/E, S/N, T/F, P/J, under the detailScore extra.
		float[] detailScore = new float[] {totalIz, totalEz, totalSz, totalNz, totalTz, totalFz, totalPz, totalJz};

		Intent intent = new Intent(context, MbtiResultActivity.class);
		intent.putExtra("mbti", mbtiType);
		intent.putExtra("favoriteMbti", favoritMbti);
		intent.putExtra("detailScore", detailScore);
		context.startActivity(intent);

		return mbtiType;
	}

	private int getProgressPercent() {
		int selectCount = 0;
		// Counts answered question rows in the whole list except its last element.
		for (int i = 0; i < list.size() - 1; i++) {
			if (list.get(i).getCheckList() != MbtiTestVo.CheckList.DEFAULT
					&& list.get(i).getViewType() == MbtiTestVo.ViewType.CONTENT) {
				selectCount++;
			}
		}

		// The denominator is fixed at 192, not the list size. For example, 48 answers give 25, and
		// 191 answers give 99.47, which the cast truncates to 99.
		float percent = (float)selectCount / 192.0f * 100.0f;

		return (int)percent;
	}

	private void showRewardFrontAd() {
		// Does nothing unless both static activity instances exist, so in that case no ad shows
		// and no callback runs.
		if (MainActivity._MainActivity != null
				&& MbtiTestThreeActivity._MbtiTestThreeActivity != null) {

			MbtiTestThreeActivity._MbtiTestThreeActivity.saveListToSharedPref();

			MainActivity._MainActivity.showRewardedFrontAd(new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                if (MbtiTestThreeActivity._MbtiTestThreeActivity.getClickNextCount() == 2) {
                    MainActivity.isRewardSuccess = true;
                    MainActivity.isLaunchFlag = 2;
                    // null이 들어올때만 결과창으로 넘어간다
                    if (rewardItem == null) {
                        launchMbtiResultActivity();
                    }
                } else { // next 버튼을 클릭한 경우 버튼을 제거하고 해당 위치로 이동한다.
                    // The count is raised first, so the next bind of the submit row and the next
                    // OK press see the new step.
                    MbtiTestThreeActivity._MbtiTestThreeActivity.setClickNextCount(
                            MbtiTestThreeActivity._MbtiTestThreeActivity.getClickNextCount() + 1);
                    int nextButtonPosition = MbtiTestThreeActivity._MbtiTestThreeActivity.getNextButtonPosition();
                    // Removes the row at the activity's stored next-button position. If that was
                    // the first SUBMIT row, getItemCount then extends to the following SUBMIT row,
                    // and notifyDataSetChanged shows the new page.
                    list.remove(nextButtonPosition);
                    notifyDataSetChanged();
                    scrollToPosition(nextButtonPosition);
                }
				}
			});
		}
	}


	private String getMbtiType() {

		totalEz = 0f;
		totalNz = 0f;
		totalFz = 0f;
		totalPz = 0f;
		totalIz = 0f;
		totalSz = 0f;
		totalTz = 0f;
		totalJz = 0f;

		for (int i = 0; i < list.size() - 1; i++) {
			if (list.get(i).getViewType() == MbtiTestVo.ViewType.CONTENT) {
				int qIndex = list.get(i).getQIndex();
				// Indices 97 to 192 reuse the resource keys of questions 1 to 96, so question 100
				// reads the same values as question 4.
				if (qIndex > 96) {
					qIndex -= 96;
				}
				// Builds a key prefix from the question and the choice. Question 5 with the third
				// choice (ordinal 2) gives q_5_3_, and each trait suffix is appended, as in
				// q_5_3_ez.
				String Iq = "q_" + qIndex + "_" + (list.get(i).getCheckList().ordinal() + 1) + "_";

				// E성향 수치 추출
				float ez = Float.valueOf(context.getString(context.getResources().getIdentifier(Iq + "ez", "string", context.getPackageName())));
				// Each row's value is shifted by a per-trait constant here, and the totals are
				// shifted back only once after the loop.
				ez = ez - 0.15f;

				// N성향 수치 추출
				float nz = Float.valueOf(context.getString(context.getResources().getIdentifier(Iq + "nz", "string", context.getPackageName())));
				nz = nz - 0.05f;

				// F성향 수치 추출
				float fz = Float.valueOf(context.getString(context.getResources().getIdentifier(Iq + "fz", "string", context.getPackageName())));
				fz = fz + 0.09f;

				// P성향 수치 추출
				float pz = Float.valueOf(context.getString(context.getResources().getIdentifier(Iq + "pz", "string", context.getPackageName())));
				pz = pz + 0.9f;

				// I성향 수치 추출
				float iz = Float.valueOf(context.getString(context.getResources().getIdentifier(Iq + "iz", "string", context.getPackageName())));
				iz = iz + 0.36f;

				// S성향 수치 추출
				float sz = Float.valueOf(context.getString(context.getResources().getIdentifier(Iq + "sz", "string", context.getPackageName())));
				sz = sz + 0.37f;

				// T성향 수치 추출
				float tz = Float.valueOf(context.getString(context.getResources().getIdentifier(Iq + "tz", "string", context.getPackageName())));
				tz = tz + 0.3f;

				// J성향 수치 추출
				float jz = Float.valueOf(context.getString(context.getResources().getIdentifier(Iq + "jz", "string", context.getPackageName())));
				jz = jz + 0.28f;

				totalEz += ez;
				totalNz += nz;
				totalFz += fz;
				totalPz += pz;
				totalIz += iz;
				totalSz += sz;
				totalTz += tz;
				totalJz += jz;
			}
		}

		// With n question rows, each total ends up differing from the raw sum by (n - 1) times the
		// row shift. For E with 3 rows, that is 0.15 × 2 = 0.30 below the raw sum.
		totalEz += 0.15f;
		totalNz += 0.05f;
		totalFz -= 0.09f;
		totalPz -= 0.9f;
		totalIz -= 0.36f;
		totalSz -= 0.37f;
		totalTz -= 0.3f;
		totalJz -= 0.28f;

		StringBuilder sb = new StringBuilder();

		// 외향 E, I
		if (totalEz < totalIz) {
			sb.append("I");
		} else {
			sb.append("E");
		}

		// 보여지는 모습 S, N
		if (totalNz < totalSz ) {
			sb.append("S");
		} else {
			sb.append("N");
		}

		// 판단 F, T
		if (totalFz < totalTz) {
			sb.append("T");
		} else {
			sb.append("F");
		}

		// J, P
		if (totalJz < totalPz) {
			sb.append("P");
		} else {
			sb.append("J");
		}

		Log.d("Test", "test mbti: " + sb);
		return sb.toString();
	}

	private String getFavoritMbtiType() {
		// Every type starts at 46, the same base subtracted from each value below, so a type that
		// no row mentions keeps 46.
		Map<String, Float> map = new HashMap<String, Float>() {{
			put("ENFP", 46f);
			put("ENTP", 46f);
			put("ESFP", 46f);
			put("ESTP", 46f);
			put("ENFJ", 46f);
			put("ENTJ", 46f);
			put("ESFJ", 46f);
			put("ESTJ", 46f);
			put("INFP", 46f);
			put("INTP", 46f);
			put("ISFP", 46f);
			put("ISTP", 46f);
			put("INFJ", 46f);
			put("INTJ", 46f);
			put("ISFJ", 46f);
			put("ISTJ", 46f);
		}};

		// Unlike getMbtiType, this loop reads every non-ad row, not only question rows. It uses a
		// key without a trait suffix, such as q_5_3.
		for (int i = 0; i < list.size() - 1; i++) {
			if (list.get(i).getViewType() != MbtiTestVo.ViewType.AD) {
				int qIndex = list.get(i).getQIndex();
				if (qIndex > 96) {
					qIndex -= 96;
				}
				String Iq = "q_" + qIndex + "_" + (list.get(i).getCheckList().ordinal() + 1);

				String questionData = context.getString(context.getResources().getIdentifier(Iq, "string", context.getPackageName()));
				// Each line is read as a type name, a tab and a number, so a line INFP, tab, 50
				// adds 4 to INFP. A type outside the sixteen keys makes map.get return null, and
				// the unboxing then throws NullPointerException.
				String[] questionRawData = questionData.split("\n");

				for (String rowData : questionRawData) {
					String[] columnData = rowData.split("\t");
					String type = columnData[0];
					float value = Float.valueOf(columnData[1]) - 46f;

					map.put(type, map.get(type) + value);
				}
			}
		}

		// 가장 높은 수치 추출
		String favorite = "";
		// Starting at 0 with a strict comparison means only a positive score can replace the
		// initial favorite. Ties go to whichever key HashMap iteration reaches first.
		float score = 0f;
		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			float tempScore = map.get(key);
			if (score < tempScore) {
				score = tempScore;
				favorite = key;
			}
		}

		return favorite;
	}

	// 처리 완료시 처리된 문항까지 스크롤한다.
	public void scrollToPosition(int position) {
		// Offset 0 puts the row at the top of the visible area.
		LinearLayoutManager layoutManager = (LinearLayoutManager) MbtiTestThreeActivity._MbtiTestThreeActivity
				.getRecyclerView().getLayoutManager();
		if (layoutManager != null) {
			layoutManager.scrollToPositionWithOffset(position, 0);
		}

		// 진행률 세팅
		MbtiTestThreeActivity._MbtiTestThreeActivity.setProgressPercent(getProgressPercent());
	}


	private void showAdDialog() {
		final AlertDialog adDialog = new AlertDialog.Builder(context).create();
		View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);
		TextView btnOk = (TextView) dialog.findViewById(R.id.dialog_ad_ok_text_view);
		TextView btnCancel = (TextView) dialog.findViewById(R.id.dialog_ad_cancel_text_view);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 결과화면으로 넘어가기
				if (MbtiTestThreeActivity._MbtiTestThreeActivity.getClickNextCount() == 2) {
					// On the final step, OK runs full validation and scoring before the ad. On
					// earlier steps it goes straight to the ad, so unanswered questions don't
					// block moving to the next page.
					submit();
				} else { // 다음버튼을 클릭했을 경우
					showRewardFrontAd();
				}

				// Rebinds the submit row so its label and visibility follow any change to the
				// click count or to the activity's button.
				notifyDataSetChanged();

				adDialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adDialog.dismiss();
			}
		});

		adDialog.setView(dialog);
		adDialog.create();
		adDialog.show();
	}

	private void showReview(int position) {
		// A review is requested only when the answered row sits one or two rows before a submit
		// row, and only until a review request succeeds once.
		if (isBeforeSubmitPosition(position)) {
			if (isFirstShow()) {
				ReviewManager manager = ReviewManagerFactory.create(context);
				Task<ReviewInfo> request = manager.requestReviewFlow();
				request.addOnCompleteListener(task -> {
					if (task.isSuccessful()) {
						// We can get the ReviewInfo object
						ReviewInfo reviewInfo = task.getResult();
						if (MainActivity._MainActivity != null) {
							manager.launchReviewFlow(MainActivity._MainActivity, reviewInfo);
						}

						Log.d("Test", "review success");
						// The flag is cleared only after a successful request, so a failed one is
						// retried on a later qualifying click. It is cleared even when
						// MainActivity is absent and the flow isn't launched.
						PreferenceManager.setBoolean(context, "isFirstShow", false,
								"pref_history");
					} else {
						Log.d("Test", "review error");
					}
				});
			}
		}
	}

	private boolean isBeforeSubmitPosition(int position) {
		// 다음 또는 그 다음 항목이 submit 인지 확인
		if (list.get(position + 1).getViewType() == MbtiTestVo.ViewType.SUBMIT
			|| list.get(position + 2).getViewType() == MbtiTestVo.ViewType.SUBMIT){
			return true;
		}

		return false;
	}

	private boolean isFirstShow() {
		// Reads the flag from the pref_history store and treats a missing key as true, so a fresh
		// install is eligible.
		return PreferenceManager.getBoolean(context, "isFirstShow", "pref_history", true);
	}

}
