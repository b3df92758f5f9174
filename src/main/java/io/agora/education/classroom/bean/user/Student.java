/*
 * Plain holder for a class participant's uid, name and role, all public and mutable.
 */
package io.agora.education.classroom.bean.user;

public class Student {
    public int uid;
    public String name;
    public int role;

    public Student(int uid, String name, int role) {
        this.uid = uid;
        this.name = name;
        this.role = role;
    }
}
