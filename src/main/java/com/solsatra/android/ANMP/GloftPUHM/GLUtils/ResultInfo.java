package com.solsatra.android.ANMP.GloftPUHM.GLUtils;

import java.util.ArrayList;

/**
 * A new instance reports failure with code 0 and an empty message; no method changes these
 * fields.
 */
public class ResultInfo {
    private String detail;
    private ArrayList<String> warnings;
    private boolean success;
    private String message;
    private int code;

    public ResultInfo() {
        this.detail = null;
        this.warnings = new ArrayList<String>();
        this.success = false;
        this.message = "";
        this.code = 0;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
