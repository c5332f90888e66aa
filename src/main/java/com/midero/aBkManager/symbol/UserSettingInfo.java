/*
 * Keeps one symbol's quote as a table of numbered DataItem slots, applies pushed batches of items
 * to it, derives dependent fields from them and formats values as display text. There are 154
 * slots, or 172 when extended. A batch enters through applyFullUpdate or applyPartialUpdate. Under
 * the object's monitor, applyFlagUpdates first adjusts precision and sets the packet's update type
 * by comparing each incoming item with the stored one. applyUpdates then stores the items and runs
 * the derivation chosen by the symbol type. requestData, cancelRequest and applyPartialUpdate move
 * a small state value between 0, 1 and 2. Readers get the live slot objects, not copies.
 */
package com.midero.aBkManager.symbol;

import android.annotation.SuppressLint;

import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.decoder.PacketDecoder;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.request.PushPacket;
import com.midero.aBkManager.request.RequestManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import util.log.Logger;

/**
 * Reads and writes of a single slot are synchronized on this instance, and each whole batch update
 * holds the same lock. The state, defaultPrecision and DataItem contents are also changed outside
 * those blocks.
 */
public class UserSettingInfo {

    /**
     * Size of the slot table, which is 172 when extended and 154 otherwise. Every public accessor
     * checks item numbers against it before indexing.
     */
    private int itemCount = 0;
    /**
     * Slots indexed by item number. The constructor and resetItems fill every slot with a fresh
     * DataItem, and setItem replaces a slot with the caller's own object.
     */
    private DataItem items[] = null;
    /**
     * Sent as the symbol id by requestData. An id starting with "#" makes getWarningText return an
     * empty string.
     */
    private String symbolId = null;
    /**
     * Symbol type code. It chooses the derivation path in applyUpdates (15, 22, or 16 when
     * extended), turns off the limit checks in getTrendFlag for 22, forces two decimals for 29 and
     * for item 0 of 30, and enables the "市價" label for items 12 and 14 under 1, 109, 16 and 122.
     */
    private byte type = 0;
    /**
     * Enables slots 154 to 171, which only updateFromOrderPrice and the extended branch of
     * initDefaults use. It also makes volume deltas set update type 2 instead of 1.
     */
    private boolean extended = false;
    /**
     * Receives setDecimals whenever item 36 arrives in a batch.
     */
    private QuoteCallback owner = null;
    /**
     * 0 when idle or cancelled, 1 after requestData sends successfully, 2 after
     * applyPartialUpdate. Only the value 2 counts as loaded.
     */
    private int state = 0;
    /**
     * Decimals given to incoming items whose flags equal 8, and to item 6 in updateFromBasePrice.
     * Item 36 replaces it when PacketDecoder.categoryOf does not return -1.
     */
    private byte defaultPrecision = 0;


    /**
     * Sizes the table from the extended flag, fills it with empty invalid items and then applies
     * the fixed per-slot defaults.
     */
    public UserSettingInfo(QuoteCallback parent, byte type, String id, boolean extended, byte precision) {
        this.type = type;
        symbolId = id;
        this.extended = extended;
        if (extended) {
            itemCount = 172;
        } else {
            itemCount = 154;
        }
        defaultPrecision = precision;
        owner = parent;


        // The array must be fully populated before initDefaults runs, because initDefaults writes
        // straight into slots such as 7, 117 and 148 without null checks.
        items = new DataItem[itemCount];
        for (int i = 0; i < itemCount; i++) {
            items[i] = new DataItem();
            items[i].flags = 0;
            items[i].valid = false;
        }

        initDefaults();

    }

    /**
     * Compares two doubles at a fixed number of decimal places by scaling both by 10^decimalPlaces
     * and rounding to long. For example, 10.12341 and 10.1234 at 4 places become 101234 and
     * 101234, so the result is 0. Otherwise it returns 1 when value is larger and -1 when it is
     * smaller.
     */
    private int compareRounded(double value, double target, int decimalPlaces) {
        int i = (int) Math.pow(10, decimalPlaces);
        value *= i;
        target *= i;

        long tempValue = Math.round(value);
        long tempTarget = Math.round(target);
        if (tempValue > tempTarget)
            return 1;
        else if (tempValue < tempTarget)
            return -1;
        else
            return 0;
    }

