package com.obrenia.yongpai.fansd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obrenia.yongpai.fansd.activity.Json.VideoLog;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.gbxx.StudyTests;
import com.obrenia.yongpai.gbxx.study.GbxxWokanListActivity;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.zhukun.Activity.WriteCommentActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private static final String SEGMENT = "http://img.newsportal.example/files/v301_1.mp4";

    @Test
    public void aCourseOfADirectoryResumesWhereItStoppedLogsThePlaybackAndTakesAComment() throws Exception {
        StudyTests.cadre();
        StudyTests.cacheService();
        VideoLog saved = new VideoLog();
        saved.setBaseUrl("http://img.newsportal.example/files/");
        saved.setCurrentId(1);
        saved.setSeekto(65000);
        saved.setRec(65);
        DbUtilsProvider.getAccountDb(RuntimeEnvironment.getApplication()).save(saved);

        GbxxHomeActivity home = Robolectric.setupActivity(GbxxHomeActivity.class);
        GridView directories = home.findViewById(R.id.gv);
        StudyTests.await(() -> directories.getAdapter().getCount() > 0);
        directories.performItemClick(null, 0, 0);
        Intent column = shadowOf(home).getNextStartedActivity();
        assertEquals(5, column.getIntExtra("columnId", 0));

        GbxxWokanListActivity list = Robolectric.buildActivity(GbxxWokanListActivity.class, column).setup().get();
        ListView courses = list.findViewById(R.id.videoXlistView);
        StudyTests.await(() -> courses.getCount() > 2);
        courses.performItemClick(courses.getChildAt(1), 1, 1);
        Intent course = shadowOf(list).getNextStartedActivity();
        assertEquals("301", course.getStringExtra("videoId"));
        assertEquals(65000, course.getIntExtra("seekto", 0));
        assertEquals(65, course.getIntExtra("rec", 0));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SEGMENT), new ShadowMediaPlayer.MediaInfo(1800000, 0));
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, course).setup();
        player.get().findViewById(R.id.videoplayer).performClick();
        StudyTests.await(() -> player.get().players[0] != null && player.get().players[0].isPlaying());
        player.pause();
        StudyTests.await(() -> StubServer.current().store().list("video_log").stream()
                .anyMatch(l -> "301".equals(l.get("videoId").getAsString()) && !"30".equals(l.get("playTime").getAsString())));

        player.resume();
        player.get().findViewById(R.id.bt_news_write_comment).performClick();
        Intent write = shadowOf(player.get()).getNextStartedActivity();
        assertEquals(WriteCommentActivity.class.getName(), write.getComponent().getClassName());
        WriteCommentActivity writer = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
        ((EditText) writer.findViewById(R.id.et_write_comment_content)).setText("讲得很好");
        writer.findViewById(R.id.rl_write_comment_commit).performClick();
        StudyTests.await(() -> StubServer.current().store().list("comments").stream()
                .anyMatch(k -> "讲得很好".equals(k.get("comment").getAsString()) && "301".equals(k.get("tid").getAsString())));
    }
}
