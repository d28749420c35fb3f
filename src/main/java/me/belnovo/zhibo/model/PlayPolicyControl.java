/*
 * Requests the play policy for a resource and flattens the server's nested key/value list into a
 * PlayPolicyProxyBean holding ad and trial durations for VIP and non-VIP videos. requestPlayPolicy
 * sends the resource, type and current user id to /m/playpolicy. Each parsed PlayPolicyBean goes
 * through toProxyBean before the listener sees it. Callers then pick one pair of durations with
 * getPolicy and read it through the PolicyDuration checks.
 */
package me.belnovo.zhibo.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import me.belnovo.zhibo.bean.PlayPolicyBean;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.listener.StatusCallbackListener;
import me.belnovo.zhibo.model.hint.ResponseListener;
import me.belnovo.zhibo.model.request.RequestController;
import me.belnovo.zhibo.model.user.UserSession;
import me.belnovo.zhibo.utils.http.HttpParams;

/**
 * 请求播放策略
 */
public class PlayPolicyControl extends BaseModel {


    /**
     * One pair of durations for a single video kind. isAdAvailable is true for any ad value of 0
     * or more, while the two trial checks test for exactly -1 and exactly 0.
     */
    public static class PolicyDuration {

        public final long adDuration;
        public final long tryPlayDuration;

        public PolicyDuration(long adDuration, long tryPlayDuration) {
            this.adDuration = adDuration;
            this.tryPlayDuration = tryPlayDuration;
        }

        /**
         * Ads set to -1 and trial set to 0, so isAdAvailable is false and isTryPlayBlocked is
         * true.
         */
        public static PolicyDuration empty() {
            return new PolicyDuration(-1, 0);
        }

        public boolean isAdAvailable() {
            return adDuration > -1;
        }

        public boolean isTryPlayUnlimited() {
            return tryPlayDuration == -1;
        }

        public boolean isTryPlayBlocked() {
            return tryPlayDuration == 0;
        }
    }


    /**
     * Any duration the response does not set keeps its default: -1 for ads and 0 for trial.
     */
    public static class PlayPolicyProxyBean implements Serializable {
        //非会员观看非vip视频广告时长: 0 不观看,-1 不开启,>0 观看时长
        private long adDuration_NotVipVideo = -1;
        //非会员观看非vip视频试看时长: 0 直接播放,-1 需开通vip,>0 可试看时长
        private long tryPlayDuration_NotVipVideo;

        //非会员观看 VIP 视频广告时长: 0 不观看, -1 不开启,>0 观看时长
        private long adDuration_VipVideo = -1;
        //非会员观看 VIP 视频试看时长: 0 直接播放,-1 需开通vip,>0 可试看时长
        private long tryPlayDuration_VipVideo;

        private boolean vipUser;

        // vipType: 0 非vip视频, -1 vip视频, >0 两者; policyType: 1 广告, 2 试看
        private void setPolicyDuration(int vipType, int policyType, long time) {
            // Example: vipType 3 with policyType 2 and time 60 sets both trial fields to 60. A
            // vipType below -1 matches no branch, and any policyType other than 1 or 2 is ignored.
            switch (vipType) {
                case 0:
                    if (policyType == 1) {
                        adDuration_NotVipVideo = time;
                    } else if (policyType == 2) {
                        tryPlayDuration_NotVipVideo = time;
                    }
                    break;

                case -1:
                    if (policyType == 1) {
                        adDuration_VipVideo = time;
                    } else if (policyType == 2) {
                        tryPlayDuration_VipVideo = time;
                    }
                    break;

                default:
                    if (vipType > 0) {
                        if (policyType == 1) {
                            adDuration_NotVipVideo = time;
                            adDuration_VipVideo = time;
                        } else if (policyType == 2) {
                            tryPlayDuration_NotVipVideo = time;
                            tryPlayDuration_VipVideo = time;
                        }
                    }
                    break;
            }
        }

        /**
         * isVip selects the VIP-video pair, not the user's status, which is kept separately in
         * vipUser.
         */
        public PolicyDuration getPolicy(boolean isVip) {
            if (isVip) {
                return new PolicyDuration(adDuration_VipVideo, tryPlayDuration_VipVideo);
            } else {
                return new PolicyDuration(adDuration_NotVipVideo, tryPlayDuration_NotVipVideo);
            }
        }

        public boolean isVipUser() {
            return vipUser;
        }

        public void setVipUser(boolean vipUser) {
            this.vipUser = vipUser;
        }

        @Override
        public String toString() {
            return "PlayPolicyProxyBean{" +
                    "adDuration_NotVipVideo=" + adDuration_NotVipVideo +
                    ", tryPlayDuration_NotVipVideo=" + tryPlayDuration_NotVipVideo +
                    ", adDuration_VipVideo=" + adDuration_VipVideo +
                    ", tryPlayDuration_VipVideo=" + tryPlayDuration_VipVideo +
                    ", vipUser=" + vipUser +
                    '}';
        }
    }

    public PlayPolicyControl(LifecycleOwner owner) {
        super(owner);
    }

    /**
     * The listener receives the converted proxy bean rather than the raw PlayPolicyBean; the
     * trailing false is passed to exec as it stands.
     */
    public RequestController<PlayPolicyBean> requestPlayPolicy(String resId, String typeId, int type, ResponseListener<PlayPolicyProxyBean> respListener) {
        HttpParams params = new HttpParams();
        params.putString("typeid", typeId);
        params.putString("resid", resId);
        params.putInt("type", type);
        params.putString("uid", UserSession.instance.getUserId());

        return exec("/m/playpolicy", params, PlayPolicyBean.class, new ResponseListener<>(respListener, new StatusCallbackListener<PlayPolicyBean, PlayPolicyProxyBean>() {
            @Override
            public PlayPolicyProxyBean convert(PlayPolicyBean s) {
                return toProxyBean(s);
            }
        }), false);
    }

    /**
     * Returns null for a null bean. Outer entries carry vipType in typeid, and inner entries carry
     * a policy key and a string value. Values are applied in list order, so a later entry for the
     * same slot overwrites an earlier one.
     */
    public static PlayPolicyProxyBean toProxyBean(PlayPolicyBean playPolicyBean) {//转化一下
        PlayPolicyProxyBean resultProxy = null;
        if (playPolicyBean != null) {
            resultProxy = new PlayPolicyProxyBean();

            // Only an isvip of exactly 1 marks a VIP user.
            resultProxy.setVipUser(playPolicyBean.getIsvip() == 1);

            PlayPolicyBean.list list;
            int countType = playPolicyBean.getList().size();
            for (int i = 0; i < countType; i++) {//非会员 或 vip 会员
                list = playPolicyBean.getList().get(i);
                int type = list.getTypeid();

                PlayPolicyBean.list.list2 list2;
                int count = list.getList().size();
                for (int m = 0; m < count; m++) {
                    list2 = list.getList().get(m);
                    int policyType = list2.getKey();
                    String valueStr = list2.getValue();
                    // Only whole numbers with an optional minus sign are applied, such as "-1" or
                    // "30"; "1.5" or an empty string is skipped and leaves that slot at its
                    // default.
                    if (valueStr.matches("-?\\d+")) {
                        resultProxy.setPolicyDuration(type, policyType, Long.parseLong(valueStr));
                    }
                }
            }

            Log.d("PlayPolicyControl", resultProxy.toString());
        }
        return resultProxy;
    }
}
