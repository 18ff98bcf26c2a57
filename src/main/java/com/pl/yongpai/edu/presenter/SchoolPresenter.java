/*
 * Fetches the school list and registers the current user as a student, reporting to a
 * SchoolListView. Both calls treat callback code 0 as success and parse the reply with Gson. A
 * failed list load shows a fixed toast, while a failed registration goes to view.showError.
 */
package com.pl.yongpai.edu.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.BaseListJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.edu.bean.SchoolsJson;
import com.pl.yongpai.edu.view.SchoolListView;

import java.util.HashMap;
import java.util.Map;

public class SchoolPresenter extends BaseComponent {
    private SchoolListView view;

    public SchoolPresenter(Context context, SchoolListView view) {
        super(context);
        this.view = view;
    }

    public void loadSchools() {
        String url = "https://api.classroom.example/yongpai-boot/api/classroom/v1/schools";
        // The list request carries no parameters, so requestSender receives a null map.
        Map<String, Object> params = null;
        requestSender.post(url, params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int what, String msg, String responseJson) {
                switch (what) {
                    case 0:
                        BaseListJson<SchoolsJson> resultJson = new Gson().fromJson(responseJson,
                                new TypeToken<BaseListJson<SchoolsJson>>(){}.getType());
                        view.showSchools(resultJson.getData());
                        break;
                    default:
                        ToastUtil.showToast(context, "院校列表刷新失败，请稍后再试！");
                        break;
                }
            }

            // Transport failures while loading the list leave the view unchanged.
            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * Maps the arguments to request fields: college to schoolId, coll to collegeId, card to cardNo
     * and name to name. userId comes from the inherited utils store, with an empty string when
     * unset.
     */
    public void registerStudent(String college, String coll, String name, String card) {
        String url = "https://api.classroom.example/yongpai-boot/api/classroom/v1/regist";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", utils.getString("user_id", ""));
        params.put("name", name);
        params.put("cardNo", card);
        params.put("schoolId", college);
        params.put("collegeId", coll);
        requestSender.post(url, params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int what, String msg, String responseJson) {
                switch (what) {
                    case 0:
                        BaseJson<String> resultJson = new Gson().fromJson(responseJson,
                                new TypeToken<BaseJson<String>>(){}.getType());
                        // On success the view shows the data string the server returns, not a
                        // fixed message.
                        view.showMessage(resultJson.getData());
                        break;
                    default:
                        view.showError(what, msg);
                        break;
                }
            }

            @Override
            public void onError(String s) {
                // Transport failures are passed to showError with code 0.
                view.showError(0, s);
            }
        });
    }
}
