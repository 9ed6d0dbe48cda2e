/*
 * Pairs a neighbourhood's id with its name, both read-only.
 */
package com.dalrenix.votesystem.pro.opinion.entity;

/**
 * One neighbourhood.
 */
public class FindNeighbourDataModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
