package telbeVik.kernel.Garvario.define;

import android.text.TextUtils;

/**
 * The display label is the full name, and toString returns the one-letter code.
 */
public enum UserDefine_Garvario$RifType {

    ROD("ROD","R"),
    FOK("FOK","F"),
    IOC("IOC","I");

    private final String showValue;
    private final String sgptValue;

    UserDefine_Garvario$RifType(String iStrShowValue,String iStrSgptValue){
        this.showValue = iStrShowValue;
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
     * Accepts either the label or the code: "FOK" and "F" both give FOK. Empty or unknown input
     * gives null.
     */
    public static UserDefine_Garvario$RifType covertType(String value){
        if (TextUtils.isEmpty(value)){
            return null;
        }

        for (UserDefine_Garvario$RifType type : values()){
            if (type.getShowTxt().equals(value)){
                return type;
            }
            if (type.toString().equals(value)){
                return type;
            }
        }
        return null;
    }

}
