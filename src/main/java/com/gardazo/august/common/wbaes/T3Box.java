/*
 * Inherits every field and method of TBox8to32 unchanged, re-declaring Serializable.
 */
package com.gardazo.august.common.wbaes;

import java.io.Serializable;

public class T3Box extends TBox8to32 implements Serializable {
    
}
