/*
 * Pairs a milestone id with its text; the no-argument constructor leaves both null.
 */
package com.lanmedor.model;

public class Milestone {
    private String MilestoneId;
    /**
     * Shares the class's name; in assignments such as Milestone = milestone the simple name
     * resolves to this field, not the type.
     */
    private String Milestone;

    public Milestone() {
    }

    public Milestone(String milestoneId, String milestone) {
        MilestoneId = milestoneId;
        Milestone = milestone;
    }

    public String getMilestoneId() {
        return MilestoneId;
    }

    public void setMilestoneId(String milestoneId) {
        MilestoneId = milestoneId;
    }

    public String getMilestone() {
        return Milestone;
    }

    public void setMilestone(String milestone) {
        Milestone = milestone;
    }
}
