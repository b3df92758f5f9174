/*
 * Shared screen for every class type. Subclasses pass only the string resource for the type label.
 * This class fills the three text views from that resource and from the roomName and userName
 * extras. Both the back key and the leave button go through leave().
 */
package io.agora.education.classroom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvinex.douyingyin.R;

import io.agora.education.RoomManager;

/**
 * 课堂界面：显示课堂类型、房间名和自己的名字。RTC/RTM/白板连不到对端，课堂里只有自己。
 * 离开（返回键或“离开”按钮）时回到首页的第 2 个标签（课程/订单）。
 */
public abstract class BaseClassActivity extends AppCompatActivity {
    /**
     * A string resource id, shown through setText(int).
     */
    private final int classTypeName;

    protected BaseClassActivity(int classTypeName) {
        this.classTypeName = classTypeName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_class);
        ((TextView) findViewById(R.id.tv_class_type)).setText(classTypeName);
        ((TextView) findViewById(R.id.tv_room_name)).setText(getString(R.string.agora_room_name, getIntent().getStringExtra("roomName")));
        ((TextView) findViewById(R.id.tv_user_name)).setText(getString(R.string.agora_your_name, getIntent().getStringExtra("userName")));
        findViewById(R.id.tv_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so back also jumps to the order list instead of only
        // finishing.
        leave();
    }

    private void leave() {
        RoomManager.instance().jump2orderlist();
        finish();
    }
}
