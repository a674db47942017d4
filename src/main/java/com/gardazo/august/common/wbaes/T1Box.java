package com.gardazo.august.common.wbaes;

import java.io.Serializable;

/**
 * Part of the white-box AES tables the SDK files here rest on (plain logic, written from its
 * users): the input tables of the first round, one byte to a 128-bit state.
 */
public class T1Box extends TBox8to128 implements Serializable {

}
