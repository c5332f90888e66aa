/*
 * Reports whether a quote meets a fixed set of conditions: both objects present, symbol type 22 or
 * 15, bit 1 of field 107 set and trade status code 8.
 */
package melreRen.tools;

import com.midero.aBkManager.symbol.SymbolQuote;

public class MarketStatusChecker {
    private SymbolQuote symbol                  = null;
    private com.midero.aBkManager.dataobj.TradeState quote        = null;

    public MarketStatusChecker( SymbolQuote symbol, com.midero.aBkManager.dataobj.TradeState quote ) {
        this.symbol = symbol;
        this.quote  = quote;
    }

    private String toPaddedBinary( int iPadding, int iValue ){
        String strBinaryText = Integer.toBinaryString( iValue );

        int iPaddingLength = iPadding - strBinaryText.length();
        for( int i = 0 ; i < iPaddingLength ; i++ )
            strBinaryText = "0" + strBinaryText;

        return strBinaryText;
    }
    /**
     * Character 14 of the 16-character string is bit 1. A field value of 2 gives
     * "0000000000000010", whose character 14 is '1'.
     */
    public boolean isEligible(){
        return  null != symbol && null != quote
            && ( 22 == symbol.getType() || 15 == symbol.getType() )
            && '1' == toPaddedBinary( 16, ( int )symbol.getValue( 107 ) ).charAt( 14 )
            && 8 == quote.statusCode;
    }
}
