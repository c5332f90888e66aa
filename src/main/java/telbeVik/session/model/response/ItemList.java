/*
 * Response node whose list of Item values starts empty and non-null.
 */
package telbeVik.session.model.response;

import java.util.ArrayList;

import telbeVik.session.model.BaseNode;

public class ItemList extends BaseNode {
    public ArrayList<Item> items = new ArrayList<>();
}
