package telbeVik.kernel.Garvario.define;

/**
 * toString returns the trade-type code. The codes are not in constant order, "10" has two
 * characters, and dtrade_sell uses "x".
 */
public enum UserDefine_Garvario$TTypes {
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

    UserDefine_Garvario$TTypes(String value){
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
