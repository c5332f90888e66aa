/*
 * Holds the trading protocol's coded values as nested enums, one per kind. Each enum overrides
 * toString to return its wire code or hex digits, not the constant name. PCond and RifType also
 * keep a display label. A few enums have lookup methods that turn a received or shown string back
 * into a constant, and they return null when nothing matches instead of throwing.
 */
package telbeVik.kernel.Garvario.define;

import android.text.TextUtils;

/** The trading protocol's defined codes, one nested enum per kind. */
public final class UserDefine_Garvario {

    public enum AccountType {

        MainAccount("0"),
        SubAccount("1"),
        DiscretionaryAccount("2"),
        SubDiscretionaryAccount("3");

        private final String value;

        AccountType(String iStrValue) {
            value = iStrValue;
        }

        /**
         * Compares the input against toString, which is the code, so "1" gives SubAccount while
         * "SubAccount" gives null. Null or empty input returns null without scanning.
         */
        public static AccountType covertToType(String iStrValue) {

            if (!TextUtils.isEmpty(iStrValue)) {
                for (AccountType item : AccountType.values()) {
                    if (true == item.toString().equals(iStrValue)) {
                        return item;
                    }
                }
            }
            return null;
        }

        /**
         * Because toString returns the code, string concatenation and String.valueOf yield "0" to
         * "3"; use name() when the constant's own name is needed.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Has no lookup method, so turning a received "B", "S" or "N" back into a constant means
     * scanning values() and comparing toString.
     */
    public enum BSTypes {

        Buy("B"),
        Sell("S"),
        No("N");

        private final String value;

