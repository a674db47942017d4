package com.gardazo.xpos;

// Stand-in for the Gardazo reader SDK's AID list entry (own code written from its callers).
public class AIDNameEntity {
    public String aid;
    public String name;

    public AIDNameEntity(String aid, String name) {
        this.aid = aid;
        this.name = name;
    }
}
