/*
 * Stand-in for the AnyThink (Taku) ad SDK's AdError, because the vendor SDK can't be had here.
 */
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code[" + code + "], desc[" + desc + "]";
    }
}
