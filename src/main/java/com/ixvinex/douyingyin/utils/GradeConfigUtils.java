/*
 * Keeps the grade configuration (labels and per-education level lists) in memory, backed by a JSON
 * copy in CacheUtil under "Key_grade_config". setInfo stores the JSON and then parses it back, so
 * the in-memory bean matches what was saved. Both lookups load the config from the cache on first
 * use, scan linearly, and return the first entry whose id matches, or null.
 */
package com.ixvinex.douyingyin.utils;

import com.ralviria.common.utils.JsonUtil;
import com.ixvinex.douyingyin.model.GradeConfigBean;

/**
 * 类描述：等级label工具类
 */
public class GradeConfigUtils {

    private static GradeConfigBean gradeConfigBean;
    private static String gradeConfigJson;

    public static void setInfo(GradeConfigBean info) {
        // A null info leaves both the cache and the in-memory copy unchanged.
        if (info != null) {
            CacheUtil.getInstance().put("Key_grade_config", JsonUtil.toJSON(info));
            gradeConfigJson = CacheUtil.getInstance().getString("Key_grade_config");
            gradeConfigBean = JsonUtil.fromJson(gradeConfigJson, GradeConfigBean.class);
        }
    }

    /**
     * Used whenever nothing is in memory; if parsing gives null, the next lookup reads the cache
     * again.
     */
    private static void getConfig() {
        gradeConfigJson = CacheUtil.getInstance().getString("Key_grade_config");
        gradeConfigBean = JsonUtil.fromJson(gradeConfigJson, GradeConfigBean.class);
    }


    public static GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean findLevelByLevelId(int levelid) {
        if (gradeConfigBean == null) {
            getConfig();
        }
        if (gradeConfigBean != null) {
            // Every edu group is searched in order, and the first level with a matching id wins,
            // so a duplicate id in a later group is never reached.
            for (GradeConfigBean.EduBean edu : gradeConfigBean.edu) {
                for (GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean infobean : edu.anchorServiceLabelLevelList) {
                    if (infobean.id == levelid) {
                        return infobean;
                    }
                }
            }
        } else {
            return null;
        }
        // Reached when no level in any group has the requested id.
        return null;
    }

    public static GradeConfigBean.LabelsBean findLabelByLabelId(int labelid) {
        if (gradeConfigBean == null) {
            getConfig();
        }
        if (gradeConfigBean != null) {
            // Labels are matched on id only; the first match is returned, and null is returned
            // when none matches.
            for (GradeConfigBean.LabelsBean labels : gradeConfigBean.labels) {
                if (labels.id == labelid) {
                    return labels;
                }
            }

        } else {
            return null;
        }
        return null;
    }
}
