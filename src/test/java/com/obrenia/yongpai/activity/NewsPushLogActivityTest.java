package com.obrenia.yongpai.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldenia.iluqiao.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.StubServer;

import static com.obrenia.yongpai.AppStart.waitFor;
import static org.junit.Assert.assertTrue;

/**
 * The push history list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NewsPushLogActivityTest {

    /** The video frame of the first video row: the player while it plays, else the cover. */
    private static View videoFrame(ListView list) {
        for (int p = list.getHeaderViewsCount(); p < list.getCount() - list.getFooterViewsCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            if (row.findViewById(R.id.fl_video) != null) return ((ViewGroup) row.findViewById(R.id.fl_video)).getChildAt(0);
        }
        throw new AssertionError("no video row");
    }

    @Test
    public void pushedVideoGoesOnWhenTheListComesBack() throws Exception {
        StubServer.start().store().add("push_log", null, new JsonParser().parse("{\"newsid\": \"201900000003\", \"title\": \"市民广场周末音乐会\", "
                + "\"time\": \"2019-05-04 08:00:00\", \"modeType\": 3, \"video_url\": \"http://img.newsportal.example/video/v3.mp4\"}").getAsJsonObject());
        ActivityController<NewsPushLogActivity> screen = Robolectric.buildActivity(NewsPushLogActivity.class).setup();
        final ListView list = ((PullToRefreshListView) screen.get().findViewById(R.id.lv_news)).getRefreshableView();
        assertTrue(waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0, 5000));
        videoFrame(list).performClick();
        screen.pause().resume();
        assertTrue(videoFrame(list) instanceof StandardGSYVideoPlayer);
    }
}
