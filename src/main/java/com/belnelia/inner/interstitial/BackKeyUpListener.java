/*
 * Key listener installed by show that closes the popup when the back key is released. It also
 * consumes the press, so the press alone does nothing.
 */
package com.belnelia.inner.interstitial;

import android.view.KeyEvent;
import android.view.View;

class BackKeyUpListener implements View.OnKeyListener{

    final InterstitialAdView outerPopup;

    BackKeyUpListener(InterstitialAdView adPopup){

        this.outerPopup = adPopup;

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if(keyCode== KeyEvent.KEYCODE_BACK){
            if(event.getAction() == KeyEvent.ACTION_UP){
                outerPopup.dismiss();
            }
            return true;
        }
        return false;
    }
}
