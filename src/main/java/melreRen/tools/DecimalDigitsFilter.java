/*
 * Input filter that accepts unsigned decimal digits, then rejects any edit that would leave more
 * than decimalPlaces digits after the dot (two by default).
 */
package melreRen.tools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 限制輸入的小數位數。
 */
public class DecimalDigitsFilter extends DigitsKeyListener
{
    private int decimalPlaces = 2;

    public DecimalDigitsFilter()
    {
        super( false, true );
    }

    public void setDecimalPlaces( int decimalPlaces )
    {
        if ( decimalPlaces >= 0 ) this.decimalPlaces = decimalPlaces;
    }

    @Override
    public CharSequence filter( CharSequence source,
                                int start,
                                int end,
                                Spanned dest,
                                int dstart,
                                int dend )
    {
        // A null result means the parent accepted the text unchanged; otherwise the parent's
        // output replaces the range checked below.
        CharSequence filteredSource = super.filter( source, start, end, dest, dstart, dend );

        if (null != filteredSource) {
            source  = filteredSource;
            start   = 0;
            end     = filteredSource.length();
        }

        int totalSourceLength = end - start;
        if (0 == totalSourceLength)
            return source;

        int totalDestinationLength = dest.length();
        // Only a dot before the insertion point counts here. With limit 2, typing "5" at the end
        // of "12.34" gives 5 - 0 - 3 + 1 = 3, so the empty string rejects it.
        for (int i = 0 ; i < dstart ; i++)
            if ('.' == dest.charAt( i ))
                return ( totalDestinationLength - ( dend - dstart ) - ( i + 1 ) ) + totalSourceLength > decimalPlaces ? "" : new SpannableStringBuilder( source, start, end );
        // When the typed text holds the dot, typing "." at position 1 of "1234" leaves 3 digits
        // after it and is rejected; at position 2 it leaves 2 and is kept.
        for (int i = start ; i < end ; ++i)
            if ('.' == source.charAt( i ))
                return ( totalDestinationLength - dend + end - ( i + 1 ) ) > decimalPlaces ? "" : new SpannableStringBuilder( source, start, end );

        return new SpannableStringBuilder( source, start, end );
    }
}
