package com.gardazo.august.common.wbaes;

/**
 * Marker interface for types that can be copied.
 */
public interface Copyable {
    
}
