// Stand-in for the native IM library's robot model; a robot is a user with this ID.
package io.rong.imlib.model;

public class RobotInfo {
    private final String robotId;
    private final String name;

    public RobotInfo(String robotId, String name) {
        this.robotId = robotId;
        this.name = name;
    }

    public String getRobotId() { return robotId; }
    public String getName() { return name; }
}
