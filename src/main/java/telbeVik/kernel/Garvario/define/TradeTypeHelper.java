package telbeVik.kernel.Garvario.define;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.TTypes;

/**
 * Order side implied by a trade type when an order is opened from a position.
 */
public final class TradeTypeHelper {

    private TradeTypeHelper() {
    }

    /** Short-sale (融券) positions are closed by buying. */
    public static boolean isBuyType(TTypes tType) {
        return tType == TTypes.nonself_financingbill || tType == TTypes.self_financingbill;
    }

    /** Trade types whose own order is a buy: the short-cover day trade (券沖) and the day-trade buy. */
    public static boolean isBuySideType(TTypes tType) {
        return tType == TTypes.dtrade_financingbill || tType == TTypes.dtrade_buy;
    }
}
