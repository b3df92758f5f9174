/*
 * Base for per-class-type logic: subclasses supply only the seat limit. checkChannelEnterable
 * combines that limit with the RTM connection state, the shared config and a static online count,
 * and answers through the callback on the calling thread.
 */
package io.agora.education.classroom.strategy.context;

import android.content.Context;

import io.agora.base.Callback;
import io.agora.education.classroom.bean.channel.ChannelInfo;
import io.agora.education.classroom.bean.user.Student;
import io.agora.education.service.bean.response.AppConfig;
import io.agora.sdk.manager.RtmManager;

public abstract class ClassContext {
    protected Context context;
    protected final String channelId;
    protected final Student student;
    /**
     * Shared by all contexts and changed only by setOthersOnline. While it stays 0, any positive
     * limit leaves room.
     */
    private static int othersOnline;

    /** For tests only: the students already in every channel (RTM connects no peer: 0). */
    public static void setOthersOnline(int count) {
        othersOnline = count;
    }

    protected ClassContext(Context context, String channelId, Student student) {
        this.context = context;
        this.channelId = channelId;
        this.student = student;
    }

    /** 该类课堂的学生上限，0 表示不限。 */
    protected abstract int studentLimit(AppConfig config);

    /**
     * 按剩余座位判断能否进入。频道属性要经 RTM 查询，未登录或没有配置时回调 onFailure。
     */
    public void checkChannelEnterable(Callback<Boolean> callback) {
        if (!RtmManager.instance().isConnected() || ChannelInfo.CONFIG == null) {
            callback.onFailure(new IllegalStateException("channel " + channelId + ": rtm not login or no config"));
            return;
        }
        int limit = studentLimit(ChannelInfo.CONFIG);
        // A limit of 0 or below means no limit. Otherwise, limit 1 with othersOnline 1 gives
        // false, and with othersOnline 0 gives true.
        callback.onSuccess(limit <= 0 || othersOnline < limit);
    }

    public void release() {
        context = null;
    }
}
