/*
 * Derives a trading-status display from a symbol and its trade state: whether to show a tag, which
 * text to show, what background colour to use and whether to add a star. Types 16 and 17 read a
 * 16-bit status field (item 43) and the trialMatching flag. They first skip ids starting with "#"
 * and symbols whose item 50 is present and zero. Types 1 and 109 use only trialMatching or
 * statusCode, and the colour and star methods do nothing for them. Each status method returns
 * false, null or nothing when either object is missing.
 */
package melreRen.tools;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.midero.aBkManager.symbol.SymbolQuote;

/**
 * 交易狀況助手。
 */
public class TradeStatusHelper
{
    private SymbolQuote symbol                  = null;
    private com.midero.aBkManager.dataobj.TradeState quote        = null;

    public TradeStatusHelper( SymbolQuote symbol, com.midero.aBkManager.dataobj.TradeState quote )
    {
        this.symbol = symbol;
        this.quote  = quote;
    }

    /**
     * For list rows, which hold the symbol's sessions rather than a trade state: the data carries
     * no trial-match flag or status code, so the status comes from the symbol's own items.
     */
    public TradeStatusHelper( SymbolQuote symbol, com.midero.aBkManager.dataobj.QuoteData data )
    {
        // A null data leaves quote null, so every status method then returns early.
        this( symbol, null == data ? null : new com.midero.aBkManager.dataobj.TradeState() );
    }

    /**
     * Left-pads with zeros: a value of 5 with length 16 gives thirteen zeros then "101". Longer
     * results, such as the 32 digits of a negative value, come back unpadded, so fixed positions
     * then refer to other bits.
     */
    private String toPaddedBinary( int prefixLength, int value )
    {
        String binary       = Integer.toBinaryString( value );
        int    paddingLength= prefixLength - binary.length();

        for ( int i = 0 ; i < paddingLength ; i++ )
            binary = "0" + binary;

        return binary;
    }
    /**
     * 判斷是否需要顯示交易狀況符號。
     *
     * @return 回傳是否需要顯示交易狀況符號。
     */
    public boolean shouldShowTag()
    {
        if ( null == symbol || null == quote )
            return false;

        if ( ( 16 == symbol.getType() || 17 == symbol.getType() ) )
        {
            if ( true == symbol.getSymbolId().startsWith( "#" ) )
                return false;
            if( 0 == symbol.getValue( 50 ) && true == symbol.hasValue( 50 ) )
                return false;

            //取得交易狀況二進位狀態
            String strStatus = toPaddedBinary( 16, ( int )symbol.getValue( 43 ) );

            // Character 0 is bit 15 and character 1 is bit 14. The tag shows when bit 15 is clear
            // and either trial matching is on or bit 14 is set; 0x4000 gives "0100000000000000",
            // which shows it.
            if ( '0' == strStatus.charAt( 0 ) && ( true == quote.trialMatching || '1' == strStatus.charAt( 1 ) ) )
                return true;

            return false;
        }

        else if ( 1 == symbol.getType() || 109 == symbol.getType() )
        {
            return quote.trialMatching;
        }

        return false;
    }

