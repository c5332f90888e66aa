package telbeVik.format.SOrder;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;

/**
 * Today's-orders (128) reply: the error code and message in code and name, one OrderResultData
 * per ordinfo block.
 */
public class SOrderResult extends DisconnectErrorBase {
    private final ArrayList<OrderResultData> orders = new ArrayList<OrderResultData>();

    /**
     * Reports code only when it equals disconnectOldGw. Any other code gives null.
     */
    @Override
    protected String getDisconnectErrorCode() {
        return code.equals(QueryResult.disconnectOldGw.toString()) ? QueryResult.disconnectOldGw.toString() : null;
    }

    @Override
    protected String getSuccessCode() {
        return QueryResult.success.toString();
    }

    public ArrayList<OrderResultData> getOrders() {
        return orders;
    }

    void addOrder(OrderResultData order) {
        orders.add(order);
    }

    /**
     * ErrCode goes into the inherited code and Errormsg into name; the other header fields are
     * dropped.
     */
    void setField(SOrderResEnumType_Garvario fieldType, String fieldValue) {
        switch (fieldType) {
            case ErrCode:
                code = fieldValue;
                break;
            case Errormsg:
                name = fieldValue;
                break;
            default:
                break;
        }
    }
}
