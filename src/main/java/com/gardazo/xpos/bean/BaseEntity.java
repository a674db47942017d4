package com.gardazo.xpos.bean;

import java.io.Serializable;

// Gardazo SDK base of the bean classes the SDK files here rest on; plain logic written from its users.
public class BaseEntity implements Serializable {
    protected static final String lineSeparator = System.lineSeparator();
}
