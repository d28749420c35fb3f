/*
 * Runs the VIP purchase screen, opened for a result through the start overloads. initViews shows
 * the user's icon, name and VIP status, one payment way and three blank package rows; loadData
 * then replaces those rows with the fetched packages and reloads user info. Confirm sends the
 * selected package id to OrderRequest.pay; on success the screen reloads user info and posts
 * VipEvent, sets RESULT_OK, and shows a success dialog whose dismissal, forced after one second,
 * finishes the activity.
 */
package me.belnovo.zhibo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.adapter.PayWayAdapter;
import me.belnovo.zhibo.adapter.VipListAdapter;
import me.belnovo.zhibo.bean.UserInfoBean;
import me.belnovo.zhibo.bean.VipPackageBean;
import me.belnovo.zhibo.bean.event.VipEvent;
import me.belnovo.zhibo.model.OrderRequest;
import me.belnovo.zhibo.model.UserInfoModel;
import me.belnovo.zhibo.model.VipPackageControl;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.popup.VipSuccessDialog;
import me.belnovo.zhibo.utils.CountdownTimer;
import me.belnovo.zhibo.utils.DateFormatter;
import me.belnovo.zhibo.utils.ImageUtils;
import me.belnovo.zhibo.utils.Logger;
import me.belnovo.zhibo.view.WrapListView;

public class PayActivity extends BaseActivity {

    private VipPackageBean selectedPackage;
    VipPackageControl vipRequest = new VipPackageControl(this);
    OrderRequest orderRequest = new OrderRequest(this);
    private TextView vipListTitle;
    private WrapListView vipListView;
    private TextView payWayTitle;
    private WrapListView payWayListView;
    private TextView payTotalHint;
    private TextView payTotal;
    private TextView confirmButton;
    private View vipIconView;
    private ImageView userIcon;

