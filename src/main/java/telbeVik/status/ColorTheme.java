/*
 * Pairs a display name with a hex color code and turns the code into an Android color int on
 * demand. Null constructor arguments leave the empty-string defaults in place. getColor parses the
 * stored code on every call.
 */
package telbeVik.status;

import android.graphics.Color;

import java.util.Locale;

public class ColorTheme {
    private String name = "";
    private String colorCode = "";

    public ColorTheme(String name, String colorCode) {
        if (null != name) {
            this.name = name;
        }

        if (null != colorCode) {
            this.colorCode = colorCode;
        }
    }

    /**
     * Parses RRGGBB, optionally with a 0x prefix, into an opaque color. Input shorter than 6
     * characters, or not exactly 6 once the prefix is removed, yields white; non-hex characters
     * make Integer.parseInt throw NumberFormatException.
     */
    public static int parseHexColor(String sColorCode) {
        int iRed, iGreen, iBlue;
        String sHexCode, sRed, sGreen, sBlue;

        // Upper-casing lets a lowercase 0x prefix match the check below and leaves the hex values
        // unchanged.
        sHexCode = sColorCode.toUpperCase(Locale.TAIWAN);
        iRed = 255;
        iGreen = 255;
        iBlue = 255;

        if (6 > sHexCode.length()) {
            return Color.rgb(iRed, iGreen, iBlue);
        }

        // 去掉颜色值中的前缀
        if (true == sHexCode.contains("0X")) {
            // For example, 0xff8800 becomes FF8800 here and then parses to rgb(255, 136, 0).
            sHexCode = sHexCode.substring(2);
        }
        // A 7-character code such as #FF8800 has no 0X prefix, fails this check and gives white.
        if (6 != sHexCode.length()) {
            return Color.rgb(iRed, iGreen, iBlue);
        }

        // Each pair of hex digits is one channel, with 00 to FF giving 0 to 255.
        sRed = sHexCode.substring(0, 2);
        iRed = Integer.parseInt(sRed, 16);

        sGreen = sHexCode.substring(2, 4);
        iGreen = Integer.parseInt(sGreen, 16);

        sBlue = sHexCode.substring(4, 6);
        iBlue = Integer.parseInt(sBlue, 16);
        return Color.rgb(iRed, iGreen, iBlue);
    }

    private int toColor(String s) {
        return parseHexColor(s);
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getName() {
        return name;
    }

    /** Callers read the text under these names too; all return getName(). */
    public String getValue() {
        return name;
    }

    public String getText() {
        return name;
    }

    public String asString() {
        return name;
    }

    public String getCode() {
        return name;
    }

    /**
     * An empty code, left by a null constructor argument, is shorter than 6 and gives white.
     */
    public int getColor() {
        return toColor(colorCode);
    }
}
