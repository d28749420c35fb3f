package com.belnelia.inner.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Observable;
import java.util.Observer;

/**
 * 广告视图: 把收到的状态转给它的观察者
 */
public class AdBaseView extends RelativeLayout implements Observer {

    final Observable notifier = new Observable() {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    };

    public AdBaseView(Context context) {
        super(context);
    }

    public void addObserver(Observer observer) {
        if (observer != null) notifier.addObserver(observer);
    }

    public void setAdVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void update(Observable observable, Object data) {
        notifier.notifyObservers(data);
    }

    public void destory() {
        notifier.deleteObservers();
    }
}
