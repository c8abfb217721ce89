/*
 * Wraps one public state string; the constructor replaces the empty default, even with null.
 */
package tech.seltabex.nbcommon.model;

public class NbCourseProgressDataModel {
    public String state = "";
    public NbCourseProgressDataModel(String state) {
        this.state = state;
    }
}
