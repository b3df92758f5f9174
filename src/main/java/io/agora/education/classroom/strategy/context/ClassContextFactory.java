/*
 * Creates ClassContexts whose seat limit is picked from AppConfig by class type. The factory's
 * context is handed to every context it creates.
 */
package io.agora.education.classroom.strategy.context;

import android.content.Context;

import io.agora.education.classroom.bean.user.Student;
import io.agora.education.service.bean.response.AppConfig;

public class ClassContextFactory {
    private final Context context;

    public ClassContextFactory(Context context) {
        this.context = context;
    }

    /** classType：0 一对一，1 小班课，其他为大班课。 */
    public ClassContext getClassContext(final int classType, String channelId, Student student) {
        // The anonymous subclass captures classType, and the config arrives at each check, so the
        // limit always comes from the config current at that moment.
        return new ClassContext(context, channelId, student) {
            @Override
            protected int studentLimit(AppConfig config) {
                switch (classType) {
                    case 0:
                        return config.one2OneStudentLimit;
                    case 1:
                        return config.smallClassStudentLimit;
                    default:
                        return config.largeClassStudentLimit;
                }
            }
        };
    }
}
