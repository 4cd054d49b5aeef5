/*
 * Channel classes, each with a persisted code and a separate rank. The codes are what is stored
 * and reported; the ranks decide whether a new attribution may replace the stored one.
 */
package app.analytics.attribution;

public enum ChannelUseType {
    Type_UnknowUser(-2, -2),//未匹配到用户类型
    Type_OriginUser(-1, -1),//自然量
    Type_OriginCapUser(0, 0),//自然量cap量
    Type_NonOriginCapUser(7, 1),//非cap量量
    Type_GAUser(1, 2),//GA买量
    Type_NonAdwordsUser(6, 3),//非adwords买量
    Type_AdwordsUser(4, 4),//adwords买量
    Type_NonFBUser(3, 5),//非fb买量
    Type_FBUser(2, 6);//fb买量

    public int channelCode;
    /**
     * Ranks run from -2 to 6 with no gaps and do not follow channelCode; e.g. Type_GAUser has code
     * 1 but rank 2.
     */
    public int rank;//渠道用户优先级

    ChannelUseType(int code, int rank) {
        this.channelCode = code;
        this.rank = rank;
    }

    /**
     * Linear search; a code that matches nothing, such as the -100 default, yields
     * Type_UnknowUser.
     */
    public static ChannelUseType fromChannelCode(int code) {
        for (ChannelUseType value : values()) {
            if (value.channelCode == code) {
                return value;
            }
        }

        return Type_UnknowUser;
    }

    public int getRank() {
        return rank;
    }

    public int getChannelCode() {
        return channelCode;
    }
}
