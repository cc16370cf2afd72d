/*
 * Robolectric tests for MainActivity's home tab: its category tabs and unread badge, the first
 * news list with its banner, paging and refresh, and news search through to the web page. main
 * opens the screen and waits until the strip returned by tabs has children. firstNews finds the
 * news fragment with NEWS_TYPE 1, and drag feeds a refresh view a down, move and up gesture. data
 * reads what the screens store in KingApplication's data manager, where each opened article leaves
 * its TITLE and WEB_URL.
 */
package com.zenverex.onlineconsultation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.jack.Android.KingApplication;
import com.rentania.jack.Widget.FlycoTableLayout.SlidingTabLayout;
import com.rentania.jack.Widget.Refreshview.XRefreshView;
import com.zenverex.onlineconsultation_android.activity.IndexSearchActivity;
import com.zenverex.onlineconsultation_android.activity.MainActivity;
import com.zenverex.onlineconsultation_android.activity.ResultActivity;
import com.zenverex.onlineconsultation_android.activity.WebActivity;
import com.zenverex.onlineconsultation_android.fragment.NewsFragment;


import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bingoogolapple.bgabanner.BGABanner;

/** Home tab: categories, unread count, news list and banner, news search. */
public class HomeJobsTest extends AppTestBase {

    static ViewGroup tabs(Activity main) {
        // The tab views sit in the layout's first child, one TextView per category.
        return (ViewGroup) ((SlidingTabLayout) main.findViewById(R.id.ft_index_tab_tl)).getChildAt(0);
    }

    static MainActivity main() {
        MainActivity main = open(MainActivity.class);
        // Tabs are built after the categories load, so a non-empty strip marks the screen as
        // ready.
        idleUntil(() -> tabs(main).getChildCount() > 0);
        return main;
    }

