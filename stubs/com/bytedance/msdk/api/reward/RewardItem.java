// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api.reward;

public class RewardItem {
    /**
     * Always true in this stub; the SDK reports whether the reward was verified.
     */
    public boolean rewardVerify() { return true; }

    public float getAmount() { return 1; }

    public String getRewardName() { return "奖励"; }
}
