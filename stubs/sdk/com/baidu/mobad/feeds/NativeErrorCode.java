// Stand-in for Baidu ads' load error codes.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    /** No ad of the kind asked for can be given. */
    NO_AD
}
