/*
 * Base for self-serializing models: toJson runs JsonUtil.toJson, maps a null result to an empty
 * string and rethrows any failure as InvalidParameterException. The final toString prefixes the
 * simple class name and a newline.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import java.security.InvalidParameterException;

public abstract class GsonObjectInterface {

    public String toJson(){
        try {
            String json = JsonUtil.toJson(this);
            if (null == json) {
                json = "";
            }
            return json;
        } catch (Throwable t) {
            throw new InvalidParameterException("Object is unserializable: " + t.getMessage());
        }
    }

    @Override
    public final String toString(){
        return this.getClass().getSimpleName() + "\n" + toJson();
    }
}
