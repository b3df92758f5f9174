/*
 * Covers a teacher's service screens under Robolectric: publishing a new service from the service
 * tab, hiding and deleting a listed one, editing its price, and setting the automatic greeting.
 * Each test starts a TestServer and logs in user 5 as a teacher with label 31. It also caches the
 * grade config and grants camera, audio and storage permissions, then checks the screens against
 * the requests they send. The multipart publish is read back with part, and the list tests share
 * one canned service from services.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.toast;
import static com.ixvinex.douyingyin.TeacherSideTest.GRADES;
import static com.ixvinex.douyingyin.TeacherSideTest.answer;
import static com.ixvinex.douyingyin.TeacherSideTest.filled;
import static com.ixvinex.douyingyin.TeacherSideTest.tap;
import static com.ixvinex.douyingyin.TeacherSideTest.tapDialog;
import static com.ixvinex.douyingyin.TeacherSideTest.to;
import static com.ixvinex.douyingyin.TeacherSideTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.activity.BuyClassActivity;
import com.ixvinex.douyingyin.activity.ServiceEditActivity;
import com.ixvinex.douyingyin.activity.ServiceListActivity;
import com.ixvinex.douyingyin.fragment.MainTabServiceFragment;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.utils.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A teacher publishes services, hides, deletes and edits them, and sets the auto-greeting. */
@RunWith(RobolectricTestRunner.class)
public class ServicePublishTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        Screen.login(5, ",\"cusType\":3,\"anchorLevel\":1,\"anchorLabelIds\":[\"31\"]");
        Screen.fresh();
        CacheUtil.getInstance().put("Key_grade_config", GRADES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A part of the multipart upload among the requests: its text, or "file NAME" for a file. */
    static String part(String sent, String name) {
        // Matches the part's header line, an optional filename, any further header lines and the
        // blank line. It then takes the body lazily up to the next CRLF followed by boundary
        // dashes, and DOTALL lets that body span lines.
        Matcher m = Pattern.compile("name=\"" + name + "\"(; filename=\"([^\"]*)\")?\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--",
                Pattern.DOTALL).matcher(sent);
        // Returns null when no part has that name. A part with filename="v.mp4" gives "file
        // v.mp4", and a text part holding 100 gives "100".
        return !m.find() ? null : m.group(2) != null ? "file " + m.group(2) : m.group(3);
    }

    /**
     * The service tab's button for a user of that type, and the screen it opens with the cached grade
     * config. MainTabServiceFragment has no host in the app, so a plain activity holds it here.
     */
    static Activity fromServiceTab(int cusType) throws Exception {
        // Logs in again so the tab sees the chosen user type, replacing the login done in setUp.
        Screen.login(5, ",\"cusType\":" + cusType + ",\"anchorLevel\":1,\"anchorLabelIds\":[\"31\"]");
        BuyClassActivity host = (BuyClassActivity) Launch.start(to(BuyClassActivity.class));
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MainTabServiceFragment()).commitNow();
        tap(host, R.id.ll_add_service);
        // A user of type 0 first gets a dialog whose enter button must be tapped; type 3 goes
        // straight on to the next screen.
        if (cusType == 0) {
            tapDialog(R.id.tv_enter);
        }
        Intent next = shadowOf(host).peekNextStartedActivity();
        assertTrue(next.getSerializableExtra("ConfigBeanList") instanceof GradeConfigBean);
        return Launch.next(host);
    }

    @Test
    public void aTeacherPublishesAServiceWithGradesPriceAndVideo() throws Exception {
        // The label lookup is answered with parent level 2, which comes back as parentLevelId in
        // the upload.
        answer(server, "service/anchor/find/label", "{\"0\":[2],\"1\":[]}");
        Activity publish = fromServiceTab(3);
        RecyclerView grades = publish.findViewById(R.id.product_view);
        // The grade list is filled asynchronously, so its rows exist only once its adapter is set.
        TestServer.waitFor(() -> grades.getAdapter() != null);
        click(row(row(grades, 0).findViewById(R.id.des), 0));  // 一年级
        // Submitting before a video is picked is refused with a toast.
        tap(publish, R.id.vEnter);
        assertEquals("请选择MP4视频文件", toast());
        tap(publish, R.id.layout_add);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        // An empty file is enough, since only its name is checked in the upload.
        new FileOutputStream(video).close();
        // Feeds the picked file back as the result for request code 996, the one the screen
        // started from layout_add.
        shadowOf(publish).receiveResult(Screen.nextForResult(publish, 996), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        tap(publish, R.id.vEnter);
        // Waiting for the screen to finish gives the upload time to be sent before the requests
        // are read.
        TestServer.waitFor(publish::isFinishing);
        String sent = requests(server);
        assertSent(sent, "service/anchor/find/label", "uid=5", "labelId=31");
        assertTrue(sent.contains("POST /service/anchor/add "));
        // The first grade chosen gives level 21 under parent 2. The price of 100 is sent without
        // this test ever typing one.
        assertEquals("21", part(sent, "levelId"));
        assertEquals("2", part(sent, "parentLevelId"));
        assertEquals("100", part(sent, "price"));
        assertEquals("file v.mp4", part(sent, "mediaFile"));
    }

    /** My published services, as the list shows them once the grade config has come. */
    private Activity services() throws Exception {
        answer(server, "service/config/v/1", GRADES);
        // One open service: id 7, label 31, level 21 under parent 2, price 100. The tests below
        // expect these values in their fields and requests.
        answer(server, "service/anchor/list", "{\"resultlist\":[{\"id\":7,\"state\":1,\"productLabelParentLevelId\":2,"
                + "\"productLabelName\":\"数学\",\"productLabelId\":31,\"productLabelLevelId\":\"21\",\"price\":100,"
                + "\"productLabelLevelName\":[{\"anchorServiceLabelId\":1,\"levelName\":\"初一\",\"levelId\":21}]}]}");
        Activity list = Launch.start(to(ServiceListActivity.class));
        filled(list);
        return list;
    }

    @Test
    public void myServicesCanBeHiddenAndDeleted() throws Exception {
        Activity list = services();
        View service = row(list.findViewById(R.id.recycler), 0);
        assertEquals("已开启", Screen.text(service, R.id.tv_title));
        // The part before the dash is not in the list answer, so it comes from the grade config
        // answered for parent level 2.
        assertEquals("小学-数学", Screen.text(service, R.id.tv_proName));
        // The first button toggles the service's state. The third deletes it after the dialog's
        // confirm, and both requests carry anchorId 7.
        click(service.findViewById(R.id.tv_btn1));
        click(service.findViewById(R.id.tv_btn3));
        tapDialog(R.id.dialog_enter);
        String sent = requests(server);
        assertSent(sent, "service/anchor/list", "uid=5", "currentpage=1");
        assertSent(sent, "service/anchor/status", "uid=5", "anchorId=7");
        assertSent(sent, "service/anchor/delete", "uid=5", "anchorId=7");
    }

    @Test
    public void editingAServiceChecksThePriceAndSendsTheChosenGrades() throws Exception {
        Activity list = services();
        click(row(list.findViewById(R.id.recycler), 0).findViewById(R.id.tv_btn2));
        Activity edit = Launch.next(list);
        assertEquals("100", Screen.text(edit, R.id.et_price));
        // 500 is refused by the range check the toast states, while 120 passes.
        type(edit, R.id.et_price, "500");
        tap(edit, R.id.vEnter);
        assertEquals("价格在30到300之间", toast());
        type(edit, R.id.et_price, "120");
        tap(edit, R.id.vEnter);
        TestServer.waitFor(edit::isFinishing);
        // The update repeats the row's id, label, level and parent level alongside the new price.
        assertSent(requests(server), "service/anchor/update", "id=7", "label=31", "levelId=21", "parentLevelId=2", "price=120");
        // Without a service in its intent, the edit screen finishes at once.
        assertTrue(Launch.start(to(ServiceEditActivity.class)).isFinishing());
    }

    @Test
    public void theAutoGreetingIsLoadedAndSaved() throws Exception {
        // callAuto 1 turns the greeting switch on, and callLabel fills its text.
        answer(server, "service/anchor/sundry", "{\"callAuto\":1,\"callLabel\":\"你好\"}");
        Activity list = services();
        ViewGroup bar = list.findViewById(R.id.ll_rightContainer);
        // The greeting screen opens from the last view in the head bar's right container.
        click(bar.getChildAt(bar.getChildCount() - 1));
        Activity greeting = Launch.next(list);
        TestServer.waitFor(() -> Screen.text(greeting, R.id.et).equals("你好"));
        assertTrue(((Switch) greeting.findViewById(R.id.st_auto)).isChecked());
        // Input of only a space is refused as empty.
        type(greeting, R.id.et, " ");
        tap(greeting, R.id.vEnter);
        assertEquals("请输入内容", toast());
        // Turning the switch off here is why the save sends callStatus=0.
        click(greeting.findViewById(R.id.st_auto));
        type(greeting, R.id.et, "welcome");
        tap(greeting, R.id.vEnter);
        assertSent(requests(server), "service/anchor/call/auto", "uid=5", "callStatus=0", "callLabel=welcome");
    }
}