    /**
     * Builds the warning text for items 43, 44, 45, 96, 97, 98 and 99 and returns "" for any other
     * item. Items 43 and 96 are read as bit fields and contribute one enum text per set bit. The
     * others contribute a single text when their value is nonzero.
     */
    private String buildWarningText(int itemNo) {
        String strWarningText = "";
        String strBinCode = "";

        switch (itemNo) {
            case 43:
                // The double value is truncated to int and written as binary, left-padded to 16
                // characters, so index 15 holds bit 0.
                strBinCode = toBinaryPadded(16, (int) getValue(itemNo));


                // charAt(16 - bitIndex - 1) turns a bit index counted from the least significant
                // end into a string position. For example, bit index 4 reads charAt(11).
                if (strBinCode.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit0.iGetiBitIndex() - 1) == '1') {
                    strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit0.toString() + " ";
                }

                if (strBinCode.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit1.iGetiBitIndex() - 1) == '1') {
                    strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit1.toString() + " ";
                }
                if (strBinCode.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit4.iGetiBitIndex() - 1) == '1') {
                    strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit4.toString() + " ";
                }
                if (strBinCode.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit5.iGetiBitIndex() - 1) == '1') {
                    strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit5.toString() + " ";
                }
                if (strBinCode.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit8.iGetiBitIndex() - 1) == '1') {
                    strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit8.toString() + " ";
                }
                if (strBinCode.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit11.iGetiBitIndex() - 1) == '1') {
                    strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit11.toString() + " ";
                }
                if (strBinCode.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit12.iGetiBitIndex() - 1) == '1') {
                    strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit12.toString();
                }
                break;
            case 44:
                DataItem item = getItem(44);
                if (item != null) {
                    if (item.value != 0) {
                        strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode849.toString();
                    }
                }
                break;
            case 45:
                item = getItem(45);
                if (item != null) {
                    if (item.value != 0) {
                        strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode850.toString();
                    }
                }
                break;

            case 96:
                // Item 96 uses a 10-character pattern, so bit index b is read at charAt(9 - b).
                strBinCode = toBinaryPadded(10, (int) getValue(itemNo));

                if (strBinCode.charAt(10 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit4.iGetiBitIndex() - 1) == '1') {
                    strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit4.toString() + " ";
                }

                if (strBinCode.charAt(10 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit5.iGetiBitIndex() - 1) == '1') {
                    strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit5.toString() + " ";
                }
                if (strBinCode.charAt(10 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit6.iGetiBitIndex() - 1) == '1') {
                    strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode218_Bit6.toString();
                }
                break;
            case 97:
                item = getItem(97);
                if (item != null) {
                    if (item.value != 0) {
                        strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode219.toString();
                    }
                }
                break;
            case 98:
                item = getItem(98);
                if (item != null) {
                    if (item.value != 0) {
                        strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode220.toString();
                    }
                }
                break;
            case 99:
                // Unlike items 44, 45, 97 and 98, item 99 is read through getValue, which returns
                // 0 for an out-of-range item instead of giving a null DataItem.
                if (getValue(99) != 0.0) {
                    strWarningText += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode685.toString();
                }
                break;
            default:
                break;
        }
        // Each matched text except the last bit's is followed by a space, so trim removes the
        // space left when a later bit is not set.
        return strWarningText.trim();
    }


    /**
     * Joins the bit-field warnings of items 43 and 96 with a space and trims the result. It is
     * empty only when neither bit field has a matching bit, which is what hasWarning tests.
     */
    private String buildCombinedWarning() {
        String result;

        result = getItemText(43) + " ";
        result += (getItemText(96).length() != 0) ? getItemText(96) + " " : "";

        return result.trim();
    }


    /**
     * Chooses between two reference prices for averagePrice and returns 1, 2 or 0. Sentinel values
     * of plus or minus 999999999 decide the result before any validity check, with reference2
     * tested first. It returns 0 when averagePrice is invalid or both references are invalid.
     * updateDerivedFields calls it with items 12 and 14 as the references, the new item 0 as the
     * price and items 4 and 5 as favor1 and favor2.
     */
    private int comparePriceLevel(DataItem dataAnamat, DataItem reference1, DataItem reference2, DataItem averagePrice, DataItem favor1, DataItem favor2) {
        // market-price sentinel values decide the side directly
        if (reference2.value == -999999999 || reference2.value == 999999999)
            return 2;
        // Reached only when reference2 holds no sentinel, so a sentinel on both sides gives 2.
        if (reference1.value == -999999999 || reference1.value == 999999999)
            return 1;

        // Only reference1 valid: a price equal to favor1 or above reference1 gives 1. Only
        // reference2 valid: a price equal to favor2 or below reference2 gives 2.
        if (averagePrice.valid && (reference1.valid || reference2.valid)) {
            if (reference2.valid == false) {
                if (favor1.value == averagePrice.value)
                    return 1;
                if (averagePrice.value > reference1.value)
                    return 1;
                else
                    return 2;
            } else if (false == reference1.valid) {
                if (favor2.value == averagePrice.value)
                    return 2;
                if (averagePrice.value < reference2.value)
                    return 2;
                else
                    return 1;
            } else {
                // With both references valid, the distances |price - reference1| and |price -
                // reference2| are compared, and the smaller distance to reference1 yields 2. For
                // example, price 10.02 with references 10.00 and 10.05 gives diff1 ≈ 20000 and
                // diff2 ≈ 30000, so the result is 2.
                double diff1, diff2;
                diff1 = averagePrice.value;
                // The 1e-7 offset and the 1e6 scale are applied to both operands alike, so each
                // difference is the price distance times one million, up to floating-point
                // rounding. An exact tie returns 0.
                diff1 += (1.0 / 10000000);
                diff1 *= 1000000;

                diff2 = reference1.value;
                diff2 += (1.0 / 10000000);
                diff2 *= 1000000;

                diff1 -= diff2;
                diff1 = Math.abs(diff1);
                diff2 = averagePrice.value;
                diff2 += (1.0 / 10000000);
                diff2 *= 1000000;

                double diff3 = reference2.value;
                diff3 += (1.0 / 10000000);
                diff3 *= 1000000;

                diff2 = diff2 - diff3;
                diff2 = Math.abs(diff2);
                if (diff1 < diff2)
                    return 2;
                else if (diff1 > diff2)
                    return 1;
                else
                    return 0;
            }
        }
        return 0;
    }

    /**
     * Type 22 is the only code accepted. getTrendFlag uses it to skip the 3 and 4 results that
     * depend on items 4 and 5.
     */
    public static boolean isIndexType(byte szType) {
        return (szType == 22);
    }

    /**
     * Stores a whole batch first and derives afterwards, so every derivation in the second loop
     * sees all items of the batch regardless of their order in the list. Each stored item is also
     * recorded on the packet as updated.
     */
    private void applyUpdates(PushPacket packet, ArrayList<DataItem> items, int size, boolean needCheckTick) {
        boolean checkNow = false;
        DataItem item = null;
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            // This is an exact comparison, so items with other flag bits set alongside 8 keep
            // their own decimals.
            if (item.flags == 8)
                item.decimals = defaultPrecision;

            // The slot now refers to the incoming object itself. Later in-place changes to this
            // slot also change the object in the caller's list.
            setItem(item.itemNo, item);
            packet.addUpdatedItem(item.itemNo);
        }
        // Types 15 and 22 use updateFromBasePrice, and type 16 uses updateFromOrderPrice only when
        // extended. A true result means the item was fully handled and updateDerivedFields is
        // skipped. Every other type always goes to updateDerivedFields.
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            switch (type) {
                case 15:
                    checkNow = updateFromBasePrice(packet, item);
                    break;
                case 22:
                    checkNow = updateFromBasePrice(packet, item);
                    break;
                case 16:
                    if (extended)
                        checkNow = updateFromOrderPrice(packet, item);
                    break;
                default:
                    break;
            }
            if (false == checkNow) {
                updateDerivedFields(packet, item, needCheckTick);
            }
        }
    }

    /**
     * Derived fields for extended type-16 symbols. Item 1 over 165 gives 168, 162 over 164 gives
     * 167, and 161 over 163 gives 166. The differences 161 minus 162, 166 minus 167 and 163 minus
     * 164 go to 169, 171 and 170. Item 83 against reference item 3 gives 116 and 117. It returns
     * true for these item numbers even when no input is valid, and false for all others.
     */
    private boolean updateFromOrderPrice(PushPacket packet, DataItem item) {
        DataItem dataParameter1 = null;
        DataItem dataParameter2 = null;
        switch (item.itemNo) {
            case 1:
                dataParameter1 = getItem(165);
                // A ratio is computed only when its divisor is valid and positive, otherwise the
                // target keeps its previous value. initDefaults creates 166 to 171 valid with
                // value 0.
                if (dataParameter1.valid) {
                    if (dataParameter1.value > 0) {
                        dataParameter2 = getItem(168);
                        dataParameter2.value = (item.value / dataParameter1.value);
                        setItem(168, dataParameter2);
                    }
                }
                return true;
            case 83:
                dataParameter1 = getItem(3);        // 取得參考價
                dataParameter2 = getItem(83);
                if (dataParameter1.valid) {
                    double calcValue;
                    DataItem dataResult1 = getItem(116);
                    DataItem dataResult2 = getItem(117);
                    // Example: reference 50.00 and item 83 at 51.50 give 116 = 1.5 and 117 = 3.0.
                    // A difference within ±0.000001 invalidates both instead, so they format as
                    // "-".
                    dataResult1.value = (dataParameter2.value - dataParameter1.value);

                    calcValue = dataResult1.value;
                    if (calcValue > -0.000001 && calcValue < 0.000001) {
                        dataResult1.valid = false;
                        dataResult2.valid = false;
                    } else {
                        // 116 takes the larger decimals of its two inputs, so the difference shows
                        // at least the precision of either price.
                        dataResult1.decimals = (dataParameter2.decimals > dataParameter1.decimals) ? dataParameter2.decimals : dataParameter1.decimals;
                        dataResult1.valid = true;
                        calcValue = dataParameter2.value;
                        calcValue = calcValue - dataParameter1.value;
                        calcValue = calcValue / dataParameter1.value;
                        dataResult2.value = (calcValue * 100);
                        dataResult2.valid = true;
                        dataResult2.decimals = 2;
                    }
                    packet.addUpdatedItem(116);
                    packet.addUpdatedItem(117);
                }
                return true;
            case 162:
                dataParameter1 = getItem(164);
                if (dataParameter1.valid) {
                    if (dataParameter1.value > 0) {
                        dataParameter2 = getItem(167);
                        dataParameter2.value = (item.value / dataParameter1.value);
                        setItem(167, dataParameter2);
                    }
                }
                return true;
            case 161:
                dataParameter1 = getItem(163);
                if (dataParameter1.valid) {
                    if (dataParameter1.value > 0) {
                        dataParameter2 = getItem(166);
                        dataParameter2.value = (item.value / dataParameter1.value);
                        setItem(166, dataParameter2);
                    }
                }

                // Item 161 also refreshes 169 and 171, because both depend on it. Item 171 uses
                // the 166 just computed above together with the stored 167.
                dataParameter1 = getItem(162);
                if (dataParameter1.valid) {
                    dataParameter2 = getItem(169);
                    dataParameter2.value = (item.value - dataParameter1.value);
                    setItem(169, dataParameter2);
                }
                dataParameter1 = getItem(167);
                dataParameter2 = getItem(166);
                if (dataParameter1.valid && dataParameter2.valid) {
                    DataItem dataResult = getItem(171);
                    dataResult.value = dataParameter2.value - dataParameter1.value;
                    setItem(171, dataResult);
                }
                return true;
            case 164:
                dataParameter1 = getItem(163);
                if (dataParameter1.valid) {
                    dataParameter2 = getItem(170);
                    dataParameter2.value = (dataParameter1.value - item.value);
                    setItem(170, dataParameter2);
                }
                return true;
            default:
                return false;
        }
    }


    /**
     * Derivation for types 15 and 22. A new item 0 gives change item 6 and percent item 7 against
     * reference item 3, and item 83 gives 116 and 117 the same way. Both cases return true, so the
     * highs, lows, amplitude and tick fields of updateDerivedFields are never computed for these
     * types.
     */
    private boolean updateFromBasePrice(PushPacket packet, DataItem item) {
        DataItem dataParameter1 = null;
        DataItem dataParameter2 = null;

        dataParameter1 = getItem(3);        // 取得參考價
        switch (item.itemNo) {
            case 0:
                if (dataParameter1.valid) {
                    dataParameter2 = getItem(6);
                    DataItem dataResult2 = getItem(7);
                    // Example: reference 100 and price 98 give 6 = -2 with defaultPrecision
                    // decimals and 7 = -2.0. A change within ±0.000001 marks both invalid.
                    dataParameter2.value = (item.value - dataParameter1.value);
                    if (dataParameter2.value > -0.000001 && dataParameter2.value < 0.000001) {
                        dataParameter2.valid = false;
                        dataResult2.valid = false;
                    } else {
                        dataParameter2.decimals = defaultPrecision;
                        dataParameter2.valid = true;
                        dataResult2.value = (item.value - dataParameter1.value);
                        dataResult2.value = (dataResult2.value / dataParameter1.value);
                        dataResult2.value *= 100;
                        dataResult2.valid = true;
                    }
                    packet.addUpdatedItem(6);
                    packet.addUpdatedItem(7);
                }
                break;
            case 83:
                dataParameter1 = getItem(3);        // 取得參考價
                DataItem dataParameter3 = getItem(83);
                if (dataParameter1.valid) {
                    DataItem dataResult1 = getItem(116);
                    DataItem dataResult2 = getItem(117);
                    double calcValue;
                    dataResult1.value = (dataParameter3.value - dataParameter1.value);

                    calcValue = dataResult1.value;
                    if (calcValue > -0.000001 && calcValue < 0.000001) {
                        dataResult1.valid = false;
                        dataResult2.valid = false;
                    } else {
                        dataResult1.decimals = (dataParameter3.decimals > dataParameter1.decimals) ? dataParameter3.decimals : dataParameter1.decimals;
                        dataResult1.valid = true;
                        calcValue = dataParameter3.value;
                        calcValue = calcValue - dataParameter1.value;
                        calcValue = calcValue / dataParameter1.value;
                        dataResult2.value = (calcValue * 100);
                        dataResult2.valid = true;
                        dataResult2.decimals = 2;
                    }
                    packet.addUpdatedItem(116);
                    packet.addUpdatedItem(117);
                }
                return true;

            default:
                return false;
        }
        return true;
    }


    /**
     * Per-item derivation after a batch is stored. Item 0 (a price) maintains items 9, 10, 11, 8,
     * 6, 7, 40, 49, 105 and 104. Items 10 and 11 refresh amplitude 8, item 53 gives ratio 56, and
     * items 106 and 83 give their differences. applyUpdates ignores the return value.
     */
    private boolean updateDerivedFields(PushPacket packet, DataItem newItem, boolean needCheckTick) {
        DataItem dataTrade = null;
        DataItem dataHigh = null;
        DataItem dataLow = null;
        DataItem dataRef = null;
        DataItem dataIsTickUp = null;
        boolean needCalc = false;


        switch (newItem.itemNo) {
            // A new value for item 11 recomputes amplitude 8 as (item 10 - item 11) / reference *
            // 100. It is skipped when item 11 is invalid or zero.
            case 11:
                dataTrade = getItem(10);
                dataHigh = getItem(8);
                dataRef = getItem(3);
                if (newItem.valid == false)
                    return false;
                if (newItem.value == 0)
                    return false;
                dataHigh.valid = true;
                dataHigh.value = ((dataTrade.value - newItem.value) / dataRef.value) * 100;
                break;
            // The mirror of the item 11 case: item 11 must be valid and nonzero before (item 10 -
            // item 11) / reference * 100 goes into item 8.
            case 10:
                dataTrade = getItem(11);
                dataHigh = getItem(8);
                dataRef = getItem(3);
                if (dataTrade.valid == false)
                    return false;
                if (dataTrade.value == 0)
                    return false;
                dataHigh.valid = true;
                dataHigh.value = ((newItem.value - dataTrade.value) / dataRef.value) * 100;
                return false;
            // A zero price is ignored entirely, so it cannot pull the low down to 0 or change the
            // tick count.
            case 0:
                if (newItem.value == 0)
                    return true;

                dataTrade = getItem(10);
                dataLow = getItem(11);
                dataIsTickUp = getItem(9);
                dataRef = getItem(3);

                if (dataIsTickUp.valid == false) {
                    // The first price after a reset fills item 9. Slots 0 and 9 then refer to the
                    // same object.
                    setItem(9, newItem);
                    packet.addUpdatedItem(9);
                }
                // Item 10 holds the highest price and item 11 the lowest. Either one is replaced
                // by the new item object when it is invalid or exceeded, and then the amplitude is
                // recomputed.
                if (dataTrade.valid == false || newItem.value > dataTrade.value) {
                    setItem(10, newItem);
                    packet.addUpdatedItem(10);
                    needCalc = true;
                }
                if (dataLow.valid == false || newItem.value < dataLow.value) {
                    setItem(11, newItem);
                    packet.addUpdatedItem(11);
                    needCalc = true;
                }

                if (needCalc) {
                    dataHigh = getItem(10);
                    dataLow = getItem(11);
                    DataItem dataAmplitude = getItem(8);
                    if (dataRef.valid && dataRef.value != 0) {
                        //取得成交價振幅
                        dataAmplitude.valid = true;
                        // Example: high 105, low 95 and reference 100 give amplitude 10.0. A
                        // missing or zero reference leaves item 8 unchanged, which avoids dividing
                        // by zero.
                        dataAmplitude.value = ((dataHigh.value - dataLow.value) / dataRef.value) * 100;
                        packet.addUpdatedItem(8);
                    }
                }

                if (dataRef.valid) {
                    dataTrade = getItem(6);
                    dataLow = getItem(7);
                    // The change and percent change against the reference use the same rules as
                    // updateFromBasePrice. The difference is that item 6 takes the larger decimals
                    // of the price and the reference instead of defaultPrecision.
                    dataTrade.value = (newItem.value - dataRef.value);
                    if (dataTrade.value > -0.000001 && dataTrade.value < 0.000001) {
                        dataTrade.valid = false;
                        dataLow.valid = false;
                    } else {
                        dataTrade.decimals = (newItem.decimals > dataRef.decimals) ? newItem.decimals : dataRef.decimals;
                        dataTrade.valid = true;
                        dataLow.value = (newItem.value - dataRef.value);
                        dataLow.value = (dataLow.value / dataRef.value);
                        dataLow.value *= 100;
                        dataLow.valid = true;
                    }
                    packet.addUpdatedItem(6);
                    packet.addUpdatedItem(7);
                }

                // Item 40 keeps the last result of comparePriceLevel. initDefaults makes it valid
                // with value 0, so the first comparison has a value to compare against.
                dataTrade = getItem(40);
                DataItem dataLevel = getItem(49);
                double tempValue = dataTrade.value;

                // Only applyFullUpdate passes true. Batches from applyPartialUpdate leave item 40
                // unchanged, so item 49 only increments for them.
                if (needCheckTick) {
                    DataItem volume = getItem(32);
                    dataTrade.value = comparePriceLevel(volume, getItem(12), getItem(14), newItem, getItem(4), getItem(5));
                }

                // Item 49 counts consecutive prices with the same result. For example, a previous
                // 1 and a new 1 take the count from 3 to 4, while a new 2 resets it to 1.
                if (tempValue == dataTrade.value) {
                    dataLevel.value += 1.0;
                } else {
                    dataLevel.value = 1.0;
                }

                dataTrade = getItem(106);
                if (dataTrade.valid == true) {
                    //計算差值
                    dataHigh = getItem(105);
                    dataLow = getItem(104);
                    // With item 106 valid, item 105 is price minus 106 and item 104 is that
                    // difference as a percent of the price. For example, price 20 and item 106 at
                    // 19 give 105 = 1 and 104 = 5.0.
                    dataHigh.value = (newItem.value - dataTrade.value);
                    dataHigh.decimals = (newItem.decimals > dataTrade.decimals) ? newItem.decimals : dataTrade.decimals;
                    dataHigh.valid = true;
                    dataLow.value = (dataHigh.value / newItem.value) * 100;
                    dataLow.decimals = 2;
                    dataLow.valid = true;

                    packet.addUpdatedItem(105);
                    packet.addUpdatedItem(104);
                }
                return true;
            case 53:
                // Item 56 is item 53 divided by item 54 with 2 decimals. It is recorded on the
                // packet even when item 54 is invalid and nothing was computed.
                dataTrade = getItem(54);
                dataHigh = getItem(56);
                if (dataTrade.valid) {
                    dataHigh.value = (newItem.value / dataTrade.value);
                    dataHigh.valid = true;
                    dataHigh.decimals = 2;
                }
                packet.addUpdatedItem(56);
                break;
            case 7:
                // Percent change always shows two decimals, whatever precision the incoming item 7
                // carried.
                getItem(7).decimals = 2;
                break;
            case 77:
                getItem(77);
                break;
            case 78:
                getItem(78);
                break;
            case 40:
                dataTrade = getItem(40);
                dataTrade.value = newItem.value;
                return true;
            // The same difference as the item 0 case, computed from the other side when item 106
            // arrives and a valid price already exists.
            case 106:
                dataTrade = getItem(0);
                if (true == dataTrade.valid) {
                    //計算差值
                    dataHigh = getItem(105);
                    dataLow = getItem(104);
                    dataHigh.value = (dataTrade.value - newItem.value);
                    dataHigh.decimals = (dataTrade.decimals > newItem.decimals) ? dataTrade.decimals : newItem.decimals;
                    dataHigh.valid = true;
                    dataLow.value = (dataHigh.value / dataTrade.value) * 100;
                    dataLow.decimals = 2;
                    dataLow.valid = true;

                    packet.addUpdatedItem(105);
                    packet.addUpdatedItem(104);
                    return true;
                }
                // without item 0 it continues like item 83
            case 83:
                dataTrade = getItem(3);        // 取得參考價
                dataRef = getItem(83);
                if (dataTrade.valid) {
                    DataItem dataResult1 = getItem(116);
                    DataItem dataResult2 = getItem(117);
                    double calcValue;
                    dataResult1.value = (dataRef.value - dataTrade.value);

                    calcValue = dataResult1.value;
                    if (calcValue > -0.000001 && calcValue < 0.000001) {
                        dataResult1.valid = false;
                        dataResult2.valid = false;
                    } else {
                        dataResult1.decimals = (dataRef.decimals > dataTrade.decimals) ? dataRef.decimals : dataTrade.decimals;
                        dataResult1.valid = true;
                        calcValue = dataRef.value;
                        calcValue = calcValue - dataTrade.value;
                        calcValue = calcValue / dataTrade.value;
                        dataResult2.value = (calcValue * 100);
                        dataResult2.valid = true;
                        dataResult2.decimals = 2;
                    }
                    packet.addUpdatedItem(116);
                    packet.addUpdatedItem(117);
                }
                return true;
            default:
                return false;
        }
        return false;
    }


    /**
     * Runs before applyUpdates, so each incoming item is compared with the value still stored in
     * its slot. For symbol type 109, items 52 to 62 are handled by updatePrecision and skip the
     * volume logic. For other types every item goes to updateVolumeFields.
     */
    private void applyFlagUpdates(PushPacket packet, ArrayList<DataItem> items, int size) {
        boolean checkPrecision = false;
        for (int i = 0; i < size; i++) {
            if (packet.symbolType == 109) {
                checkPrecision = updatePrecision(packet, items.get(i));
            }
            if (false == checkPrecision)
                updateVolumeFields(packet, items.get(i));
        }
    }

    /**
     * Adjusts incoming items before they are stored. Items 52 to 55 are multiplied by 100 with 2
     * decimals, so 0.1234 becomes 12.34. Item 56 gets 2 decimals and items 57 to 62 get 4. It
     * returns true for these numbers even when the item is invalid.
     */
    private boolean updatePrecision(PushPacket packet, DataItem dataItem) {
        switch (dataItem.itemNo) {
            case 52:
            case 53:
            case 54:
            case 55:
                if (dataItem.valid) {
                    dataItem.decimals = 2;
                    dataItem.value *= 100;
                }
                return true;
            case 56:
                if (dataItem.valid) {
                    dataItem.decimals = 2;
                }
                return true;
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
                if (dataItem.valid) {
                    dataItem.decimals = 4;
                }
                return true;
        }
        return false;
    }

    /**
     * Decides the packet's update type and computes volume deltas by comparing incoming items with
     * the stored ones. Update type 0 means undecided, and the first rule that fires sets 1 or 2.
     * Later rules mostly leave a decided type alone. It returns false for item numbers it does not
     * handle and when item 32 decides nothing.
     */
    private boolean updateVolumeFields(PushPacket packet, DataItem dataItem) {
        DataItem dataVolume = null;
        DataItem dataShakeItem = null;
        DataItem dataDerive = null;
        switch (dataItem.itemNo) {
            case 0:
                if (packet.updateType == 0) {
                    dataVolume = getItem(dataItem.itemNo);
                    // A changed price, or a first price, sets type 1 and invalidates the per-trade
                    // volume (148 for symbol type 17, otherwise 2) and item 34, so a stale delta
                    // is not shown with the new price.
                    if (!dataVolume.valid || dataItem.value != dataVolume.value) {
                        packet.updateType = 1;
                    }
                    if (packet.updateType == 1) {
                        if (packet.symbolType == 17) {
                            dataVolume = getItem(148);
                            dataVolume.valid = false;
                        } else {
                            dataVolume = getItem(2);
                            dataVolume.valid = false;
                        }
                        dataVolume = getItem(34);
                        dataVolume.valid = false;
                    }
                }
                // The stored item 0 has not yet been replaced by this batch, so slot 48 receives
                // the previous price object.
                setItem(48, getItem(0));

                break;
            case 1:
                dataVolume = getItem(2);
                dataShakeItem = getItem(1);
                // A missing previous total counts as 0, and that 0 is written into the stored
                // item. Example: stored 1200 and new 1250 give item 2 = 50. A total that does not
                // increase leaves item 2 as it was.
                if (dataShakeItem.valid == false) {
                    dataShakeItem.value = 0;
                }
                if (dataItem.value > dataShakeItem.value) {
                    dataVolume.value = (dataItem.value - dataShakeItem.value);
                    dataVolume.valid = true;
                    packet.addUpdatedItem(2);
                    if (packet.updateType == 0) {
                        packet.updateType = (extended == true) ? 2 : 1;
                    }
                }
                break;
            case 32:
                // The item 32 comparison applies only to extended symbols or type 99, and only
                // while the update type is still undecided. An equal value gives type 2 and a
                // different one gives 1.
                if (!extended && type != 99) {
                    return false;
                }
                if (packet.updateType != 0) {
                    return false;
                }
                dataVolume = getItem(32);
                if (dataVolume.valid) {
                    if (dataItem.value == dataVolume.value) {
                        packet.updateType = 2;
                    } else {
                        packet.updateType = 1;
                    }
                    return true;
                }
                return false;
            case 33:
                dataVolume = getItem(34);
                dataShakeItem = getItem(33);
                // Unlike items 1 and 147, item 34 is derived only when a previous item 33 exists,
                // so the first total never produces a delta. The delta keeps the incoming
                // decimals.
                if (dataShakeItem.valid) {
                    if (dataItem.value > dataShakeItem.value) {
                        dataVolume.value = (dataItem.value - dataShakeItem.value);
                        dataVolume.valid = true;
                        dataVolume.decimals = dataItem.decimals;
                        packet.addUpdatedItem(34);
                        if ((packet.updateType == 0) && (extended)) {
                            packet.updateType = 2;
                        }
                    }
                }
                break;
            case 36:        // Decimals
                int decimals = 0;
                // The raw value is narrowed to a byte and mapped by PacketDecoder.categoryOf. A
                // result of -1 keeps the previous precision, but the owner is notified either way.
                decimals = PacketDecoder.categoryOf((byte) dataItem.value);
                if (-1 != decimals) {
                    defaultPrecision = (byte) decimals;
                }
                owner.setDecimals(defaultPrecision);
                break;
            case 147:
                dataVolume = getItem(148);
                dataShakeItem = getItem(147);
                if (dataShakeItem.valid == false) {
                    dataShakeItem.value = 0;
                }
                // Item 148 is the increase of item 147 over its stored value, with a missing
                // stored value counted as 0, the same way as items 1 and 2.
                if (dataItem.value > dataShakeItem.value) {
                    dataVolume.value = (dataItem.value - dataShakeItem.value);
                    dataVolume.valid = true;
                    packet.addUpdatedItem(148);
                    if (packet.updateType == 0) {
                        packet.updateType = (extended == true) ? 2 : 1;
                    }
                }

                // For these symbol types, item 147 and its delta are copied into items 1 and 2.
                // formatVolume and other readers of items 1 and 2 then show the same figures.
                if (packet.symbolType == 21 || packet.symbolType == 31 || packet.symbolType == 22 || packet.symbolType == 15) {
                    dataDerive = getItem(1);
                    dataDerive.value = dataItem.value;
                    dataDerive.valid = true;
                    packet.addUpdatedItem(1);
                    dataDerive = getItem(2);
                    dataDerive.value = dataVolume.value;
                    dataDerive.valid = true;
                    packet.addUpdatedItem(2);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Returns the item value rounded half-up to the item's decimals. For example, 1.235 with 2
     * decimals gives 1.24, because BigDecimal.valueOf works from the double's shortest decimal
     * string. It returns 0 for an out-of-range item.
     */
    public double getPrecisionValue(int itemNo) {
        if (itemNo < 0 || itemNo >= itemCount)
            return 0.0f;
        DataItem item;
        synchronized (this) {
            item = items[itemNo];
        }

        BigDecimal val;
        try {
            // BigDecimal.valueOf throws for NaN and infinite doubles. In that case the raw value
            // is returned unrounded.
            val = BigDecimal.valueOf(item.value);
        } catch (Exception e) {
            return item.value;
        }
        return val.setScale(item.decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Returns the stored object itself or null for an out-of-range item. The lock covers only the
     * array read, so callers that change fields on the result change the shared state.
     */
    public DataItem getItem(int itemNo) {
        if (itemNo < 0 || itemNo >= itemCount)
            return null;
        synchronized (this) {
            return items[itemNo];
        }
    }

    /**
     * Maps the integer code in item 50 to a fixed label. It returns "-" when the item is invalid
     * or zero, and a separate fallback label for codes not listed.
     */
    public String getMarketTypeName() {
        DataItem item;
        synchronized (this) {
            item = items[50];
        }
        if (item.value == 0 || item.valid == false)
            return "-";

        int szMarketType = (int) item.value;
        String strTypeName = "";
        switch (szMarketType) {
            case 34:
                strTypeName = "市認購";
                break;
            case 76:
                strTypeName = "櫃牛證";
                break;
            case 77:
                strTypeName = "櫃熊證";
                break;
            case 37:
                strTypeName = "市熊證";
                break;
            case 75:
                strTypeName = "櫃認售";
                break;
            case 74:
                strTypeName = "櫃認購";
                break;
            case 36:
                strTypeName = "市牛證";
                break;
            case 35:
                strTypeName = "市認售";
                break;
            default:
                strTypeName = "未定義類別";
                break;
        }

        return strTypeName;
    }


    /**
     * Warning items 43 to 45 and 96 to 99 return computed text and item 100 returns the combined
     * bit-field warning. Every other item returns its stored text, and an out-of-range item
     * returns null.
     */
    public String getItemText(int itemNo) {
        if (itemNo < 0 || itemNo >= itemCount)
            return null;
        DataItem item;
        synchronized (this) {
            item = items[itemNo];
        }

        switch (itemNo) {
            case 43:
            case 44:
            case 45:
            case 96:
            case 97:
            case 98:
            case 99:
                return buildWarningText(itemNo);
            case 100:        //交易警告
                return buildCombinedWarning();
            default:
                return item.text;
        }
    }

    /**
     * The default replaces only null, so an empty stored text is returned as it is.
     */
    public String getTextOrDefault(int itemNo, String defaultText) {
        String text = getItemText(itemNo);
        return text == null ? defaultText : text;
    }

    /**
     * Classifies an item against reference item 3. It returns 0 when above, 1 when below and 2
     * when equal or when the item or the reference is missing. Non-index types return 3 when above
     * and equal to item 4 at 4 decimals, and 4 when below and equal to item 5. Example: reference
     * 50, item 4 at 52.5 and value 52.5 give 3.
     */
    public int getTrendFlag(int itemNo) {
        if (!hasValue(itemNo)) {
            return 2;
        }
        double d = getValue(itemNo);
        int flag = 2;
        // Change items are already relative to the reference, so only the sign of their rounded
        // value counts. A change that rounds to 0 gives 2.
        if (itemNo == 6 || itemNo == 7 || itemNo == 116 || itemNo == 117) {
            d = getPrecisionValue(itemNo);
            if (d > 0) {
                flag = 0;
            } else if (d < 0) {
                flag = 1;
            } else {
                flag = 2;
            }
            return flag;
        } else if (type == 1 || type == 109 || type == 16 || type == 122) {
            if (itemNo == 12) {
                // Items 12 and 14 holding the ±999999999 sentinel format as "市價" and return 0 and
                // 1 before any reference comparison.
                if (formatItem(itemNo).contains("市價")) {
                    return 0;
                }
            } else if (itemNo == 14) {
                if (formatItem(itemNo).contains("市價")) {
                    return 1;
                }
            }
        }

        if (!hasValue(3)) {
            return flag;
        }
        double ref = getValue(3);
        if (d > ref) {
            if (isIndexType(type)) {
                return 0;
            }
            if (compareRounded(d, getValue(4), 4) == 0) {
                return 3;
            }
            return 0;
        } else if (d < ref) {
            if (isIndexType(type)) {
                return 1;
            }
            if (compareRounded(d, getValue(5), 4) == 0) {
                return 4;
            }
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Stores the caller's object without copying it. An out-of-range item number is ignored
     * silently.
     */
    public void setItem(int itemNo, DataItem item) {
        synchronized (this) {
            if (itemNo < 0 || itemNo >= itemCount)
                return;
            items[itemNo] = item;
        }
    }

    /**
     * Builds the text for types 16 and 122 whose id does not start with "#". It picks the bit-8
     * text of item 43, or the bit-7 text when bit 8 is clear. It then prefixes the formatted items
     * 44 and 45: "a~b text" when both are valid, "a text" when only 44 is, and the bare text when
     * neither is.
     */
    public String getWarningText() {
        String strWarning = "";
        String strPlus1 = "";
        String strPlus2 = "";
        String strBinCode = "";
        String strPlus = "";

        if (!(16 == type || 122 == type) || symbolId.startsWith("#")) {
            return strWarning;
        }

        strPlus1 = formatItem(44);
        strPlus2 = formatItem(45);

        strBinCode = toBinaryPadded(16, (int) getValue(43));

        if (strBinCode.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit8.iGetiBitIndex() - 1) == '1') {
            strPlus += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit8;
        } else if (strBinCode.charAt(16 - EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit7.iGetiBitIndex() - 1) == '1') {
            strPlus += EnumItemNoTradeCodeWarnMsgDefine.ItemNoTradeCode145_Bit7;
        }


        // When item 44 is missing but item 45 is valid, none of the branches matches, so the
        // result stays empty.
        if (strPlus.length() > 0) {
            if (!strPlus1.equals("-") && true == strPlus2.equals("-")) {
                strWarning = String.format("%s %s", strPlus1, strPlus);
            } else if (!strPlus1.equals("-") && !strPlus2.equals("-")) {
                strWarning = String.format("%s~%s %s", strPlus1, strPlus2, strPlus);
            } else if (true == strPlus1.equals("-") && true == strPlus2.equals("-")) {
                strWarning = strPlus;
            }
        }
        return strWarning;
    }


    public String getSymbolId() {
        return symbolId;
    }


    /**
     * Left-pads the binary form of number with zeros to length characters. For example, 5 with
     * length 10 gives "0000000101". A longer binary string is returned as it is.
     */
    public String toBinaryPadded(int length, int number) {
        String result = Integer.toBinaryString(number);
        int diff = length - result.length();

        for (int i = 0; i < diff; i++) {
            result = "0" + result;
        }

        return result;
    }


    /**
     * Logs the text and the binary or raw value of each warning item under the "RDTest" tag. It
     * changes no state.
     */
    public void logDebugInfo() {
        String strContent;

        strContent = String.format("symbolId[%s]\nitem.m_strData[%s]\nitem.dValue[%s]",
                symbolId,
                getItemText(43),
                toBinaryPadded(16, (int) getValue(43)));


        Logger.log("RDTest", strContent);

        strContent = String.format("symbolId[%s]\nitem.m_strData[%s]\nitem.dValue[%s]",
                symbolId,
                getItemText(96),
                toBinaryPadded(10, (int) getValue(96)));
        Logger.log("RDTest", strContent);

        strContent = String.format("symbolId[%s]\nitem.m_strData[%s]\nitem.dValue[%s]",
                symbolId,
                getItemText(97),
                getValue(97) + "");
        Logger.log("RDTest", strContent);

        strContent = String.format("symbolId[%s]\nitem.m_strData[%s]\nitem.dValue[%s]",
                symbolId,
                getItemText(98),
                getValue(98) + "");
        Logger.log("RDTest", strContent);

        strContent = String.format("symbolId[%s]\nitem.m_strData[%s]\nitem.dValue[%s]",
                symbolId,
                getItemText(44),
                getValue(44) + "");
        Logger.log("RDTest", strContent);

        strContent = String.format("symbolId[%s]\nitem.m_strData[%s]\nitem.dValue[%s]",
                symbolId,
                getItemText(45),
                getValue(45) + "");
        Logger.log("RDTest", strContent);

        strContent = String.format("symbolId[%s]\nitem.m_strData[%s]\nitem.dValue[%s]",
                symbolId,
                getItemText(99),
                getValue(99) + "");
        Logger.log("RDTest", strContent);
    }

    /**
     * Replaces every slot with a new object instead of clearing the old ones. References obtained
     * earlier from getItem keep their old contents. The defaults are reapplied inside the same
     * lock.
     */
    public void resetItems() {
        synchronized (this) {
            for (int i = 0; i < itemCount; i++) {
                items[i] = new DataItem();
                items[i].flags = 0;
                items[i].valid = false;
            }
            initDefaults();
        }

    }

    /**
     * Writes fixed precision and flags into fresh slots. Items 7 and 117 end with flags 3, items 8
     * and 56 with 1, and items 6 and 116 with 2. Flag bit 1 makes formatItem append "%" for items
     * 8 and 56. It is meant for new objects, since the additions would stack if applied to the
     * same object twice.
     */
    public void initDefaults() {
        items[2].decimals=0;
        items[148].decimals=0;
        items[141].decimals=2;
        items[142].decimals=2;
        items[7].flags = (byte) (items[7].flags + 1);
        items[7].flags = (byte) (items[7].flags + 2);
        items[7].decimals = 2;

        items[117].flags = (byte) (items[117].flags + 1);
        items[117].flags = (byte) (items[117].flags + 2);
        items[117].decimals = 2;

        items[8].flags = (byte) (items[8].flags | 1);
        items[8].decimals = 2;

        items[6].flags = (byte) (items[6].flags + 2);
        items[116].flags = (byte) (items[116].flags + 2);

        // Item 40 starts valid at 0, giving the tick comparison in updateDerivedFields a previous
        // value.
        items[40].decimals = 0;
        items[40].value = 0;
        items[40].valid = true;

        items[56].flags = (byte) (items[56].flags + 1);
        items[56].decimals = 2;
        // The extended slots 166 to 171 start valid at 0. Their differences and ratios therefore
        // show 0 instead of "-" before the first inputs arrive.
        if (extended) {
            items[167].decimals = 2;
            items[167].value = 0;
            items[167].valid = true;

            items[166].decimals = 2;
            items[166].value = 0;
            items[166].valid = true;

            items[168].decimals = 2;
            items[168].value = 0;
            items[168].valid = true;

            items[169].decimals = 0;
            items[169].value = 0;
            items[169].valid = true;

            items[170].decimals = 0;
            items[170].value = 0;
            items[170].valid = true;

            items[171].decimals = 2;
            items[171].value = 0;
            items[171].valid = true;
        }
    }

    /**
     * Arguments map by position: bid and trade become the two references, top is the compared
     * price, and items 4 and 5 supply the favor values.
     */
    public int comparePrices(DataItem ask, DataItem bid, DataItem trade, DataItem top) {
        return comparePriceLevel(ask, bid, trade, top, getItem(4), getItem(5));
    }


    /**
     * True only after applyPartialUpdate has run and before cancelRequest resets the state.
     */
    public boolean isLoaded() {
        return (state == 2);
    }

    /**
     * Reports the item's valid flag, and false for an out-of-range item number.
     */
    public boolean hasValue(int itemNo) {
        if (itemNo < 0 || itemNo >= itemCount)
            return false;

        DataItem item;
        synchronized (this) {
            item = items[itemNo];
        }
        return item.valid;
    }

    /**
     * Flag handling must come before storing, because it compares incoming items with the old
     * stored values. This path enables the tick comparison for items 40 and 49 and does not change
     * the state. It always returns true.
     */
    public boolean applyFullUpdate(PushPacket packet, ArrayList<DataItem> items, int size) {

        synchronized (this) {
            applyFlagUpdates(packet, items, size);
            applyUpdates(packet, items, size, true);
        }
        return true;
    }


    /**
     * Same order as applyFullUpdate, but it skips the tick comparison and marks the symbol loaded
     * with state 2.
     */
    public boolean applyPartialUpdate(PushPacket packet, ArrayList<DataItem> items, int size) {
        synchronized (this) {
            applyFlagUpdates(packet, items, size);
            applyUpdates(packet, items, size, false);
            state = 2;
        }
        return true;
    }

    /**
     * Sends only from state 0, so repeated calls while a request is pending or loaded do nothing.
     * A failed send returns the state to 0, and a later call can try again.
     */
    public void requestData() {
        if (state == 0) {
            state = 1;
            BaseMessage packet = new PushPacket(6);
            packet.serviceId = type;
            packet.symbolId = symbolId;
            if (RequestManager.getInstance().send(packet) != true) {
                state = 0;
            }
        }
    }


    /**
     * Returns to state 0. This clears the loaded status and allows requestData to send again.
     */
    public void cancelRequest() {
        state = 0;
    }


    /**
     * True when either bit-field warning, item 43 or item 96, produces any text.
     */
    public boolean hasWarning() {
        String result;

        result = buildCombinedWarning();

        return (result.length() != 0);
    }


    public boolean isExtended() {
        return extended;
    }

    public byte getType() {
        return type;
    }

    /**
     * Formats an item with its decimals, without signs, percent marks or time handling. It returns
     * "-" for an invalid or out-of-range item and a bare "0" for a zero value. Decimals of 99
     * allow up to 5 fraction digits with none required. For example, 3.456 with 2 decimals gives
     * "3.46" and 3.5 gives "3.50".
     */
    public String getFormattedValue(int itemNo) {
        if (itemNo < 0 || itemNo >= itemCount)
            return "-";
        DataItem item;
        synchronized (this) {
            item = items[itemNo];
        }
        if (item.valid == false)
            return "-";


        double d = item.value;
        String strResult = "0";
        if (d == 0)
            return strResult;

        BigDecimal val;
        try {
            val = BigDecimal.valueOf(d);
        } catch (Exception e) {
            return "-";
        }
        // This overwrites the stored item's decimals, so the change persists for every later
        // reader of the item, not only this call.
        if (getType() == 29 || (getType() == 30 && (itemNo == 0))) {
            item.decimals = 2;
        }

        // The value is rounded half-up by BigDecimal first, so the DecimalFormat step only sets
        // the number of fraction digits shown.
        d = val.setScale(item.decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
        NumberFormat formatter = new DecimalFormat("#.#");
        if (item.decimals != 99) {
            formatter.setMaximumFractionDigits(item.decimals);
        } else {
            formatter.setMaximumFractionDigits(5);
        }
        formatter.setMinimumFractionDigits((item.decimals != 99) ? item.decimals : 0);

        strResult = formatter.format(d);
        if (getType() == 1 || getType() == 109 || getType() == 16 || getType() == 122) {
            if ((itemNo == 12 || itemNo == 14) && (item.value == 999999999 || item.value == -999999999)) {
                strResult = "市價";
            }
        }
        return strResult;
    }

    /**
     * Divides item 33 by count. A whole-number total with count below 10 is rounded half-up to an
     * integer. Anything else is cut down to 2 decimals, and suffix is appended. Example: 1234 over
     * 7 gives "176", while 1234.5 over 7 gives "176.35".
     */
    public String formatAverage(int count, String suffix) {
        DataItem item;
        synchronized (this) {
            item = items[33];
        }
        if (item.valid == false)
            return "-";

        int flag = (item.value == Math.round(item.value)) ? 0 : 1;
        BigDecimal avg = BigDecimal.valueOf((item.value * 1.0) / count);

        String strResult;

        //如果小於10則不顯示小數點
        if (count < 10 && flag == 0) {
            strResult = avg.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            strResult = avg.setScale(2, BigDecimal.ROUND_DOWN).toString();
        }

        strResult += suffix;
        return strResult;
    }


    /**
     * Formats an item for display, or "-" when it is invalid or out of range. Change items 6, 7,
     * 116 and 117 get an arrow sign, and 7 and 117 a percent mark. Item 97 is split into three
     * fields. Flag bit 4 means a HHMMSS time, flag bit 1 a percent, and item 87 is shown in
     * thousands. The sentinel on items 12 and 14 becomes "市價".
     */
    @SuppressLint("DefaultLocale")
    public String formatItem(int itemNo) {
        if (itemNo < 0 || itemNo >= itemCount)
            return "-";
        DataItem item;
        synchronized (this) {
            item = items[itemNo];
        }
        if (item.valid == false)
            return "-";


        BigDecimal val;
        try {
            val = BigDecimal.valueOf(item.value);
        } catch (Exception e) {
            return "-";
        }
        if (getType() == 29 || (getType() == 30 && (itemNo == 0))) {
            item.decimals = 2;
        }

        double d = val.setScale(item.decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
        NumberFormat formatter = new DecimalFormat("#.#");
        if (item.decimals != 99) {
            formatter.setMaximumFractionDigits(item.decimals);
            formatter.setMinimumFractionDigits(item.decimals);
        } else {
            formatter.setMaximumFractionDigits(5);
            formatter.setMinimumFractionDigits(0);
        }

        String strResult;

        // change items get an up or down sign
        if ((itemNo == 7) || (itemNo == 6) || (itemNo == 116) || (itemNo == 117)) {
            // The magnitude is formatted separately so the arrow replaces the minus sign. A value
            // that rounds to 0 gets a leading space instead.
            strResult = formatter.format(Math.abs(d));
            strResult = (d > 0.0) ? "▲" + strResult : (d < 0.0 ? "▼" + strResult : " " + strResult);

            if ((itemNo == 7) || (itemNo == 117))
                strResult = strResult + "%";
            return strResult;
        }
        if (itemNo == 97) {
            // Uses d/10000, (d%10000)/100 and d%100 of the rounded value as three fields separated
            // by "/". The last two fields are zero-padded to two digits.
            strResult = String.format("%s/%02d/%02d",
                    (int) (d / 10000),
                    (int) ((d % 10000) / 100),
                    (int) (d % 100));
        } else {
            // Time values are split as HHMMSS from the raw value. For example, 93005 gives
            // "09:30:05".
            if ((item.flags & 4) != 0) {
                strResult =
                        String.format("%02d:%02d:%02d",
                                (int) (item.value) / 10000,
                                (int) (item.value) / 100 % 100,
                                (int) (item.value) % 100);
            } else if ((item.flags & 1) != 0) {
                strResult = formatter.format(d) + "%";
            } else if (itemNo == 87) {
                strResult = formatter.format(d);
                // The formatted text is divided by 1000 with 3 decimals, rounding half-up. For
                // example, 12345 gives "12.345".
                BigDecimal val1 = new BigDecimal(strResult);
                BigDecimal val2 = new BigDecimal("1000");
                val1 = val1.divide(val2, 3, BigDecimal.ROUND_HALF_UP);
                strResult = val1.toString();
            } else {
                strResult = formatter.format(d);
                if (getType() == 1 || getType() == 109 || getType() == 16 || getType() == 122) {
                    if ((itemNo == 12 || itemNo == 14) && (item.value == 999999999 || item.value == -999999999)) {
                        strResult = "市價";
                    }
                }
            }
        }
        return strResult;
    }

    /**
     * Shows total volume item 1. Values of one million or more are divided by 1000, rounded to a
     * whole number and followed by "K", so 2345678 gives "2346K". Smaller values print as a whole
     * number, and an invalid item gives "-".
     */
    @SuppressLint("DefaultLocale")
    public String formatVolume() {
        DataItem item;
        synchronized (this) {
            item = items[1];
        }
        if (item.valid == false)
            return "-";

        String strResult;
        if (item.value >= 1000000) {
            strResult = String.format("%.0fK", item.value / 1000);
        } else {
            strResult = String.format("%.0f", item.value);
        }

        return strResult;
    }


    /**
     * Returns the raw value without checking validity, so an invalid item still yields whatever
     * value it holds. An out-of-range item gives 0.
     */
    public double getValue(int itemNo) {
        if (itemNo < 0 || itemNo >= itemCount)
            return 0.0f;
        DataItem item;
        synchronized (this) {
            item = items[itemNo];
        }
        return item.value;
    }


}
