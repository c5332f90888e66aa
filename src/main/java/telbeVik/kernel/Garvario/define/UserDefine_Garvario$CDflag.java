package telbeVik.kernel.Garvario.define;

/**
 * toString returns the one-letter flag code, not the constant name; for example, NoDel gives "C".
 */
public enum UserDefine_Garvario$CDflag {

    CanChange("Y"),
    NoChange("N"),
    OnlyDel("D"),
    NoDel("C"),
    NoEditPrice("E"),
    NoReduce("F");

    private final String value;

    UserDefine_Garvario$CDflag(String iStrValue) {
        value = iStrValue;
    }

    @Override
    public String toString() {
        return value;
    }
}
