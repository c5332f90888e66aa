package telbeVik.format.SBTransaction;

/**
 * Keys for one trade's fields inside a TradeDetail. TradeQueryXmlParser fills only some of them;
 * keys it never sets stay absent from the detail.
 */
public enum SBTransactionResDataEnumType_GarvarioG {
	
	Bhno //-分公司
	,MType //-市場別
	,MTypeTXT//-市場別文字
	,Account //帳號
	,ChkNo //-交易密碼
	,Status //-狀態
	,QerRMsg //-查詢結果
	,DSeq //-委託書號
	,NetSeq //-網路單號
	,NetNo //-平台檔序
	,Stock //-股票代號
	,StkSrc //-股票次代號
	,StkSrcOrStk//StkSrc(與次代號)或Stock(與普通股)
    ,Stocknm //-股票名稱
	,StocknmWithID//-股票名稱(次代號-股票名稱)
	,StocknmWithOutNewLine//-股票名稱(不換行)
	,TType //-交易別
	,EType //-成交別
	,BSType //-買賣別
	,TQty //-委託數量
	,Price //-委託價格
	,CQty //-刪單數量
	,MQty //-成交數量
	,MPrice //-成交價格
	,AVGMPrice //-平均成交價
	,TseNo //-股票次代號
	,IDate //-委託日期
	,ITime //-委託時間
	,TDate //-成交日期
	,TTime //-成交時間
    ,PCond //-條件單
	,StatusTxt//-狀態表示
	,mtime
	,mdate
	,origin
	,DateAndTime
	,Curr//-幣別
	,CurrTXT//-幣別文字
	,StAmt//-成交總額
	,StDate//-交割日
	,StDateName//-交割日名稱
	,StTime//-T交割時間
	,StTimeName//-交割時間名稱
};
