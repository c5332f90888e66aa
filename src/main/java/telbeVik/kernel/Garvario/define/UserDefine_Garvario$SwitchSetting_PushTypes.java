package telbeVik.kernel.Garvario.define;

/**
 * toString returns the push-type code. ALL is "A", and every other code is four characters long.
 */
public enum UserDefine_Garvario$SwitchSetting_PushTypes {
    ALL("A"),
    AfterMarket("S001"),
    Settlement("S002"),
    StockImportMsg("S003"),
    StockDailyNews("S004"),
    Transaction("S011"),
    Trans("B001"),
    MarketClosed("B002"),
    ImportantMsg("B003"),
    MarketNews("B004");

    private final String value;

    UserDefine_Garvario$SwitchSetting_PushTypes(String value) {
        this.value = value;
    }

    @Override
    public String toString() {

        return value;
    }

    /**
     * Matches the code exactly; for example, "S003" gives StockImportMsg. Null or unknown input
     * gives null.
     */
    public static UserDefine_Garvario$SwitchSetting_PushTypes convertToType (String iStrValue) {
        for (UserDefine_Garvario$SwitchSetting_PushTypes lType : UserDefine_Garvario$SwitchSetting_PushTypes.values()) {
            if (lType.toString().equals(iStrValue)) {
                return lType;
            }
        }

        return null;
    }
}
