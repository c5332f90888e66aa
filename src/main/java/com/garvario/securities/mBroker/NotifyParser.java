/*
 * Turns a comma-separated push message into a NotifyItem_Garvario. parseTokens takes up to six
 * positional tokens (status, kind, code, serviceId, symbolId, extra), and applyNotifyType maps
 * kind to a notify type number. For kinds H, C, B, T and S it also maps code through one of five
 * page tables to a page position. When both serviceId and symbolId are present, it sets the ext
 * string and a SymbolObj. All of this runs in the constructor; getNotifyItem returns the result.
 */
package com.garvario.securities.mBroker;

import util.log.Logger;

import garvario.ui.component.NotifyItem_Garvario;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;
import java.util.Arrays;

/**
* NotifyParser. 解析推送內容，將內容轉換成 NotifyItem_Garvario
*/

public class NotifyParser {

  /**
   * Every field starts as "", so the equals comparisons cannot fail on null when the message has
   * fewer tokens.
   */
  private String status;
  private String kind;
  private String code;
  private String serviceId;
  private String symbolId;
  private String extra;

  /**
   * Filled in place; any fields that applyNotifyType does not set keep the values they had.
   */
  private NotifyItem_Garvario notifyItem;
  private ArrayList<String> tokens;

  /**
   * Passing no item makes parseTokens create a new NotifyItem_Garvario, so getNotifyItem never
   * returns null.
   */
  public NotifyParser(String message) {
    this(message, null);
  }

  /**
   * A non-null item passed in is changed directly, not copied.
   */
  public NotifyParser(String message, NotifyItem_Garvario notifyItem) {
    status = "";
    kind = "";
    code = "";
    serviceId = "";
    this.symbolId = "";
    extra = "";

    this.notifyItem = null;
    this.tokens = null;

    this.notifyItem = notifyItem;
    parseTokens(message);
  }

  /**
   * serviceId must parse as a byte (-128 to 127): "122" works, but "200" or "" throws and is
   * logged, and the service id is then left unset. The symbol id is used as both id and name.
   */
  private SymbolObj buildSymbol(String serviceId, String symbolId) {
    SymbolObj so = new SymbolObj();
    try {
      so.setServiceId(Byte.parseByte(serviceId));
    } catch (Exception e) {
      Logger.logException("RDLog:", e);
    }
    so.setSymbolId(symbolId);
    so.setSymbolName(symbolId);
    return so;
  }

  /**
   * An exact, case-sensitive match on code; for example "M" gives 2, and any unlisted code gives
   * 0.
   */
  private int quotePagePosition() {
    if (code.equals("B")) {
      return 1;
    } else if (code.equals("M")) {
      return 2;
    } else if (code.equals("N")) {
      return 3;
    } else if (code.equals("1")) {
      return 4;
    } else if (code.equals("2")) {
      return 5;
    } else if (code.equals("3")) {
      return 6;
    } else {
      return 0;
    }
  }

  /**
   * An unlisted code gives 1, while "O" gives 0.
   */
  private int orderPagePosition() {
    if (code.equals("O")) {
      return 0;
    } else if (code.equals("U")) {
      return 2;
    } else if (code.equals("R")) {
      return 3;
    } else if (code.equals("S")) {
      return 4;
    } else if (code.equals("Q")) {
      return 6;
    } else if (code.equals("W")) {
      return 5;
    } else {
      return 1;
    }
  }

  /**
   * For code "Q", serviceId "16" or "122" picks 4 for "#001", 5 for "#026", 3 for other "#"
   * symbols and 1 otherwise; any other service gives 2. For "D", a "#" symbol gives 10 and any
   * other gives 9. An unlisted code gives 0.
   */
  private int stockPagePosition() {
    if (code.equals("5")) {
      return 6;
    } else if (code.equals("Q")) {
      if (serviceId.equals("16") || serviceId.equals("122")) {
        if (symbolId.equals("#001")) {
          return 4;
        } else if (symbolId.equals("#026")) {
          return 5;
        } else if (symbolId.startsWith("#")) {
          return 3;
        } else {
          return 1;
        }
      }
      return 2;
    } else if (code.equals("D")) {
      if (symbolId.startsWith("#")) {
        return 10;
      }
      return 9;
    } else if (code.equals("I")) {
      return 12;
    } else if (code.equals("N")) {
      return 13;
    } else if (code.equals("0")) {
      return 8;
    } else if (code.equals("1")) {
      return 17;
    } else if (code.equals("2")) {
      return 18;
    } else if (code.equals("3")) {
      return 19;
    } else if (code.equals("M")) {
      return 20;
    } else if (code.equals("S")) {
      return 21;
    } else if (code.equals("A")) {
      return 26;
    } else if (code.equals("B")) {
      return 27;
    } else if (code.equals("H")) {
      return 11;
    } else if (code.equals("K")) {
      return 16;
    } else if (code.equals("G")) {
      return 15;
    } else if (code.equals("V")) {
      return 25;
    } else if (code.equals("E")) {
      return 999;
    } else{
      return 0;
    }
  }

