package telbeVik.kernel.Garvario.define;

/**
 * toString gives the one-letter market code. EMBR maps to "S", not "E".
 */
public enum UserDefine_Garvario$MTypes{
    TWSE("T"),//上市
    OTC("O"),//上櫃
    EMBR("S"),//興櫃
    HONGKONG("H"),//香港
    TSOptions("F"),//期貨
    UnitedStates("U"),//美國
    JAPAN("J");	 //日本

    private final String value;

    UserDefine_Garvario$MTypes(String value){
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
