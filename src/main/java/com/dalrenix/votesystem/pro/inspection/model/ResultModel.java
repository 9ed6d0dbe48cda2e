package com.dalrenix.votesystem.pro.inspection.model;

/**
 * Reply to the inspection report submission.
 */
public class ResultModel {
    /**
     * code stays 0 when the reply leaves it out.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
