/*
 * Keeps a local database table of channel items and a stored last-modified timestamp. It seeds the
 * table from the bundled channel.json asset when the table is empty, and refreshes it from a
 * remote column endpoint. New server data goes through saveChannelOrder, which carries the user's
 * existing order onto the incoming list before the table is dropped and rewritten. The read
 * methods split channels into selected and unselected sets. getSelectedChannels sets
 * recommendMode, which getUnselectedChannels then reads, so the selected list should be fetched
 * first. db, gson, context, http and getMethod are inherited from ServiceBase.
 */
package com.obrenia.yongpai.service;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.beanJson.ChannelJson;
import com.obrenia.yongpai.http2.HttpRequestParams;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChannelManager extends ServiceBase {


    /**
     * volatile makes a fully constructed instance visible to other threads under the
     * double-checked locking in getInstance.
     */
    private static volatile ChannelManager instance;
    /**
     * True when the last getSelectedChannels call found no non-static channel with checked above 0
     * and fell back to recommended channels. It defaults to false until that method runs.
     */
    private boolean recommendMode;
    /**
     * Called once after every server update attempt, whether it succeeds, fails or cannot be
     * parsed.
     */
    public interface UpdateCallback {
        void onUpdated();
    }

    private ChannelManager() {
        // Seeding runs here, so the first getInstance call may read the asset and write the
        // database on the calling thread.
        loadDefaultChannels();
    }

    public static ChannelManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Joins all lines without their line terminators, which is harmless for JSON. An IOException
     * is swallowed and whatever was read so far is returned. Closing the reader also closes the
     * wrapped stream.
     */
    private String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return builder.toString();
    }

    private void loadDefaultChannels() {
        long channelCount = 0;
        try {
            // If counting throws, channelCount stays 0 and the asset is loaded anyway.
            channelCount = db.count(ChannelItem.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Only an empty table is seeded, so channels already saved from the server or by the user
        // are left untouched.
        if (channelCount == 0) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open("channel.json");
                String jsonStr = readStream(inputStream);
                ChannelJson json = gson.fromJson(jsonStr, ChannelJson.class);
                // With an empty table there are no selected channels, so saveChannelOrder stores
                // the asset items exactly as parsed.
                saveChannelOrder(json.getData());
                // Stores the asset's timestamp so the first server request sends it instead of 0.
                saveLastModify(json.getLastModify());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Always returns a non-null list, which is empty on no match or on a database error.
     */
    public List<ChannelItem> getChannelsByLock(int is_lock) {
        List<ChannelItem> channels = new ArrayList<>();
        try {
            List<ChannelItem> tempList = db.findAll(Selector.from(ChannelItem.class).where("is_lock", "=", is_lock));
            if (tempList != null && !tempList.isEmpty()) {
               channels.addAll(tempList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return channels;
    }

    public void saveLastModify(long lastModify) {
        PreferenceStore.getInstance(AppApplication.getContext()).put("channel_last_modify", lastModify);
    }

    public void updateFromServer(UpdateCallback callback) {
        // A weak reference lets the caller be collected while the request is pending. If it is
        // gone, the callback is skipped.
        final WeakReference<UpdateCallback> callbackRef = new WeakReference<>(callback);
        // Falls back to 0 when no timestamp has ever been stored.
        final Long lastModify = getLastModify();
        HttpRequestParams params = new HttpRequestParams();
        params.addQueryStringParameter("lastModify", "" + lastModify);
        http.configUserAgent(AppUtil.buildSystemInfo(AppApplication.getContext()));
        http.send(getMethod, "http://api.portal.example/news/api/portal/get_column", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e("update channel = " + msg);
                if (callbackRef.get() != null) {
                    callbackRef.get().onUpdated();
                }
                // Runs after the callback and only reseeds from the asset if the table is empty at
                // that point.
                loadDefaultChannels();
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                LogUtils.w("update channel = " + result.result);
                try {
                    ChannelJson json = gson.fromJson(result.result, ChannelJson.class);
                    // A non-numeric ret throws NumberFormatException and a null parse result
                    // throws NullPointerException. Both are RuntimeExceptions and are caught
                    // below. Only ret 101 writes anything.
                    int ret = Integer.parseInt(json.getRet());
                    if (101 == ret) {
                        saveChannelOrder(json.getData());
                        saveLastModify(json.getLastModify());
                    }
                } catch (RuntimeException e) {
                    LogUtils.e("update channel = " + e.getMessage());
                }
                // Reached after any outcome of parsing, so callers cannot tell whether the
                // channels changed.
                if (callbackRef.get() != null) {
                    callbackRef.get().onUpdated();
                }
            }
        });
    }

    // Keeps the user's order: static channels first, then previously selected ones, then new recommended ones
    private void saveChannelOrder(List<ChannelItem> channelItems) {
        // These three reads capture the old table state before it is dropped below. If any read
        // throws, the later ones are skipped and stay null.
        List<ChannelItem> staticChannels = null;
        List<ChannelItem> selectChannels = null;
        List<ChannelItem> allChannels = null;
        try {
            staticChannels = db.findAll(Selector.from(ChannelItem.class).where("is_static", "=", 1).orderBy("orderno"));
            selectChannels = db.findAll(Selector.from(ChannelItem.class).where("checked", ">", 0).orderBy("checked"));
            allChannels = db.findAll(Selector.from(ChannelItem.class));
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Merging only happens when the user had selected channels. Otherwise every incoming item
        // keeps the checked value it arrived with.
        if (selectChannels != null && !selectChannels.isEmpty()) {
            int orderNo = 1;

            if (staticChannels != null) {
                for (int i = 0; i < staticChannels.size(); i++) {
                    for (int j = 0; j < channelItems.size(); j++) {
                        ChannelItem item = channelItems.get(j);
                        // Former static channels that are now non-static take the first positions.
                        // With orderNo at 1, a match raises it to 2 and sets checked to 1.
                        if (staticChannels.get(i).getId() == item.getId() && item.getIs_static() == 0) {
                            orderNo++;
                            item.setChecked(orderNo - 1);
                            break;
                        }
                    }
                }
            }

            for (int i = 0; i < selectChannels.size(); i++) {
                for (int j = 0; j < channelItems.size(); j++) {
                    ChannelItem item = channelItems.get(j);
                    // Previously selected channels keep their relative order and continue the
                    // numbering. After one demoted static channel, old picks A and B become 2 and
                    // 3.
                    if (selectChannels.get(i).getId() == item.getId() && item.getIs_static() == 0) {
                        item.setChecked(orderNo);
                        orderNo++;
                        break;
                    }
                }

            }

            for (int i = 0; i < channelItems.size(); i++) {
                ChannelItem item = channelItems.get(i);
                // Recommended channels whose id was absent from the old table are appended after
                // the kept selection. Recommended channels that already existed keep their
                // incoming checked value.
                if (item.getIs_recommend() == 1) {
                    boolean notChecked = true;
                    // If the old table could not be read, every recommended item counts as new.
                    if (allChannels != null) {
                        for (int j = 0; j < allChannels.size(); j++) {
                            if (item.getId() == allChannels.get(j).getId()) {
                                notChecked = false;
                                break;
                            }
                        }
                    }
                    if (notChecked) {
                        item.setChecked(orderNo);
                        orderNo++;
                    }
                }
            }
        }

        try {
            // Dropping first discards old rows for channels missing from the new list. If saveAll
            // then fails, no channels are stored and the next loadDefaultChannels call would seed
            // from the asset.
            db.dropTable(ChannelItem.class);
            db.saveAll(channelItems);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Numbers the non-static items in list order from 1; for example, [static S, A, B] gives A=1
     * and B=2. The first reset clears every row, including channels not in the list, so those
     * become unselected.
     */
    public void saveCheckedChannels(List<ChannelItem> channelItems) {
        try {
            // The table name is taken from the entity's simple class name, the same table the
            // Selector queries read.
            db.execNonQuery("update " + ChannelItem.class.getSimpleName() + " set checked = 0");
            int checked = 1;
            for (int i = 0; i < channelItems.size(); i++) {
                ChannelItem channelItem = channelItems.get(i);
                if (channelItem.getIs_static() == 0) {
                    channelItem.setChecked(checked);
                    checked++;
                }
            }
            db.saveOrUpdateAll(channelItems);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row has this id or the lookup throws.
     */
    public ChannelItem getChannelById(int id) {
        ChannelItem channelItem = null;
        try {
            channelItem = db.findById(ChannelItem.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return channelItem;
    }

    public List<ChannelItem> getSelectedChannels() {

        List<ChannelItem> channelItems = new ArrayList<>();
        try {
            // Static unlocked channels always come first, ordered by orderno.
            List<ChannelItem> staticChannels = db.findAll(Selector.from(ChannelItem.class)
                    .where("is_static", "=", 1).and("is_lock", "=", 0).orderBy("orderno"));
            if (staticChannels != null && !staticChannels.isEmpty()) {
                channelItems.addAll(staticChannels);
            }

            List<ChannelItem> selectChannels = db.findAll(Selector.from(ChannelItem.class)
                    .where("is_static", "=", 0)
                    .and("checked", ">", 0)
                    .and("is_lock", "=", 0)
                    .orderBy("checked"));
            if (selectChannels != null && !selectChannels.isEmpty()) {
                recommendMode = false;
                channelItems.addAll(selectChannels);
            } else {
                recommendMode = true;
                List<ChannelItem> recommendChannels = db.findAll(Selector.from(ChannelItem.class)
                        .where("is_static", "=", 0)
                        .and("is_recommend", "=", 1)
                        .and("is_lock", "=", 0)
                        .orderBy("orderno"));
                if (recommendChannels != null && !recommendChannels.isEmpty()) {
                    channelItems.addAll(recommendChannels);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return channelItems;

    }

    /**
     * Returns null if the query throws, unlike the other list getters.
     */
    public List<ChannelItem> getUnselectedChannels() {
        List<ChannelItem> channelItems = null;
        try {
            // The unselected set has to complement what getSelectedChannels last returned. In
            // recommend mode that means non-recommended channels; otherwise it means channels with
            // checked equal to 0.
            if (recommendMode) {

                channelItems = db.findAll(Selector.from(ChannelItem.class)
                        .where("is_recommend", "=", 0)
                        .and("is_lock", "=", 0)
                        .and("is_static", "=", 0)
                        .orderBy("orderno"));
            } else {

                channelItems = db.findAll(Selector.from(ChannelItem.class)
                        .where("checked", "=", 0)
                        .and("is_lock", "=", 0)
                        .and("is_static", "=", 0)
                        .orderBy("orderno"));
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return channelItems;
    }

    public long getLastModify() {
        // 0 means no timestamp has been saved yet.
        return PreferenceStore.getInstance(AppApplication.getContext()).getLong("channel_last_modify", 0);
    }

}
