/*
 * Holds one CAPK block as concatenated TLV hex; EmvConfigLoader creates it and then sets its AID
 * through EmvAidHolder.
 */
package com.gardazo.xpos.bean.emvCofig;

import com.gardazo.xpos.bean.emvCofig.inter.EmvAidHolder;

public class EmvCapk implements EmvAidHolder {
    private String datas;
    private String aid;

    public EmvCapk(String datas) {
        this.datas = datas;
    }

    @Override
    public void setAid(String aid) {
        this.aid = aid;
    }


    public String getDatas() {
        return datas;
    }

    public String getAid() {
        return aid;
    }

    @Override
    public String toString() {
        // Only datas is printed; the AID does not appear in this text.
        return "EmvCapk{" +
                "datas='" + datas + '\'' +
                '}';
    }

    static class EmvCapkPlaceholder {
    }
}
