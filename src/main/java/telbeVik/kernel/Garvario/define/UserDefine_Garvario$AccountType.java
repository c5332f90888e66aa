package telbeVik.kernel.Garvario.define;

import android.text.TextUtils;

/**
 * toString returns the code string sent by the server, not the constant name.
 */
public enum UserDefine_Garvario$AccountType {

    MainAccount("0"),
    SubAccount("1"),
    DiscretionaryAccount("2"),
    SubDiscretionaryAccount("3");

    private final String value;

    UserDefine_Garvario$AccountType(String iStrValue) {
        value = iStrValue;
    }

    /**
     * Matches on the code, "0" to "3". Empty, null or unknown input returns null.
     */
    public static UserDefine_Garvario$AccountType covertToType(String iStrValue) {

        if (!TextUtils.isEmpty(iStrValue)) {
            for (UserDefine_Garvario$AccountType item : UserDefine_Garvario$AccountType.values()) {
                if (true == item.toString().equals(iStrValue)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
