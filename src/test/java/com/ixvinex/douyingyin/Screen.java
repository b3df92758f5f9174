package com.ixvinex.douyingyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ralviria.common.utils.AppManager;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;

/** What the screen tests read and do: texts, toasts, list rows, the requests that were sent. */
final class Screen {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Screen() {
    }

    /** Signs in user uid (phone, type 1) with the given extra JSON fields, e.g. ",\"cusType\":4". */
    static void login(long uid, String fields) {
        // The fields text is pasted in after the nickname, so it must start with a comma; "" gives
        // a plain user with no extra fields.
        UserInfo.getUserInfo().setInfoByLogin(new Gson().fromJson("{\"uid\":" + uid
                + ",\"phone\":\"13800000000\",\"type\":1,\"nickname\":\"小红\"" + fields + "}", UserInfo.class));
    }

    /** A fresh activity stack holding only MainActivity, as after start-up. */
    static MainActivity main() throws Exception {
        fresh();
        // fresh() runs first, so the stack afterwards holds only this MainActivity.
        return (MainActivity) Launch.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** No activity left from an earlier test. */
    static void fresh() throws Exception {
        AppManager.getInstance().getAllStack().clear();
        // ButterKnife lets one click through per turn of the main looper; a turn dropped when an
        // earlier test ended would otherwise block every later click.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the receiver passed is null.
        enabled.setBoolean(null, true);
    }

    /** An intent for a screen, as a caller builds one. */
    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static Activity start(Class<?> screen) throws Exception {
        return Launch.start(intent(screen));
    }

    /** The screen's list, once count rows have arrived. */
    static RecyclerView list(Activity screen, int id, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        // Waits for exactly count rows, not at least count, so a list that gets more rows keeps
        // waiting.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The activity that activity started for a result, with that request code. */
    static Intent nextForResult(Activity activity, int requestCode) {
        // Robolectric takes this intent off the shadow's queue, so a second call returns the next
        // one, or null when none is left.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /** The fragment of the tab MainActivity shows. */
    static Fragment shownTab(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // Only a visible fragment in the tab container counts; null when every tab there is
            // hidden.
            if (tab.getId() == R.id.main_container && !tab.isHidden()) return tab;
        }
        return null;
    }

    /** A tap: the click, then the main looper's turn that follows it. */
    static void click(View view) {
        view.performClick();
        // Running the looper also lets ButterKnife's debounce reset, so the next click is let
        // through.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The latest toast, plain or with the app's own layout. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast built on the app's layout has no plain text, so the text is read from txt_toast
        // instead.
        if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.txt_toast) != null) {
            return text(toast.getView(), R.id.txt_toast);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Row pos of a list, laid out at phone size. */
    static View row(RecyclerView list, int pos) {
        // findViewHolderForAdapterPosition only sees bound rows, and rows are bound only after
        // measure and layout. Rows below 4000 px stay unbound, and the call returns null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** All requests that reached the server since the last call: "METHOD path body" a line. */
    static String requests(TestServer server) throws InterruptedException {
        StringBuilder all = new StringBuilder();
        // Each call waits 300 ms after the last request before it stops. Taking a request removes
        // it, so every request is returned once.
        for (RecordedRequest r; (r = server.server.takeRequest(300, TimeUnit.MILLISECONDS)) != null; ) {
            all.append(r.getMethod()).append(' ').append(r.getPath()).append(' ').append(r.getBody().readUtf8()).append('\n');
        }
        return all.toString();
    }

    /** One of the requests went to path with each name=value among its query or form fields. */
    static void assertSent(String requests, String path, String... fields) {
        lines:
        for (String line : requests.split("\n")) {
            // The path must end at "?" or a space: "service/anchor/list" matches "GET
            // /service/anchor/list?uid=5 " but not "/service/anchor/listAll".
            if (!line.matches("\\S+ /" + Pattern.quote(path) + "[? ].*")) continue;
            for (String field : fields) {
                // A field must begin after "?", "&" or the space before the body, and end at "&",
                // a space or the line end. So "uid=5" matches neither "tuid=5" nor "uid=55", and
                // "key=" matches only an empty key.
                if (!line.matches(".*[?& ]" + Pattern.quote(field) + "([& ].*|$)")) continue lines;
            }
            return;
        }
        fail(path + " with " + String.join(", ", fields) + " not among:\n" + requests);
    }
}
