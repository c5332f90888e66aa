/*
 * Stores parsed chat messages in two lists by command, OK messages as primary and FAIL ones as
 * secondary, and answers queries over them: the largest chat id across both, and one symbol's OK
 * messages newest first. ChatParser fills it through addMessage and setEnabled, and clear resets
 * it for reuse. The reverse methods return the stored lists themselves, so changes by callers
 * reach this object.
 */
package melreRen.tools.net.response.chat;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import util.log.Logger;
import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.ResponseBase;

public class ChatList extends ResponseBase {

    private ArrayList<ChatMessage> primaryMessages = new ArrayList<>();
    private ArrayList<ChatMessage> secondaryMessages = new ArrayList<>();
    /**
     * ChatParser sets this true only when a reply held exactly 1000 chats; clear restores true.
     */
    private boolean enabled = true;
    /**
     * will decending order when you call sort()
     */
    private Comparator<ChatMessage> chatIdComparator = new Comparator<ChatMessage>() {
        @Override
        public int compare(ChatMessage lhs, ChatMessage rhs) {
            // If either message or its id is null they compare equal. Ids are compared as strings,
            // so "9" ranks above "10" in this descending order.
            if (null != lhs && null != rhs && null != lhs.chatId && null != rhs.chatId) {
                return lhs.chatId.compareTo(rhs.chatId) * -1;
            }
            return 0;
        }
    };
    /**
     * will decending order when you call sort()
     */
    private Comparator<ChatMessage> timeComparator = new Comparator<ChatMessage>() {
        @Override
        public int compare(ChatMessage lhs, ChatMessage rhs) {
            // A null message or time compares equal, so such entries keep no defined place.
            if (null != lhs && null != rhs && null != lhs.time && null != rhs.time) {
                return lhs.time.compareTo(rhs.time) * -1;
            }
            return 0;
        }
    };

    public String getLatestChatId() {
        ArrayList<ChatMessage> all = new ArrayList<>();
        if (null != this.primaryMessages) {
            all.addAll(primaryMessages);
        }
        if (null != this.secondaryMessages) {
            all.addAll(secondaryMessages);
        }
        String result = "";
        if (all.size() != 0) {
            // Both lists are merged before sorting, so the first element holds the largest id of
            // either; an empty merge returns "".
            Collections.sort(all, chatIdComparator);
            result = all.get(0).chatId;
        }
        return result;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    synchronized public ArrayList<ChatMessage> getMessagesForSymbol(SymbolObj symbolObj) {
        ArrayList<ChatMessage> result = new ArrayList<>();
        if (null != symbolObj) {
            for (ChatMessage chatMessage : primaryMessages) {
                // Only primary messages are searched, and a match needs both the same symbol id
                // and the same service id.
                if (null != chatMessage && null != chatMessage.symbol
                        && symbolObj.getSymbolId().equals(chatMessage.symbol.getSymbolId())
                        && true == (symbolObj.getServiceId() == chatMessage.symbol.getServiceId())) {
                    result.add(chatMessage);
                }
            }
        }
        if (result.size() != 0) {
            Collections.sort(result, timeComparator);
        }
        return result;
    }

    public ArrayList<ChatMessage> reversePrimaryMessages() {
        // Reverses in place, so each call flips the stored order again.
        Collections.reverse(this.primaryMessages);
        return this.primaryMessages;
    }

    public ArrayList<ChatMessage> reverseSecondaryMessages() {
        Collections.reverse(this.secondaryMessages);
        return this.secondaryMessages;
    }

    synchronized public void addMessage(ChatMessage chatMessage) {
        // Messages with a null command are dropped; commands other than OK or FAIL are only
        // logged.
        if (chatMessage.command == null) {
            return;
        }
        if (chatMessage.command.equals(MessageUtils.CODE_FAIL)) {
            this.secondaryMessages.add(chatMessage);
        } else if (chatMessage.command.equals(MessageUtils.CODE_OK)) {
            this.primaryMessages.add(chatMessage);
        } else {
            Logger.log("RDLog", "收到無法判別之類別" + chatMessage.command);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void clear() {
        this.primaryMessages.clear();
        this.secondaryMessages.clear();
        this.enabled = true;
    }

}