        BSTypes(String iStrValue) {
            value = iStrValue;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum CDflag {

        CanChange("Y"),
        NoChange("N"),
        OnlyDel("D"),
        NoDel("C"),
        NoEditPrice("E"),
        NoReduce("F");

        private final String value;

        CDflag(String iStrValue) {
            value = iStrValue;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Values are six hex digits with no leading '#', and the case is mixed
     * (HEX_BRIGHT_YELLOW_COLOR is lowercase). Several constants share digits, such as
     * HEX_CYAN_COLOR and HEX_EMBR_StockName_COLOR, so a value alone cannot identify its constant.
     */
    public enum Colors {

        HEX_RED_COLOR("E64C55"),
        HEX_GREEN_COLOR("58C876"),
        HEX_GREY_COLOR("B3B3B3"),
        HEX_WHITE_COLOR("CCEAEE"),
        HEX_YELLOW_COLOR("FFD047"),
        HEX_ORANGE_COLOR("FF9201"),
        HEX_CYAN_COLOR("86F1FB"),
        HEX_PINK_COLOR("DE7896"),
        HEX_BRIGHT_YELLOW_COLOR("fae66e"), //亮黃色
        HEX_EMBR_StockName_COLOR("86F1FB"),
        HEX_TWSE_StockName_COLOR("FFFFFF"),
        HEX_OTC_StockName_COLOR("FFFFFF"),
        HEX_POSITIVE_MONEY_COLOR("FF0000"),
        HEX_NEGATIVE_MONEY_COLOR("00FF00"),
        HEX_ZERO_MONEY_COLOR("FFFFFF"),

        HEX_BILL_WHITE_COLOR("FFFFFF"),
        HEX_BILL_RED_COLOR("FF0000"),
        HEX_BILL_GREEN_COLOR("00FF00"),
        HEX_BILL_DATA_GREY_COLOR("e6e1d7");

        private final String value;

        Colors(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Codes are not the ordinals: oddlot_intraday has ordinal 3 but code "5", so ordinal() cannot
     * stand in for the code.
     */
    public enum ETypes {
        full_trade("0"),
        oddlot_trade("1"),
        afterclose_trade("3"),
        oddlot_intraday("5");	//盤中零股交易

        private final String value;

        ETypes(String value) {
            this.value = value;
        }

        @Override
        public String toString() {

            return value;
        }
    }

    public enum MTypes{
        TWSE("T"),//上市
        OTC("O"),//上櫃
        EMBR("S"),//興櫃
        HONGKONG("H"),//香港
        TSOptions("F"),//期貨
        UnitedStates("U"),//美國
        JAPAN("J");	 //日本

        private final String value;

        MTypes(String value){
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Declaration order does not follow code order, since up_limit ("3") comes before down_limit
     * ("2"), so ordinals do not match codes.
     */
    public enum PCond {
        normal("限價","0"),
        no_up_down("平盤","1"),
        up_limit("漲停","3"),
        down_limit("跌停","2"),
        market_value("市價","4");

        /**
         * showValue is the label returned by getShowTxt, and sgptValue is the code returned by
         * toString.
         */
        private final String showValue;
        private final String sgptValue;

        PCond(String iStrshowValue,String iStrSgptValue){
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
         * Matches each constant's display label first and then its code, so "市價" and "4" both give
         * market_value. No label equals any code, so the order of the two checks does not change
         * the result. Null or empty input returns null.
         */
        public static PCond covertType(String value){
            if (TextUtils.isEmpty(value)){
                return null;
            }

            for (PCond pcond : values()){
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

    /**
     * noData ("5001") and nodata ("0002") differ only in the case of their names but are separate
     * codes. Comparing a reply code against one of them alone does not catch the other.
     */
    public enum QueryResult {
        //查詢回傳
        success("0000"),
        noData("5001"),         //暫無資料
        nodata("0002"),         //查無資料
        disconnectOldGw("6021"),
        disconnectNewGw("0017");

        private final String value;

        QueryResult(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum RifType {

        ROD("ROD","R"),
        FOK("FOK","F"),
        IOC("IOC","I");

        private final String showValue;
        private final String sgptValue;

        RifType(String iStrShowValue,String iStrSgptValue){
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
         * Labels and codes differ, so either form works: "ROD" and "R" both return ROD. Lowercase
         * "rod" matches nothing and returns null.
         */
        public static RifType covertType(String value){
            if (TextUtils.isEmpty(value)){
                return null;
            }

            for (RifType type : values()){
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

    public enum SwitchSetting_PushTypes {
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

        SwitchSetting_PushTypes(String value) {
            this.value = value;
        }

        @Override
        public String toString() {

            return value;
        }

        /**
         * Has no empty check, but equals returns false for null, so null input falls through and
         * returns null. "A" gives ALL.
         */
        public static SwitchSetting_PushTypes convertToType (String iStrValue) {
            for (SwitchSetting_PushTypes lType : SwitchSetting_PushTypes.values()) {
                if (lType.toString().equals(iStrValue)) {
                    return lType;
                }
            }

            return null;
        }
    }

    /**
     * Codes are strings and not all are numeric: dtrade_sell uses "x", so parsing codes as
     * integers fails for it. Declaration order does not follow code order either
     * (nonself_financing "1" comes after self_financing "3"). TradeTypeHelper treats
     * self_financingbill and nonself_financingbill as buy-to-close, and dtrade_financingbill and
     * dtrade_buy as buy-side.
     */
    public enum TTypes {
        normal("0"),					//現股
        self_financing("3"),			//自行融資賣(現股賣)
        nonself_financing("1"),			//非自行融資
        self_financingbill("4"),		//自行融券買(現股買)
        nonself_financingbill("2"),		//非自行融券
        brorrow_financingbill("5"),		//借券賣 (現股賣)
        business_brorrow_financingbill("6"),//借券賣(融券賣)
        dtrade_financing("7"),			//資沖 (現股賣)
        dtrade_financingbill("8"),		//券沖 (現股買)
        auto_dtrade("9"),				//自動券押沖銷
        dtrade_buy("10"),				//現股當沖買
        dtrade_sell("x");				//現股當沖賣

        private final String value;

        TTypes(String value){
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * normal_1 ("0") and normal_2 ("x") are two constants for one kind of trade, so a check for
     * the normal type has to test both.
     */
    public enum TTypesSolmeFen {

        normal_1("0"),
        normal_2("x"),
        financing("1"),
        financingbill("2"),
        financing_financingbill_dtrade("3"),
        dtrade("4");

        private final String value;

        TTypesSolmeFen(String value){
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
