/*
 * Callback contract for receiving single packets and batches of symbol objects.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.BaseMessage;

public interface SymbolListener {
    void onPacket(BaseMessage message);

    void onSymbols(SymbolObj[] symbols);
}
