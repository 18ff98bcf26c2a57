/*
 * Builds a learner profile screen that inflates its layout once and keeps that root view when the
 * view is recreated. It reloads remote data every time the view is created, and again after
 * request code 130 returns. A POST carrying the stored card number returns JSON; when its ret
 * field is 0, the reply fills the name, the first data value as a score, two news titles with
 * click targets, and the link list, while any other ret sends the user to the binding screen. The
 * link list is backed by one shared list that updateLinks refills in place for the adapter built
 * in initContent. Title bar, video cache and logout clicks run through the annotated onClick, and
 * page timing is reported in onResume and onPause.
 */
package com.obrenia.yongpai.gbxx.student;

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
import com.obrenia.yongpai.fansd.activity.fragment.MyBaseFragment;
import com.obrenia.yongpai.fansd.activity.fragment.ShowSimpleXListActivity;
import com.obrenia.yongpai.fansd.activity.fragment.StudentInfoActivity;
import com.obrenia.yongpai.fansd.activity.fragment.VideoLogActivity;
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

/**
 * The class itself is the click listener that ViewUtils.inject attaches, through the OnClick
 * annotation on onClick, to the back arrow, the video cache entry and the logout button.
 */
public class GbxxStudentFragment extends MyBaseFragment implements View.OnClickListener {


    /**
     * Fields marked with ViewInject stay null until ViewUtils.inject runs on the freshly inflated
     * root in onCreateView, so initContent, which reads them, must run after it.
     */
    @ViewInject(R.id.personal_img_login)
    CircleImageView avatarView;
    @ViewInject(R.id.student_name)
    TextView nameText;
    @ViewInject(R.id.student_block_info_enter)
    RelativeLayout infoEnterLayout;
    /**
     * These two have no injection annotation; initContent looks them up and gives them listeners.
     */
    LinearLayout woxieLayout;
    LinearLayout wojianLayout;
    @ViewInject(R.id.bt_logout)
    Button logoutButton;
    @ViewInject(R.id.lv_link)
    OtherListView linkListView;
    private String imageUrl;
    private StudentLinksAdapter adapter;
    /**
     * Margins that applyMargins writes onto the info entry block each time the fragment starts.
     */
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;
    /**
     * The single list instance handed to the adapter; it is cleared and refilled rather than
     * replaced, so the adapter keeps seeing the current links.
     */
    private List<StudentLinks> links = new ArrayList<StudentLinks>();

