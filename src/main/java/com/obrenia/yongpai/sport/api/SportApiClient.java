/*
 * Sends the app's sport venue requests and turns the replies into typed results for a
 * ResultCallback. Gateway calls build a parameter map, add the agent id, token, timestamp, version
 * and signature through addCommonParams, and POST it as a form body with a SportResponseCallback.
 * The other calls send plain query parameters by GET to a second host and handle the reply through
 * JsonCallBack. login saves the token in preferences under sport_token, and addCommonParams reads
 * it back, so signed calls made before a successful login send an empty token.
 */
package com.obrenia.yongpai.sport.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.callback.JsonCallBack;
import com.obrenia.yongpai.sport.SportDataUtils;
import com.obrenia.yongpai.sport.bean.DeviceItem;
import com.obrenia.yongpai.sport.bean.LocalCollectionInfo;
import com.obrenia.yongpai.sport.bean.LocalOrderInfo;
import com.obrenia.yongpai.sport.bean.LocalRepairOrder;
import com.obrenia.yongpai.sport.bean.PutOrderInfo;
import com.obrenia.yongpai.sport.response.SportDictResponse;
import com.obrenia.yongpai.sport.response.SportOrderResponse;
import com.obrenia.yongpai.sport.response.SportPayOrderResponse;
import com.obrenia.yongpai.sport.response.SportPutRepairResponse;
import com.obrenia.yongpai.sport.response.SportVenuListResponse;
import com.obrenia.yongpai.sport.response.SportVenueInfoResponse;
import com.obrenia.yongpai.sport.response.SportVenueRepairWayResponse;
import com.obrenia.yongpai.sport.response.SportVenueScheduleResponse;
import com.obrenia.yongpai.utils.Md5Util;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SportApiClient extends SportApiBase {

    /**
     * Joins host, version and method with File.separator, which is "/" on Android, so
     * buildUrl("V1", "Auth") gives the host followed by /V1/Auth.
     */
    private String buildUrl(String apiVersion, String method) {
        return "http://gateway.venue-service.example" + File.separator + apiVersion + File.separator + method;
    }

    /**
     * Token-carrying variant, used by every gateway call except login and getDict.
     */
    private void addCommonParams(Map<String, Object> params, String apiVersion) {
        addCommonParamsWithToken(params, apiVersion, true);
    }

    /**
     * Changes the caller's map in place. The signature is computed only after the common fields
     * are added, so the map passed to buildSignature holds the request's own fields plus AgentId,
     * Token when requested, Timestamp and Version. For this reason each method calls this after
     * its own puts.
     */
    private void addCommonParamsWithToken(Map<String, Object> params, String apiVersion, boolean withToken) {
        params.put("AgentId", "YOUR_AGENT_ID");
        if(withToken){
            // The token saved by login is read on every call; before any login the default is an
            // empty string, and that empty value is still put in the map.
            String token = prefs.getString("sport_token", "");
            params.put("Token", token);
        }
        // Device clock in epoch milliseconds, taken fresh for each request.
        params.put("Timestamp", System.currentTimeMillis());
        params.put("Version", apiVersion);
        String sigValue = SportDataUtils.buildSignature(params);
        // Sign is added last, so it is not part of the map that was signed.
        params.put("Sign", sigValue);
    }

    /**
     * Prevents a doubled separator: joinPath(base, "/x") gives base + "/x", while joinPath(base,
     * "x") inserts one. Only path2's leading character is checked.
     */
    private String joinPath(String path1, String path2) {
        return path2.startsWith(File.separator) ? path1 + path2 : path1 + File.separator + path2;
    }

    /**
     * Requests a token using an MD5 of the password and no Token field, since none may be stored
     * yet. On code 0, a non-empty Token in the reply replaces the stored one. Other codes are only
     * logged, and nothing is reported back to the caller.
     */
    public void login() {
        Map<String, Object> params = new HashMap<>();
        params.put("Password", Md5Util.md5Lower("YOUR_AUTH_PASSWORD"));
        addCommonParamsWithToken(params, "V1", false);

        SportResponseCallback callback = new SportResponseCallback() {
            @Override
            public void onApiResult(int retCode, String retMsg, String responseBody) {
                if (retCode == 0) {
                    // The reply body is read as a flat map of strings, and only its Token entry is
                    // used.
                    Map<String, String> response = new Gson().fromJson(responseBody, new TypeToken<Map<String, String>>() {
                    }.getType());
                    String token = response.get("Token");
                    // A missing or empty Token leaves the previously stored value in place.
                    if(!TextUtils.isEmpty(token)){
                        prefs.put("sport_token", token);
                    }
                } else {
                    LogUtils.w(retCode + ":" + retMsg);
                }
            }
        };

        String url = buildUrl("V1", "Auth");
        RequestParams requestParams = SportApiHelper.toBodyParams(params);
        client.send(HttpRequest.HttpMethod.POST, url, requestParams, callback);
    }

    /**
     * 获取场馆
     *
     * @param requestType  请求类型
     * @param areaId       请求数据
     * @param sportItemId  请求数据
     * @param keyword      请求数据
     * @param pageIndex    分页，第1页，第2页....
     * @param callBack     回调
     */
    public void getVenueList(int requestType, String areaId, String sportItemId, String keyword,
                             String longitude, String latitude, int pageIndex, ResultCallback<SportVenuListResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("RequestType", requestType);
        params.put("AreaId", areaId);
        params.put("SportItemId", sportItemId);
        params.put("KeyWord", keyword);

        // toBodyParams skips null values, so a null coordinate, keyword, area or item id is left
        // out of the request.
        params.put("Longitude", longitude);
        params.put("Latitude", latitude);

        params.put("PageIndex", pageIndex);
        // Page size is fixed at 20, as in getRepairVenues, getMyCollections and getMyOrders; only
        // getMyRepairOrders takes the size from its caller.
        params.put("PageSize", "20");
        addCommonParams(params, "V1");

        SportResponseCallback responseCallback = new SportResponseCallback() {
            @Override
            public void onApiResult(int retCode, String retMsg, String responseBody) {
                // Codes 14 and 110 also count as success, and their body is parsed as a list
                // response. Any other code goes to onError, including the -1 that
                // SportResponseCallback uses for network and format failures.
                if (retCode == 0 ||
                        retCode == 14 ||
                        retCode == 110) {
                    // The full reply text is parsed, envelope fields included, so the response
                    // type is read from the whole JSON object.
                    SportVenuListResponse result = new Gson().fromJson(responseBody, new TypeToken<SportVenuListResponse>() {
                    }.getType());
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = buildUrl("V1", "GetVenueLst");
        RequestParams requestParams = SportApiHelper.toBodyParams(params);
        client.send(HttpRequest.HttpMethod.POST, url, requestParams, responseCallback);
    }

    /**
     * 获取字典数据
     *
     * @param callBack 回调
     */
    public void getDict(ResultCallback<SportDictResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        // No token is attached, so this call does not depend on a stored token from login.
        addCommonParamsWithToken(params, "V1", false);

        SportResponseCallback responseCallback = new SportResponseCallback() {
            @Override
            public void onApiResult(int retCode, String retMsg, String responseBody) {
                if (retCode == 0) {
                    SportDictResponse result = new Gson().fromJson(responseBody, new TypeToken<SportDictResponse>() {
                    }.getType());
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = buildUrl("V1", "Dict");
        RequestParams requestParams = SportApiHelper.toBodyParams(params);
        client.send(HttpRequest.HttpMethod.POST, url, requestParams, responseCallback);
    }

    /**
     * 在线支付生成体育订单
     */
    public void generateSportOrder(PutOrderInfo infold, ResultCallback<String> callBack) {
        // Packs the order fields into one JSON object under the key params. toQueryParams calls
        // its toString, so the server receives the serialized JSON text as a single query value on
        // a GET. No agent id, token or signature is added for this host.
        Map<String, Object> params = new HashMap<>();

        JSONObject Params = new JSONObject();
        try {

            Params.put("payAmount", infold.getPayAmount());
            Params.put("linker", infold.getLinker());
            Params.put("img", infold.getImg());
            Params.put("amount", infold.getAmount());
            Params.put("bookTime", infold.getBookTime());
            // remark is a fixed literal, not a field taken from infold.
            Params.put("remark", "sdslj");

            Params.put("bookDate", infold.getBookDate());
            Params.put("spaceName", infold.getSpaceName());
            Params.put("name", infold.getName());

            Params.put("userId", infold.getUserId());

            Params.put("orderNumber", infold.getOrderNumber());
            Params.put("mobile", infold.getMobile());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("params", Params);

        JsonCallBack responseCallback = new JsonCallBack() {
            @Override
            public void onResult(int retCode, String retMsg, String Result) {
                if (retCode == 0) {
                    // On success the caller receives retMsg, not a parsed payload; the other
                    // String-result calls on this host do the same.
                    callBack.onSuccess(retMsg);
                } else {
                    LogUtils.w(retCode + ":" + retMsg);
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = joinPath("http://api.news-service.example/news2/api/venue", "/generate_sport_order");
        RequestParams requestParams = SportApiHelper.toQueryParams(params);
        client.send(HttpRequest.HttpMethod.GET, url, requestParams, responseCallback);
    }


    /**
     * 获取可维修场馆和设备列表
     * @param areaId 地区ID
     * @param pageIndex 分页，第1页，第2页....
     * @param callBack 回调
     */
    public void getRepairVenues(String areaId, int requestType, int pageIndex, ResultCallback<SportVenueRepairWayResponse> callBack){
        Map<String, Object> params = new HashMap<>();
        params.put("AreaId", areaId);
        // The requestType argument is sent under the key Status, not RequestType as in
        // getVenueList.
        params.put("Status", requestType);
        params.put("PageIndex", pageIndex);
        params.put("PageSize", "20");
        addCommonParams(params, "V1");
        SportResponseCallback responseCallback = new SportResponseCallback() {
            @Override
            public void onApiResult(int retCode, String retMsg, String responseBody) {
                // Accepts the same success codes as getVenueList: 0, 14 and 110.
                if (retCode == 0 ||
                        retCode == 14 ||
                        retCode == 110) {
                    SportVenueRepairWayResponse result = new Gson().fromJson(responseBody, new TypeToken<SportVenueRepairWayResponse>() {
                    }.getType());
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = buildUrl("V1", "GetRepairVenue");
        RequestParams requestParams = SportApiHelper.toBodyParams(params);
        client.send(HttpRequest.HttpMethod.POST, url, requestParams, responseCallback);
    }

    /**
     * 获取场馆收藏
     */
    public void getMyCollections(String userId, int pageNo, ResultCallback<ResultJson<List<LocalCollectionInfo>>> callBack) {
        Map<String, Object> params = new HashMap<>();
        // This host uses lowercase keys and pageNo instead of PageIndex, and nothing is signed.
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        params.put("pageSize", "20");

        JsonCallBack responseCallback = new JsonCallBack() {
            @Override
            public void onResult(int retCode, String retMsg, String Result) {
                // 110 counts as success here but 14 does not, unlike getVenueList.
                if (retCode == 0 || retCode == 110) {
                    ResultJson<List<LocalCollectionInfo>> result = new Gson().fromJson(Result,
                            new TypeToken<ResultJson<List<LocalCollectionInfo>>>() {}.getType());
                    callBack.onSuccess(result);
                } else {
                    LogUtils.w(retCode + ":" + retMsg);
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = joinPath("http://api.news-service.example/news2/api/venue", "/get_my_sport_collection");
        RequestParams requestParams = SportApiHelper.toQueryParams(params);
        client.send(HttpRequest.HttpMethod.GET, url, requestParams, responseCallback);
    }

    /**
     * 获取场馆信息
     * @param venueId 场馆ID
     * @param callBack 回调
     */
    public void getVenueInfo(String venueId, ResultCallback<SportVenueInfoResponse> callBack){
        Map<String, Object> params = new HashMap<>();
        params.put("VenueId", venueId);
        addCommonParams(params, "V1");
        SportResponseCallback responseCallback = new SportResponseCallback() {
            @Override
            public void onApiResult(int retCode, String retMsg, String responseBody) {
                // Only 0 and 14 are accepted; 110 goes to onError here.
                if (retCode == 0 ||
                        retCode == 14) {
                    SportVenueInfoResponse result = new Gson().fromJson(responseBody, new TypeToken<SportVenueInfoResponse>() {}.getType());
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = buildUrl("V1", "GetVenueInfo");
        RequestParams requestParams = SportApiHelper.toBodyParams(params);
        client.send(HttpRequest.HttpMethod.POST, url, requestParams, responseCallback);

    }

    /**
     * 获取场地时间列表
     * @param venueId 场馆ID
     * @param date 日期
     * @param callBack 回调
     */
    public void getVenueSchedule(String venueId, String date, ResultCallback<SportVenueScheduleResponse> callBack){
        Map<String, Object> params = new HashMap<>();
        params.put("VenueId", venueId);
        params.put("ScheduleDate", date);
        addCommonParams(params, "V1");
        SportResponseCallback responseCallback = new SportResponseCallback() {
            @Override
            public void onApiResult(int retCode, String retMsg, String responseBody) {
                // Only code 0 succeeds; 14 and 110, which the list calls accept, are reported as
                // errors.
                if (retCode == 0) {
                    SportVenueScheduleResponse result = new Gson().fromJson(responseBody, new TypeToken<SportVenueScheduleResponse>() {}.getType());
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = buildUrl("V1", "GetVenueSchedule");
        RequestParams requestParams = SportApiHelper.toBodyParams(params);
        client.send(HttpRequest.HttpMethod.POST, url, requestParams, responseCallback);
    }

    /**
     * 在线支付
     * @param orderNumber 订单号
     * @param linker 联系人
     * @param mobile 手机
     * @param callBack 回调
     */
    public void payOrder(String orderNumber, String payway, String linker, String mobile, ResultCallback<SportPayOrderResponse> callBack){
        // Signed gateway payment with capitalized keys; payOnlineOrder is the separate unsigned
        // GET to the other host with keys orderNumber and payMode.
        Map<String, Object> params = new HashMap<>();
        params.put("OrderNumber", orderNumber);
        params.put("PayMode", payway);
        params.put("Linker", linker);
        params.put("Mobile", mobile);
        addCommonParams(params, "V1");
        SportResponseCallback responseCallback = new SportResponseCallback() {
            @Override
            public void onApiResult(int retCode, String retMsg, String responseBody) {
                if (retCode == 0) {
                    SportPayOrderResponse result = new Gson().fromJson(responseBody, new TypeToken<SportPayOrderResponse>() {}.getType());
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = buildUrl("V1", "PayOrder");
        RequestParams requestParams = SportApiHelper.toBodyParams(params);
        client.send(HttpRequest.HttpMethod.POST, url, requestParams, responseCallback);
    }

    /**
     * 创建订单
     * @param venueId 场馆ID
     * @param spaceId 空间ID
     * @param workTimeId 工作时间ID
     * @param linker 联系人
     * @param mobile 手机
     * @param callBack 回调
     */
    public void createOrder(String venueId, String spaceId, String workTimeId, String linker, String mobile, ResultCallback<SportOrderResponse> callBack){
        Map<String, Object> params = new HashMap<>();
        params.put("VenueId", venueId);
        params.put("VenueSpaceId", spaceId);
        params.put("WorkTimeId", workTimeId);
        params.put("Linker", linker);
        params.put("Mobile", mobile);
        addCommonParams(params, "V1");
        SportResponseCallback responseCallback = new SportResponseCallback() {
            @Override
            public void onApiResult(int retCode, String retMsg, String responseBody) {
                // The order result is parsed only on code 0; every other code, including -1,
                // reaches onError with the message from SportResponseCallback or the server.
                if (retCode == 0) {
                    SportOrderResponse result = new Gson().fromJson(responseBody, new TypeToken<SportOrderResponse>() {}.getType());
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = buildUrl("V1", "CreateOrder");
        RequestParams requestParams = SportApiHelper.toBodyParams(params);
        client.send(HttpRequest.HttpMethod.POST, url, requestParams, responseCallback);
    }

    /**
     * Same pattern as generateSportOrder: the six fields travel as one JSON object serialized into
     * the params query value by GET. Success hands back retMsg.
     */
    public void generateRepairOrder(String linker, String name, String address, String userId, String orderNumber, String mobile, ResultCallback<String> callBack) {
        Map<String, Object> params = new HashMap<>();

        JSONObject Params = new JSONObject();
        try {
            Params.put("linker", linker);
            Params.put("address", address);
            Params.put("name", name);
            Params.put("userId", userId);
            Params.put("orderNumber", orderNumber);
            Params.put("mobile", mobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("params", Params);

        JsonCallBack responseCallback = new JsonCallBack() {
            @Override
            public void onResult(int retCode, String retMsg, String Result) {
                if (retCode == 0) {
                    callBack.onSuccess(retMsg);

                } else {
                    LogUtils.w(retCode + ":" + retMsg);
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = joinPath("http://api.news-service.example/news2/api/venue", "/generate_sport_repair_order");
        RequestParams requestParams = SportApiHelper.toQueryParams(params);
        client.send(HttpRequest.HttpMethod.GET, url, requestParams, responseCallback);
    }

    /**
     * 创建维修订单
     * @param venueId 场馆ID
     * @param linker 联系人
     * @param mobile 手机
     * @param callBack 回调
     */
    public void createRepairOrder(String venueId, String linker, String mobile, List<DeviceItem> itemList, ResultCallback<SportPutRepairResponse> callBack){
        Map<String, Object> params = new HashMap<>();
        StringBuilder itemIdList = new StringBuilder();
        params.put("VenueId", venueId);
        params.put("Linker", linker);
        params.put("Mobile", mobile);
        // Joins device ids with commas and no trailing comma. For ids a, b, c the loop appends
        // "a," and "b,", and the last id is added on its own, giving "a,b,c". A null or empty list
        // leaves the builder empty.
        if(itemList != null && !itemList.isEmpty()){
            for(int i=0;i<itemList.size()-1;i++){
                String deviceId = itemList.get(i).getDeviceId();
                itemIdList.append(deviceId).append(",");
            }
            itemIdList.append(itemList.get(itemList.size()-1).getDeviceId());
        }
        // The builder itself goes into the map. toBodyParams turns it into text with toString, so
        // an empty list sends an empty DeviceList instead of leaving the field out.
        params.put("DeviceList", itemIdList);
        addCommonParams(params, "V1");
        SportResponseCallback responseCallback = new SportResponseCallback() {
            @Override
            public void onApiResult(int retCode, String retMsg, String responseBody) {
                if (retCode == 0) {
                    SportPutRepairResponse result = new Gson().fromJson(responseBody, new TypeToken<SportPutRepairResponse>() {}.getType());
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = buildUrl("V1", "CreateRepairOrder");
        RequestParams requestParams = SportApiHelper.toBodyParams(params);
        client.send(HttpRequest.HttpMethod.POST, url, requestParams, responseCallback);
    }

    /**
     * 取消场馆收藏
     */
    public void cancelCollection(List<String> venueIds, String userId, ResultCallback<String> callBack) {
        Map<String, Object> params = new HashMap<>();
        StringBuilder str = new StringBuilder();
        // venueIds must hold at least one id. This uses the same comma join as createRepairOrder
        // but without its empty check, so an empty list makes get(-1) throw
        // IndexOutOfBoundsException before any request is sent.
        for (int i = 0; i < venueIds.size() - 1; i++) {
            str.append(venueIds.get(i)).append(",");
        }
        str.append(venueIds.get(venueIds.size() - 1));
        params.put("venueId", str.toString());
        params.put("userId", userId);

        JsonCallBack responseCallback = new JsonCallBack() {
            @Override
            public void onResult(int retCode, String retMsg, String Result) {
                if (retCode == 0) {
                    callBack.onSuccess(retMsg);

                } else {
                    LogUtils.w(retCode + ":" + retMsg);
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = joinPath("http://api.news-service.example/news2/api/venue", "/cancel_sport_collection");
        RequestParams requestParams = SportApiHelper.toQueryParams(params);
        client.send(HttpRequest.HttpMethod.GET, url, requestParams, responseCallback);
    }

    /**
     * 获取我的维修列表
     */
    public void getMyRepairOrders(String userId, int pageNo, int pageSize, ResultCallback<ResultJson<List<LocalRepairOrder>>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        // Here the caller supplies the page size, and it is sent as a number rather than the
        // string "20".
        params.put("pageSize", pageSize);

        JsonCallBack responseCallback = new JsonCallBack() {
            @Override
            public void onResult(int retCode, String retMsg, String Result) {
                if (retCode == 0 || retCode == 110) {
                    ResultJson<List<LocalRepairOrder>> result = new Gson().fromJson(Result,
                            new TypeToken<ResultJson<List<LocalRepairOrder>>>() {}.getType());
                    callBack.onSuccess(result);
                } else {
                    LogUtils.w(retCode + ":" + retMsg);
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = joinPath("http://api.news-service.example/news2/api/venue", "/get_my_sport_repair_order");
        RequestParams requestParams = SportApiHelper.toQueryParams(params);
        client.send(HttpRequest.HttpMethod.GET, url, requestParams, responseCallback);
    }

    /**
     * 获取场馆订单
     */
    public void getMyOrders(String userId, ResultCallback<ResultJson<List<LocalOrderInfo>>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // Always asks for the first page of 20; there is no paging argument.
        params.put("pageNo", 1);
        params.put("pageSize", "20");

        JsonCallBack responseCallback = new JsonCallBack() {
            @Override
            public void onResult(int retCode, String retMsg, String Result) {
                // Accepts 0, 14 and 110 as success, like getVenueList.
                if (retCode == 0 || retCode == 14 ||
                        retCode == 110) {
                    ResultJson<List<LocalOrderInfo>> result = new Gson().fromJson(Result, new TypeToken<ResultJson<List<LocalOrderInfo>>>() {
                    }.getType());
                    callBack.onSuccess(result);
                } else {
                    LogUtils.w(retCode + ":" + retMsg);
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = joinPath("http://api.news-service.example/news2/api/venue", "/get_my_sport_order");
        RequestParams requestParams = SportApiHelper.toQueryParams(params);
        client.send(HttpRequest.HttpMethod.GET, url, requestParams, responseCallback);
    }

    /**
     * 在线支付
     */
    public void payOnlineOrder(String orderNumber, String mode, ResultCallback<String> callBack) {
	    Map<String, Object> params = new HashMap<>();
	    params.put("orderNumber", orderNumber);
	    params.put("payMode", mode);

	    JsonCallBack responseCallback = new JsonCallBack() {
		    @Override
		    public void onResult(int retCode, String retMsg, String Result) {
			    if (retCode == 0) {
				    callBack.onSuccess(retMsg);
			    } else {
				    LogUtils.w(retCode + ":" + retMsg);
				    callBack.onError(retCode, retMsg);
			    }
		    }
	    };

	    // Payment on the second host: order number and mode are sent as plain query values with no
	    // token or signature, and success reports retMsg.
	    String url = joinPath("http://api.news-service.example/news2/api/venue", "/pay_sport_order");
	    RequestParams requestParams = SportApiHelper.toQueryParams(params);
	    client.send(HttpRequest.HttpMethod.GET, url, requestParams, responseCallback);
    }

    /**
     * 取消场馆订单
     */
    public void cancelOrder(String orderNumber, ResultCallback<String> callBack) {
        // Unlike the other cancel and refund calls, this one goes through the signed gateway
        // method UnPayOrder.
        Map<String, Object> params = new HashMap<>();
		params.put("OrderNumber", orderNumber);
        addCommonParams(params, "V1");

        SportResponseCallback responseCallback = new SportResponseCallback() {
            @Override
            public void onApiResult(int retCode, String retMsg, String responseBody) {
                if (retCode == 0) {
                    // Passes the raw response body, not retMsg, to onSuccess.
                    callBack.onSuccess(responseBody);
                } else {
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = buildUrl("V1", "UnPayOrder");
        RequestParams requestParams = SportApiHelper.toBodyParams(params);
        client.send(HttpRequest.HttpMethod.POST, url, requestParams, responseCallback);
    }

    /**
     * 订单退款
     */
    public void refundOrder(String orderNumber, ResultCallback<String> callBack) {
        // Sends only the order number by GET, with no token or signature; success reports retMsg.
        Map<String, Object> params = new HashMap<>();
        params.put("orderNumber", orderNumber);

        JsonCallBack responseCallback = new JsonCallBack() {
            @Override
            public void onResult(int retCode, String retMsg, String Result) {
                if (retCode == 0) {
                    callBack.onSuccess(retMsg);
                } else {
                    LogUtils.w(retCode + ":" + retMsg);
                    callBack.onError(retCode, retMsg);
                }
            }
        };

        String url = joinPath("http://api.news-service.example/news2/api/venue", "/refund_sport_order");
        RequestParams requestParams = SportApiHelper.toQueryParams(params);
        client.send(HttpRequest.HttpMethod.GET, url, requestParams, responseCallback);
    }
}
