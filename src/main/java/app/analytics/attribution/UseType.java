/*
 * Broad user classes with the integer codes persisted under "UseType"; fromCode turns a code that
 * matches nothing, such as the -100 default, into Type_Unknow.
 */
package app.analytics.attribution;

public enum  UseType {

    Type_Unknow(-1),
    Type_Physical(0),//物理
    Type_Quqntity(1),//数量
    Type_BuyingUser(2);//买量用户
    public int code;

    UseType(int code) {
        this.code = code;
    }

    public static UseType fromCode(int code) {
        for(UseType value:values()) {
            if(value.code == code) {
                return value;
            }
        }

        return Type_Unknow;
    }

    public int getCode() {
        return code;
    }
}
