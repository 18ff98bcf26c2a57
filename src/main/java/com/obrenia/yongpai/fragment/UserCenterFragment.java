/*
 * Shows the user-centre screen: login state, avatar, level progress, reply badge and entries that
 * open other screens, most of them only after login. onCreateView inflates and injects the views
 * once and reuses the root; onResume reloads login data from prefs, refreshes the badge and
 * fetches the level when logged in. Background work, such as the avatar check and the progress
 * timer, reports back through uiHandler messages. Login-gated launches use request code 1024 and
 * scans use scanRequestCode; onActivityResult then signs in, resets the level display, or routes
 * scanned text to payment, verification, a signed user-info request or a web page.
 */
package com.obrenia.yongpai.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ht.zxing_library.android.CaptureActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.personal.PersionalCommentNewActivity;
import com.obrenia.yongpai.activity.personal.PersonalCollectActivity;
import com.obrenia.yongpai.activity.user.setting.FeedBackNewActivity;
import com.obrenia.yongpai.activity.user.setting.RecommendActivity;
import com.obrenia.yongpai.api.UserApi;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.beanJson.StringPair;
import com.obrenia.yongpai.beanJson.usercenter.LevelBaseBean;
import com.obrenia.yongpai.fansd.activity.CadreLearnBindingActivity;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.iluqiao.activity.LifeServiceActivity;
import com.obrenia.yongpai.iluqiao.activity.ScoreActivity;
import com.obrenia.yongpai.utils.Md5Util;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PopupLocationUtils;
import com.obrenia.yongpai.utils.SignInHelper;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.TopRightPopup;
import com.obrenia.yongpai.utils.UserCenterSeekBar;
import com.obrenia.yongpai.widget.SignDialog;
import com.obrenia.yongpai.zhukun.Activity.settings.AccountSettingActivity;
import com.obrenia.yongpai.zhukun.Activity.settings.MySettingActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.whk.activity.VerificationActity;
import com.pl.yongpai.whk.activity.WhkPayActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UserCenterFragment extends BaseFragment implements
		View.OnClickListener {
	private boolean initialized;

	@ViewInject(R.id.iv_userinfo_arrow)
	private ImageView userInfoArrow;

	/**
	 * Read from prefs user_id each time user info loads; used to build the level-page URLs.
	 */
	private String userId;
	@ViewInject(R.id.personal_img_login)
	private CircleImageView avatarImage;
	/**
	 * Avatar URL from prefs, or null when logged out; read by loadAvatar and by uiHandler case 1.
	 */
	private String imageUrl;
	/**
	 * Cached login flag set by loadUserInfo; most click cases branch on it instead of reading
	 * prefs.
	 */
	private boolean loggedIn;
	@ViewInject(R.id.ll_out_login)
	private LinearLayout outLoginLayout;
	@ViewInject(R.id.ll_login_msg)
	private LinearLayout loginMsgLayout;

	/**
	 * Created lazily by the first showPopupMenu call and reused afterwards.
	 */
	private TopRightPopup menuPopup;

	@ViewInject(R.id.pb_progress)
	UserCenterSeekBar levelProgress;
	@ViewInject(R.id.img_add)
	private ImageView addButton;
    @ViewInject(R.id.mine_comment_msg)
    private ImageView commentMsgIcon;
    @ViewInject(R.id.tv_count)
    private TextView scoreText;
    @ViewInject(R.id.tv_level)
    private TextView levelTag;
    @ViewInject(R.id.tv_grade)
    private TextView gradeText;
    @ViewInject(R.id.tv_gradeInfo)
    private TextView gradeInfoText;
    @ViewInject(R.id.tv_vip_title)
    private TextView vipTitleText;
	@ViewInject(R.id.ll_vip)
	private RelativeLayout vipLayout;
    @ViewInject(R.id.tv_my_comment_dot)
    private TextView commentDot;

    /**
     * Request code given to CaptureActivity so its result lands in the scan branch of
     * onActivityResult.
     */
    public static int scanRequestCode = 10140;
	/**
	 * Mirrors the prefs key usercenter_firstin: true means the level bar animates up instead of
	 * jumping to its value.
	 */
	private boolean firstLaunch;
	/**
	 * Current animated bar value; loadLevel resets it to 5 and each tick doubles it.
	 */
	private int progressStep;
	/**
	 * Drives the animation ticks; cancelled when the target is reached or when a new level load
	 * starts.
	 */
	private Timer progressTimer;

	/**
	 * Applies view changes posted from background threads and the timer: what 1 shows the avatar
	 * from imageUrl, 2 shows the default avatar, 11 is one animation tick with the target in arg1,
	 * 128 zeroes the bar and refreshes its size.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogUtils.w("um:"+imageUrl);
				bitmapUtils.display(avatarImage, imageUrl);
				break;
			case 2:
				avatarImage.setImageResource(R.drawable.user);
				break;
			case 11: {
				// arg1 holds the target score; arg2 carries the max but is not read here.
				int progress_first = msg.arg1;

				// Trace for a target of 30: ticks show 5, 10 and 20, then 40 exceeds 30, so the
				// bar is set to exactly 30, the timer stops and the first-launch flag is cleared
				// in memory and prefs, so later visits skip the animation.
				if (progressStep <= progress_first) {
					levelProgress.setProgress(progressStep);
					progressStep = progressStep + progressStep;
				} else {
					levelProgress.setProgress(progress_first);
					progressTimer.cancel();
					firstLaunch = false;
					prefs.put("usercenter_firstin",false);
				}
				break;
			}
			case 128: {
				levelProgress.setProgress(0);
				levelProgress.refreshSize();
			}
				default:break;
			}

		}
	};

	/**
	 * Builds a request signature: keys sorted in natural String order, each key followed by its
	 * value's toString, a fixed salt appended, then MD5. For from=a and to=b the hashed text is
	 * fromatob followed by the salt. Every value must be non-null, since toString is called on it,
	 * and the key order comes only from the sort, not from the map.
	 */
	private String signParams(Map<String, Object> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				return compareStrings((String) lhs, (String) rhs);
			}

			private int compareStrings(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});

		StringBuffer sb = new StringBuffer();
		for (String key : keys) {
			sb.append(key + params.get(key).toString());
		}
		sb.append("SIGN_SALT_PLACEHOLDER");
		return Md5Util.md5(sb.toString());
	}

	private UserApi levelService;

	/**
	 * Fetches the user's level and fills the score, tag, level labels and progress bar; errors are
	 * ignored, leaving the previous values on screen.
	 */
	private void loadLevel() {
		// Resets the animation start value so each load animates from 5.
		progressStep = 5;
		levelService.getLevel(new Callback2<LevelBaseBean>() {
			@Override
			public void onSuccess(LevelBaseBean data) {
                    scoreText.setText(data.getData().getCurScore());
                    levelTag.setVisibility(View.VISIBLE);
                levelTag.setText(data.getData().getCurTag());
                    gradeText.setText("LV" + data.getData().getCurLevel());
                    vipTitleText.setText("VIP" + data.getData().getCurLevel());
                    // A null needScore is treated as nothing left to gain and is shown as 0.
                    if(data.getData().getNeedScore()==null){
                        gradeInfoText.setText("升级还需要0成长值");
                    }else {
                        gradeInfoText.setText("升级还需要" + data.getData().getNeedScore()+"成长值");
                    }

                int progressText, progressMax;
                // With no needScore the bar is drawn full at 100 of 100; otherwise the value is
                // curScore and the max is curScore plus needScore, so 120 and 80 give 120 of 200.
                // Both scores must parse as integers, or parseInt throws.
                if(data.getData().getNeedScore()==null){
                    progressText=100;
                    progressMax=100;
                }else {
                    progressText = Integer.parseInt(data.getData().getCurScore());
                    progressMax = Integer.parseInt(data.getData().getCurScore()) +
                            Integer.parseInt(data.getData().getNeedScore());
                }
                    // Stops any running animation so two timers never post ticks for the same bar.
                    if (progressTimer != null) {
                        progressTimer.cancel();
                    }
                    levelProgress.setMax(progressMax);
                    // Re-read here because onActivityResult and a finished animation both write
                    // this key.
                    firstLaunch = prefs.getBoolean("usercenter_firstin", true);

                    final int progressMax1 = progressMax;
                    final int progressText1 = progressText;
                    if (firstLaunch) {
                        // Ticks start at once and repeat every 100 ms on the timer thread; each
                        // one only posts a message and leaves the view change to uiHandler.
                        progressTimer = new Timer();
                        progressTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 11;
                                msg.arg1 = progressText1;
                                msg.arg2 = progressMax1;
                                uiHandler.sendMessage(msg);
                            }
                        }, 0, 100);
                    } else {
                        // Later visits set the final value at once.
                        levelProgress.setProgress(progressText1);
                    }
			}

			@Override
			public void onError(int errcode, String errmsg) {
			}
		});
	}

	/**
	 * Makes this fragment the click listener of the login row, add button, reply icon and three
	 * list rows, so all of them end in onClick. It must run after ViewUtils.inject, because
	 * addButton and commentMsgIcon are injected fields.
	 */
	private void bindClickListeners(View rootView) {
		RelativeLayout loginRelative = (RelativeLayout) rootView
				.findViewById(R.id.layout_btn_login);

		RelativeLayout daoduDemo = (RelativeLayout) rootView
				.findViewById(R.id.rl_daodu_demo);
		RelativeLayout readPaper = (RelativeLayout) rootView
				.findViewById(R.id.rl_read_paper);
		RelativeLayout reportStuff = (RelativeLayout) rootView
				.findViewById(R.id.rl_report_stuff);

        commentMsgIcon.setOnClickListener(this);
		addButton.setOnClickListener(this);
		loginRelative.setOnClickListener(this);

		daoduDemo.setOnClickListener(this);
		readPaper.setOnClickListener(this);
		reportStuff.setOnClickListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Without a container no view is built, and rootView stays null.
		if (container == null) {
			return null;
		}
		// The root view is inflated once and kept across view recreation, so injection, user-info
		// loading, listener setup and the UserApi happen only the first time. Injection comes
		// first because the next two calls use injected fields.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_user_center,
					container, false);
			ViewUtils.inject(this, rootView);
			loadUserInfo(rootView);
			bindClickListeners(rootView);
			levelService = new UserApi(getActivity());
			initialized = true;
		}
		// A reused root may still be attached to the previous container; a view can have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		((HomeActivity) activity).getTitleBar().setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For scans, resultCode 0 carries the decoded text in codedContent, 1 means nothing was
		// read, and any other code means the code could not be recognised.
		if (requestCode == scanRequestCode) {
			if (resultCode == 0) {
				if (data != null) {
					String content = data.getStringExtra("codedContent");
					LogUtils.w(content);
					// Only accounts flagged is_shop act on whk codes, passing on the part after
					// the first colon: whk_user:42 opens payment for user 42 and whk_ticket:7
					// opens verification of coupon 7.
					if (SharedPrefsUtils.getBoolean(getContext(), "is_shop",
							false)) {
						if (content.startsWith("whk_user:")) {
							Intent intent = new Intent(getContext(),
									WhkPayActivity.class);
							intent.putExtra("user_id",
									content.substring(content.indexOf(':') + 1));
							startActivity(intent);
						} else if (content.startsWith("whk_ticket:")) {
							Intent intent = new Intent(getContext(),
									VerificationActity.class);
							intent.putExtra("COUPONSID",
									content.substring(content.indexOf(':') + 1));
							startActivity(intent);
						}
					}
					// Text starting with whk stops here even for accounts without is_shop, which
					// then see no reaction; all other text goes to handleScanResult.
					if (!content.startsWith("whk")) {
						handleScanResult(content);
					}
				}
			} else if (resultCode == 1) {
				ToastUtil.showToast(getActivity(), "未读取二维码");
			} else {
				ToastUtil.showToast(getActivity(), "无法识别二维码");
			}
		} else if (requestCode == 1024) {
            // Request 1024 is shared by the login and other screens launched from onClick. Result
            // 1214 shows the level labels again and runs the sign-in, whose dialog is dismissed
            // after 2 seconds if it is still showing.
            if (resultCode == 1214 || resultCode == 1214) {

                scoreText.setVisibility(View.VISIBLE);
                levelTag.setVisibility(View.VISIBLE);
                gradeText.setVisibility(View.VISIBLE);
				SignInHelper.signIn(levelService, getContext(),
						new Callback2<SignDialog>() {
							@Override
							public void onError(int errCode, String errMsg) {
							}

							@Override
							public void onSuccess(final SignDialog data) {
								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										if (data.isShowing()) {
											data.dismiss();
										}
									}
								}, 2000);
							}
						});
            }
            // Result 10240 zeroes the level display and sets usercenter_firstin back to true, so
            // the next level load animates again.
            if (resultCode == 10240) {
                // Message 128 also resets the bar and refreshes its size through uiHandler.
                Message msg = new Message();
                msg.what = 128;
                uiHandler.sendMessage(msg);
                scoreText.setVisibility(View.GONE);
                levelTag.setVisibility(View.GONE);
                gradeText.setVisibility(View.GONE);
                gradeInfoText.setText("升级还需要0成长值");
                vipTitleText.setText("VIP" + 0);
                levelProgress.setProgress(0);
                firstLaunch = true;
                prefs.put("usercenter_firstin", true);
            }
		}
	}

	private void handleScanResult(final String result) {
		if (!TextUtils.isEmpty(result)) {
			if (result.startsWith("yp")) {
				if(result.startsWith("yp://qrcode/userinfo")){
					if (prefs.getBoolean("isLogined",false)) {
						// The target id is everything after usrid=, which is 6 characters long; if
						// the marker is absent, indexOf gives -1 and the substring starts at index
						// 5.
						String to = result.substring(result.indexOf("usrid=") + 6);
						String from = prefs.getString("user_id","");

						// The sign covers from and to only, then goes into the same map, so it is
						// sent as a query parameter beside them.
						Map<String, Object> params = new HashMap<>();
						params.put("from", from);
						params.put("to", to);
						String sign = signParams(params);
						params.put("sign", sign);

						RequestParams rp = HttpHelper.createQueryParams(params);
						// The header value is the MD5 of a fixed key, upper-cased.
						rp.addHeader("yongpai",Md5Util.md5Lower("API_KEY_PLACEHOLDER").toUpperCase());
						httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.app.example/news2/api/city/qrcode/userinfo", rp, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								ToastUtil.showToast(getActivity(), msg);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Gson gson = new Gson();
								LogUtils.w(responseInfo.result);
								ResultJson<StringPair> resultJson = gson.fromJson(responseInfo.result,
										new TypeToken<ResultJson<StringPair>>(){}.getType());
								// A ret of 0 means success, and data.first picks the action: view
								// opens data.second as a web page, while click and other values do
								// nothing. Any other ret shows the server message.
								if("0".equals(resultJson.getRet())){
									if("view".equals(resultJson.getData().getFirst())){
										Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
										intent.putExtra("url", resultJson.getData().getSecond());
										intent.putExtra("title", "用户信息");
										intent.putExtra("type", "qr");
										startActivity(intent);
									}else if("click".equals(resultJson.getData().getFirst())){
									}
								}else{
									ToastUtil.showToast(getActivity(), resultJson.getMsg());
								}
							}
						});
					}else{
						ToastUtil.showToast(getActivity(), "请先登录");
					}
				}
			} else {
				Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
				intent.putExtra("url", result);
				intent.putExtra("type", "qr");
				startActivity(intent);
			}
		}
	}

	/**
	 * Opens the shared web view with an empty type, where scan launches pass qr.
	 */
	private void openWebPage(String url, String title) {
		Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("type", "");
		getContext().startActivity(intent);
	}

	/**
	 * Opens a share dialog for the member-level page built from userId.
	 */
	private void openMemberLevelPage() {
		String url = "http://api.app.example/newsh5/rank/my_level?userId=" + userId;

		ShareDialog dialog = new ShareDialog(getActivity(), "", url, "会员等级体系", "会员等级体系");
		dialog.show();
	}

	/**
	 * Reads the login flag, nickname and avatar URL from prefs, shows either the logged-in rows or
	 * the login prompt, then checks the avatar.
	 */
	private void loadUserInfo(final View root) {
		userId = prefs.getString("user_id", "");
		// The Runnable is invoked with run, not start, so it runs on the calling thread and can
		// change views directly.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loggedIn = prefs.getBoolean("isLogined",false);
				String loginName = prefs.getString("user_nickname","");

				TextView tvPersonString = (TextView) root
						.findViewById(R.id.personal_tv_login);
				Message msg = new Message();
				if (loggedIn) {
					tvPersonString.setText(loginName);
					// imageUrl must be set before loadAvatar below, which reads it from its own
					// thread.
					imageUrl = prefs.getString("user_image_url","");
					userInfoArrow.setVisibility(View.VISIBLE);
                    loginMsgLayout.setVisibility(View.VISIBLE);
					vipLayout.setVisibility(View.VISIBLE);
					outLoginLayout.setVisibility(View.GONE);
				} else {
					tvPersonString.setText("请登录");
					userInfoArrow.setVisibility(View.GONE);
					imageUrl = null;
                    loginMsgLayout.setVisibility(View.GONE);
					vipLayout.setVisibility(View.GONE);
					outLoginLayout.setVisibility(View.VISIBLE);
				}

				loadAvatar();
			}
		}).run();
	}

	private void showPopupMenu() {
		// The popup is built only once; when its content loses focus it dismisses itself.
		if (menuPopup == null) {
			menuPopup = new TopRightPopup(getActivity(), this);
			menuPopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						menuPopup.dismiss();
					}
				}
			});
		}
		menuPopup.setFocusable(true);
        // measure(0, 0) measures with unspecified size, so the content has a measured size before
        // its position is computed.
        menuPopup.getContentView().measure(0,0);
		int[] pos = PopupLocationUtils.calculatePopupPosition(addButton, menuPopup.getContentView());
		pos[0] -= 20;
		// On API 24 the popup is placed at the computed coordinates, with x reduced by 20; on
		// other versions it drops down from the button, shifted left by the popup width.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
			menuPopup.showAtLocation(addButton, Gravity.TOP | Gravity.RIGHT, pos[0], pos[1]);
		}else{
			menuPopup.showAsDropDown(addButton, - menuPopup.getWidth(), 0);
		}
		menuPopup.update();
	}

	/**
	 * Checks the avatar URL off the main thread by opening it with a 5-second read timeout and
	 * closing the stream. Success posts message 1 to display it; any exception, including a null
	 * URL when logged out, posts message 2 for the default image.
	 */
	private void loadAvatar() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					URL url = new URL(imageUrl);
					URLConnection conn = url.openConnection();
					conn.setReadTimeout(5000);
					conn.getInputStream().close();
					msg.what = 1;
				} catch (Exception e) {
					msg.what = 2;
				}
				uiHandler.sendMessage(msg);
			};
		}).start();
	}

	/**
	 * Login-gated entries either open their screen or send the user to MyUserLoginActivity, mostly
	 * with request code 1024, so onActivityResult can react when that screen returns.
	 */
	@Override
	@OnClick({R.id.ll_vip, R.id.cadre_learn, R.id.tv_personal_collect, R.id.userinfo_comment, R.id.baoming,
			R.id.rl_feedback, R.id.taday_task, R.id.rl_qr, R.id.rl_daodu_demo, R.id.rl_report_stuff})
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.ll_vip: {
				if (loggedIn) {
					openWebPage("http://api.app.example/newsh5/rank/my_level?userId=" + userId, "会员等级体系");
				} else {
					intent = new Intent(getActivity(), MyUserLoginActivity.class);
					ToastUtil.showToast(activity, "请您先登录");
					startActivityForResult(intent, 1024);
				}
				break;
            }
			case R.id.cadre_learn:
				if (loggedIn) {
					// A logged-in user without is_save_cadre goes to the binding screen first;
					// otherwise to the learning home.
					if (!prefs.getBoolean("is_save_cadre",false)) {
						intent = new Intent(getActivity(),
								CadreLearnBindingActivity.class);
					} else {
						intent = new Intent(getActivity(),
								GbxxHomeActivity.class);
					}
				} else {
					intent = new Intent(getActivity(), MyUserLoginActivity.class);
				}
				startActivityForResult(intent, 1024);
				break;
            case R.id.tv_personal_collect:
                if (loggedIn) {
                    intent = new Intent(getActivity(), PersonalCollectActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyUserLoginActivity.class);
                    ToastUtil.showToast(activity, "请您先登录");
                }
                startActivityForResult(intent, 1024);
                break;
            case R.id.userinfo_comment:
                if (loggedIn) {
                    intent = new Intent(getActivity(), ScoreActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyUserLoginActivity.class);
                    ToastUtil.showToast(activity, "请您先登录");
                }
                startActivityForResult(intent, 1024);
                break;
            case R.id.baoming:
                // This case reads the login state from prefs instead of the cached loggedIn, and
                // only the login launch uses a request code.
                if (!prefs.getBoolean("isLogined",false)) {
                    intent = new Intent(getActivity(), MyUserLoginActivity.class);
                    startActivityForResult(intent, 1024);
                } else {
                    startActivity(new Intent(getActivity(), LifeServiceActivity.class));
                }
                break;
            case R.id.rl_daodu_demo:
                startActivity(new Intent(getActivity(), RecommendActivity.class));
                break;
            case R.id.rl_feedback: {
                intent = new Intent(getActivity(), FeedBackNewActivity.class);
                // Feedback and reporting share one screen; pageIndex 0 or 1 selects the page.
                intent.putExtra("pageIndex", 0);
                startActivity(intent);
                break;
            }
            case R.id.rl_report_stuff: {
                intent = new Intent(getActivity(), FeedBackNewActivity.class);
                intent.putExtra("pageIndex", 1);
                startActivity(intent);
                break;
            }
            case R.id.img_add:
                showPopupMenu();
                break;
			// Popup entries call menuPopup.dismiss, so they rely on showPopupMenu having created
			// the popup.
			case R.id.fra_uc_btn_set:
				intent = new Intent(getActivity(), MySettingActivity.class);
				menuPopup.dismiss();
				startActivityForResult(intent, 1024);
				break;
			case R.id.mine_comment_msg:
                if (loggedIn) {
                    intent = new Intent(getActivity(), PersionalCommentNewActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyUserLoginActivity.class);
                    ToastUtil.showToast(activity, "请您先登录");
                }
                startActivityForResult(intent, 1024);
                break;
            case R.id.layout_btn_login:
                if (loggedIn) {
                    intent = new Intent(getActivity(), AccountSettingActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyUserLoginActivity.class);
                }
                startActivityForResult(intent, 1024);
                break;
			case R.id.ll_level_share:
				menuPopup.dismiss();
				if (loggedIn) {
					openMemberLevelPage();
				} else {
					intent = new Intent(getActivity(), MyUserLoginActivity.class);
					startActivityForResult(intent, 1024);
				}
				break;
			case R.id.taday_task: {
				if (loggedIn) {//已经登陆，打开新Activity
					openWebPage("http://api.app.example/newsh5/rank/my_level?userId="
							+ userId, "今日任务");
				} else {//未登陆提醒用户
					ToastUtil.showToast(activity, "请您先登录");
					intent = new Intent(getActivity(), MyUserLoginActivity.class);
					startActivityForResult(intent, 1024);
				}

			}
			break;
			case R.id.iv_userinfo_scan:
				menuPopup.dismiss();
				// falls through to start the scan
			case R.id.rl_qr: {
				// Asks for the camera permission; the granted flag arrives in
				// CameraPermissionAction, which calls handleCameraPermission.
				new com.tbruyelle.rxpermissions.RxPermissions(activity)
						.request(new String[]{Manifest.permission.CAMERA})
						.subscribe(CameraPermissionAction.create(this));
			}
			break;

		}
	}

	/**
	 * Package-private so CameraPermissionAction can call it. On grant the scanner starts with
	 * scanRequestCode; on refusal a toast asks the user to enable the permission.
	 */
	void handleCameraPermission(Boolean granted) {
		if (granted) {
			Intent intent = new Intent(getActivity(),
					CaptureActivity.class);
			startActivityForResult(intent, scanRequestCode);
		}else{
			ToastUtil.showToast(activity, "请打开相机权限");
		}
	}

	/**
	 * Left empty; this fragment loads its data in onResume.
	 */
	@Override
	public void loadData() {

	}

	@Override
	public void refreshData() {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page-statistics span opened in onResume.
		StatService.onPageEnd(activity, className);
	}

	@Override
	public void onResume() {
		super.onResume();
		// User info is reloaded on every resume, so changes to the login prefs made elsewhere show
		// up.
		loadUserInfo(rootView);
		StatService.onPageStart(activity, className);
		refreshCommentCount();
		firstLaunch = prefs.getBoolean("usercenter_firstin", true);

		// The level is fetched only while prefs say the user is logged in.
		if (prefs.getBoolean("isLogined", false)) {
			loadLevel();
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}


    /**
     * Shows the unread reply count stored under userId plus :huiping; when logged out userId stays
     * null and the key becomes null:huiping.
     */
    private void refreshCommentCount() {
		String userId = null;
		if (prefs.getBoolean("isLogined",false)) {
			userId = prefs.getString("user_id","");
		}

		int count = prefs.getInt(userId + ":huiping", 0);
		LogUtils.w("huipingCount:" + count);
		// Only a positive count shows the badge, with the number as its text.
		if (count > 0) {
            commentDot.setVisibility(View.VISIBLE);
            commentDot.setText(count + "");
        } else {
            commentDot.setVisibility(View.GONE);
        }
    }
}
