/*
 * Robolectric tests of topic lists and news search. An article's topic block is checked and then
 * followed to TopicNewsListActivity, and a topic video must still be playing after pause and
 * resume. The search screen is reached from the home screen's SearchBar and offers hot words. It
 * searches either by a tapped word or by the keyboard's search action. It shows a toast when
 * nothing matches, adds a cross banner taken from a found item's "across" field, and keeps the
 * history shown when the box is searched empty. titles() reduces each row to its first visible
 * text, and findSearchBar walks the view tree to find the bar.
 */
package com.obrenia.yongpai.news;

import static com.obrenia.yongpai.news.NewsScreens.follow;
import static com.obrenia.yongpai.news.NewsScreens.rows;
import static com.obrenia.yongpai.news.NewsScreens.settle;
import static com.obrenia.yongpai.news.NewsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.widget.SearchBar;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.NewsSearchActivity;
import com.pl.yongpai.news.activity.TopicNewsListActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NewsTopicSearchTest {

    /**
     * The first visible text of each row, which these lists show as the title.
     */
    private static List<String> titles(ListView list) {
        return rows(list).stream().map(r -> r.get(0)).collect(Collectors.toList());
    }

    @Test
    public void articleOpensItsTopicList() {
        NewsScreens.server();
        // The article is opened directly with a news_id extra; its topic block must list the same
        // two titles that the topic screen shows later.
        NewsDetailActivity article = NewsScreens.open(NewsDetailActivity.class, new Intent().putExtra("news_id", "201900000001"));
        assertEquals(List.of("城市新闻发布会召开", "地铁新线今日开通"), titles((ListView) article.findViewById(R.id.lv_topic_news)));
        article.findViewById(R.id.ll_topic_news_layer).performClick();
        Activity topic = follow(article);
        assertTrue(topic instanceof TopicNewsListActivity);
        ListView list = ((PullToRefreshListView) topic.findViewById(R.id.pull_to_refresh)).getRefreshableView();
        assertEquals(List.of("城市新闻发布会召开", "地铁新线今日开通"), titles(list));
    }

    @Test
    public void topicVideoGoesOnWhenTheListComesBack() {
        // The added item belongs to topic 2, with modeType 3 and a video_url, and the topic screen
        // is opened with that same topic_id.
        NewsScreens.server().store().add("news", null, new com.google.gson.JsonParser().parse("{\"newsid\": \"201900000031\", \"title\": \"专题视频\", "
                + "\"displaymode\": 1, \"modeType\": 3, \"topicid\": 2, \"video_url\": \"http://img.newsportal.example/video/v3.mp4\"}").getAsJsonObject());
        org.robolectric.android.controller.ActivityController<TopicNewsListActivity> topic = org.robolectric.Robolectric.buildActivity(
                TopicNewsListActivity.class, new Intent().putExtra("topic_id", 2)).setup();
        settle();
        ListView list = ((PullToRefreshListView) topic.get().findViewById(R.id.pull_to_refresh)).getRefreshableView();
        NewsScreens.videoFrame(list, "专题视频").performClick();
        topic.pause().resume();
        assertTrue(NewsScreens.videoFrame(list, "专题视频") instanceof com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer);
    }

    @Test
    public void searchOffersHotWordsAndFindsNews() {
        NewsScreens.server();
        com.obrenia.yongpai.activity.HomeActivity home = org.robolectric.Robolectric.buildActivity(com.obrenia.yongpai.activity.HomeActivity.class).setup().get();
        settle();
        // The bar is found by type rather than by id; findSearchBar returns null when none exists,
        // and the click would then throw.
        SearchBar bar = findSearchBar(home.getWindow().getDecorView());
        bar.performClick();
        NewsSearchActivity search = (NewsSearchActivity) follow(home);
        assertTrue(texts(search.findViewById(R.id.news_search_listview)).containsAll(List.of("地铁", "音乐会")));
        // Tapping a hot word runs the search for it and fills lv_news_search.
        NewsScreens.tapRow((android.widget.AdapterView<?>) search.findViewById(R.id.news_search_listview), "地铁");
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.lv_news_search)).getRefreshableView();
        assertEquals(List.of("地铁新线今日开通"), titles(results));
        NewsScreens.tapRow(results, "地铁新线今日开通");
        assertEquals("201900000002", ((NewsDetailActivity) follow(search)).getIntent().getStringExtra("news_id"));

        // The same results list is reused: a search with no match must toast "暂无数据" and leave the
        // list empty.
        android.widget.EditText box = search.findViewById(R.id.news_search_find_et);
        box.setText("没有这条");
        // onEditorAction with IME_ACTION_SEARCH submits as the keyboard's search key would.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("暂无数据", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), titles(results));
    }

    @Test
    public void aSearchPageOfFewerThanFourNewsShowsItsCrossBanner() {
        // The "across" object is added to the stored record and removed in finally, so the record
        // is restored even when an assertion fails.
        JsonObject found = NewsScreens.server().store().find("news", "newsid", "201900000002");
        // The JSON uses unquoted keys and single quotes, which Gson's JsonParser.parse accepts
        // because it parses leniently.
        found.add("across", new JsonParser().parse("{newsid:'201900000009',title:'地铁沿线便民指南',adid:'9'}").getAsJsonObject());
        try {
            NewsSearchActivity search = org.robolectric.Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
            settle();
            NewsScreens.tapRow((android.widget.AdapterView<?>) search.findViewById(R.id.news_search_listview), "地铁");
            ListView results = ((PullToRefreshListView) search.findViewById(R.id.lv_news_search)).getRefreshableView();
            // A single hit is fewer than four, so the banner's title is expected as a second row
            // after it.
            assertEquals(List.of("地铁新线今日开通", "地铁沿线便民指南"), titles(results));
        } finally {
            found.remove("across");
        }
    }

    @Test
    public void searchKeyOnAnEmptiedBoxKeepsTheHistoryShown() {
        NewsScreens.server();
        NewsSearchActivity search = org.robolectric.Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        settle();
        NewsScreens.tapRow((android.widget.AdapterView<?>) search.findViewById(R.id.news_search_listview), "地铁");
        settle();
        android.widget.EditText box = search.findViewById(R.id.news_search_find_et);
        // An empty search after a real one must bring the history scroll view back and hide the
        // results list.
        box.setText("");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.news_search_scrollview).getVisibility());
        assertEquals(android.view.View.GONE, search.findViewById(R.id.lv_news_search).getVisibility());
    }

    /**
     * Depth-first search of the view tree for the first SearchBar; returns null when there is
     * none.
     */
    private static SearchBar findSearchBar(android.view.View v) {
        if (v instanceof SearchBar) return (SearchBar) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            SearchBar s = findSearchBar(((android.view.ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }
}
