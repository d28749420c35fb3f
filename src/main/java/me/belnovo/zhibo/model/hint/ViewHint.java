/*
 * Uses a view's visibility as a Hint: show makes it VISIBLE, and hide makes it GONE so it takes no
 * layout space.
 */
package me.belnovo.zhibo.model.hint;

import android.view.View;

public class ViewHint implements Hint {

    private final View view;

    public ViewHint(View view) {
        this.view = view;
    }

    @Override
    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        view.setVisibility(View.GONE);
    }
}
