/*
 * Common type that lets EmvConfigLoader set the AID on EmvApp and EmvCapk alike.
 */
package com.gardazo.xpos.bean.emvCofig.inter;

public interface EmvAidHolder {
    void setAid(String aid);
}
