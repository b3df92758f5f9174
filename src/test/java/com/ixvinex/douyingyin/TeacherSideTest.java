/*
 * Drives the teacher, tutor and organisation application screens under Robolectric against a
 * TestServer, and supplies the static helpers that other test classes import. Each test starts a
 * fresh server, logs in as uid 5 and caches GRADES. It also writes a small PNG that pick hands to
 * every image picker as the chosen file. Tests fill forms with type, tap and pick, then run the
 * main looper until a view's visibility flips. They finish by reading the recorded requests
 * through requests and part to check the multipart fields. tearDown stops the server, which also
 * clears the app's activity stack and signed-in user.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.text;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.toast;
import static com.ixvinex.douyingyin.ServicePublishTest.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvinex.douyingyin.activity.AnchorAskForActivityNew;
import com.ixvinex.douyingyin.activity.JigouActivity;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.utils.CacheUtil;
import com.ixvinex.douyingyin.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Applying as a teacher or as an organisation; with the helpers the anchor tests share. */
@RunWith(RobolectricTestRunner.class)
public class TeacherSideTest {
    /**
     * One label with id 31, and one education level (id 2) holding one grade (id 21); the
     * assertions expect exactly these ids as productLabelId, teachLabel and teachLevel, so editing
     * this JSON means editing those expectations.
     */
    static final String GRADES = "{\"labels\":[{\"id\":31,\"name\":\"数学\"}],\"edu\":[{\"id\":2,\"name\":\"小学\","
            + "\"anchorServiceLabelLevelList\":[{\"id\":21,\"parentId\":2,\"name\":\"一年级\",\"anchorServiceLabelLevelRelList\":[]}]}]}";
    private TestServer server;
    /**
     * Real image file written in setUp and returned by pick to every picker; it lives in the app's
     * cache dir.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Started first because start points the app's base URL at the mock server; a request made
        // before this would go elsewhere.
        server = new TestServer().start();
        Screen.login(5, "");
        Screen.fresh();
        // Cached under the key the apply screen reads its label choices from; the first test gets
        // productLabelId 31 from here without passing GRADES itself.
        CacheUtil.getInstance().put("Key_grade_config", GRADES);
        // Granted up front so opening a picker does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // An encoded PNG rather than an empty file, so code that decodes the picked image gets a
        // real bitmap.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Wraps obj in the success envelope; answer(server, "service/applyrecord/state",
     * "{\"state\":0}") serves {"code":10000,"msg":"ok","obj":{"state":0}}. Paths carry no leading
     * slash because the dispatcher strips it.
     */
    static void answer(TestServer server, String path, String obj) {
        server.answers.put(path, "{\"code\":10000,\"msg\":\"ok\",\"obj\":" + obj + "}");
    }

    static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * A newer dialog that lacks the id does not count, so this waits for the right one; after 5 s
     * waitFor throws "timed out".
     */
    static Dialog dialogWith(int id) throws Exception {
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the screen's list has rows from the server. */
    static void filled(Activity list) throws Exception {
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // Needs both an adapter and at least one row, since an adapter may be set before the
        // server's rows arrive.
        TestServer.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0);
    }

    static void tapDialog(int id) throws Exception {
        click(dialogWith(id).findViewById(id));
    }

    /** The message of the latest dialog that holds the view id. */
    static String dialogTip(int id) throws Exception {
        // Reads the tip from the decor view of whichever latest dialog holds id, not from the
        // activity.
        return text(dialogWith(id).getWindow().getDecorView(), R.id.dialog_tip);
    }

