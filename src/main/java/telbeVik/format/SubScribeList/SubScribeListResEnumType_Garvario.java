/*
 * Keys for SubScribeListResponse.setData and getData; add_data appends a row.
 */
package telbeVik.format.SubScribeList;

public enum SubScribeListResEnumType_Garvario {
    ErrCode,
    ErrMsg,
    RecvTime,
    ResponseTime,
    Sno,
    add_data,        //增加資料

}
