/*
 * Holds one push condition: market type, stock code and name, item, comparison operator and value.
 * The fields are filled tag by tag through setField and read back by getters that turn null into
 * an empty string, so every tag can still be written out. ConditionXmlParser creates one item per
 * condition element and calls setField once for each recognised child. ConditionPushService reads
 * the getters to write the same tags back into a request.
 */
package telbeVik.format.UserPushService;

import android.text.TextUtils;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.MTypes;

/**
 * 各個物件所要填入的標籤資料
 * 
 */
public class ConditionItem
{
    private MTypes mType = null;
    private String stock = null;
    private String stockName = null;
    private String item = null;
    /**
     * Starts as "0" rather than null, so getOp yields "0" for an item whose response had no op
     * tag; setField with Op and a null value makes getOp return "".
     */
    private String op = "0";
    private String value = null;

    public boolean hasStock()
    {
        return !TextUtils.isEmpty(stock);
    }

    /**
     * 取得項目
     * @return
     */
    public String getItem()
    {
        return item == null ? "" : item;
    }

    /**
     * 取得種類
     * @return
     */
    public String getMType()
    {
        return mType == null ? "" : mType.toString();
    }

    /**
     * 比較運算
     * @return
     */
    public String getOp()
    {
        return op == null ? "" : op;
    }

    /**
     * 股票代號
     * @return
     */
    public String getStock()
    {
        return stock == null ? "" : stock;
    }

    /**
     * 股票名稱
     * @return
     */
    public String getStockName()
    {
        return stockName == null ? "" : stockName;
    }

    /**
     * 數值
     * @return
     */
    public String getValue()
    {
        return value == null ? "" : value;
    }
    
    /**
     * 儲存 response 傳來的資料
     * @param type
     * @param strValue
     */
    public void setField(UserPushConditionSettingResEnumType_Garvario type, String strValue)
    {
        if (type == null)
            return;

        switch (type)
        {
            case MType:    

                // mType is matched by comparing each MTypes constant's toString to the text. An
                // empty or unmatched value leaves mType unchanged, so getMType returns "" if it
                // was never set.
                if (!TextUtils.isEmpty(strValue))
                {             
                	for(MTypes mType : MTypes.values())
                	{
                		if(mType.toString().equals(strValue))
                		{
                			this.mType = mType;
                			break;
                		}
                	}
                }
                break;
                
            case Stock:    

                stock = strValue;
                break;
                
            case StockNM:   

                stockName = strValue;
                break;
                
            case Op:    

                op = strValue;
                break;

            case Item:  

                item = strValue;
                break;
                
            case Value:     

                value = strValue;
                break;
        }
    }
}
