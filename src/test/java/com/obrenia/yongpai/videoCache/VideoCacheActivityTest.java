/*
 * Checks video caching under Robolectric, starting each test with StudyTests.cadre() and
 * StudyTests.cacheService(). The first test opens a course from the study list and starts its
 * download from the player. It then waits until the account database marks the course complete and
 * the cache screen lists it. The second test writes two completed records straight into the
 * database and deletes both through edit mode and the select-all box. Background work is observed
 * by polling that database through completed, and the list views through StudyTests.await.
 */
package com.obrenia.yongpai.videoCache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.obrenia.yongpai.fansd.activity.VideoActivity;
import com.obrenia.yongpai.gbxx.StudyTests;
import com.obrenia.yongpai.gbxx.study.GbxxWokanListActivity;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheActivityTest {

    @Test
    public void aCourseIsCachedSegmentBySegmentAndListedAmongTheCachedVideos() throws Exception {
        StudyTests.cadre();
        StudyTests.cacheService();
        Intent column = new Intent().putExtra("title", "理论学习").putExtra("columnId", 5);
        GbxxWokanListActivity list = Robolectric.buildActivity(GbxxWokanListActivity.class, column).setup().get();
        ListView courses = list.findViewById(R.id.videoXlistView);
        // Waiting for more than two rows makes sure the row at position 1, clicked next, exists.
        StudyTests.await(() -> courses.getCount() > 2);
        courses.performItemClick(courses.getChildAt(1), 1, 1);
        // The player is built from the intent the course click started, so it receives whatever
        // extras the list put on it.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.iv_download).performClick();
        // The toast saying the video was added to the cache queue shows that the download request
        // was accepted.
        StudyTests.await(() -> "添加缓存队列成功".equals(ShadowToast.getTextOfLatestToast()));

        // The first segment of course 301 is expected at 301/v301_1.mp4 under the service's
        // cacheRoot; its content is only read at the end, after completion.
        File segment = new File(VideoCacheService.cacheRoot, "301/v301_1.mp4");
        // The course counts as fully downloaded once its record's isCompletion becomes 1.
        StudyTests.await(() -> completed("301"));
        VideoCacheActivity cache = Robolectric.setupActivity(VideoCacheActivity.class);
        ListView cached = cache.findViewById(R.id.lv_video_cache_cached);
        StudyTests.await(() -> cached.getCount() == 1);
        // The row view is built through the adapter, so the title can be read without waiting for
        // the ListView to lay out its children.
        assertEquals("专题讲座", ((TextView) cached.getAdapter().getView(0, null, cached).findViewById(R.id.tv_item_video_cached_title)).getText().toString());
        assertEquals("stand-in video segment", new String(Files.readAllBytes(segment.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theSelectAllBoxSelectsEveryCachedVideoForDeletion() throws Exception {
        StudyTests.cadre();
        StudyTests.cacheService();
        // Records go straight into the per-account database, so this test needs no download.
        com.lidroid.xutils.DbUtils db = DbUtilsProvider.getAccountDb(RuntimeEnvironment.getApplication());
        for (String id : new String[]{"401", "402"}) {
            VideoCacheGbxxBean video = new VideoCacheGbxxBean();
            video.setVideoId(id);
            video.setTitle("课程" + id);
            // isCompletion 1 is what makes the cache screen list both records, as the wait for a
            // count of 2 shows.
            video.setIsCompletion(1);
            db.save(video);
        }
        VideoCacheActivity cache = Robolectric.setupActivity(VideoCacheActivity.class);
        ListView cached = cache.findViewById(R.id.lv_video_cache_cached);
        StudyTests.await(() -> cached.getCount() == 2);
        // Edit mode is entered by tapping the view whose text is 编辑, before the select-all box and
        // the delete button are used.
        com.obrenia.yongpai.zhukun.UserScreens.tap(cache, "编辑");
        cache.findViewById(R.id.cb_video_cached_check).performClick();
        cache.findViewById(R.id.tv_video_cached_delete).performClick();
        // Both records must stop counting as complete, whether they are gone or reset.
        StudyTests.await(() -> !completed("401") && !completed("402"));
    }

    /**
     * Looks a video up by id in the account database. It returns true only when a record exists
     * and its isCompletion is 1, so a missing record counts as not completed.
     */
    private static boolean completed(String videoId) {
        try {
            VideoCacheGbxxBean video = DbUtilsProvider.getAccountDb(RuntimeEnvironment.getApplication()).findById(VideoCacheGbxxBean.class, videoId);
            return video != null && video.getIsCompletion() == 1;
        } catch (DbException e) {
            // The checked DbException is wrapped in an unchecked one so that the helper can be
            // called inside the await lambdas.
            throw new IllegalStateException(e);
        }
    }
}
