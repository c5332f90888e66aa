package renvaTra.catalog;

/**
 * Category lookups MBkService answers for the screens: the list keyword behind a "#" index symbol
 * and the category record behind a category id. No table is known for either, so
 * both answer null, which the callers treat as "not known".
 */
public class PackageNames
{
    public String lookupName(String type)
    {
        return null;
    }

    public ServiceCategory getCategory(int index)
    {
        return null;
    }
}
