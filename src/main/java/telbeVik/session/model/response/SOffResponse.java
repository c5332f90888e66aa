/*
 * Parsed response node whose header and payment list are created in the constructor, so neither
 * starts null.
 */
package telbeVik.session.model.response;

import java.util.ArrayList;

import telbeVik.session.model.BaseNode;

public class SOffResponse extends BaseNode {
    public MaHeader header;
    public ArrayList<Payment> payments;

    public SOffResponse() {
        header = new MaHeader();
        payments = new ArrayList<>();
    }
}
