package com.dalrenix.votesystem.pro.mine.entity;

import java.util.List;

/**
 * Reply to the user's house list request.
 */
public class HouseJsonRootModel {
    /**
     * Any other key in the reply has no field here, so parsing drops it.
     */
    private List<HouseJsonDetailModel> data;

    public List<HouseJsonDetailModel> getData() {
        return data;
    }
}
