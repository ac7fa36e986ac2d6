/*
 * Covers MainActivity's search flow and the category path through AskIllnessActivity into
 * FormListActivity, against the data the StubServer serves. Result lists carry a footer row, so a
 * list holding n posts reports n + 1 in its adapter count. Failures are forced by switching the
 * server address to downAddress mid-test and back again.
 */
package com.velvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velvotix.R;
import com.velvotix.StandInTest;
import com.velvotix.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Home, search and browsing by category, through MainActivity as the app joins them. */
public class HomeSearchTest extends StandInTest {

    /**
     * Kept so a test can run the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Setup returns before the layout is guaranteed, so the test polls for the search view.
        waitFor(() -> main.findViewById(R.id.search_view) != null);
        // The activity is ready for input once this returns.
        return main;
    }

    private static void search(View root, int viewId, String keyword) {
        View searchView = root.findViewById(viewId);
        ((EditText) searchView.findViewById(R.id.search_edit)).setText(keyword);
        searchView.findViewById(R.id.search_button).performClick();
    }

    private static ListView results(MainActivity main) {
        return (ListView) main.findViewById(R.id.result_list);
    }

    @Test
    public void searchShowsRowsWithTheirCounts() {
        MainActivity main = startMain();
        search(main.getWindow().getDecorView(), R.id.search_view, "感冒");
        // More than one entry means at least one post plus the footer.
        waitFor(() -> results(main) != null && results(main).getAdapter().getCount() > 1);
        ListView list = results(main);
        // Measure with unspecified specs and a layout at 1080x1920 give getView a sized parent for
        // the row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("感冒了怎么办", text(row, R.id.item_tital));
        assertEquals("0评论", text(row, R.id.item_comment));
        assertEquals("1点赞", text(row, R.id.item_dz));
        assertEquals("0收藏", text(row, R.id.item_like));
        assertEquals("10次浏览", text(row, R.id.item_watch));
    }

    @Test
    public void emptyKeywordAsksForOne() {
        MainActivity main = startMain();
        search(main.getWindow().getDecorView(), R.id.search_view, "  ");
        // No waitFor is needed because the trimmed empty keyword is rejected synchronously.
        assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryLeadsToDepartmentsKeywordsAndPosts() throws Exception {
        MainActivity main = startMain();
        GridView grid = (GridView) main.findViewById(R.id.main_grid);
        // Grid position 0 is expected to carry its category name in the intent.
        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("养生", intent.getStringExtra("mSearchContent"));

        AskIllnessActivity ask = Robolectric.buildActivity(AskIllnessActivity.class, intent).setup().get();
        ListView keywords = (ListView) ask.findViewById(R.id.ill_list);
        // 11 entries means a first page of 10 keywords plus the footer.
        waitFor(() -> keywords.getAdapter() != null && keywords.getAdapter().getCount() == 11);
        assertEquals("内科", ((com.velvotix.model.Department) ask.officeAdapter.getItem(0)).getName());
        assertEquals("点击加载更多", ask.loadText.getText().toString());
        // a failed next page offers a retry that loads it
        pointAt(downAddress());
        ask.footerView.performClick();
        waitFor(() -> "点击重新加载".equals(ask.loadText.getText().toString()));
        assertTrue(ask.footerView.isEnabled());
        pointAt(stub.address());
        ask.footerView.performClick();
        waitFor(() -> keywords.getAdapter().getCount() == 13);

        ListView offices = (ListView) ask.findViewById(R.id.office_list);
        offices.performItemClick(null, 1, 1);
        // Choosing the second department replaces the keywords with 3 plus the footer, and the
        // short page ends paging.
        waitFor(() -> keywords.getAdapter().getCount() == 4);
        assertEquals("没有更多了...", ask.loadText.getText().toString());
        keywords.performItemClick(null, 0, 0);
        Intent formIntent = shadowOf(ask).getNextStartedActivity();
        assertEquals("骨折", formIntent.getStringExtra("mSearchContent"));
        assertEquals(201, formIntent.getIntExtra("tag_id", 0));

        // Overrides the search text before opening FormListActivity, so its result count depends
        // on this keyword and tag_id 201.
        formIntent.putExtra("mSearchContent", "走路");
        FormListActivity form = Robolectric.buildActivity(FormListActivity.class, formIntent).setup().get();
        waitFor(() -> form.resultItems.size() == 1);
        assertEquals(View.GONE, form.findViewById(R.id.activity_loading).getVisibility());
        assertEquals("没有更多了...", form.loadText.getText().toString());
    }

    @Test
    public void categoryWithoutDepartmentsSaysThereIsNothing() throws Exception {
        File dir = Files.createTempDirectory("stubs").toFile();
        // Copies the shared data.json with an empty departments array into a temporary directory
        // and serves it from a second server. The base server keeps running and is stopped in
        // @After.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        Files.write(new File(dir, "data.json").toPath(),
                data.put("departments", new JSONArray()).toString().getBytes(StandardCharsets.UTF_8));
        StubServer empty = new StubServer(dir, 0);
        pointAt(empty.address());
        try {
            Robolectric.buildActivity(AskIllnessActivity.class, new Intent().putExtra("mSearchContent", "养生")).setup();
            waitForToast("暂无数据!");
        } finally {
            empty.stop();
        }
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static View footer(ListView list) {
        // The footer is always the last adapter position.
        return row(list, list.getAdapter().getCount() - 1);
    }

    private static ListView searchFor(MainActivity main, String keyword, int rows) {
        search(main.getWindow().getDecorView(), R.id.search_view, keyword);
        // rows + 1 accounts for the footer, so the wait ends only when exactly that page has
        // arrived.
        waitFor(() -> results(main) != null && results(main).getAdapter().getCount() == rows + 1);
        return results(main);
    }

    @Test
    public void pagingEndsWithTheLastShortPage() {
        MainActivity main = startMain();
        ListView list = searchFor(main, "健康", 10);
        assertEquals("点击加载更多", text(footer(list), R.id.tv_load_more));
        footer(list).performClick();
        // 14 entries is 13 posts plus the footer: a second page of 3, shorter than 10, so paging
        // stops.
        waitFor(() -> list.getAdapter().getCount() == 14);
        assertEquals("没有更多了...", text(footer(list), R.id.tv_load_more));

        main.findViewById(R.id.header_back).performClick();
        waitFor(() -> main.findViewById(R.id.main_grid).isShown());
        // Going back clears the keyword and the rows, leaving only the footer.
        assertEquals("", text(main.findViewById(R.id.search_view), R.id.search_edit));
        assertEquals(0, list.getAdapter().getCount() - 1);
    }

    @Test
    public void secondSearchFromTheResultsDrawsWhileItLoads() {
        MainActivity main = startMain();
        searchFor(main, "的", 10);
        View window = main.getWindow().getDecorView();
        int width = window.getWidth();
        int height = window.getHeight();
        // Searches from the results screen's own search view, then measures, lays out and draws
        // the whole window at its existing size while the request is still running.
        search(window, R.id.list_search_view, "健康");
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        window.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        // 11 entries means the new keyword's first page of 10 plus the footer.
        waitFor(() -> results(main).getAdapter().getCount() == 11);
        assertTrue(text(row(results(main), 0), R.id.item_tital).contains("健康"));
    }

    @Test
    public void failedSearchShowsReloadThatRetries() throws Exception {
        MainActivity main = startMain();
        pointAt(downAddress());
        search(main.getWindow().getDecorView(), R.id.search_view, "感冒");
        waitFor(() -> main.findViewById(R.id.reload_text_info) != null
                && "操作失败!".equals(text(main, R.id.reload_text_info)));
        // After a failure, the loading area stays visible to hold the error text and the reload
        // image.
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_loading).getVisibility());
        pointAt(stub.address());
        main.findViewById(R.id.reload_image).performClick();
        // Two entries is one post plus the footer, and the loading area is then hidden.
        waitFor(() -> results(main).getAdapter().getCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.activity_loading).getVisibility());
    }

    @Test
    public void premiumPostAsksToLogInFirst() {
        MainActivity main = startMain();
        ListView list = searchFor(main, "感冒", 1);
        // With nobody logged in, opening this post must ask for a login before anything starts.
        list.performItemClick(row(list, 0), 0, 0);
        android.app.Dialog dialog = waitForDialog("观看精品贴需要先登录!");
        click(dialog, R.id.confirm_ok);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeAndCollectCountUpOnceAndTheListFollowsThePost() {
        logIn(1, "13800000001");
        MainActivity main = startMain();
        ListView list = searchFor(main, "感冒", 1);
        row(list, 0).findViewById(R.id.item_dz).performClick();
        // The first like updates the row from 1 to 2 after a request. The second is refused at
        // once from the local record, so the toast is checked without waiting.
        waitFor(() -> text(row(list, 0), R.id.item_dz).equals("2点赞"));
        row(list, 0).findViewById(R.id.item_dz).performClick();
        assertEquals("您已点过赞了", ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.item_like).performClick();
        waitFor(() -> text(row(list, 0), R.id.item_like).equals("1收藏"));
        row(list, 0).findViewById(R.id.item_like).performClick();
        assertEquals("您已收藏过了", ShadowToast.getTextOfLatestToast());

        // The broadcast names row 0 by sub_position, and the list adds one comment to that row.
        main.sendBroadcast(new Intent("update.comment.num.broadcast.action").putExtra("sub_position", 0));
        waitFor(() -> text(row(list, 0), R.id.item_comment).equals("1评论"));
        // the results screen lets go of its receiver when the app's window goes
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper wrapper : shadowOf(main.getApplication()).getRegisteredReceivers()) {
            assertFalse(wrapper.getIntentFilter().hasAction("update.comment.num.broadcast.action"));
        }
    }

    @Test
    public void likeWhileLoggedOutOpensLogin() {
        MainActivity main = startMain();
        ListView list = searchFor(main, "感冒", 1);
        // A like tap while logged out starts LoginActivity directly, with no dialog.
        row(list, 0).findViewById(R.id.item_dz).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
