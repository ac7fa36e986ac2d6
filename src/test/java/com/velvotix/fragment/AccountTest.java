/*
 * Covers the account flows of MainActivity's "me" tab and of LoginActivity against the test
 * server: logging in, the upload and collect pages, deleting from them, logging out and closing
 * the app. The helpers build MainActivity, open the me tab, fill and submit the login form, and
 * reach the pager's fragments by position, 0 for uploads and 1 for collects. Collects are written
 * straight into the local database with addCollect, while uploads come from the server for the
 * logged-in user. Tests that need a session call logIn before building the activity, so the me tab
 * opens already logged in and skips the form.
 */
package com.velvotix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotix.R;
import com.velvotix.StandInTest;
import com.velvotix.activity.ImagePagerActivity;
import com.velvotix.activity.LoginActivity;
import com.velvotix.activity.MainActivity;
import com.velvotix.activity.MySubActivity;
import com.velvotix.database.DatabaseManager;
import com.velvotix.model.Doctor;
import com.velvotix.state.AppState;
import com.velvotix.util.Md5Util;
import com.velvotix.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Log in, the "me" page with my uploads and collects, log out, and leaving the app. */
public class AccountTest extends StandInTest {

    private static MainActivity meTab() {
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist and can be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_auth).performClick();
        // The condition is already true, so this returns on its first check and waits on nothing
        // in particular; callers wait for their own views afterwards.
        waitFor(() -> true);
        return main;
    }

    /**
     * Works on either MainActivity's me tab or LoginActivity, since both forms use the userName,
     * passWord and login ids; the click submits the form.
     */
    private static void fillLogin(View root, String account, String password) {
        ((EditText) root.findViewById(R.id.userName)).setText(account);
        ((EditText) root.findViewById(R.id.passWord)).setText(password);
        root.findViewById(R.id.login).performClick();
    }

    private static Object page(MainActivity main, int position) {
        // getItem returns the pager's fragment for that position: 0 is the upload list and 1 is
        // the collect list.
        return ((PersonInfoPagerAdapter) ((ViewPager) main.findViewById(R.id.person_pager)).getAdapter()).getItem(position);
    }

    private static MyUploadFragment uploads(MainActivity main) {
        MyUploadFragment uploads = (MyUploadFragment) page(main, 0);
        // Waits until at least one upload has loaded, so it is only usable for a user who has
        // uploads on the server.
        waitFor(() -> uploads.uploadList.size() > 0);
        return uploads;
    }

    private static void addCollect(int userId, int postId, String title) {
        Doctor post = new Doctor();
        post.setId(postId);
        post.setScore(1);
        post.setName(title);
        // Goes straight to the local database, so the collect exists before any screen is opened
        // and needs no server call.
        new DatabaseManager(RuntimeEnvironment.getApplication()).addCollect(userId, post);
    }

    @Test
    public void logInFromTheMeTabShowsMyUploadsAndCollects() {
        addCollect(1, 3, "健康运动从走路开始");
        MainActivity main = meTab();
        fillLogin(main.getWindow().getDecorView(), "13800000001", "123456");
        // The person_name view exists only once the logged-in page is shown, hence the null check
        // before the name comparison.
        waitFor(() -> main.findViewById(R.id.person_name) != null && "张三".equals(text(main, R.id.person_name)));
        assertTrue(AppState.sessionId.startsWith("JSESSIONID="));
        MyUploadFragment uploads = uploads(main);
        // User 1 has 9 uploads on the server, and the first row is the one still waiting for
        // review.
        assertEquals(9, uploads.uploadList.size());
        assertEquals("等待审核的健康文章", ((Doctor) uploads.uploadList.get(0)).getName());
        MyCollectFragment collects = (MyCollectFragment) page(main, 1);
        assertEquals(1, collects.collectList.size());
        // One collect was added before login, so the empty label is hidden.
        assertEquals(View.GONE, collects.emptyLabel.getVisibility());
    }

    @Test
    public void meTabLoginShowsTheServersError() {
        MainActivity main = meTab();
        fillLogin(main.getWindow().getDecorView(), "13800000001", "000000");
        waitForToast("密码错误");
        // A failed login leaves the session cookie unset.
        assertEquals("", AppState.sessionId);
    }

    @Test
    public void loginActivitySavesTheUserAndCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fillLogin(login.getWindow().getDecorView(), "13800000002", "654321");
        waitFor(login::isFinishing);
        PreferenceUtil prefs = new PreferenceUtil(login);
        assertEquals(2, prefs.getInt("cur_user_id"));
        assertEquals("李四", prefs.getString("cur_user_name", null));
        // the password itself is not kept, only the digest that the login sends
        assertEquals(Md5Util.md5("654321"), prefs.getString("login_psw", null));
    }

    @Test
    public void loginActivityChecksTheFormAndTheAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        // The form checks run in this order and show their toasts at once, before any request: an
        // empty account, an account of the wrong length (10 digits here, against 11 in the valid
        // ones), then an empty password.
        fillLogin(root, "", "123456");
        assertEquals("账号不能为空!", ShadowToast.getTextOfLatestToast());
        fillLogin(root, "1380000000", "123456");
        assertEquals("请输入正确的账号!", ShadowToast.getTextOfLatestToast());
        fillLogin(root, "13800000001", "");
        assertEquals("密码不能为空.", ShadowToast.getTextOfLatestToast());
        fillLogin(root, "13900000000", "123456");
        // Only this attempt reaches the server, so its toast has to be waited for.
        waitForToast("用户账号不存在");
        // A rejected account keeps the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void deletingAnUploadAsksFirstAndDropsTheRow() {
        logIn(1, "13800000001");
        MainActivity main = meTab();
        MyUploadFragment uploads = uploads(main);
        ListView list = (ListView) uploads.getView().findViewById(R.id.my_list);
        View row = list.getAdapter().getView(0, null, list);
        // The newest upload is still pending review, and its row shows that status.
        assertEquals("正在审核", text(row, R.id.upload_status));
        // A plain click on the row opens the post in MySubActivity.
        list.performItemClick(row, 0, 0);
        assertEquals(MySubActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        row.findViewById(R.id.upload_delete).performClick();
        click(waitForDialog("确定删除此贴?"), R.id.confirm_ok);
        // The row leaves the local list after the confirm, taking 9 uploads down to 8.
        waitFor(() -> uploads.uploadList.size() == 8);
        // Reloading from the server and still getting 8, with a different first row, shows the
        // post was removed on the server and not only from the list.
        uploads.refreshUploads();
        waitFor(() -> uploads.uploadList.size() == 8 && !"等待审核的健康文章".equals(((Doctor) uploads.uploadList.get(0)).getName()));
    }

    @Test
    public void deletingACollectAsksFirstAndShowsTheEmptyLabel() {
        addCollect(1, 3, "健康运动从走路开始");
        logIn(1, "13800000001");
        MainActivity main = meTab();
        MyCollectFragment collects = (MyCollectFragment) page(main, 1);
        waitFor(() -> collects.getView() != null);
        ListView list = (ListView) collects.getView().findViewById(R.id.my_list);
        // A row built fresh from the adapter still carries the delete handler for position 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.collect_delete).performClick();
        click(waitForDialog("确定取消收藏此贴?"), R.id.confirm_ok);
        // Collects live in the local database, so removal is checked at once without waiting.
        assertEquals(0, collects.collectList.size());
        assertEquals(View.VISIBLE, collects.emptyLabel.getVisibility());
        // With no collects left for the user, getCollects returns null rather than an empty list.
        assertNull(new DatabaseManager(main).getCollects(1));
    }

    @Test
    public void noCollectsShowTheEmptyLabel() {
        // User 2 has no collects, so the page shows its empty text.
        logIn(2, "13800000002");
        MainActivity main = meTab();
        MyCollectFragment collects = (MyCollectFragment) page(main, 1);
        waitFor(() -> collects.getView() != null);
        assertEquals(View.VISIBLE, collects.emptyLabel.getVisibility());
        assertEquals("暂无收藏", collects.emptyLabel.getText().toString());
    }

    @Test
    public void logOutClearsTheSessionAndShowsTheLoginPage() {
        logIn(1, "13800000001");
        MainActivity main = meTab();
        main.findViewById(R.id.person_logout).performClick();
        waitFor(() -> main.findViewById(R.id.userName) != null && main.findViewById(R.id.userName).isShown());
        // Logging out clears both the session cookie and the stored user id, and the me tab shows
        // the login form again.
        assertEquals("", AppState.sessionId);
        assertEquals(0, new PreferenceUtil(main).getInt("cur_user_id"));
    }

    @Test
    public void postTabAsksToLogInAndLeadsToTheMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The post tab is tapped while logged out, so a dialog asks to log in first; confirming
        // moves to the selected me tab and its form.
        main.findViewById(R.id.layout_space).performClick();
        click(waitForDialog("发帖需要先登录!"), R.id.confirm_ok);
        waitFor(() -> main.findViewById(R.id.userName) != null && main.findViewById(R.id.userName).isShown());
        assertTrue(main.findViewById(R.id.layout_auth).isSelected());
    }

    @Test
    public void backTwiceClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the toast, and the second press finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次后退键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeWhileLoggedInEndsTheSession() {
        logIn(1, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second activity is opened so the home key is sent while more than one activity is up.
        Robolectric.buildActivity(ImagePagerActivity.class).setup();
        // This is the broadcast the system sends when the home key is pressed; the "homekey"
        // reason is what marks it.
        main.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey"));
        waitFor(main::isFinishing);
        assertFalse(AppState.loggedIn);
        // Robolectric records the kill of the app's own process instead of ending the test.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
