/*
 * Posts articles against the test server from MainActivity's post tab and from UploadActivity,
 * reached from the keyword list, and checks the result by reading the user's newest upload back
 * from the server. The Gallery provider answers the picture picker's query with one generated PNG,
 * and pickPhoto takes the form through SelectPicPopupWindow's result to attach it. fill sets the
 * title and text and presses submit in one step, so the tag must be chosen before it, or the tag
 * popup opens in place of an upload. Dialog title colours tell success (green) from failure (red).
 */
package com.velvotix.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotix.R;
import com.velvotix.StandInTest;
import com.velvotix.activity.FormListActivity;
import com.velvotix.activity.LoginActivity;
import com.velvotix.activity.MainActivity;
import com.velvotix.activity.SelectPicPopupWindow;
import com.velvotix.activity.UploadActivity;
import com.velvotix.control.MyUploadListControl;
import com.velvotix.json.JsonParser;
import com.velvotix.model.Doctor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

/** Posting a new article from the post tab and from UploadActivity. */
public class PostingTest extends StandInTest {
    /**
     * At 52 characters, counting punctuation, this passes the form's minimum of 50 for the text.
     */
    private static final String CONTENT = "这是一篇关于健康生活的新文章，讲的是每天坚持早睡早起、按时吃饭、适量运动的好处，希望大家都能养成好习惯。";