  /**
   * An unlisted code gives 1.
   */
  private int fundPagePosition() {
    if (code.equals("O")) {
      return 0;
    } else if (code.equals("I")) {
      return 2;
    } else if (code.equals("B")) {
      return 6;
    } else if (code.equals("R")) {
      return 7;
    } else if (code.equals("M")) {
      return 8;
    } else if (code.equals("W")) {
      return 9;
    } else if (code.equals("Q")) {
      return 10;
    } else if (code.equals("P")) {
      return 11;
    } else {
      return 1;
    }
  }

  /**
   * An unlisted code gives 1.
   */
  private int bondPagePosition() {
    if (code.equals("B")) {
      return 5;
    } else if (code.equals("J")) {
      return 4;
    } else if (code.equals("O")) {
      return 0;
    } else if (code.equals("U")) {
      return 2;
    } else if (code.equals("R")) {
      return 3;
    } else if (code.equals("S")) {
      return 7;
    } else {
      return 1;
    }
  }

  /**
   * The item is created before the empty check, so a null or empty message still yields an item.
   * split drops trailing empty fields, so "0,M,,," becomes two tokens and tokenAt fills the rest
   * with "". Tokens are not trimmed, so " M" does not match "M".
   */
  private void parseTokens(String message) {
    if (notifyItem == null) {
      notifyItem = new NotifyItem_Garvario();
    }

    if (message == null || message.isEmpty()) {
      return;
    }

    try {
      tokens = new ArrayList<String> (Arrays.asList(message.split(",")));
    } catch (Exception e) {
      Logger.logException("RDLog:", e);
    }
    // Guards tokenAt, which needs a list; tokens stays null only if splitting failed.
    if (tokens == null){
      return;
    }
    status = tokenAt(0);
    kind = tokenAt(1);
    code = tokenAt(2);
    serviceId = tokenAt(3);
    symbolId = tokenAt(4);
    extra = tokenAt(5);

    applyNotifyType();
  }

  /**
   * An index past the end gives "" rather than throwing.
   */
  private String tokenAt(int index) {
    return (tokens.size() > index) ? tokens.get(index) : "";
  }

  /**
   * For example serviceId "16" and symbolId "2330" give "16,2330"; if either is empty it gives "".
   */
  private String buildExtra() {
    if (serviceId.isEmpty() || symbolId.isEmpty()) {
      return "";
    }
    return String.format("%s,%s", serviceId, symbolId);
  }

  private void applyNotifyType() {
    // With status "1" the item keeps its previous type, page, ext and symbol.
    if (status.equals("1")) {
      return;
    }

    // The extra token may be overwritten below: "0,M,X,16,2330,hi" first sets ext "hi", then
    // "16,2330".
    if (kind.equals("M")) {
      notifyItem.m_nNotifyType = 22;
      if (extra != null && !extra.isEmpty()) {
        notifyItem.m_strExt = extra;
      }
    } else if (kind.equals("H")) {
      notifyItem.m_nNotifyType = 24;
      notifyItem.m_iPagePosition = quotePagePosition();
    } else if (kind.equals("C")) {
      notifyItem.m_nNotifyType = 30;
      notifyItem.m_iPagePosition = stockPagePosition();
    } else if (kind.equals("K")) {
      notifyItem.m_nNotifyType = 31;
    } else if (kind.equals("B")) {
      notifyItem.m_nNotifyType = 37;
      notifyItem.m_iPagePosition = bondPagePosition();
    } else if (kind.equals("O")) {
      notifyItem.m_nNotifyType = 32;
    } else if (kind.equals("W")) {
      notifyItem.m_nNotifyType = 33;
    } else if (kind.equals("X")) {
      notifyItem.m_nNotifyType = 34;
    } else if (kind.equals("Y")) {
      notifyItem.m_nNotifyType = 35;
    } else if (kind.equals("Z")) {
      notifyItem.m_nNotifyType = 36;
    } else if (kind.equals("T")) {
      notifyItem.m_nNotifyType = 38;
      notifyItem.m_iPagePosition = orderPagePosition();
    } else if (kind.equals("S")) {
      notifyItem.m_nNotifyType = 39;
      notifyItem.m_iPagePosition = fundPagePosition();
    } else if (kind.equals("V")) {
      notifyItem.m_nNotifyType = 40;
    } else if (kind.equals("F1")) {
      notifyItem.m_nNotifyType = 41;
    } else {
      // Any other kind, including an empty one, falls back to 21.
      notifyItem.m_nNotifyType = 21;
    }

    // Runs for every kind, so ext and the symbol are set whenever both ids are present.
    if (!buildExtra().isEmpty()) {
      notifyItem.m_strExt = buildExtra();
      notifyItem.m_SymbolObj = buildSymbol(serviceId, symbolId);
    }
  }

  public NotifyItem_Garvario getNotifyItem() {
    return notifyItem;
  }
}
