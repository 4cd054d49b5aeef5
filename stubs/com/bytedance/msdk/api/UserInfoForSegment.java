// Stand-in for the GroMore mediation SDK class of the same name: no network; loads answer with a placeholder ad.
package com.bytedance.msdk.api;

import java.util.Map;

public class UserInfoForSegment {
    private String channel;
    private String subChannel;
    private String userValueGroup;
    private String userId;
    private Map<String, String> customInfos;

    public void setChannel(String channel) { this.channel = channel; }
    public void setSubChannel(String subChannel) { this.subChannel = subChannel; }
    public void setUserValueGroup(String group) { this.userValueGroup = group; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setCustomInfos(Map<String, String> infos) { this.customInfos = infos; }
    public String getChannel() { return channel; }
    public String getSubChannel() { return subChannel; }
    public String getUserValueGroup() { return userValueGroup; }
    public String getUserId() { return userId; }
    public Map<String, String> getCustomInfos() { return customInfos; }
}
