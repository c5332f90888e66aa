package telbeVik.kernel.Garvario.define;

/**
 * toString returns the code, so normal_1 gives "0" and normal_2 gives "x".
 */
public enum UserDefine_Garvario$TTypesSolmeFen {

    normal_1("0"),
    normal_2("x"),
    financing("1"),
    financingbill("2"),
    financing_financingbill_dtrade("3"),
    dtrade("4");

    private final String value;

    UserDefine_Garvario$TTypesSolmeFen(String value){
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
