/*
 * Extends SBUnrealizedGainsResponseParser with checkStockInfoType, which switches on a
 * SInfoResEnumType_Garvario constant. Each listed case ends in break without reading value, so a
 * call changes no state and returns nothing.
 */
package telbeVik.format.StockBasicInfomation;

import com.midero.aBkManager.decoder.SBUnrealizedGainsResponseParser;

public class StockBasicInfoFormat extends SBUnrealizedGainsResponseParser{
	
	/**
	 * Switching on a null type throws NullPointerException before any case is reached. Constants
	 * missing from the list pass through the switch untouched.
	 */
	public void checkStockInfoType(SInfoResEnumType_Garvario type , String value){
		switch (type){
		   case StockName:
			   break;
		   case StockdTrade:
			   break;
		   case StockId:
			   break;
		   case TPrice:
			   break;
		   case BPrice:
			   break;
		   case CPrice:
			   break;
		   case Share:
			   break;
		   case Creditratio:
			   break;
		   case Debitratio:
			   break;
		   case CreditBalance:
			   break;
		   case DebitBalance:
			   break;
		   case CandebitSell:
			   break;
		   case Warnning:
			   break;
		   case TMark:
			   break;
		   case WMark:
			   break;
		   case RMark:
			   break;
		   case UMark:
			   break;
		   case FPrice:
			   break;
		   case DTrade:
			   break;
		   case MType:
			   break;
		   case StockdTradeName:
			   break;
		   case DTradeName:
			   break;
		   case CandebitSellName:
			   break;
		}
	}

}
