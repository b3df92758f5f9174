package com.ixvinex.douyingyin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.fragment.ServiceOrderListFragment;
import com.ixvinex.douyingyin.fragment.ServiceOrderListFragmentNew;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the order, review and classroom tests share: orders as the server lists them, and the lists that show them. */
final class Orders {
    /**
     * Granted in student() before start-up, so start-up runs as if the user had allowed them.
     */
    static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Orders() {
    }

    /** Student 5 (小红) signed in, with camera, microphone and storage allowed: MainActivity after start-up. */
    static MainActivity student() throws Exception {
        // This has to come before login and main(), so that MainActivity sees the permissions when
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Screen.login(5, "");
        return Screen.main();
    }

    /** A page of a paged list, as the server answers it. */
    static String page(String... items) {
        // This is the envelope every answer here uses: code 10000, with the payload under obj.
        return "{\"code\":10000,\"obj\":{\"resultlist\":[" + String.join(",", items) + "]}}";
    }

    /** An order of teacher 88 (王老师) for student 6 as service/order lists it. */
    static String order(String no, int type, int status, String more, String lessons) {
        // more must begin with a comma, and lessons is comma-joined JSON. For example, order("B1",
        // 0, 1, ",\"comment\":0", "") gives an order with no lessons.
        return "{\"orderNo\":\"" + no + "\",\"courseName\":\"数学" + no + "\",\"courseType\":" + type + ",\"courseStatus\":"
                + status + ",\"proUid\":88,\"proNickname\":\"王老师\",\"conUid\":6,\"labelId\":3,\"labelDesc\":\"数学\","
                + "\"levelId\":12,\"levelDesc\":\"初二\",\"totalPrice\":200,\"clazz\":10,\"lastClazz\":4" + more
                + ",\"orderCourseInfoList\":[" + lessons + "]}";
    }

    /** The "待上课程" list of tab 2 (上课), once the server's orders fill it. */
    static RecyclerView orderList(TestServer server, MainActivity main, String... orders) throws Exception {
        // The answer is set before the tab is selected, so the tab's first fetch gets it.
        server.answers.put("service/order", page(orders));
        main.selectTab(2);
        return shownOrders(main, orders.length);
    }

    /** The "待上课程" list that host shows, once it has that many rows. */
    static RecyclerView shownOrders(FragmentActivity host, int rows) throws Exception {
        // This is a one-element array because the lambda cannot assign a local variable.
        RecyclerView[] list = new RecyclerView[1];
        TestServer.waitFor(() -> {
            for (Fragment tab : host.getSupportFragmentManager().getFragments()) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    // The order lists are child fragments of the tab fragments. Of those, only the
                    // one with state "0" is "待上课程".
                    if (f instanceof ServiceOrderListFragmentNew && "0".equals(f.getArguments().getString("state"))) {
                        list[0] = f.getView().findViewById(R.id.product_view);
                    }
                }
            }
            // The wait is for an exact row count. With no orders it waits for an adapter with zero
            // items.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == rows;
        });
        Launch.settle(300);
        return list[0];
    }

    /** An order of the older workflow: teacher 88 (王老师), student 5 (小红), in the given states. */
    static String oldOrder(String no, String states) {
        // states is pasted in as it stands, so it must be JSON members with no leading comma, e.g.
        // "\"proState\":3".
        return "{\"orderNo\":\"" + no + "\",\"proUid\":88,\"conUid\":5,\"proNickName\":\"王老师\",\"conNickName\":\"小红\","
                + "\"proName\":\"数学\",\"price\":30,\"proNum\":2,\"model\":1,\"createtime\":\"2020-01-06 09:30:00\","
                + "\"edittime\":\"2020-01-06 10:15:00\"," + states + "}";
    }

    /** The older workflow's list, which has no host in the program: its own newInstance in MainActivity's container. */
    static RecyclerView oldList(TestServer server, MainActivity main, String... orders) throws Exception {
        // The fragment has no host in the program, so it is added directly. commitNow makes its
        // view exist on the next line.
        server.answers.put("service/order/anchor/list", page(orders));
        ServiceOrderListFragment fragment = ServiceOrderListFragment.newInstance("0");
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == orders.length);
        Launch.settle(300);
        return list;
    }

    /** The texts of the views with these ids, joined by spaces; views not shown are left out. */
    static String texts(View parent, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            // Both GONE and INVISIBLE views are skipped. Every id must still exist under parent.
            if (parent.findViewById(id).getVisibility() == View.VISIBLE) {
                all.append(all.length() == 0 ? "" : " ").append(Screen.text(parent, id));
            }
        }
        return all.toString();
    }

    /** The dialog of that type the screen shows, once it is shown. */
    static Dialog dialog(Class<? extends Dialog> type) throws InterruptedException {
        // The latest dialog may be an earlier one, so both its type and whether it is showing are
        // checked.
        TestServer.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** A tap on view, then the toast it leads to. */
    static void tapForToast(View view, String toast) throws InterruptedException {
        // Reset so that a toast from an earlier tap cannot satisfy the wait. The match is on the
        // exact text.
        ShadowToast.reset();
        Screen.click(view);
        TestServer.waitFor(() -> toast.equals(Screen.toast()));
    }
}
