/*
 * Maps commodity-type codes to list positions and back for the Comtype query. Each Comtype
 * constant pairs with a *_posititon constant whose value is its position. getNamesByPosition
 * builds position to code, and getPositionsByName builds code to position. Each method keeps its
 * map in a field and returns that same object on later calls. Example: future's code is "0" and
 * future_posititon is "1", so position 1 maps to "0" and "0" maps back to 1.
 */
package telbeVik.format.FTransaction;

import android.util.SparseArray;

import util.log.Logger;

import java.util.HashMap;

public class FTransactionResFilterCond_Garvario
{
    /**
     * Returned to callers as is; later calls write into this same map.
     */
    private HashMap<String, Integer> positionByName = null;
    /**
     * Cleared and refilled on each call, so an array a caller already holds changes with it.
     */
    private SparseArray<String> nameByPosition = null;
    
    public static enum QueryType
    {
        Comtype;
    }
    
    public static enum Comtype
    {
        all(""),
        future("0"),
        option("1"),
        futureSpread("2"),
        optionDouble("3"),
        all_posititon("0"),
        future_posititon("1"),
        option_posititon("2"),
        futureSpread_posititon("3"),
        optionDouble_posititon("4");
        
        private final String value;
        
        Comtype(String value)
        {
            this.value = value;
        }
        
        /**
         * Reads value as an integer; a value that is not one is logged and gives -1.
         */
        public int toInteger()
        {
            int result = 0;
            try
            {
                result = Integer.parseInt(value);
            }
            catch(NumberFormatException e)
            {
                Logger.d("RDLog:", e);
                result = -1;
            }
            return result;
        }
        
        @Override
        public String toString()
        {
            // Returns the code, not the constant name, so map keys and request text carry the
            // codes.
            return this.value;
        }
    }
    
    public SparseArray<String> getNamesByPosition(QueryType type)
    {
        if(nameByPosition == null)
        {
            nameByPosition = new SparseArray<String>();
        }
        nameByPosition.clear();
        switch(type)
        {
            case Comtype:
                // Keys 0 to 4 go in rising order, which SparseArray.append needs to keep its keys
                // sorted.
                nameByPosition.append(Comtype.all_posititon.toInteger(), Comtype.all.toString());
                nameByPosition.append(Comtype.future_posititon.toInteger(), Comtype.future.toString());
                nameByPosition.append(Comtype.option_posititon.toInteger(), Comtype.option.toString());
                nameByPosition.append(Comtype.futureSpread_posititon.toInteger(), Comtype.futureSpread.toString());
                nameByPosition.append(Comtype.optionDouble_posititon.toInteger(), Comtype.optionDouble.toString());
                break;
            default:
                break;
        }
        return nameByPosition;
    }
    
    public HashMap<String, Integer> getPositionsByName(QueryType type)
    {
        if(positionByName == null)
        {
            positionByName = new HashMap<String, Integer>();
        }
        // Not cleared first: the same five keys are put each time, so put just overwrites them.
        switch(type)
        {
            case Comtype:
                positionByName.put(Comtype.all.toString(), Comtype.all_posititon.toInteger());
                positionByName.put(Comtype.future.toString(), Comtype.future_posititon.toInteger());
                positionByName.put(Comtype.option.toString(), Comtype.option_posititon.toInteger());
                positionByName.put(Comtype.futureSpread.toString(), Comtype.futureSpread_posititon.toInteger());
                positionByName.put(Comtype.optionDouble.toString(), Comtype.optionDouble_posititon.toInteger());
                break;
            default:
                break;
        }
        
        return positionByName;
    }
    
}
