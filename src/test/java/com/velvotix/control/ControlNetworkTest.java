/*
 * Drives the network controls against the test server reached through the server setting, and
 * checks the Message each control posts to its Handler. The handler keeps a copy of every message
 * it receives, and next() takes the oldest one, so a test reads answers in the order the controls
 * post them. After the message arrives, a test reads the raw answer from the control's
 * lastResponse and runs it through JsonParser, as the screens do. Other tests move the server
 * setting to a failing address or clear the active network to reach the error branches.
 */
package com.velvotix.control;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvotix.StandInTest;
import com.velvotix.json.JsonParser;
import com.velvotix.model.ActionResponse;
import com.velvotix.model.Category;
import com.velvotix.model.Doctor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The controls reach the stand-in through the server setting, as the screens use them. */
public class ControlNetworkTest extends StandInTest {
    /**
     * Filled on the main looper by the handler below and drained by next(); it holds every message
     * that has not yet been taken, oldest first.
     */
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // The Looper recycles a Message once dispatch returns, so a copy is kept; holding msg
        // itself would leave what and obj reset or reused.
        messages.add(Message.obtain(msg));
        // Returning true marks the message as handled by this callback.
        return true;
    });

    private Message next() {
        // Relies on waitFor returning only once a message has arrived; if it returned early,
        // remove(0) would throw IndexOutOfBoundsException.
        waitFor(() -> !messages.isEmpty());
        return messages.remove(0);
    }

    @Test
    public void searchAnswerReachesTheHandlerWithItsData() {
        SearchControl control = new SearchControl(RuntimeEnvironment.getApplication(), handler);
        control.searchSubjects("健康", 1, -1);
        assertEquals(10001, next().what);
        // The answer is read only after the handler has been told, so lastResponse already holds
        // this search's reply.
        ArrayList rows = JsonParser.parseCommentList(control.lastResponse);
        // Page 1 holds 10 rows while the total reports 13, so the rows are one page of the result
        // and not the whole count.
        assertEquals(10, rows.size());
        assertEquals(13, JsonParser.parseTotal(control.lastResponse));
        Doctor first = (Doctor) rows.get(0);
        assertEquals("冬季健康饮食指南", first.getName());
        // photo = comments, phone = likes, address = collects, intro = views
        assertEquals("12", first.getPhoto());
        assertEquals("0", first.getPhone());
        assertEquals("0", first.getAddress());
        assertEquals("0", first.getIntro());
    }

    @Test
    public void serverErrorMessageReachesTheHandler() {
        LoginControl control = new LoginControl(RuntimeEnvironment.getApplication(), handler);
        // A wrong password gets the failure code, with the server's own error text carried in obj.
        control.login("13800000001", "wrong");
        Message msg = next();
        assertEquals(30031, msg.what);
        assertEquals("密码错误", msg.obj);
        control.login("13900000000", "123456");
        assertEquals("用户账号不存在", next().obj);
        // any other answer to a login is a failure with the server's text
        ActionResponse other = new ActionResponse();
        other.setMessage("账号已停用");
        // Calling onResponse directly skips the network, so an answer the server never sends for a
        // login can be driven through the same branch.
        control.onResponse(30030, other);
        msg = next();
        assertEquals(30031, msg.what);
        assertEquals("账号已停用", msg.obj);
    }

    @Test
    public void parsersTakeEmptyParagraphsAndNoUploadAnswer() {
        ActionResponse post = new ActionResponse();
        // The second paragraph is an empty string; it must come back as its own item, so index 1
        // exists and its label is "".
        post.setData("{\"data\":{\"content\":[\"第一段\",\"\"]}}");
        assertEquals("", ((Category) JsonParser.parseContentItems(post).get(1)).getLabel());
        // Both a null response and a response with no data give "" rather than throwing.
        assertEquals("", JsonParser.parseFileId(null));
        assertEquals("", JsonParser.parseFileId(new ActionResponse()));
    }

    @Test
    public void serverDownGivesTheConnectMessage() throws Exception {
        // From here every call goes to an address that cannot answer, so the control takes its
        // failure path.
        pointAt(downAddress());
        HotTagControl control = new HotTagControl(RuntimeEnvironment.getApplication(), handler);
        control.loadSearchTypes();
        Message msg = next();
        assertEquals(10020, msg.what);
        assertEquals("操作失败!", msg.obj);
        // With no active network info the control sees no connection and reports that instead of
        // the generic failure text.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        control.loadSearchTypes();
        assertEquals("网络异常,请检查网络连接!", next().obj);
    }

    @Test
    public void statusOtherThan200IsAFailure() {
        UploadControl control = new UploadControl(RuntimeEnvironment.getApplication(), handler);
        // With a null file the upload's reply status is not 200, and the control reports the
        // network-status failure.
        control.uploadFile(null, "png");
        Message msg = next();
        assertEquals(10012, msg.what);
        assertEquals("网络状态异常.", msg.obj);
    }

    @Test
    public void codeOutsideZeroToTwoHandsOnlyTheMessage() {
        SearchControl control = new SearchControl(RuntimeEnvironment.getApplication(), handler);
        // The answer to this like carries a code outside 0 to 2, so the control passes on only the
        // server's message text.
        control.likeSubject(1, 999);
        Message msg = next();
        assertEquals(10004, msg.what);
        assertEquals("帖子已删除", msg.obj);
    }
}
