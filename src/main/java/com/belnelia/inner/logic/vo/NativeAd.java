/*
 * Ad variant that holds a native creative resource and the Target it points to.
 */
package com.belnelia.inner.logic.vo;

import com.belnelia.inner.logic.def.Target;
import com.belnelia.logic.external.NativeResource;

public class NativeAd extends Ad {
    public NativeResource resource;
    public Target target;
}
