/*
 * Shows a single button that opens PayActivity with argument 1. Its listener is set in initViews,
 * after initView has found the button.
 */
package me.belnovo.zhibo.fragment;

import android.view.View;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.PayActivity;

public class VipFragment extends BasePlayerFragment {

    private View vipButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    protected void initView(View view) {
        vipButton = view.findViewById(R.id.btn_to_be_vip);
    }

    @Override
    protected void initViews() {
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayActivity.start(getActivity(), 1);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