    /** The gallery: one picture, its path in the data column, which like the real one's is not column 1. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by pickPhoto before the provider is registered; every query answers with this one
         * file.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The path sits in _data, the third column, so the form has to find the column by name
            // instead of by position.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_display_name", "_data" });
            // One row whatever the URI or selection, with the file's name as its display name.
            cursor.addRow(new Object[] { 1, new File(path).getName(), path });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static MainActivity postTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_space).performClick();
        // The post form's views exist only once the tab has switched.
        waitFor(() -> main.findViewById(R.id.tie_edit_title) != null);
        return main;
    }

    private static PopupWindow tagPopup() {
        // The tag chooser is the most recent popup window the application has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ViewGroup tags(PopupWindow popup) {
        return (ViewGroup) popup.getContentView().findViewById(R.id.choose_tag_list);
    }

    private static void fill(Activity activity, String title, String content) {
        ((EditText) activity.findViewById(R.id.tie_edit_title)).setText(title);
        ((EditText) activity.findViewById(R.id.tie_edit_content)).setText(content);
        // Pressing submit is part of filling, so every call to fill also attempts a post.
        activity.findViewById(R.id.upload_file).performClick();
    }

    private static int titleColour(Dialog dialog) {
        // The dialog title's background is a plain colour, which is how success and failure are
        // told apart.
        return ((ColorDrawable) dialog.findViewById(R.id.confirm_title).getBackground()).getColor();
    }

    /** The user's newest post on the server, as the uploads page reads it. */
    private static Doctor newestUpload(int userId) {
        // Uses the local Message class below, not Android's; each callback adds a marker so the
        // wait can tell that the answer has arrived.
        ArrayList<Message> done = new ArrayList<>();
        MyUploadListControl control = new MyUploadListControl(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper(), msg -> done.add(new Message())));
        control.loadMySubjects(userId, 1);
        waitFor(() -> !done.isEmpty());
        // Relies on the first row of page 1 being the newest post.
        return (Doctor) JsonParser.parseSubjectList(control.lastResponse).get(0);
    }

    /**
     * Only an element type for the done list in newestUpload; it carries no data.
     */
    private static final class Message {
    }

    /** Picks a photo well over 50 KB from the gallery on the form; the user's file stays as it was. */
    private static void pickPhoto(Activity form) throws Exception {
        // 600 × 600 gives 360,000 pixels of noise, which PNG cannot compress well, so the file
        // stays well over 50 KB.
        int[] pixels = new int[600 * 600];
        // A fixed seed writes the same bytes on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Setting the top byte makes every pixel fully opaque.
            pixels[i] = random.nextInt() | 0xff000000;
        }
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Kept to prove later that attaching the photo did not rewrite the user's file.
        byte[] original = Files.readAllBytes(photo.toPath());
        Gallery.path = photo.getPath();
        // Registers Gallery under the "gallery" authority that the result URI below points at.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        form.findViewById(R.id.tie_edit_upload_image).performClick();
        // The image button opens SelectPicPopupWindow for a result instead of picking directly.
        Intent select = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(SelectPicPopupWindow.class.getName(), select.getComponent().getClassName());
        // Hands the form the gallery's answer, as the picker would on success.
        shadowOf(form).receiveResult(select, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void postFromTheTabWithATagWaitsForReview() {
        logIn(1, "13800000001");
        MainActivity main = postTab();
        fill(main, "我的健康早餐", CONTENT);
        TextView tag = (TextView) main.findViewById(R.id.tie_edit_tag);
        // The tag field shows red while no tag is chosen.
        assertEquals(main.getResources().getColor(R.color.red), tag.getCurrentTextColor());
        PopupWindow popup = tagPopup();
        // fill submitted without a tag, so the tag popup opened in place of an upload.
        assertTrue(popup.isShowing());
        waitFor(() -> tags(popup).getChildCount() == 6);
        // The second of the six tags is chosen, which fills the tag field and closes the popup.
        tags(popup).getChildAt(1).performClick();
        assertEquals("饮食", tag.getText().toString());
        assertTrue(!popup.isShowing());

        main.findViewById(R.id.upload_file).performClick();
        Dialog success = waitForDialog("上传成功!");
        assertEquals(main.getResources().getColor(R.color.green), titleColour(success));
        // After success the form resets its tag placeholder and clears the title.
        assertEquals("请选标签", tag.getText().toString());
        assertEquals("", text(main, R.id.tie_edit_title));
        Doctor post = newestUpload(1);
        assertEquals("我的健康早餐", post.getName());
        assertEquals(0, post.getFans());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postWithAPictureUploadsTheFileFirst() throws Exception {
        logIn(1, "13800000001");
        MainActivity main = postTab();
        pickPhoto(main);

        main.findViewById(R.id.tie_edit_tag).performClick();
        waitFor(() -> tags(tagPopup()).getChildCount() == 6);
        tags(tagPopup()).getChildAt(0).performClick();
        fill(main, "带图片的健康文章", CONTENT);
        waitForDialog("上传成功!");
        // The picture is uploaded before the post, and the post's title field carries the uploaded
        // file's path.
        assertTrue(newestUpload(1).getTitle().endsWith("/upload/1000.png"));
    }

    @Test
    public void formChecksTitleAndTextLength() {
        logIn(1, "13800000001");
        MainActivity main = postTab();
        main.findViewById(R.id.tie_edit_tag).performClick();
        waitFor(() -> tags(tagPopup()).getChildCount() == 6);
        tags(tagPopup()).getChildAt(0).performClick();
        // A 3-character title fails the minimum of 5 for titles.
        fill(main, "短标题", CONTENT);
        assertEquals("标题不少于5字", ShadowToast.getTextOfLatestToast());
        // A 6-character title passes, but the 5-character text fails the minimum of 50.
        fill(main, "足够长的标题", "太短的内容");
        assertEquals("内容不少于50字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPostShowsTheFailureDialog() throws Exception {
        logIn(1, "13800000001");
        MainActivity main = postTab();
        main.findViewById(R.id.tie_edit_tag).performClick();
        waitFor(() -> tags(tagPopup()).getChildCount() == 6);
        tags(tagPopup()).getChildAt(0).performClick();
        // The tag is chosen while the server is up and only the post itself meets the failing
        // address.
        pointAt(downAddress());
        fill(main, "我的健康早餐", CONTENT);
        // Either failure title is accepted here.
        Dialog failure = waitForDialog("上传失败!|操作失败!");
        assertEquals(main.getResources().getColor(R.color.red), titleColour(failure));
    }

    @Test
    public void tagListLoadsAgainAfterAFailure() throws Exception {
        logIn(1, "13800000001");
        // The server is down when the form opens, so its first tag load fails with the toast.
        pointAt(downAddress());
        MainActivity main = postTab();
        waitForToast("操作失败!");
        // Points back at the working server before the popup is opened, so the next load can
        // succeed.
        pointAt(stub.address());
        main.findViewById(R.id.tie_edit_tag).performClick();
        PopupWindow popup = tagPopup();
        // choose_tag_lin is shown while the tags are fetched again and hidden once the six tags
        // arrive.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.choose_tag_lin).getVisibility());
        waitFor(() -> tags(popup).getChildCount() == 6);
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.choose_tag_lin).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postFromTheKeywordListGoesThroughUploadActivity() throws Exception {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), FormListActivity.class)
                .putExtra("tag_id", 201).putExtra("mSearchContent", "骨折");
        FormListActivity form = Robolectric.buildActivity(FormListActivity.class, list).setup().get();
        form.findViewById(R.id.upload_file).performClick();
        // While logged out, the upload button leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        logIn(1, "13800000001");
        form.findViewById(R.id.upload_file).performClick();
        // Once logged in, the same button starts UploadActivity with the keyword in its intent.
        Intent upload = shadowOf(form).getNextStartedActivity();
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class, upload).setup().get();
        assertEquals("骨折", text(activity, R.id.tie_edit_tag));
        pickPhoto(activity);
        fill(activity, "骨折后的康复", CONTENT);
        waitForDialog("上传成功!");
        assertEquals("骨折后的康复", newestUpload(1).getName());
        // Each newestUpload call reads the server again, so both checks see the same newest post.
        assertTrue(newestUpload(1).getTitle().endsWith("/upload/1000.png"));
    }

    @Test
    public void picturePopupTakesPicksOrCloses() {
        SelectPicPopupWindow popup = Robolectric.buildActivity(SelectPicPopupWindow.class).setup().get();
        popup.findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(popup).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // After a successful camera result, the popup sets result code 10 and finishes.
        shadowOf(popup).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(10, shadowOf(popup).getResultCode());
        assertTrue(popup.isFinishing());

        SelectPicPopupWindow gallery = Robolectric.buildActivity(SelectPicPopupWindow.class).setup().get();
        gallery.findViewById(R.id.btn_pick_photo).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(gallery).getNextStartedActivityForResult().intent.getAction());
        // Cancel closes the popup without starting anything.
        gallery.findViewById(R.id.btn_cancel).performClick();
        assertTrue(gallery.isFinishing());

        SelectPicPopupWindow outside = Robolectric.buildActivity(SelectPicPopupWindow.class).setup().get();
        // A touch on the popup activity itself, outside its buttons, closes it.
        outside.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(outside.isFinishing());
    }
}