    /**
     * Opens the link at the clicked list position in the web view screen, passing its URL, its
     * title and an empty type; nothing happens while the list is empty.
     */
    private void openLink(int index) {
        if (links != null && links.size() > 0) {
            Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", (links.get(index).getUrl()));
            bundle.putString("title", links.get(index).getTitle());
            bundle.putString("type", "");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void initViews(View view) {

    }

    /**
     * Replaces the list contents with the given links, leaving the list empty when they are null
     * or empty, then tells the adapter to redraw. It relies on the adapter created in initContent,
     * which onCreateView runs before any request can answer.
     */
    private void updateLinks(List<StudentLinks> filteredList) {
        this.links.clear();
        if (filteredList != null && filteredList.size() > 0) {
            links.addAll(filteredList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadData() {
    }

    /**
     * Posts the card number and handles the JSON reply, or shows a timeout toast on failure.
     * Nothing is sent until onCreateView has set rootView, since the reply is drawn into views
     * found under it.
     */
    public void loadStudentInfo(String cardId) {


        if (rootView != null) {
            loadingDialog.setMessage("正在加载...");
            loadingDialog.show();
            RequestParams params = new RequestParams();
            // The parameter object is empty; the card number travels only in the URL.
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://www.nbstudy.gov.cn/it2/sinfo.jsp?cardid=" + cardId, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // The toast and dismissal are skipped once the host activity is gone
                            // or finishing.
                            if (getActivity() != null)
                                if (!getActivity().isFinishing()) {
                                    Toast.makeText(getActivity(), "连接超时",
                                            Toast.LENGTH_SHORT).show();
                                    if (loadingDialog.isShowing())
                                        loadingDialog.dismiss();
                                }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // An answer that comes after the screen was left shows nothing, as in onFailure.
                            if (getActivity() == null || getActivity().isFinishing())
                                return;

                            // A reply that Gson cannot parse is logged and, like a null result,
                            // handed to onFailure, so the user sees the same timeout toast and the
                            // dialog closes.
                            final Gson gs = new Gson();
                            StudentJson parsed = null;
                            try {
                                parsed = (StudentJson) gs.fromJson(responseInfo.result, StudentJson.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (parsed == null) {
                                onFailure(null, responseInfo.result);
                                return;
                            }
                            final StudentJson js = parsed;
                            // A ret of 0 means the card lookup succeeded; any other value is
                            // treated as a lost binding and leads to the binding screen.
                            if (js.getRet() == 0) {
                                final ArrayList<String> arr_title, arr_value;
                                arr_title = new ArrayList<String>();
                                arr_value = new ArrayList<String>();

                                // The two lists stay parallel: entry i of each comes from data
                                // item i. Concatenating with an empty string turns a null title or
                                // value into the text null.
                                for (int i = 0; i < js.getData().size(); i++) {
                                    arr_title.add("" + js.getData().get(i).getTitle());

                                    arr_value.add("" + js.getData().get(i).getValue());

                                }

                                // Each successful load replaces this listener, so the detail
                                // screen always gets the lists and reply of the latest response.
                                // The phone number comes from stored preferences rather than from
                                // the reply.
                                rootView.findViewById(R.id.student_block_info_enter).setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(),
                                                        StudentInfoActivity.class);
                                                //通过Intent对象将数据传递
                                                intent.putStringArrayListExtra("arr_title", arr_title);
                                                intent.putStringArrayListExtra("arr_value", arr_value);
                                                intent.putExtra("name", js.getUserName());
                                                intent.putExtra("phone", prefs.getString("gbxx_user_phone", ""));
                                                intent.putExtra("cardId", js.getCardNo());

                                                startActivity(intent);
                                            }
                                        });

                                TextView stdname = (TextView) rootView.findViewById(R.id.student_name);
                                stdname.setText("" + js.getUserName());
                                TextView cardValue = (TextView) rootView.findViewById(R.id.student_card_value);
                                // The first data value is read as the score. A value such as 0 or
                                // 0.0 hides the field, while 12.5 shows as 12.5 with the 分 suffix.
                                if (Double.valueOf(js.getData().get(0).getValue()) == 0) {
                                    cardValue.setVisibility(View.GONE);
                                } else {
                                    cardValue.setVisibility(View.VISIBLE);
                                    cardValue.setText("" + js.getData().get(0).getValue() + "分");

                                }
                                // The first two news entries fill the two headline slots, and the
                                // click handlers below open the matching list by title and gid, so
                                // the reply must hold at least two news items.
                                TextView stt1 = (TextView) rootView.findViewById(R.id.stt1);
                                stt1.setText("" + js.getNews().get(0).getTitle());
                                TextView stt2 = (TextView) rootView.findViewById(R.id.stt2);
                                stt2.setText("" + js.getNews().get(1).getTitle());

                                rootView.findViewById(R.id.student_block_xxtz)
                                        .setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(getActivity(),
                                                                ShowSimpleXListActivity.class);
                                                        intent.putExtra("title", "" + js.getNews().get(0).getTitle());
                                                        intent.putExtra("id", "" + js.getNews().get(0).getGid());
                                                        startActivity(intent);

                                                    }
                                                });

                                ((RelativeLayout) rootView.findViewById(R.id.student_block_wydt))
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(),
                                                        ShowSimpleXListActivity.class);
                                                intent.putExtra("title", "" + js.getNews().get(1).getTitle());
                                                intent.putExtra("id", "" + js.getNews().get(1).getGid());
                                                startActivity(intent);

                                            }
                                        });
                                // Links are refreshed only on success, and the dialog is closed
                                // after all views are filled.
                                updateLinks(js.getLinks());
                                if (loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            } else {
                                // On any nonzero ret the user is asked to bind again and taken to
                                // the binding screen once the dialog is closed.
                                Toast.makeText(getActivity(), "请重新绑定", Toast.LENGTH_SHORT).show();
                                if (loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                                Intent intent = new Intent(getActivity(),
                                        CadreLearnBindingActivity.class);

                                startActivity(intent);
                            }

                        }
                    });
        }
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 130 triggers a reload with the stored card number; the result code and
        // returned data are ignored.
        if (requestCode == 130) {
            loadStudentInfo(prefs.getString("gbxx_card_no", ""));
        }

    }

    @Override
    @OnClick({R.id.rl_gbxx_cache, R.id.iv_titlebar_left, R.id.bt_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titlebar_left:
                getActivity().finish();
                break;
            case R.id.rl_gbxx_cache:
                startActivity(new Intent(getActivity(), VideoCacheActivity.class));
                break;
            case R.id.bt_logout:
                // Clearing the saved flag means the next initContent hides this logout button,
                // which shows only while the flag is true.
                prefs.put("is_save_cadre", Boolean.valueOf(false));
                getActivity().finish();
                break;
            default:
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without a container there is nowhere to attach the view, so no view is created and no
        // data is loaded.
        if (container == null) {
            return null;
        }
        // Inflation, injection and listener setup happen only on the first call; later calls reuse
        // the cached root view.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_gbxx_student,
                    container, false);
            ViewUtils.inject(this, rootView);
            initContent(rootView);
            initViews(rootView);
        }

        // A view can have only one parent, so the cached root is detached from its previous
        // container before being returned for the new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Data is fetched on every view creation, not only the first, so coming back to the screen
        // refreshes it.
        loadStudentInfo(prefs.getString("gbxx_card_no", ""));
        return rootView;
    }


    /**
     * Wires the four navigation blocks to their screens, then fills the header from preferences
     * and sets up the link list. It must run after ViewUtils.inject because it uses the injected
     * avatar, name, logout button and list views.
     */
    private void initContent(View view) {
        LinearLayout itemView1 = (LinearLayout) rootView.findViewById(R.id.student_block_wdpl);
        itemView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonalCommentActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout itemView2 = (LinearLayout) rootView.findViewById(R.id.student_block_wdxxjl);
        itemView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VideoLogActivity.class);
                startActivity(intent);
            }
        });

        wojianLayout = (LinearLayout) view.findViewById(R.id.ll_gbxx_my_wojian);
        wojianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GbxxPersonalWojianActivity.class);
                startActivity(intent);
            }
        });
        woxieLayout = (LinearLayout) view.findViewById(R.id.ll_gbxx_my_woxie);
        woxieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GbxxPersonalWoxieActivity.class);
                startActivity(intent);
            }
        });
        // The avatar is loaded only when a stored URL exists. The default failure image is set
        // first, so a failed load shows the generic user picture, and any exception from display
        // is logged rather than thrown.
        imageUrl = prefs.getString("user_image_url", "");

        if (!StringUtils.isEmpty(imageUrl)) {
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.user);
            try {
                bitmapUtils.display(avatarView, imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        nameText.setText(prefs.getString("user_nickname", ""));
        // The logout button shows only when is_save_cadre is true; onClick sets that flag back to
        // false on logout.
        if (!prefs.getBoolean("is_save_cadre", false)) {

            logoutButton.setVisibility(View.GONE);

        } else {
            logoutButton.setVisibility(View.VISIBLE);

        }
        // A null divider with zero height removes the separator lines between link rows.
        linkListView.setDivider(null);
        linkListView.setDividerHeight(0);

        adapter = new StudentLinksAdapter(getContext(), R.layout.item_gbxx_student, links);
        linkListView.setAdapter(adapter);
        linkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLink(position);
            }
        });
    }

    /**
     * Writes the four margin fields into the info block's layout params and requests a new layout
     * so they take effect. The cast requires the block's parent to be a LinearLayout, and the null
     * check skips the work before injection has run.
     */
    private void applyMargins() {
        if (infoEnterLayout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoEnterLayout.getLayoutParams();

            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

            infoEnterLayout.requestLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume starts under the same tag, so each visible period is
        // reported as one start and end pair.
        StatService.onPageEnd(activity, tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(activity, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Margins are reapplied each time the fragment starts, after onCreateView has injected the
        // block.
        applyMargins();
    }
}
