/*
 * Holds a list of NbHomeQuickTools together with one NbAttendanceUserSummary as a plain mutable
 * pair. NbQuickToolsConverter turns a whole instance into one JSON string and back.
 */
package tech.seltabex.nbcommon.model;

import java.util.List;

public class NbQuickTools {

    private List<NbHomeQuickTools> tools;

    private NbAttendanceUserSummary attendanceUserSummary;

    /**
     * Both values are stored by reference, so later changes the caller makes to the list show
     * through getTools.
     */
    public NbQuickTools(List<NbHomeQuickTools> tools, NbAttendanceUserSummary attendanceUserSummary) {
        this.tools = tools;
        this.attendanceUserSummary = attendanceUserSummary;
    }

    public NbAttendanceUserSummary getAttendanceUserSummary() {
        return attendanceUserSummary;
    }

    public List<NbHomeQuickTools> getTools() {
        return tools;
    }

    public void setAttendanceUserSummary(NbAttendanceUserSummary attendanceUserSummary) {
        this.attendanceUserSummary = attendanceUserSummary;
    }

    public void setTools(List<NbHomeQuickTools> tools) {
        this.tools = tools;
    }
}
