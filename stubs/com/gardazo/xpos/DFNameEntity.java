package com.gardazo.xpos;

// Stand-in for the Gardazo reader SDK's DF name list entry (own code written from its callers).
public class DFNameEntity {
    public String dfName;
    public String name;

    public DFNameEntity(String dfName, String name) {
        this.dfName = dfName;
        this.name = name;
    }
}
