package com.dalrenix.votesystem.pro.home.entity;

/**
 * A placeholder row of the home list.
 */
public class TestItem {
    /**
     * name is null until setName is called.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
