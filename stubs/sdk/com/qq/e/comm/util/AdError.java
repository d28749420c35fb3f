// Stand-in for GDT's ad error; the GDT stand-in always has its placeholder ad, so none is raised.
package com.qq.e.comm.util;

public class AdError {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