    /**
     * The caller gets the outcome in onActivityResult under requestCode; RESULT_OK is set only
     * after a successful payment.
     */
    public static void start(final Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, PayActivity.class),
                requestCode);
    }


    /**
     * Fragment variant, so the result is delivered to the fragment rather than its activity.
     */
    public static void start(final Fragment context, int requestCode) {
        context.startActivityForResult(
                new Intent(context.getActivity(), PayActivity.class),
                requestCode);
    }

    PayWayAdapter payWayAdapter = new PayWayAdapter();
    VipListAdapter vipAdapter = new VipListAdapter();

    /**
     * The same blank object is added three times with id 0, so the list has three rows of its
     * final height before loadData's setItems replaces them.
     */
    private void setupActionBar() {
        // empty placeholder entries shown until the packages are loaded
        VipPackageBean.list.li level = new VipPackageBean.list.li();
        level.setDesc("");
        level.setName("");
        level.setPrice("");
        level.setId(0);
        vipAdapter.add(level);
        vipAdapter.add(level);
        vipAdapter.add(level);
    }

    private TextView userNameText;
    private TextView vipStatusText;
    private DateFormatter dateFormatter = new DateFormatter();

    /**
     * Reads only UserSession, so it shows whatever VIP state the session holds at the time it is
     * called.
     */
    private void refreshVipStatus() {
        if (UserSession.instance.isVip()) {
            setTitle("我的VIP会员");
            vipStatusText.setText("VIP有效期至" + dateFormatter.formatDate(UserSession.instance.getVipDate()));
            vipIconView.setVisibility(View.VISIBLE);
        } else {
            setTitle("开通VIP会员");
            vipStatusText.setText("您还不是VIP会员");
            vipIconView.setVisibility(View.GONE);
        }
    }

    UserInfoModel userInfoRequest = new UserInfoModel(this);

    /**
     * The flag is true only from the payment success path, so VipEvent is posted only after a
     * purchase and after the status text has been redrawn.
     */
    private void loadUserInfo(final boolean vipChanged) {
        userInfoRequest.loadUserInfo(new ResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(ApiResult<UserInfoBean> result) {
                refreshVipStatus();
                if (vipChanged) {
                    EventBus.getDefault().post(new VipEvent());
                }
            }

        });

    }

    @Override
    public void runAction(int requestCode, Callback callback) {
        super.runAction(requestCode, callback);
        // Marks the result as cancelled after the base handling; a later successful payment
        // replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipPackageBean.list.li vipListItem = vipAdapter.getSelected();
                // With no package selected the click does nothing.
                if (vipListItem != null) {
                    // The package id is sent as a string, e.g. id 12 becomes "12".
                    orderRequest.pay(PayActivity.this, "" + vipListItem.getId(),
                            new ResponseListener() {
                                @Override
                                public void onResponseError(
                                        ApiResult result) {
                                    // A failed order is only logged; the screen stays open and the
                                    // result is unchanged.
                                    Logger.log("创建订单失败");
                                }

                                @Override
                                public void onSuccess(ApiResult result) {
                                    // User info is reloaded before the dialog shows, so the status
                                    // and VipEvent reflect the purchase.
                                    loadUserInfo(true);
                                    setResult(Activity.RESULT_OK);
                                    final VipSuccessDialog successDialog = new
                                            VipSuccessDialog
                                            (PayActivity.this);
                                    // Any dismissal, by the user or by the timer below, finishes
                                    // the activity with the result already set.
                                    successDialog
                                            .setOnDismissListener
                                                    (new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(
                                                                DialogInterface dialog) {
                                                            finish();
                                                        }
                                                    });
                                    successDialog.show();
                                    // Forces the dismissal after 1000 ms, which triggers the
                                    // finish above.
                                    CountdownTimer.runDelayed(1000, new CountdownTimer.DelayCallback() {
                                        @Override
                                        public void onFinish() {
                                            successDialog.dismiss();
                                        }
                                    });
                                }
                            });
                }
            }
        }
                                            );

        vipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the price of the adapter's current selection with a yuan sign, e.g. price
                // "30" gives "￥30".
                if (vipAdapter.getSelected() != null) {
                    payTotal.setText("￥" + vipAdapter.getSelected().getPrice());
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        vipRequest.loadVipPackages(
                new ResponseListener<VipPackageBean>() {
                    @Override
                    public void onSuccess(ApiResult<VipPackageBean> result) {
                        selectedPackage = result.data;
                        // Only the first package group's entries are shown; an empty list leaves
                        // the blank placeholder rows in place.
                        if (result.data.getList().size() > 0) {
                            vipAdapter.setItems(result.data.getList().get(0).getLi());
                        }
                    }
                }
        );

        // Runs alongside the package request, refreshing the status without posting VipEvent.
        loadUserInfo(false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        userIcon = (ImageView) findViewById(R.id.iv_user_icon);
        vipListTitle = (TextView) findViewById(R.id.tv_vip_list_title);
        vipListView = (WrapListView) findViewById(R.id.lv_vips_list);
        payWayTitle = (TextView) findViewById(R.id.tv_vip_pay_way_title);
        payWayListView = (WrapListView) findViewById(R.id.lv_pay_way_list);
        payTotalHint = (TextView) findViewById(R.id.tv_pay_total_hint);
        payTotal = (TextView) findViewById(R.id.tv_pay_total);
        confirmButton = (TextView) findViewById(R.id.btn_confirm_pay);

        payWayListView.setAdapter(payWayAdapter);
        vipListView.setAdapter(vipAdapter);

        // Alipay is the only payment option added.
        payWayAdapter.add(new PayWayAdapter.PayWayItem(R.drawable.zhifubao_icon, "支付宝"));

        ImageUtils.loadImage(userIcon, UserSession.instance.getUserIcon());
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        userNameText.setText(UserSession.instance.getUserName());
        vipStatusText = (TextView) findViewById(R.id.tv_vip_tpis);
        vipIconView = findViewById(R.id.iv_vip_icon);

        // Placeholders and status are set from local data, so the screen is filled before any
        // request returns.
        setupActionBar();
        refreshVipStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
    }
}
