/*
 * Key listener that closes the popup when the back key is pressed. It consumes both press and
 * release, so back goes no further; loadAd installs it and show later replaces it.
 */
package com.belnelia.inner.interstitial;

import android.view.KeyEvent;
import android.view.View;

class BackKeyDownListener implements View.OnKeyListener{

    final InterstitialAdView outerPopup;

    BackKeyDownListener(InterstitialAdView adPopup){

        this.outerPopup = adPopup;

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK){
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                outerPopup.dismiss();
            }
            return true;
        }
        return false;
    }
}
