/*
 * Adapts a BaseInterstitialAdapter to AdDialog by forwarding show, dismiss and destory straight to
 * it. The adapter must be non-null, because no call checks it.
 */
package com.belnelia.inner.interstitial;

import com.belnelia.logic.external.adapter.BaseInterstitialAdapter;

public class ThirdSdkInterstitialView extends AdDialog{



    BaseInterstitialAdapter adapter;

    public ThirdSdkInterstitialView(BaseInterstitialAdapter adapter){

        this.adapter = adapter;
    }



    @Override
    public void destory(){
        adapter.destory();
    }

    @Override
    public void dismiss(){
        adapter.dismiss();
    }
    
    @Override
    public void show(){
        adapter.show();
    }
    
}
