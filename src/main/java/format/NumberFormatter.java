/*
 * Turns numeric text into grouped decimal text. formatSmart takes the number of decimal places
 * from the input, formatSmartPlaces uses a fixed count, and formatOrDefault returns a placeholder
 * for empty input. Both format paths strip leading '+' signs by recursion and then call a private
 * formatter. That formatter swaps in TextNormalizer's result when its length differs from the
 * input, parses the text as a double and falls back to the original text when parsing fails.
 */
package format;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumberFormatter
{
    private static String formatNumber(String num)
    {
        String raw = num;
    	if(num.length()!=TextNormalizer.normalize(num).length())
    		num = TextNormalizer.normalize(num);
        DecimalFormat df = null;
        // A dot at index 0, as in ".5", also takes a decimal pattern.
        if(num.indexOf(".")>=0)
        {
            // Counts the digits after the first dot: "12.345" has length 6 and its dot at index 2,
            // so 6-2-1=3 and the pattern keeps three places. Five or more digits fall back to two
            // places, so "1.23456" prints as "1.23".
            if(num.length()-num.indexOf(".")-1==0)
                df = new DecimalFormat("#,##0.");
            else if(num.length()-num.indexOf(".")-1==1)
                df = new DecimalFormat("#,##0.0");
            else if(num.length()-num.indexOf(".")-1==2)
                df = new DecimalFormat("#,##0.00");
            else if(num.length()-num.indexOf(".")-1==3)
                df = new DecimalFormat("#,##0.000");
            else if(num.length()-num.indexOf(".")-1==4)
                df = new DecimalFormat("#,##0.0000");
            else
                df = new DecimalFormat("#,##0.00");
        }
        else
            df = new DecimalFormat("###,##0");
        
        // Unparsable text is returned as given rather than as a formatted zero.
        double n = 0;
        try
        {
            n = Double.parseDouble(num);
        }
        catch(Exception ee)
        {
            return raw;
        }
        
        // A changed length means the input carried a percent value
        return (raw.length()!=num.length()) ? String.format("%s%%", df.format(n)) : df.format(n);
    }
    
    private static String formatNumberPlaces(String num, int place)
    {
        String raw = num;
    	if(num.length()!=TextNormalizer.normalize(num).length())
    		num = TextNormalizer.normalize(num);
    	DecimalFormat df = null;
        // A place count of 3 builds "#,##0.000", so "1234.5" becomes "1,234.500". Zero uses the
        // integer pattern, which has no trailing dot.
        if(place==0)
            df = new DecimalFormat("###,##0");
        else
        {
            String decFormatString = "#,##0.";
            for(int i=0;i<place;++i)
                decFormatString += "0";
            df = new DecimalFormat(decFormatString);
        }
        
        double n = 0;
        try
        {
            n = Double.parseDouble(num);
        }
        catch(Exception ee)
        {
            return raw;
        }
        
        return (raw.length()!=num.length()) ? String.format("%s%%", df.format(n)) : df.format(n) ;
    }

    public static String formatSmart(String num)
    {
        if(num==null ||num.isEmpty())
            return "";

        if (num.charAt(0) == '+') {
            // Each call removes one '+', so "++5" takes two calls and formats "5".
            return formatSmart(num.substring(1, num.length()));
        }

        // The catch keeps the input, minus any leading '+', if formatting throws past its own
        // parse fallback.
        try {
            num = formatNumber(num);
        }
        catch (Exception ignored)
        {
        }

        return num;
    }
    
	public static String formatSmartPlaces(String num, int place)
    {
        if(num==null || num.isEmpty())
            return "";

        // A negative count falls back to inferring the decimal places from the input.
        if(place<0)
            return formatSmart(num);

        if(num.charAt(0)=='+')
        	return formatSmartPlaces(num.substring(1, num.length()), place);

    	try
    	{
    		num = formatNumberPlaces(num, place);
        }
    	catch(Exception ee)
    	{}

        return num;
    }

    public static String formatOrDefault(String num, String defaultValue)
    {
        // A null default becomes "-", so empty input never yields null here.
        if(defaultValue==null)
        {
        	defaultValue = "-";
        }

        if(true==TextUtils.isEmpty(num))
            return defaultValue;

        // Non-empty input always takes the inferred-precision path; there is no fixed-place
        // variant of this method.
        return NumberFormatter.formatSmart(num);
    }

}
