/*
 * Shows a cadre learner's profile tab, filled from a server reply that is fetched by the card
 * number stored in preferences. onCreateView inflates the layout only once, injects the views,
 * wires the fixed entries and the link list, and then reloads on every call. loadStudentInfo posts
 * the card number and parses the reply with Gson into StudentJson. When ret is 0 it fills the
 * name, the first card field, the two news rows and the link list; any other ret sends the user to
 * CadreLearnBindingActivity. The links field is shared by reference with the list adapter, so
 * showLinks refreshes the list by changing it in place. A result with request code 130 triggers
 * another load.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.personal.PersonalCommentActivity;
import com.obrenia.yongpai.adapter.cadrestudy.StudentLinksAdapter;
import com.obrenia.yongpai.bean.cadrestudy.StudentLinks;
import com.obrenia.yongpai.fansd.activity.CadreLearnBindingActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.StudentJson;
import com.obrenia.yongpai.videoCache.VideoCacheActivity;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxPersonalWojianActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxPersonalWoxieActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CadreStudentBlockFragment extends MyBaseFragment implements
		View.OnClickListener {
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// A fragment with no container gets no view at all, and no load is started.
		if (container == null) {
			return null;
		}

		// rootView is a base-class field that outlives the view, so inflation and listener wiring
		// happen only the first time; later calls reuse the same tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_studentlock,
					container, false);
			// Injection must come before initContent, which reads the injected nameView,
			// avatarView, logoutButton and linkListView and would otherwise hit null fields.
			ViewUtils.inject(this, rootView);
			initContent(rootView);
			initViews(rootView);
		}

		// A reused rootView may still be attached to its previous container, and Android refuses
		// to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Runs on every onCreateView, including when the cached view is reused; an unset card
		// number is sent as an empty string.
		loadStudentInfo(prefs.getString("gbxx_card_no", ""));

		return rootView;
	}

	/**
	 * Does nothing before the view exists, because the callbacks below write into rootView.
	 */
	public void loadStudentInfo(String cardNo) {
		if (rootView == null) {
			return;
		}
		
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();
		RequestParams params = new RequestParams();

		// The card number goes into the query string, and the POST body params are empty.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.nbstudy.gov.cn/it2/sinfo.jsp?cardid="
						+ cardNo,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null && !getActivity().isFinishing()){
							Toast.makeText(getActivity(), "连接超时",
									Toast.LENGTH_SHORT).show();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A reply that is not valid JSON, or that parses to nothing, leaves parsed
						// null and ends the load silently after the dialog is closed.
						StudentJson parsed = null;
						try {
							parsed = new Gson().fromJson(
									responseInfo.result, StudentJson.class);
						} catch (JsonParseException e) {
							e.printStackTrace();
						}
						if (parsed == null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							return;
						}
						final StudentJson json = parsed;
						if (json.getRet() == 0) {
							final ArrayList<String> arrTitle = new ArrayList<String>();
							final ArrayList<String> arrValue = new ArrayList<String>();
							// Copies every data entry; the "" + prefix turns a null title or value
							// into the text "null". Below, the first data entry and the first two
							// news entries are read by index, so a ret 0 reply needs at least one
							// data item and two news items.
							for (int i = 0; i < json.getData().size(); i++) {
								arrTitle.add(""
										+ json.getData().get(i).getTitle());
								arrValue.add(""
										+ json.getData().get(i).getValue());
							}
							LinearLayout ll = (LinearLayout) rootView
									.findViewById(R.id.student_block_info_enter);
							// The listener is replaced on each successful load, so a tap always
							// sends the arrays and json from the latest reply.
							ll.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),
											StudentInfoActivity.class);
									intent.putStringArrayListExtra("arr_title",
											arrTitle);
									intent.putStringArrayListExtra("arr_value",
											arrValue);
									intent.putExtra("name", json.getUserName());
									// The phone number is read from preferences at tap time, not
									// at load time.
									intent.putExtra("phone", prefs.getString(
											"gbxx_user_phone", ""));
									intent.putExtra("cardId", json.getCardNo());
									startActivity(intent);
								}
							});

							((TextView) rootView
									.findViewById(R.id.student_name))
									.setText(""
											+ json.getUserName());
							((TextView) rootView
									.findViewById(R.id.student_card_title))
									.setText(""
											+ json.getData().get(0).getTitle());
							((TextView) rootView
									.findViewById(R.id.student_card_value))
									.setText(""
											+ json.getData().get(0).getValue());

							((TextView) rootView
									.findViewById(R.id.stt1)).setText(""
									+ json.getNews().get(0).getTitle());

							((TextView) rootView
									.findViewById(R.id.stt2)).setText(""
									+ json.getNews().get(1).getTitle());

							((RelativeLayout) rootView
									.findViewById(R.id.student_block_xxtz))
									.setOnClickListener(new View.OnClickListener() {

										// Opens the news list for the first news entry;
										// ShowSimpleXListActivity reads "title" for its heading
										// and "id" for its news query.
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(),
													ShowSimpleXListActivity.class);
											intent.putExtra(
													"title",
													""
															+ json.getNews().get(0).getTitle());
											intent.putExtra(
													"id",
													""
															+ json.getNews().get(0).getGid());
											startActivity(intent);
										}
									});
							((RelativeLayout) rootView
									.findViewById(R.id.student_block_wydt))
									.setOnClickListener(new View.OnClickListener() {

										// Same as the row above, but for the second news entry.
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(),
													ShowSimpleXListActivity.class);
											intent.putExtra(
													"title",
													""
															+ json.getNews().get(1).getTitle());
											intent.putExtra(
													"id",
													""
															+ json.getNews().get(1).getGid());
											startActivity(intent);
										}
									});
							// The adapter was built in initContent during the first onCreateView,
							// so it exists by the time any reply arrives.
							showLinks(json.getLinks());
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						} else {
							// No toast and no redirect is possible without a live host activity.
							if (getActivity() == null || getActivity().isFinishing()) {
								return;
							}
							Toast.makeText(getActivity(), "请重新绑定",
									Toast.LENGTH_SHORT).show();
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							Intent intent = new Intent(getActivity(),
									CadreLearnBindingActivity.class);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * These fields are filled by ViewUtils.inject from the ids in their annotations.
	 */
	@ViewInject(R.id.student_name)
	TextView nameView;
	@ViewInject(R.id.personal_img_login)
	CircleImageView avatarView;
	private String imageUrl;
	@ViewInject(R.id.bt_logout)
	Button logoutButton;
	@ViewInject(R.id.lv_link)
	OtherListView linkListView;
	private StudentLinksAdapter adapter;
	/**
	 * The adapter holds this same list, so it must only be cleared and refilled, never reassigned.
	 */
	private List<StudentLinks> links = new ArrayList<StudentLinks>();
	RelativeLayout woxieLayout;
	RelativeLayout wojianLayout;

	private void initViews(View rootView) {

	}

	/**
	 * Clears and then copies the new entries; a null or empty argument leaves an empty list. The
	 * parameter shadows the field of the same name.
	 */
	private void showLinks(List<StudentLinks> links) {
		this.links.clear();
		if (links != null && links.size() > 0) {
			this.links.addAll(links);
		}
		adapter.notifyDataSetChanged();
	}

	private void initContent(View view) {

		RelativeLayout student_block_wdpl = (RelativeLayout) rootView
				.findViewById(R.id.student_block_wdpl);
		student_block_wdpl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PersonalCommentActivity.class);
				startActivity(intent);

			}
		});
		RelativeLayout student_block_wdxxjl = (RelativeLayout) rootView
				.findViewById(R.id.student_block_wdxxjl);
		student_block_wdxxjl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), VideoLogActivity.class);
				startActivity(intent);
			}
		});
		
		wojianLayout = (RelativeLayout) view.findViewById(R.id.ll_gbxx_my_wojian);
		wojianLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GbxxPersonalWojianActivity.class);
				startActivity(intent);
			}
		});
		woxieLayout = (RelativeLayout) view.findViewById(R.id.ll_gbxx_my_woxie);
		woxieLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GbxxPersonalWoxieActivity.class);
				startActivity(intent);
			}
		});

		
		// The avatar is fetched only when a URL is stored; the failure image is configured before
		// the display call so that it applies to this load.
		imageUrl = prefs.getString("user_image_url", "");
		if (!StringUtils.isEmpty(imageUrl)) {
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.user);
			try {
				bitmapUtils.display(avatarView, imageUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		nameView.setText(prefs.getString("user_nickname", ""));
		// The logout button shows only while is_save_cadre is true; onClick sets it to false on
		// logout.
		if (!prefs.getBoolean("is_save_cadre", false)) {
			logoutButton.setVisibility(View.GONE);
		} else {
			logoutButton.setVisibility(View.VISIBLE);
		}
		linkListView.setDivider(null);
		linkListView.setDividerHeight(0);
		// The adapter is given the links field itself, which showLinks later fills.
		adapter = new StudentLinksAdapter(getContext(),
				R.layout.cadre_studentfragment_item, links);
		linkListView.setAdapter(adapter);
		linkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long l) {
				// The list position is used directly as the index into links.
				openLink(position);

			}
		});
	}

	/**
	 * The empty-list check guards the index lookup; the web page gets the link's url and title and
	 * an empty type.
	 */
	private void openLink(int position) {
		if (links != null && links.size() > 0) {
			Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", links.get(position).getUrl());
			bundle.putString("title", links.get(position).getTitle());
			bundle.putString("type", "");
			intent.putExtras(bundle);

			startActivity(intent);
		}
	}

	/**
	 * MyBaseFragment calls this on every resume and when the fragment is shown again; this
	 * fragment reloads from onCreateView and onActivityResult instead.
	 */
	@Override
	public void loadData() {

	}

	@Override
	public void onVisible() {

	}

	@Override
	@OnClick({ R.id.rl_gbxx_cache, R.id.bt_logout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_gbxx_cache:
			startActivity(new Intent(getActivity(), VideoCacheActivity.class));
			break;
		case R.id.bt_logout:
			prefs.put("is_save_cadre", false);
			getActivity().finish();
			break;
		}
	}

	/**
	 * The page is reported to Baidu statistics under tag, the simple class name set in
	 * MyBaseFragment.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(activity, tag);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(activity, tag);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 130 reloads, using the card number stored in preferences at that
		// moment.
		if(requestCode == 130){
			loadStudentInfo(prefs.getString("gbxx_card_no", ""));
		}
	}
}
