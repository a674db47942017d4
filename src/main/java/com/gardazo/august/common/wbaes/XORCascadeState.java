package com.gardazo.august.common.wbaes;

import java.io.Serializable;

/**
 * Part of the white-box AES tables the SDK files here rest on (plain logic, written from its
 * users): the XOR cascade that adds up whole 128-bit states.
 */
public class XORCascadeState extends XORCascade implements Serializable {

}
