package com.gardazo.xpos.utils;

import java.security.Provider;

/**
 * Security provider without name, version or info.
 */
public class CryptoProvider extends Provider {
    /**
     * Protected, so only subclasses and this package can create it. The name and info are null and
     * the version is 0.
     */
    protected CryptoProvider()
    {
        super(null, 0, null);
    }
}
