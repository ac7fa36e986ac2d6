/*
 * Covers SubDetailActivity, ImagePagerActivity and MySubActivity against the served posts.
 * postIntent builds the intent a list would send: a Doctor carrying the post id, with the type
 * stored as score. Comment lists include a footer row, so n comments report n + 1. Failures are
 * forced by pointing at downAddress, and login state comes from logIn.
 */
package com.velvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotix.R;
import com.velvotix.StandInTest;
import com.velvotix.control.MyUploadListControl;
import com.velvotix.database.DatabaseManager;
import com.velvotix.json.HttpHelper;
import com.velvotix.model.Doctor;
import com.velvotix.view.GestureImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Reading a post: detail, comments, likes, images, and my unapproved posts. */
public class ReadPostTest extends StandInTest {

    private static Intent postIntent(Class<?> screen, int id, int type) {
        Doctor post = new Doctor();
        post.setId(id);
        post.setScore(type);
        // sub_position 0 ties the detail back to the first list row for the broadcasts it sends.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("sub_detail", post).putExtra("sub_position", 0);
    }

    private static SubDetailActivity open(int id, int type) {
        return Robolectric.buildActivity(SubDetailActivity.class, postIntent(SubDetailActivity.class, id, type)).setup().get();
    }

    private static ListView list(android.app.Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    private static int count(android.app.Activity activity, int id) {
        ListView list = list(activity, id);
        // Returns 0 before an adapter is set, so waitFor can poll from the moment the activity is
        // created.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void postOpenedFromTheListShowsTextImagesAndComments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View searchView = main.findViewById(R.id.search_view);
        ((EditText) searchView.findViewById(R.id.search_edit)).setText("冬季");
        searchView.findViewById(R.id.search_button).performClick();
        // Two entries is the single matching post plus the footer.
        waitFor(() -> main.findViewById(R.id.result_list) != null && count(main, R.id.result_list) == 2);
        list(main, R.id.result_list).performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();

        SubDetailActivity detail = Robolectric.buildActivity(SubDetailActivity.class, intent).setup().get();
        // 11 entries is the first 10 comments plus the footer, out of the 12 in the count label.
        // The footer click loads the last 2, giving 13.
        waitFor(() -> count(detail, R.id.detail_comment_list) == 11);
        assertEquals("冬季健康饮食指南", text(detail, R.id.detail_tital));
        assertEquals("12评论", text(detail, R.id.detail_comment_count));
        ListView content = list(detail, R.id.detail_content);
        assertEquals(3, content.getAdapter().getCount());
        assertTrue(text(content.getAdapter().getView(0, null, content), R.id.content_txt).contains("第1篇文章"));
        assertEquals("点击加载更多", detail.loadText.getText().toString());
        detail.footerView.performClick();
        waitFor(() -> count(detail, R.id.detail_comment_list) == 13);
        assertEquals("没有更多了...", detail.loadText.getText().toString());

        // Content row 1 holds an image. Tapping it opens the pager with that one image and without
        // the upload control that appears on other screens.
        content.getAdapter().getView(1, null, content).findViewById(R.id.content_image).performClick();
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        ImagePagerActivity images = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        assertEquals("1/1", text(images, R.id.txtHeaderString));
        assertEquals(1, ((ViewPager) images.findViewById(R.id.imagePager)).getAdapter().getCount());
        assertNull(images.findViewById(R.id.upload_file));
        assertTrue(images.findViewById(R.id.head_back).isShown());
        images.findViewById(R.id.head_back).performClick();
        assertTrue(images.isFinishing());
    }

    private static void touch(View view, int action, long time, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    @Test
    public void zoomedPicturePansToItsEdgeBeforeThePageTurns() throws Exception {
        SubDetailActivity detail = open(1, 1);
        waitFor(() -> count(detail, R.id.detail_content) == 3);
        ListView content = list(detail, R.id.detail_content);
        content.getAdapter().getView(1, null, content).findViewById(R.id.content_image).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ArrayList<String> urls = new ArrayList<>();
        // A wide picture is put first so the pager starts on an image wider than the view, with
        // the post's own image on page 1.
        urls.add(HttpHelper.buildUrl("/upload/p1.png"));
        urls.addAll(intent.getStringArrayListExtra("sub_image_list"));
        ImagePagerActivity images = Robolectric.buildActivity(ImagePagerActivity.class,
                intent.putStringArrayListExtra("sub_image_list", urls)).setup().get();
        ViewPager pager = (ViewPager) images.findViewById(R.id.imagePager);
        GestureImageView picture = (GestureImageView) pager.findViewById(R.id.image_show);
        // the wide picture, loaded and stretched to the view's width
        waitFor(() -> picture.getImageWidth() == picture.getWidth());

        float x = picture.getWidth() / 2f;
        float y = picture.getHeight() / 2f;
        // Two taps 150 ms apart form a double tap. The zoom is done when the scaled height fills
        // the view, which is the fill scale for a wide picture.
        touch(pager, MotionEvent.ACTION_DOWN, 1000, x, y);
        touch(pager, MotionEvent.ACTION_UP, 1050, x, y);
        touch(pager, MotionEvent.ACTION_DOWN, 1150, x, y);
        touch(pager, MotionEvent.ACTION_UP, 1200, x, y);
        waitFor(() -> picture.getScaledHeight() == picture.getHeight());
        Thread.sleep(100); // the zoom's last step settles

        // the finger holds the picture's centre; there the picture's right edge meets the view's
        float edge = x - (picture.getScaledWidth() - picture.getWidth()) / 2f;
        long time = 2000;
        touch(pager, MotionEvent.ACTION_DOWN, time, x, y);
        while (x > edge) {
            // Moves in 5 px steps, clamped so the last step lands exactly on the edge.
            x = Math.max(x - 5, edge);
            touch(pager, MotionEvent.ACTION_MOVE, time += 10, x, y);
        }
        assertEquals(picture.getWidth(), picture.getImageX() + picture.getScaledWidth() / 2f, 0.5f);
        // While the image can still move, canScrollHorizontally keeps the pager from scrolling.
        assertEquals(0, pager.getScrollX());
        for (int i = 0; i < 20; i++) {
            // Another 100 px of drag past the edge must move the pager itself. Releasing the
            // finger then settles on page 1.
            touch(pager, MotionEvent.ACTION_MOVE, time += 10, x -= 5, y);
        }
        assertTrue(pager.getScrollX() > 0);
        touch(pager, MotionEvent.ACTION_UP, time + 10, x, y);
        waitFor(() -> pager.getCurrentItem() == 1);
    }

    @Test
    public void commentNeedsTenCharactersAndGoesOnTop() {
        logIn(1, "13800000001");
        SubDetailActivity detail = open(3, 1);
        // Two entries is one existing comment plus the footer.
        waitFor(() -> count(detail, R.id.detail_comment_list) == 2);
        EditText edit = (EditText) detail.findViewById(R.id.comment_edit_comment);
        edit.setText("   ");
        detail.findViewById(R.id.comment_send_content).performClick();
        // Blank text is checked before length, and both checks answer at once without a request.
        assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
        edit.setText("太短了");
        detail.findViewById(R.id.comment_send_content).performClick();
        assertEquals("评论内容不能少于10个字!", ShadowToast.getTextOfLatestToast());

        // This text is 15 characters, so it passes the 10-character minimum.
        edit.setText("这篇文章写得很好，我学到了很多");
        detail.findViewById(R.id.comment_send_content).performClick();
        waitFor(() -> count(detail, R.id.detail_comment_list) == 3);
        ListView comments = list(detail, R.id.detail_comment_list);
        // The new comment goes in at position 0, the count label goes from 1 to 2, and the field
        // is cleared.
        assertEquals("这篇文章写得很好，我学到了很多", text(comments.getAdapter().getView(0, null, comments), R.id.comment_content));
        assertEquals("2评论", text(detail, R.id.detail_comment_count));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void commentWhileLoggedOutOpensLogin() {
        SubDetailActivity detail = open(3, 1);
        detail.findViewById(R.id.comment_send_content).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeAndCollectFromThePostOnce() {
        logIn(1, "13800000001");
        SubDetailActivity detail = open(1, 1);
        waitFor(() -> count(detail, R.id.detail_comment_list) == 11);
        DatabaseManager db = new DatabaseManager(detail);
        detail.findViewById(R.id.detail_dz_bt).performClick();
        // The like is recorded in the local database with the broadcast that updates the list, and
        // that record turns the second tap into a refusal.
        waitFor(() -> db.isLiked(1, 1));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "update.dz.num.broadcast.action".equals(i.getAction())));
        detail.findViewById(R.id.detail_dz_bt).performClick();
        assertEquals("您已点过赞了", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.detail_collect_bt).performClick();
        // The collect is recorded synchronously. The button becomes clickable again only after the
        // request, so the second tap waits for it.
        assertTrue(db.isCollected(1, 1));
        waitFor(() -> detail.findViewById(R.id.detail_collect_bt).isClickable());
        detail.findViewById(R.id.detail_collect_bt).performClick();
        assertEquals("您已收藏过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void premiumPostAsksToSpendPointsFirst() {
        logIn(1, "13800000001");
        SubDetailActivity detail = open(4, 0);
        // Type 0 with a logged-in reader who has not paid asks for points before the post loads.
        Dialog dialog = waitForDialog("观看此贴将扣除5个积分!");
        click(dialog, R.id.confirm_ok);
        waitFor(() -> "儿童健康成长要点".equals(text(detail, R.id.detail_tital)));

        // paid once: the read record now opens it at once, as it does the reader's own premium post
        SubDetailActivity again = open(4, 0);
        waitFor(() -> "儿童健康成长要点".equals(text(again, R.id.detail_tital)));
        SubDetailActivity own = open(2, 0);
        waitFor(() -> "感冒了怎么办".equals(text(own, R.id.detail_tital)));
        // No new dialog was shown for either later opening.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingThePointsDialogClosesThePost() {
        logIn(1, "13800000001");
        SubDetailActivity detail = open(4, 0);
        click(waitForDialog("观看此贴将扣除5个积分!"), R.id.confirm_cancel);
        // Cancelling the points dialog finishes the screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void tooFewPointsShowsTheErrorWithoutRetry() {
        logIn(2, "13800000002");
        SubDetailActivity detail = open(2, 0);
        click(waitForDialog("观看此贴将扣除5个积分!"), R.id.confirm_ok);
        waitFor(() -> "积分不足".equals(text(detail, R.id.reload_text_info)));
        // For this error the reload image is hidden and the text cannot be clicked, so no retry is
        // offered.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.reload_image).getVisibility());
        assertTrue(!detail.findViewById(R.id.reload_text_info).isClickable());
    }

    @Test
    public void failedCommentPageOffersRetry() {
        SubDetailActivity detail = open(1, 1);
        waitFor(() -> count(detail, R.id.detail_comment_list) == 11);
        boolean[] deleted = { false };
        // Deletes post 1 on the server while its detail is open. The handler flags the result when
        // message what is 10007, and the test waits for that flag.
        new MyUploadListControl(detail, new Handler(Looper.getMainLooper(), msg -> deleted[0] = msg.what == 10007)).deleteSubject(1);
        waitFor(() -> deleted[0]);
        detail.footerView.performClick();
        // The next comment page then fails with the server's message and the footer shows the
        // retry text.
        waitForToast("帖子已删除");
        assertEquals("点击重新加载", detail.loadText.getText().toString());
    }

    @Test
    public void myUnapprovedPostReloadsThroughTheReadRecord() throws Exception {
        logIn(1, "13800000001");
        pointAt(downAddress());
        MySubActivity mine = Robolectric.buildActivity(MySubActivity.class, postIntent(MySubActivity.class, 4, 0)).setup().get();
        // The first load fails, and the reload image retries it once the address is good again.
        waitFor(() -> "操作失败!".equals(text(mine, R.id.reload_text_info)));
        pointAt(stub.address());
        mine.findViewById(R.id.reload_image).performClick();
        click(waitForDialog("观看此贴将扣除5个积分!"), R.id.confirm_ok);
        waitFor(() -> "儿童健康成长要点".equals(text(mine, R.id.detail_tital)));
        assertTrue(!mine.isFinishing());

        pointAt(downAddress());
        MySubActivity other = Robolectric.buildActivity(MySubActivity.class, postIntent(MySubActivity.class, 2, 0)).setup().get();
        waitFor(() -> "操作失败!".equals(text(other, R.id.reload_text_info)));
        pointAt(stub.address());
        // Logging in as user 2 before the retry means the read record does not cover this post, so
        // the points dialog appears. Cancelling it finishes the screen.
        logIn(2, "13800000002");
        other.findViewById(R.id.reload_image).performClick();
        click(waitForDialog("观看此贴将扣除5个积分!"), R.id.confirm_cancel);
        assertTrue(other.isFinishing());
    }
}
