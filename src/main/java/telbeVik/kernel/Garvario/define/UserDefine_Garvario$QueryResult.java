package telbeVik.kernel.Garvario.define;

/**
 * toString returns the four-digit code compared against a response's error code. There are two
 * separate no-data codes.
 */
public enum UserDefine_Garvario$QueryResult {
    //查詢回傳
    success("0000"),
    noData("5001"),         //暫無資料
    nodata("0002"),         //查無資料
    disconnectOldGw("6021"),
    disconnectNewGw("0017");

    private final String value;

    UserDefine_Garvario$QueryResult(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
