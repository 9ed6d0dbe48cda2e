package com.dalrenix.votesystem.pro.opinion.entity;

import java.util.List;

/**
 * Reply to the neighbourhood list request.
 */
public class FindNeighbourJsonRootModel {
    /**
     * Unlike the other replies, this one has no code or message fields.
     */
    private List<FindNeighbourDataModel> data;

    public List<FindNeighbourDataModel> getData() {
        return data;
    }
}
