package telbeVik.kernel.Garvario.define;

/**
 * toString returns the code, not the name. The codes skip "2" and "4".
 */
public enum UserDefine_Garvario$ETypes {
    full_trade("0"),
    oddlot_trade("1"),
    afterclose_trade("3"),
    oddlot_intraday("5");	//盤中零股交易

    private final String value;

    UserDefine_Garvario$ETypes(String value) {
        this.value = value;
    }

    @Override
    public String toString() {

        return value;
    }
}
