package com.velvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velvotix.R;
import com.velvotix.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Home, search and browsing by category, through MainActivity as the app joins them. */
public class HomeSearchTest extends StandInTest {

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.search_view) != null);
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
        waitFor(() -> results(main) != null && results(main).getAdapter().getCount() > 1);
        ListView list = results(main);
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
        assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryLeadsToDepartmentsKeywordsAndPosts() {
        MainActivity main = startMain();
        GridView grid = (GridView) main.findViewById(R.id.main_grid);
        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("养生", intent.getStringExtra("mSearchContent"));

        AskIllnessActivity ask = Robolectric.buildActivity(AskIllnessActivity.class, intent).setup().get();
        ListView keywords = (ListView) ask.findViewById(R.id.ill_list);
        waitFor(() -> keywords.getAdapter() != null && keywords.getAdapter().getCount() == 11);
        assertEquals("内科", ((com.velvotix.model.Department) ask.officeAdapter.getItem(0)).getName());
        assertEquals("点击加载更多", ask.loadText.getText().toString());

        ListView offices = (ListView) ask.findViewById(R.id.office_list);
        offices.performItemClick(null, 1, 1);
        waitFor(() -> keywords.getAdapter().getCount() == 4);
        assertEquals("没有更多了...", ask.loadText.getText().toString());
        keywords.performItemClick(null, 0, 0);
        Intent formIntent = shadowOf(ask).getNextStartedActivity();
        assertEquals("骨折", formIntent.getStringExtra("mSearchContent"));
        assertEquals(201, formIntent.getIntExtra("tag_id", 0));

        formIntent.putExtra("mSearchContent", "走路");
        FormListActivity form = Robolectric.buildActivity(FormListActivity.class, formIntent).setup().get();
        waitFor(() -> form.resultItems.size() == 1);
        assertEquals(View.GONE, form.findViewById(R.id.activity_loading).getVisibility());
        assertEquals("没有更多了...", form.loadText.getText().toString());
    }
}