    static NewsFragment firstNews(Activity main) {
        ViewPager vp = main.findViewById(R.id.ft_index_pager_vp);
        // Waiting for a pager child makes sure the page fragments exist before they are searched.
        idleUntil(() -> vp.getChildCount() > 0);
        for (Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Child fragment managers are searched before the fragment itself. A news page nested
            // in another fragment is found as well as one added directly; if none has NEWS_TYPE 1,
            // the test fails.
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof NewsFragment && c.getArguments().getString("NEWS_TYPE").equals("1")) {
                    return (NewsFragment) c;
                }
            }
            if (f instanceof NewsFragment && f.getArguments().getString("NEWS_TYPE").equals("1")) {
                return (NewsFragment) f;
            }
        }
        throw new AssertionError("no news tab");
    }

    static void drag(XRefreshView v, float from, float to) {
        // The events are 0, 10 and 20 ms apart on one vertical line. A from value above to moves
        // the finger up, which loads more; below it pulls down, which refreshes. For example, 2000
        // to 0 loads more and 0 to 2000 refreshes.
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, from, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, to, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, to, 0));
    }

    static String data(String key) {
        return KingApplication.getDataManager().getData(key);
    }

    @Test
    public void homeShowsCategoryTabsAndUnreadCount() throws Exception {
        // an unread message for expert 1: expert 2 sends a file to him
        String t2 = field(api("user/login", "mobile", "13800000002", "password", "123456"), "token");
        // field pulls the token out of the login reply; the file list's first file_id below is the
        // file just added.
        api("patient_file/add", "token", t2, "patient_name", "甲");
        String fileId = field(api("patient_file/files", "token", t2, "type", "-1", "page", "0"), "file_id");
        // The order goes to shop 1, and the test expects it to count as one unread message for the
        // account signed in next.
        api("order/add", "token", t2, "file_id", fileId, "shop_id", "1");
        signIn("13800000001", "123456");
        MainActivity main = main();
        ViewGroup tabs = tabs(main);
        // Exactly two categories are expected, in the order the server sends them.
        assertEquals(2, tabs.getChildCount());
        assertEquals("行业动态", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("健康科普", ((TextView) tabs.getChildAt(1)).getText().toString());
        TextView count = main.findViewById(R.id.ay_main_count_tv);
        // The badge shows only once the count has loaded.
        assertTrue(idleUntil(() -> count.getVisibility() == View.VISIBLE));
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void newsListRefreshesPagesAndOpensPages() {
        signIn("13800000001", "123456");
        MainActivity main = main();
        NewsFragment news = firstNews(main);
        ListView list = news.getView().findViewById(R.id.ft_news_list_lv);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4)); // head + 3
        // Row 3 is the third article, after the banner head.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("数字病理切片扫描标准发布", ((TextView) row.findViewById(R.id.item_news_title_tv)).getText().toString());
        // Tapping an article stores its title and page URL, then starts the web screen.
        row.findViewById(R.id.item_news_out_ll).performClick();
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("数字病理切片扫描标准发布", data("TITLE"));
        assertTrue(data("WEB_URL").endsWith("news.html?id=2"));
        // Built fresh, the web screen loads the stored URL into its WebView.
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals(data("WEB_URL"), shadowOf((android.webkit.WebView) web.findViewById(R.id.ay_web_content_wv)).getLastLoadedUrl());

        // banner: two items, each opening its own page under its own title
        BGABanner banner = list.getAdapter().getView(0, null, list).findViewById(R.id.ft_news_banner_bl);
        // Banner item 0 opens article 1 under that article's own title.
        assertEquals(2, banner.getItemCount());
        banner.getItemView(0).performClick();
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(data("WEB_URL").endsWith("news.html?id=1"));
        assertEquals("远程会诊覆盖更多基层医院", data("TITLE"));
        // Moves the banner's pager one page without animation before item 1 is tapped, which opens
        // article 3 rather than 2.
        banner.getViewPager().setCurrentItem(banner.getViewPager().getCurrentItem() + 1, false); // swiped on
        banner.getItemView(1).performClick();
        nextStarted();
        assertTrue(data("WEB_URL").endsWith("news.html?id=3"));
        assertEquals("病理科医师培训班开班", data("TITLE"));

        // pull up: page 1 is empty, so loading stops; pull down reloads page 0
        XRefreshView refresh = news.getView().findViewById(R.id.ft_news_refresh_rv);
        // The footer is the refresh view's last child, and its visibility tracks load-more.
        View footer = refresh.getChildAt(refresh.getChildCount() - 1);
        list.setSelection(3); // at the bottom of the list
        // Idles the main looper so the selection has taken effect before the drag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drag(refresh, 2000, 0);
        // The footer is visible while page 1 loads, then gone. Page 1 is empty, so the count stays
        // 4.
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertTrue(idleUntil(() -> footer.getVisibility() == View.GONE));
        assertEquals(4, list.getAdapter().getCount());
        drag(refresh, 2000, 0);
        assertEquals(View.GONE, footer.getVisibility()); // stopped at the empty page
        // The header is the refresh view's first child. It reads as refreshing during the pull
        // down and clears when the reload of page 0 ends, still with 4 rows.
        TextView header = (TextView) refresh.getChildAt(0);
        list.setSelection(0); // back at the top
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drag(refresh, 0, 2000);
        assertEquals("正在刷新...", header.getText().toString());
        assertTrue(idleUntil(() -> header.getText().length() == 0));
        assertEquals(4, list.getAdapter().getCount());
        list.setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drag(refresh, 2000, 0); // loading is on again after a reload
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void newsSearchListsMatchesAndOpensThem() {
        signIn("13800000001", "123456");
        MainActivity main = main();
        click(main, R.id.ft_index_search_ll);
        Intent i = nextStarted();
        assertEquals(IndexSearchActivity.class.getName(), i.getComponent().getClassName());
        IndexSearchActivity search = Robolectric.buildActivity(IndexSearchActivity.class, i).setup().get();
        click(search, R.id.ay_keyword_search_tv);
        // An empty keyword is refused with a toast and nothing is started.
        assertEquals("请输入搜索关键词", toast());
        assertNull(nextStarted());
        type(search, R.id.ay_keyword_input_et, "病理");
        click(search, R.id.ay_keyword_search_tv);
        i = nextStarted();
        assertEquals(ResultActivity.class.getName(), i.getComponent().getClassName());
        // The result screen is built from the started intent, so it gets whatever the search
        // screen passed to it.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, i).setup().get();
        ListView list = result.findViewById(R.id.ay_result_list_lv);
        // Four rows come back; row 1 is the same article as home row 3 and opens the same page.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("数字病理切片扫描标准发布", ((TextView) row.findViewById(R.id.item_news_title_tv)).getText().toString());
        list.performItemClick(row, 1, 1);
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("数字病理切片扫描标准发布", data("TITLE"));
        assertTrue(data("WEB_URL").endsWith("news.html?id=2"));
        // no match: the list empties and the no-data view shows; an empty keyword is refused
        type(result, R.id.ay_result_input_et, "无此词");
        click(result, R.id.ay_result_search_tv);
        // A keyword with no match empties the adapter and shows the no-data view.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 0));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ay_result_no_date).getVisibility());
        // The result screen refuses an empty keyword with a toast of its own.
        type(result, R.id.ay_result_input_et, "");
        click(result, R.id.ay_result_search_tv);
        assertEquals("请输入搜素关键词", toast());
    }
}
