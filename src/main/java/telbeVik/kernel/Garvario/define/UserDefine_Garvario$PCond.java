package telbeVik.kernel.Garvario.define;

import android.text.TextUtils;

/**
 * Each constant has a display label and a code, and toString returns the code. Note that up_limit
 * is "3" and down_limit is "2".
 */
public enum UserDefine_Garvario$PCond {
    normal("限價","0"),
    no_up_down("平盤","1"),
    up_limit("漲停","3"),
    down_limit("跌停","2"),
    market_value("市價","4");

    private final String showValue;
    private final String sgptValue;

    UserDefine_Garvario$PCond(String iStrshowValue,String iStrSgptValue){
        this.showValue = iStrshowValue;
        this.sgptValue = iStrSgptValue;
    }

    @Override
    public String toString() {
        return this.sgptValue;
    }

    public String getShowTxt(){
        return this.showValue;
    }

    /**
     * Accepts either the label or the code: "漲停" and "3" both give up_limit. Empty or unknown
     * input gives null.
     */
    public static UserDefine_Garvario$PCond covertType(String value){
        if (TextUtils.isEmpty(value)){
            return null;
        }

        for (UserDefine_Garvario$PCond pcond : values()){
            if (pcond.getShowTxt().equals(value)){
                return pcond;
            }
            if (pcond.toString().equals(value)){
                return pcond;
            }
        }
        return null;
    }

}