    /** A tap some seconds after the last one (CommonUtil drops taps within 2 s of each other). */
    static void tap(Activity a, int id) throws Exception {
        // lastClickTime is a private static, so it is set through reflection with a null receiver;
        // zero makes the next click look long after the previous one. Without it, two taps less
        // than 2 s apart would be dropped silently.
        Field last = CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        click(a.findViewById(id));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps an image slot and picks the photo in the picker that opens. */
    private void pick(Activity a, int id) throws Exception {
        // The tap must start an activity for result; if nothing was started, the lookup below
        // returns null and the test fails with a NullPointerException.
        tap(a, id);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with the photo's file Uri as data, as though the user had chosen it
        // in the picker.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void applyingAsTeacherNeedsTheAgreementThenSendsTheFormAndIdPhotos() throws Exception {
        // Registered before the screen opens, so a state request made at any point gets this
        // answer rather than NO_DATA.
        answer(server, "service/applyrecord/state", "{\"state\":0}");
        Activity apply = ServicePublishTest.fromServiceTab(0);
        tap(apply, R.id.vRead);
        // The first tap, before the agreement box is checked, must only raise this toast and not
        // advance.
        assertEquals("请勾选协议", toast());
        click(apply.findViewById(R.id.cb_approve));
        // Once the box is checked, the same tap opens the form section ll_shop_ver0.
        tap(apply, R.id.vRead);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_shop_ver0).getVisibility());
        type(apply, R.id.et_shopurl, "张三");
        type(apply, R.id.et_iphone, "13900000000");
        // Sends the SMS request that is checked later for phone=13900000000.
        tap(apply, R.id.tv_code);
        type(apply, R.id.et_code, "1234");
        // Row 0 is the single label in GRADES, which is why productLabelId comes out as 31.
        click(row(apply.findViewById(R.id.recycler_hot), 0));
        pick(apply, R.id.iv_upload_product);
        pick(apply, R.id.iv_idcardback);
        pick(apply, R.id.iv_idcardhandle);
        tap(apply, R.id.vEnter);
        // Submission hides ll_shop_ver0; the server answers the submit with NO_DATA, which still
        // carries code 10000.
        TestServer.waitFor(() -> apply.findViewById(R.id.ll_shop_ver0).getVisibility() == View.GONE);
        String sent = requests(server);
        assertSent(sent, "service/shop/sendsms", "phone=13900000000");
        assertTrue(sent.contains("POST /service/applyrecord/verty "));
        assertEquals("张三", part(sent, "realname"));
        assertEquals("3", part(sent, "type"));
        assertEquals("31", part(sent, "productLabelId"));
        // part gives a file field as "file" plus its file name, so this checks that the handheld
        // photo was uploaded under that name.
        assertEquals("file idcardhandle.jpg", part(sent, "idcardhandle"));
    }

    @Test
    public void applyingToTeachGoesOverThreePagesAndUploadsTheIdPhotos() throws Exception {
        Activity apply = Launch.start(to(AnchorAskForActivityNew.class)
                .putExtra("ConfigBeanList", new Gson().fromJson(GRADES, GradeConfigBean.class)));  // as notice type 3 does
        // The first page is shown only after the screen has set itself up, so the test waits
        // before tapping.
        TestServer.waitFor(() -> apply.findViewById(R.id.ll_first).getVisibility() == View.VISIBLE);
        tap(apply, R.id.tv_next);
        // Next with an empty name stays on page one and shows this toast.
        assertEquals("请输入您的真实姓名", toast());
        type(apply, R.id.et_realname, "张三");
        tap(apply, R.id.tv_degree);
        // Row 1 of the degree dialog is later sent as degree 2.
        click(row(dialogWith(R.id.recycler).findViewById(R.id.recycler), 1));  // 本科
        type(apply, R.id.et_graduatedSchool, "师范大学");
        type(apply, R.id.et_identityCard, "110101199001011234");
        pick(apply, R.id.iv_identityFaceImg);
        pick(apply, R.id.iv_identityBackImg);
        tap(apply, R.id.tv_next);
        // For teaching level, then teaching label: open the chooser, take row 0 (grade 21, then
        // label 31) and confirm the dialog.
        for (int choice : new int[] {R.id.tv_teachLevel, R.id.tv_teachLabel}) {
            tap(apply, choice);
            click(row(dialogWith(R.id.recycler).findViewById(R.id.recycler), 0));
            tapDialog(R.id.dialog_enter);
        }
        tap(apply, R.id.tv_next);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_third).getVisibility());
        tap(apply, R.id.tv_next);  // 完成
        // Finishing hides ll_third; the test waits for that before reading the apply request.
        TestServer.waitFor(() -> apply.findViewById(R.id.ll_third).getVisibility() == View.GONE);
        String sent = requests(server);
        assertTrue(sent.contains("POST /service/teacher/apply "));
        assertEquals("2", part(sent, "degree"));
        assertEquals("21", part(sent, "teachLevel"));
        assertEquals("31", part(sent, "teachLabel"));
        assertEquals("file identityFaceImg.jpg", part(sent, "identityFaceImg"));
        assertEquals("file identityBackImg.jpg", part(sent, "identityBackImg"));
    }

    @Test
    public void applyingAsOrganisationSendsTheFormAndPhotos() throws Exception {
        Activity apply = Launch.start(to(JigouActivity.class));
        // The agreement is accepted first, so the later vEnter tap reaches field validation.
        click(apply.findViewById(R.id.cb_approve));
        tap(apply, R.id.vRead);
        tap(apply, R.id.vEnter);
        // Shows that an empty organisation name is rejected before anything is uploaded.
        assertEquals("请输入机构名称", toast());
        type(apply, R.id.et_organName, "星星教育");
        type(apply, R.id.et_realname, "李四");
        type(apply, R.id.et_identityCard, "110101199001011234");
        pick(apply, R.id.iv_identityFaceImg);
        pick(apply, R.id.iv_identityBackImg);
        tap(apply, R.id.vEnter);
        // ll_shop_ver3 appears once the submission has been answered.
        TestServer.waitFor(() -> apply.findViewById(R.id.ll_shop_ver3).getVisibility() == View.VISIBLE);
        String sent = requests(server);
        // uid 5 is the user logged in during setUp.
        assertSent(sent, "service/organ", "uid=5");
        assertTrue(sent.contains("POST /service/organ "));
        assertEquals("星星教育", part(sent, "organName"));
        assertEquals("file identityBackImg.jpg", part(sent, "identityBackImg"));
    }
}