    /**
     * 取得交易狀況文字。
     *
     * @return 回傳交易狀況文字。
     */
    @SuppressLint("DefaultLocale")
    public String getStatusText()
    {
        if ( null == symbol || null == quote )
            return null;

        if ( 16 == symbol.getType() || 17 == symbol.getType() )
        {
            if ( true == symbol.getSymbolId().startsWith( "#" ) )
                return null;
            if( 0 == symbol.getValue( 50 ) && true == symbol.hasValue( 50 ) )
                return null;

            //取得交易狀況二進位狀態
            String  strStatus       = Integer.toBinaryString( ( int )symbol.getValue( 43 ) );
            int     paddingLength   = 16 - strStatus.length();

            for ( int i = 0 ; i < paddingLength ; i++ )
                strStatus = "0" + strStatus;

            // For type 17, characters 13 and 12 (bits 2 and 3) are checked first and win over
            // every other text.
            if ( 17 == symbol.getType() )
            {
                if ( '1' == strStatus.charAt( 13 ) || '1' == strStatus.charAt( 12 ) ) return "延緩撮合";
            }

            if ( '0' == strStatus.charAt( 0 ) && ( true == quote.trialMatching || '1' == strStatus.charAt( 1 ) ) )
            {
                // Inside the trial-match case, character 6 (bit 9) comes before character 2 (bit
                // 13); with neither set, the text is the plain trial-match label.
                if ( '1' == strStatus.charAt( 6 ) ) return "盤後延續撮合";
                if ( '1' == strStatus.charAt( 2 ) ) return "延後開盤";
                return "試撮合";
            }
            else if ( '1' == strStatus.charAt( 6 ) ) return "盤後延續撮合";
        }

        else if ( 1 == symbol.getType() || 109 == symbol.getType() )
        {
            // Only status codes 1, 2 and 4 have a text; any other code falls through to null.
            switch ( quote.statusCode )
            {
                case 1: return "試撮合";
                case 2: return "禁刪改";
                case 4: return "暫停交易";
            }
        }

        return null;
    }

    /**
     * 套用交易狀況顏色。
     *
     * @param textView 套用指定元件物件。
     */
    public void applyStatusColor( TextView textView )
    {
        if ( null == symbol || null == quote )
            return;

        if ( ( 16 == symbol.getType() || 17 == symbol.getType() ) )
        {
            if ( true == symbol.getSymbolId().startsWith( "#" ) )
                return;
            if( 0 == symbol.getValue( 50 ) && true == symbol.hasValue( 50 ) )
                return;

            //取得交易狀況二進位狀態
            String strStatus = toPaddedBinary( 16, ( int )symbol.getValue( 43 ) );

            // Follows the same bit rules as getStatusText. When no colour applies, the background
            // is left unchanged, so a reused view keeps its previous colour.
            if ( '0' == strStatus.charAt( 0 ) && ( quote.trialMatching || '1' == strStatus.charAt( 1 ) ) )
            {
                if ( '1' == strStatus.charAt( 6 ) )
                    textView.setBackgroundColor( renvaTra.style.QuoteColors.afterHoursColor );
                else if ( '1' == strStatus.charAt( 2 ) )
                    textView.setBackgroundColor( renvaTra.style.QuoteColors.delayedOpenColor );
                else
                    return;
            }
            else if ( '1' == strStatus.charAt( 6 ) )
            {
                textView.setBackgroundColor( renvaTra.style.QuoteColors.afterHoursColor );
            }
        }
    }

    /**
     * 為套用元件物件加上★。
     *
     * @param textView 套用指定元件物件。
     */
    public void prefixStar( TextView textView )
    {
        if ( null == symbol || null == quote )
            return;

        if ( ( 16 == symbol.getType() || 17 == symbol.getType() ) )
        {
            if ( true == symbol.getSymbolId().startsWith( "#" ) )
                return;
            if( 0 == symbol.getValue( 50 ) && true == symbol.hasValue( 50 ) )
                return;

            //取得交易狀況二進位狀態
            String strStatus = toPaddedBinary( 16, ( int )symbol.getValue( 43 ) );

            if ( '0' == strStatus.charAt( 0 ) && ( quote.trialMatching || '1' == strStatus.charAt( 1 ) ) )
            {
                if ( '1' == strStatus.charAt( 6 ) )
                {
                    // The star is added unless the text is exactly "-". Calling the method twice
                    // gives two stars.
                    if ( !"-".contentEquals( textView.getText() ) )
                        textView.setText( "★" + textView.getText() );
                }
                else if ( '1' == strStatus.charAt( 2 ) )
                {
                    if ( textView.getText() != "-" )
                        return;
                }
                else
                    return;
            }
            else if ( '1' == strStatus.charAt( 6 ) )
            {
                if ( !"-".contentEquals( textView.getText() ) )
                    textView.setText( "★" + textView.getText() );
            }
        }
    }

    public boolean isActive()
    {
        return shouldShowTag();
    }

    public void applyStatus( TextView textView )
    {
        applyStatusColor( textView );
    }
}
