package com.belnelia.logic.core;

import com.tencent.smtt.sdk.QbSdk;

final class X5InitListener implements QbSdk.PreInitCallback {
    @Override
    public void onCoreInitFinished() {

    }

    @Override
    public void onViewInitFinished(boolean b) {

    }
}
