/*
 * Static helpers that read single fields from an SBUnrealizedGainsDetail, give a per-market price
 * scale and format prices. Each getter calls toCell with a field enum, casts the cell to
 * DefaultColorTheme and returns its name string.
 */
package app.base.order.unrealized;

import android.content.Context;
import android.text.TextUtils;

import app.account.AppSettings;

import java.text.NumberFormat;

import telbeVik.status.DefaultColorTheme;
import telbeVik.format.SBUnrealized.SBUnSolmeFenResDetailDataEnumType_GarvarioG;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsDetail;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class UnrealizedGainsUtil {
    public static String getCost(SBUnrealizedGainsDetail detail) {
        // Each getter assumes the cell for its field is a DefaultColorTheme; any other cell type
        // throws ClassCastException.
        return ((DefaultColorTheme) detail.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Cost)).getName();
    }

    public static String getCurrency(SBUnrealizedGainsDetail detail) {
        return ((DefaultColorTheme) detail.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Curr)).getName();
    }

    public static String getMarketValue(SBUnrealizedGainsDetail detail) {
        return ((DefaultColorTheme) detail.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Marketvalue)).getName();
    }

    public static String getMType(SBUnrealizedGainsDetail detail) {
        return ((DefaultColorTheme) detail.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.mType)).getName();
    }

    public static String getRcnQty(SBUnrealizedGainsDetail detail) {
        return ((DefaultColorTheme) detail.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.RCnQty)).getName();
    }

    public static byte getPriceScale(Context context, String market) {
        // Hong Kong returns 15, the United States returns the platform code from AppSettings, and
        // any other market, including null, returns 0. Markets are matched against the MTypes
        // toString() text.
        byte c = 0;
        if (TextUtils.equals(market, UserDefine_Garvario.MTypes.HONGKONG.toString())) {
            c = 15;
        } else if (TextUtils.equals(market, UserDefine_Garvario.MTypes.UnitedStates.toString())) {
            c = AppSettings.getInstance2(context).getPlatformCode();
        }
        return c;
    }

    public static String getStock(SBUnrealizedGainsDetail detail) {
        return ((DefaultColorTheme) detail.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Stock)).getName();
    }

    public static String formatPrice(Double price) {
        // A new default-locale formatter is made per call, with minimum and maximum fraction
        // digits both 2, so 1234.5 becomes "1,234.50" under an English locale and 3 becomes
        // "3.00".
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        return format.format(price);
    }
}
