/*
 * Turns a response XML string into an SOffResponse using a pull parser. Three start tags open a
 * context: MARoot creates a header, SOffMARoot creates the response and copies that header into
 * it, and SOffMAPayments creates a payment. Text inside the current context fills the field named
 * by the innermost open tag, and each SOffMAPayments end tag appends its payment to the response.
 * The result is null when the XML is malformed or no SOffMARoot was seen.
 */
package telbeVik.session.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import telbeVik.session.model.response.MaHeader;
import telbeVik.session.model.response.Payment;
import telbeVik.session.model.response.SOffResponse;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import util.log.Logger;

public class ResponseParser {
    public static SOffResponse parseResponse(String sInput) {
        SOffResponse sOffResponse, oResult;
        MaHeader maHeader;
        Payment payment;
        // sPreviousElement holds the last context tag opened, not the previous element; it is
        // never cleared, so later text is read in that context until another context tag starts.
        String sXML, sCurrentElement, sPreviousElement;
        int iEventType;
        XmlPullParser xpp;

        Logger.debug("RDTest", "sInput=" + sInput);
        // Stays null unless the loop finishes without an XmlPullParserException.
        oResult = null;
        xpp = Xml.newPullParser();
        try {
            xpp.setInput(new StringReader(sInput));

            iEventType = xpp.getEventType();
            sOffResponse = null;
            payment = null;
            maHeader = null;
            sCurrentElement = "";
            sPreviousElement = "";
            while (iEventType != XmlPullParser.END_DOCUMENT) {
                switch (iEventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        // Every start tag sets sCurrentElement, so the field matched for the
                        // following text is the innermost open tag.
                        sCurrentElement = xpp.getName();
                        if (sCurrentElement.equals("MARoot")) {
                            maHeader = new MaHeader();
                            sPreviousElement = sCurrentElement;
                        } else if (sCurrentElement.equals("SOffMARoot")) {
                            sOffResponse = new SOffResponse();
                            // The header is copied at this moment, so only MARoot values read
                            // before SOffMARoot opens reach the response; MARoot fields that
                            // appear later stay only in maHeader.
                            sOffResponse.header.copyFrom(maHeader);
                            sPreviousElement = sCurrentElement;
                        } else if (sCurrentElement.equals("SOffMAPayments")) {
                            // A fresh Payment for each SOffMAPayments element keeps entries from
                            // sharing fields.
                            payment = new Payment();
                            sPreviousElement = sCurrentElement;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // Whitespace between tags also arrives here, but it falls under a context
                        // tag name or the cleared empty name, so it matches no field.
                        sXML = xpp.getText();
                        if (sPreviousElement.equals("MARoot")) {
                            // For example, MARoot containing MsgNum with text 0 sets
                            // maHeader.msgNum to 0.
                            if (sCurrentElement.equals("MAID"))
                                maHeader.maId = sXML;
                            else if (sCurrentElement.equals("MsgNum"))
                                maHeader.msgNum = sXML;
                            else if (sCurrentElement.equals("MsgText"))
                                maHeader.msgText = sXML;
                            else if (sCurrentElement.equals("Msg_ID"))
                                maHeader.msgId = sXML;
                            else if (sCurrentElement.equals("ResponseTime"))
                                maHeader.responseTime = sXML;
                        } else if (sPreviousElement.equals("SOffMARoot")) {

                        } else if (sPreviousElement.equals("SOffMAPayments")) {
                            // Payment fields are set only while SOffMAPayments is the latest
                            // context tag.
                            if (sCurrentElement.equals("MAFlag"))
                                payment.flag = sXML;
                            else if (sCurrentElement.equals("MAURL"))
                                payment.url = sXML;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        sCurrentElement = xpp.getName();
                        // Only the SOffMAPayments end tag adds to the list; a payment without
                        // MAFlag or MAURL is still added, with those fields left null.
                        if (sCurrentElement.equals("SOffMAPayments")) {
                            sOffResponse.payments.add(payment);
                        }
                        // Clearing the name stops text that follows a closing tag from being
                        // stored in the field just closed.
                        sCurrentElement = "";
                        break;
                }
                try {
                    // An IOException from next() is logged, and the response built so far is
                    // discarded.
                    iEventType = xpp.next();
                } catch (IOException e) {
                    Logger.trace("RDLog:", e);
                    Logger.error("RDLOG", "bParseXML IOException ERR=" + e.getMessage());
                    sOffResponse = null;
                }
            }
            // With several SOffMARoot elements, each one replaces the response, so the last one
            // created is returned.
            oResult = sOffResponse;
        } catch (XmlPullParserException e) {
            // Malformed XML, including an error raised by next(), lands here and the method
            // returns null.
            Logger.trace("RDLog:", e);
            Logger.error("RDLOG", "bParseXML XmlPullParserException ERR=" + e.getMessage());
        }
        return oResult;
    }
}
