package telbeVik.kernel.Garvario.define;

/**
 * toString gives the one-letter side code, so Buy gives "B".
 */
public enum UserDefine_Garvario$BSTypes {

    Buy("B"),
    Sell("S"),
    No("N");

    private final String value;

    UserDefine_Garvario$BSTypes(String iStrValue) {
        value = iStrValue;
    }

    @Override
    public String toString() {
        return value;
    }
}
