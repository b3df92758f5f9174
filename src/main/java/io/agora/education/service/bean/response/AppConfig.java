/*
 * Gson response bean with app-wide settings: student and teacher limits per class type, plus an
 * app id and an authorization value.
 */
package io.agora.education.service.bean.response;

import com.google.gson.annotations.SerializedName;

public class AppConfig {

    public int version;
    public int smallClassStudentLimit;
    public int smallClassTeacherLimit;
    public int largeClassStudentLimit;
    public int largeClassTeacherLimit;
    /**
     * The JSON keys start with a digit, which a Java field name cannot, so SerializedName maps
     * them onto these fields.
     */
    @SerializedName("1on1StudentLimit")
    public int one2OneStudentLimit;
    @SerializedName("1on1TeacherLimit")
    public int one2OneTeacherLimit;
    public String appId;
    public String authorization;

}
