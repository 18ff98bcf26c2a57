/*
 * Robolectric tests of the screens that a push leads to. tapNotification wraps the given extra
 * into a notification body, makes the shadow ActivityManager report MipushActivity as the top of
 * the running task, opens that activity and follows the chain through Welcome to the target
 * screen. The first test checks an article push and a push list. The other tests open push lists
 * directly and check two things: items with odd mode or layout values still show as rows, and a
 * video started in a row is still a player after the activity is paused and resumed.
 */
package com.obrenia.yongpai.news;

import static com.obrenia.yongpai.news.NewsScreens.follow;
import static com.obrenia.yongpai.news.NewsScreens.rows;
import static com.obrenia.yongpai.news.NewsScreens.tapRow;
import static com.obrenia.yongpai.news.NewsScreens.videoFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.NewsPushLogActivity;
import com.obrenia.yongpai.activity.Welcome;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.zhukun.BeanJson.GetuinewsDetailJson;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.pl.yongpai.news.activity.PushListActivity;
import com.pl.yongpai.push.MipushActivity;
import com.seldenia.iluqiao.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NewsPushTest {

    /** The screen a tapped notification with this payload opens. */
    private static Activity tapNotification(String extra) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MipushActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // The payload is wrapped as {"extra": …}, so the given extra must itself be valid JSON.
        Activity click = NewsScreens.open(MipushActivity.class, new Intent().putExtra("body", "{\"extra\":" + extra + "}"));
        // The click screen must finish itself once it has started the next screen.
        assertTrue(click.isFinishing());
        Activity welcome = follow(click);
        assertTrue(welcome instanceof Welcome);
        // Welcome starts one screen, and that screen starts the target, hence the two follow()
        // calls.
        return follow(follow(welcome));
    }

    @Test
    public void pushedArticleAndPushedListOpen() {
        NewsScreens.server();
        // isFirstLogin is set to false before Welcome runs; the two follow() steps after Welcome
        // rely on this state.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).put("isFirstLogin", false);
        Activity article = tapNotification("{\"pushType\":1,\"newsid\":\"201900000002\",\"modeType\":0}");
        assertTrue(article instanceof NewsDetailActivity);
        // The pushed newsid reaches the detail screen as its "news_id" extra.
        assertEquals("201900000002", article.getIntent().getStringExtra("news_id"));

        // pushType 2 carries a header and the list's API address instead of a news id.
        Activity pushes = tapNotification("{\"pushType\":2,\"header\":\"推送\",\"api\":\"http://api.newsapp.example/news/api/app/push_news_list\"}");
        assertTrue(pushes instanceof PushListActivity);
        ListView list = ((PullToRefreshListView) pushes.findViewById(R.id.pull_to_refresh)).getRefreshableView();
        assertEquals(List.of("地铁新线今日开通", "市民广场周末音乐会"), rows(list).stream().map(r -> r.get(0)).collect(Collectors.toList()));
        tapRow(list, "地铁新线今日开通");
        // Tapping a pushed row opens the detail screen with that row's newsid.
        assertEquals("201900000002", follow(pushes).getIntent().getStringExtra("news_id"));
    }

    @Test
    public void pushedNewsOfAnUnknownModeOrLayoutShowsAsAPlainRow() {
        NewsScreens.server();
        // Each bean carries a title and one odd field: modeType 2 on one, displaymode 4 on the
        // other.
        GetuinewsDetailJson mode = new GetuinewsDetailJson(), layout = new GetuinewsDetailJson();
        mode.setTitle("地铁新线今日开通");
        mode.setModeType(2);
        layout.setTitle("市民广场周末音乐会");
        layout.setDisplaymode(4);
        // This is the PushListActivity from the activity package, not the imported one, and it is
        // handed the beans through the "push_news_list" extra.
        Activity pushes = NewsScreens.open(com.obrenia.yongpai.activity.PushListActivity.class,
                new Intent().putExtra("push_news_list", new ArrayList<>(List.of(mode, layout))));
        assertEquals(List.of("地铁新线今日开通", "市民广场周末音乐会"),
                rows((ListView) pushes.findViewById(R.id.lv_pushnews)).stream().map(r -> r.get(0)).collect(Collectors.toList()));
    }

    @Test
    public void pushedVideoGoesOnWhenTheListComesBack() {
        NewsScreens.server();
        // The controller is kept so the same activity instance can be paused and resumed later.
        ActivityController<PushListActivity> screen = Robolectric.buildActivity(PushListActivity.class,
                new Intent().putExtra("api", "http://api.newsapp.example/news/api/app/push_news_list")).setup();
        NewsScreens.settle();
        ListView list = ((PullToRefreshListView) screen.get().findViewById(R.id.pull_to_refresh)).getRefreshableView();
        // Clicking the cover must put a StandardGSYVideoPlayer as the first child of the row's
        // fl_video frame.
        videoFrame(list, "市民广场周末音乐会").performClick();
        assertTrue(videoFrame(list, "市民广场周末音乐会") instanceof StandardGSYVideoPlayer);
        // After pause and resume, a freshly built row must still hold the player in its frame.
        screen.pause().resume();
        assertTrue(videoFrame(list, "市民广场周末音乐会") instanceof StandardGSYVideoPlayer);
    }

    @Test
    public void pushLogVideoGoesOnWhenTheListComesBack() {
        // The log entry has modeType 3 and a video_url, and its row is expected to carry an
        // fl_video frame.
        NewsScreens.server().store().add("push_log", null, new JsonParser().parse("{\"newsid\": \"201900000003\", \"title\": \"市民广场周末音乐会\", "
                + "\"time\": \"2019-05-04 08:00:00\", \"modeType\": 3, \"video_url\": \"http://img.newsportal.example/video/v3.mp4\"}").getAsJsonObject());
        ActivityController<NewsPushLogActivity> screen = Robolectric.buildActivity(NewsPushLogActivity.class).setup();
        NewsScreens.settle();
        ListView list = ((PullToRefreshListView) screen.get().findViewById(R.id.lv_news)).getRefreshableView();
        videoFrame(list, "市民广场周末音乐会").performClick();
        // Here the frame is checked only after the pause and resume, not straight after the click.
        screen.pause().resume();
        assertTrue(videoFrame(list, "市民广场周末音乐会") instanceof StandardGSYVideoPlayer);
    }
}
