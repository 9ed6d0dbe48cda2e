/*
 * Holds a problem ID and a maintenance text as a mutable pair of strings; the constructor sets
 * both, and each getter and setter pair reads or replaces one of them with no checks, so null
 * values are kept as given.
 */
package com.dalrenix.votesystem.pro.inspection.model;

/**
 * @ClassName:DescribeModel
 * @Description: 描述性物件
 **/
public class DescribeModel {
    private String elevatorProblemID;
    private String maintenanceContent;
    public DescribeModel(String elevatorProblemID,String maintenanceContent) {
        this.elevatorProblemID = elevatorProblemID;
        this.maintenanceContent = maintenanceContent;
    }

    public String getElevatorProblemID() {
        return elevatorProblemID;
    }

    public void setElevatorProblemID(String elevatorProblemID) {
        this.elevatorProblemID = elevatorProblemID;
    }

    public String getMaintenanceContent() {
        return maintenanceContent;
    }

    public void setMaintenanceContent(String maintenanceContent) {
        this.maintenanceContent = maintenanceContent;
    }
}
