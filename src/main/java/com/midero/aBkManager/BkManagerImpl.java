/*
 * Client front end for a quote feed. init derives a node name, user id and product id from
 * merchant and account codes, sets up the shared managers and the network client, and starts a
 * receive thread. Outgoing requests are message objects with numeric type codes, handed to
 * RequestManager; reads of cached data look up the FeedManager session for a category byte. The
 * receive thread polls NetClient, passes packets to ResponseHandler and tracks link state, using a
 * generation counter so a late connected notice is dropped. init must run before connect, because
 * connect uses the node name set by init.
 */
package com.midero.aBkManager;

import android.text.TextUtils;

import util.log.Logger;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.decoder.PacketDecoder;
import com.midero.aBkManager.feed.FeedCache;
import com.midero.aBkManager.feed.FeedManager;
import com.midero.aBkManager.feed.FeedSession;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.request.CommandInfo;
import com.midero.aBkManager.request.ConfigMessage;
import com.midero.aBkManager.request.DateListRequest;
import com.midero.aBkManager.request.MarketInfo;
import com.midero.aBkManager.request.MatrixInfo;
import com.midero.aBkManager.request.MessageQueue;
import com.midero.aBkManager.request.NamesRequest;
import com.midero.aBkManager.request.RequestManager;
import com.midero.aBkManager.request.SymbolListRequest;
import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.ItemSubscription;
import com.midero.aBkManager.symbol.SeriesCache;
import com.midero.aBkManager.symbol.SymbolItem;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.SymbolRequest;
import com.midero.aBkManager.symbol.QuoteTable;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.TickPriceVolumeData;

import app.net.client.ConnectionListener;
import app.net.client.NetClient;
import app.netclient.Packet;

import java.util.ArrayList;

public class BkManagerImpl implements SymbolListener {
   /**
    * Created and started by init; it runs ReceiveLoop until running turns false or its sleep
    * throws.
    */
   private Thread receiveThread = null;
   /**
    * Set to null by uninit; onPacket and pollMessage copy it to a local first, so a concurrent
    * uninit gives them a null check rather than a NullPointerException.
    */
   private MessageQueue messageQueue = new MessageQueue();
   /**
    * Volatile because uninit writes it on a caller thread while ReceiveLoop reads it; the loop
    * sees false only at its outer check, after the current batch and sleep.
    */
   private volatile boolean running = true;
   /**
    * Read and written only inside ReceiveLoop in this class; it marks whether the last receive
    * status counted as a live link, so each transition is handled once.
    */
   private boolean connected = false;
   /**
    * Guards linkGeneration, and runs the reset on link loss and the connected notice under one
    * lock so the two cannot interleave.
    */
   private final Object linkLock = new Object();
   /**
    * Increased by one on each detected link loss; a connected notifier compares it with the value
    * it captured and skips if they differ.
    */
   private int linkGeneration = 0;
   private String nodeName = null;
   private String userId = null;
   private String productId = null;
   private String productCode = null;
   private String account = null;
   /**
    * Static, so every instance shares it; setNameServerHost keeps it non-null for the default
    * branch of connect.
    */
   private static String nameServerHost = "";
   /**
    * Built with this instance; registerListener later gives it the connection listener.
    */
   private ResponseHandler dispatcher = new ResponseHandler(this);

   /**
    * True for null, empty or whitespace-only text; for example "  " trims to "" and counts as
    * blank, so the send methods drop it.
    */
   private boolean isBlank(String str) {
      if (str == null) {
         return true;
      } else {
         return true == TextUtils.isEmpty(str.trim());
      }
   }

   /**
    * Also stores its result in the productCode field as a side effect, which getProductCode later
    * returns. When depth is 3 only feature decides: 5 and 4 each pick a code and any other value
    * gives "". For other depths an unlisted value, such as 5, or depth 9 gives "".
    */
   private String resolveProductCode(int depth, int feature) {
      // Reset first so a depth or feature with no match leaves "" rather than the previous call's
      // code.
      productCode = "";
      if (depth != 3) {
         if (depth == 4) {
            productCode = "F03000";
         } else if (depth == 7) {
            productCode = "F123M4";
         } else if (depth == 8) {
            productCode = "F856M4";
         } else if (depth == 9) {
            productCode = "";
         } else if (depth == 10) {
            productCode = "F645M4";
         } else if (depth == 17) {
            productCode = "F648M4";
         } else if (depth == 11) {
            productCode = "M999M3";
         } else if (depth == 15) {
            productCode = "M99501";
         } else if (depth == 16) {
            productCode = "M996M4";
         } else if (depth == 18) {
            productCode = "F888M6";
         } else if (depth == 19) {
            productCode = "F88811";
         } else if (depth == 20) {
            productCode = "F560M4";
         } else if (depth == 21) {
            productCode = "M993M4";
         } else if (depth == 22) {
            productCode = "F888M4";
         } else if (depth == 23) {
            productCode = "F88814";
         } else if (depth == 24) {
            productCode = "M075M4";
         } else if (depth == 28) {
            productCode = "S020M4";
         } else if (depth == 26) {
            productCode = "M061M4";
         } else if (depth == 27) {
            productCode = "M991M4";
         } else if (depth == 29) {
            productCode = "M999M4";
         } else if (depth == 30) {
            productCode = "F029M4";
         } else if (depth == 31) {
            productCode = "S646M4";
         }
      } else if (feature == 5) {
         productCode = "M999M4";
      } else if (feature == 4) {
         productCode = "M999M3";
      }

      return productCode;
   }

   /**
    * Returns a new list the same length and order as ids, each entry mapped by
    * PacketDecoder.mapLegacyCode; a null ids throws NullPointerException at size().
    */
   private ArrayList<Integer> convertIds(ArrayList<Integer> ids) {
      ArrayList<Integer> list = new ArrayList<>();

      for (int i = 0; i < ids.size(); ++i) {
         list.add(PacketDecoder.mapLegacyCode(ids.get(i)));
      }

      return list;
   }

   /**
    * Result becomes productId and goes to RequestManager.init; any code other than 4, 5 or 6
    * yields null.
    */
   private String getProductSuffix(int code) {
      switch (code) {
         case 4:
            return "AW";
         case 5:
            return "AS";
         case 6:
            return "TV";
         default:
            return null;
      }
   }

   /**
    * Prefixes the resolved product code, so a depth with no code leaves the name unchanged; e.g.
    * merchantId 4 with name "abc" gives "F03000abc". Each call also rewrites the productCode
    * field.
    */
   private String buildNodeName(String nodeName, int merchantId, int accountId) {
      return resolveProductCode(merchantId, accountId) + nodeName;
   }

   /**
    * Runs on a short-lived thread started by ReceiveLoop while linkLock is held; exceptions are
    * logged here so that thread does not end with an uncaught exception.
    */
   private void notifyConnected() {
      try {
         RequestManager.getInstance().setConnected(true);
         FeedManager.getInstance().onConnected();
      } catch (Exception e) {
         Logger.error("RDLog:", e);
      }
   }

   /**
    * Takes effect for later connect calls whose region falls into the default branch; null is
    * stored as "".
    */
   public static void setNameServerHost(String host) {
      nameServerHost = host == null ? "" : host;
   }

   /**
    * Picks host and server name by region and connects using the nodeName set by init. Called
    * before init, nodeName is still null. Any other region connects to the name server set by
    * setNameServerHost, group PS.
    */
   public void connect(int region, int port) {
      String nmIp;
      String psName;
      // Only the regions that set this to true take the secure path below, and each of them also
      // forces port 6214.
      boolean useSSL = false;
      // Server host and name are assembled from format fragments at runtime
      switch (region) {
         case 0:
            nmIp = String.format("%s10.%s7.1%s.13%s", "2", "6", "4", "3");
            psName = String.format("%sS", "P");
            break;
         case 1:
            nmIp = String.format("%s10.%s7.1%s.1%s2", "2", "6", "4", "7");
            psName = String.format("%sQ201-%sS", "D", "P");
            break;
         case 2:
            nmIp = String.format("%s10.%s7.1%s.19%s", "2", "6", "4", "3");
            psName = String.format("%sS", "P");
            break;
         case 3:
            nmIp = String.format("i%so%sf%s.m%sga%sim%s.%som.%sw", "w", "w", "1", "e", "t", "e", "c", "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 4:
            nmIp = String.format("c%sb%s1.%se%sat%sme.%som.%sw", "h", "f", "m", "g", "i", "c", "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 5:
            nmIp = String.format("%sw%sw%su%sn%sh%sn.m%sg%st%sm%s.c%sm.%sw", "i", "o", "y", "a", "c", "a",
                  "e", "a", "i", "e", "o", "t");
            psName = String.format("%sP02-%sS", "T", "P");
            break;
         case 6:
            nmIp = String.format("%s02.3%s.1%s7.%s30", "2", "9", "0", "1");
            psName = String.format("%sP03-%sS", "T", "P");
            // Regions 6 and 7 ignore the caller's port and use 80; regions other than these and
            // the secure ones keep the port argument.
            port = 80;
            break;
         case 7:
            nmIp = String.format("%sww.%slcs%sock.%s%s%s", "w", "d", "t", "c", "o", "m");
            psName = String.format("%s%s%s01-%sS", "D", "L", "C", "P");
            port = 80;
            break;
         case 8:
            nmIp = String.format("%sw%sw%sf%sr%su%se.m%sg%st%sm%s.c%sm.%sw", "i", "o", "g", "o", "t", "n",
                  "e", "a", "i", "e", "o", "t");
            psName = String.format("%sP03-%sS", "T", "P");
            break;
         case 9:
            nmIp = String.format("i%sow%sat%say.m%sga%sime.c%sm.%sw", "w", "c", "h", "e", "t", "o", "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
            break;
         case 10:
            nmIp = String.format("%swow%sss.me%sati%se.co%s.t%s", "i", "y", "g", "m", "m", "w");
            psName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
            break;
         case 11:
            useSSL = true;
            port = 6214;
            nmIp = String.format("t%s.s%sock%spp.%sin%snce.ya%soo.%se%s", "w", "t", "a", "f", "a", "h", "n",
                  "t");
            psName = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
            break;
         case 12:
            useSSL = true;
            port = 6214;
            nmIp = String.format("2%s0.%s7.1%s.1%s%s", "1", "6", "4", "7", "2");
            psName = String.format("%sQ201-%sS3", "D", "P");
            break;
         case 13:
            nmIp = String.format("i%so%ss%si%s.m%sga%sim%s.%som.%sw", "w", "w", "k", "s", "e", "t", "e", "c",
                  "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
            break;
         case 14:
            nmIp = String.format("i%so%sf%si%s.m%sga%sim%s.%som.%sw", "w", "w", "e", "b", "e", "t", "e", "c",
                  "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 15:
            nmIp = String.format("i%sow%sat%say%s.m%sga%sime.c%sm.%sw", "w", "c", "h", "g", "e", "t", "o",
                  "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 16:
            nmIp = String.format("i%so%sf%sb.m%sga%sim%s.%som.%sw", "w", "w", "c", "e", "t", "e", "c", "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
            break;
         case 17:
            nmIp = String.format("i%so%sh%sra%s.m%sga%sim%s.%som.%sw", "w", "w", "e", "n", "e", "t", "e", "c",
                  "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 18:
            nmIp = String.format("i%so%ss%s%ss%sa%sk.m%sga%sim%s.%som.%sw", "w", "w", "k", "i", "b", "n", "e",
                  "t", "e", "c", "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 19:
            nmIp = String.format("i%so%sf%sis%s.m%sga%sim%s.%som.%sw", "w", "w", "e", "g", "e", "t", "e", "c",
                  "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 20:
            nmIp = String.format("i%so%sb%s.m%sga%sim%s.%som.%sw", "w", "w", "aodf", "e", "t", "e", "c", "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
            break;
         case 21:
            nmIp = String.format("c%s%sor%sa%sp.m%sga%sim%s.%som.%sw", "o", "nc", "ds", "p", "e", "t", "e",
                  "c", "t");
            psName = String.format("%sQ%s0%s-%sS", "D", "2", "2", "P");
            break;
         case 22:
            nmIp = String.format("i%so%sd%ss.m%sga%sim%s.%som.%sw", "w", "w", "c", "e", "t", "e", "c", "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "2", "P");
            break;
         case 23:
            nmIp = String.format("%s10.%s7.1%s.24%s", "2", "6", "4", "3");
            psName = String.format("%sQ202-%sS3", "D", "P");
            break;
         case 24:
            nmIp = String.format("1%s.%s.%s2.%s1", "0", "1", "4", "6");
            psName = String.format("%sP%s", "A", "S");
            break;
         case 25:
            nmIp = String.format("%s75.%s9.7%s.1%s9", "1", "9", "9", "4");
            psName = String.format("%sP07-%sS", "T", "P");
            break;
         case 101:
            nmIp = String.format("i%so%sf%s.%sy%sn%st.n%st.%sw", "w", "w", "1", "s", "s", "e", "e",
                  "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
            break;
         case 102:
            nmIp = String.format("%sh%sf%s.%sy%sn%st.n%st.%sw", "c", "b", "1", "s", "s", "e", "e",
                  "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 103:
            nmIp = String.format("i%so%sy%sa%sc%sa%s.%sy%sn%st.n%st.%sw", "w", "w", "u", "n", "h",
                  "n", "s", "s", "e", "e", "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
            break;
         case 104:
            nmIp = String.format("i%so%sg%so%s%sun%s.%sy%sn%st.n%st.%sw", "w", "w", "f", "r", "t",
                  "e", "s", "s", "e", "e", "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
            break;
         case 105:
            nmIp = String.format("i%so%sy%s%s.%sy%sn%st.n%st.%sw", "w", "w", "s", "s", "s", "s", "e",
                  "e", "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
            break;
         case 106:
            nmIp = String.format("i%so%s%sa%sh%sy.%sy%sn%st.n%st.%sw", "w", "w", "c", "t", "a", "s",
                  "s", "e", "e", "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
            break;
         case 107:
            nmIp = String.format("i%so%s%sa%sh%sy%s.%sy%sn%st.n%st.%sw", "w", "w", "c", "t", "a", "g",
                  "s", "s", "e", "e", "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 108:
            nmIp = String.format("i%so%sf%si%s.%sy%sn%st.n%st.%sw", "w", "w", "e", "b", "s", "s", "e",
                  "e", "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 109:
            nmIp = String.format("i%so%ss%si%s.%sy%sn%st.n%st.%sw", "w", "w", "k", "s", "s", "s", "e",
                  "e", "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 110:
            nmIp = String.format("i%so%sh%sra%s.%sy%sn%st.n%st.%sw", "w", "w", "e", "n", "s", "s",
                  "e", "e", "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 111:
            nmIp = String.format("i%so%sf%sb.%sy%sn%st.n%st.%sw", "w", "w", "c", "s", "s", "e", "e",
                  "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
            break;
         case 112:
            nmIp = String.format("i%so%ss%s%ss%sa%sk.%sy%sn%st.n%st.%sw", "w", "w", "k", "i", "b",
                  "n", "s", "s", "e", "e", "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 113:
            nmIp = String.format("i%so%sf%si%sg.%sy%sn%st.n%st.%sw", "w", "w", "e", "s", "s", "s",
                  "e", "e", "t");
            psName = String.format("%sPM-%sS", "G", "P");
            break;
         case 114:
            nmIp = String.format("i%so%sb%s.%sy%sn%st.n%st.%sw", "w", "w", "aodf", "s", "s", "e", "e",
                  "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
            break;
         case 115:
            nmIp = String.format("c%s%sor%sa%sp.%sy%sn%st.n%st.%sw", "o", "nc", "ds", "p", "s", "s",
                  "e", "e", "t");
            psName = String.format("%sQ%s0%s-%sS", "D", "2", "3", "P");
            break;
         case 116:
            nmIp = String.format("i%so%sd%ss.s%ss%se%s.%set.%sw", "w", "w", "c", "y", "n", "t", "n",
                  "t");
            psName = String.format("%sP%s%s-%sS", "T", "0", "7", "P");
            break;
         case 200:
            useSSL = true;
            port = 6214;
            nmIp = String.format("f%s5%s1.f%sna%sce.t%s1.y%sh%so.n%st", "r", "0", "i", "n",
                  "w", "a", "o", "e");
            psName = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
            break;
         case 201:
            useSSL = true;
            port = 6214;
            nmIp = String.format("f%s5%s%s.f%sna%sce.t%s1.y%sh%so.n%st", "r", "0", "3", "i",
                  "n", "w", "a", "o", "e");
            psName = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
            break;
         case 202:
            useSSL = true;
            port = 6214;
            nmIp = String.format("f%s5%s%s.f%sna%sce.t%s2.y%sh%so.n%st", "r", "0", "1", "i",
                  "n", "p", "a", "o", "e");
            psName = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
            break;
         case 203:
            useSSL = true;
            port = 6214;
            nmIp = String.format("f%s5%s%s.f%sna%sce.t%s2.y%sh%so.n%st", "r", "0", "3", "i",
                  "n", "p", "a", "o", "e");
            psName = String.format("%sAHOO%sPP-%sS", "Y", "A", "P");
            break;
         default:
            // Other regions reach the name server named by BrokerSettings' KEY_NMHost.
            nmIp = nameServerHost;
            psName = "PS";
            break;
      }
      // The PS port 443 and backup port 6214 are fixed for every region; only the name-server
      // host, port, PS name and the secure flag vary.
      if (false == useSSL) {
         NetClient.connect(nodeName, nmIp, port, psName, 443, 6214);
      } else {
         NetClient.connectSecure(nodeName, nmIp, port, psName, 443, 6214, useSSL);
      }
      // Logs the chosen host, PS name and ports together with the user id, so the log shows which
      // endpoint a session used.
      Logger.info("RDLog", String.format("報價 UserID :%s NMIP :%s PSName :%s NMPort: %s PSPort:%s PSPortBackup:%s", (new Object[]{userId, nmIp, psName, port, 443, 6214})));
   }

   /**
    * The same listener goes both to the response dispatcher and to NetClient, so both report to
    * one place.
    */
   public void registerListener(ConnectionListener listener) {
      this.dispatcher.attachSession(listener);
      NetClient.setListener(listener);
   }

   /**
    * A blank code returns without sending anything; the fields array and symbol list are assigned
    * to the type-58 request as given.
    */
   public void sendRequest(String code, byte[] fields, ArrayList<String> symbols) {
      if (this.isBlank(code)) {
         return;
      }
      SymbolListRequest request = new SymbolListRequest(58);
      request.code = code;
      request.payload = fields;
      request.symbols = symbols;
      RequestManager.getInstance().send(request);
   }

   /**
    * The code prefix picks the command type: "R_" gives 18, "RK_" gives 48, anything else 16.
    * "RK_" does not start with "R_", so the test order does not matter. A null code throws
    * NullPointerException from startsWith, since no blank check runs first.
    */
   public void sendQuote(byte bCategory, String code) {
      CommandInfo request;
      if (true == code.startsWith("R_")) {
         request = new CommandInfo(18);
      } else if (true == code.startsWith("RK_")) {
         request = new CommandInfo(48);
      } else {
         request = new CommandInfo(16);
      }
      // Item codes are passed as null here, whereas sendQuoteByIds passes a converted id list.
      request.setItemCodes(null);
      request.category = bCategory;
      request.code = code;
      RequestManager.getInstance().send(request);
   }

   /**
    * Same prefix rule as sendQuote, but nIdx goes into the CommandInfo constructor with the type.
    */
   public void sendQuoteWithIndex(byte bCategory, String code, int nIdx) {
      CommandInfo request;
      if (true == code.startsWith("R_")) {
         request = new CommandInfo(18, nIdx);
      } else if (true == code.startsWith("RK_")) {
         request = new CommandInfo(48, nIdx);
      } else {
         request = new CommandInfo(16, nIdx);
      }
      request.setItemCodes(null);
      request.category = bCategory;
      request.code = code;
      RequestManager.getInstance().send(request);
   }

   /**
    * Always uses type 16 whatever the code prefix, and runs the ids through convertIds before
    * attaching them.
    */
   public void sendQuoteByIds(byte bCategory, String code, ArrayList<Integer> itemCodes) {
      CommandInfo request = new CommandInfo(16);
      request.setItemCodes(this.convertIds(itemCodes));
      request.category = bCategory;
      request.code = code;
      RequestManager.getInstance().send(request);
   }

   /**
    * Sends a type-10 message with only the code set; sendMessage uses the same type and also
    * attaches a payload.
    */
   public void sendTextMessage(String code) {
      if (this.isBlank(code)) {
         return;
      }
      BaseMessage request = new BaseMessage(10);
      request.code = code;
      RequestManager.getInstance().send(request);
   }

   public void sendMessage(String code, byte[] payload) {
      if (this.isBlank(code)) {
         return;
      }
      BaseMessage request = new BaseMessage(10);
      request.code = code;
      request.payload = payload;
      RequestManager.getInstance().send(request);
   }

   /**
    * Nulls the queue first, so later packets are dropped by onPacket and pollMessage returns null.
    * Clearing running lets the receive thread leave its outer loop, but nothing waits for it to
    * finish. The network client is then closed and released, followed by each shared manager.
    */
   public void uninit() {
      this.messageQueue = null;
      this.running = false;
      NetClient.close();
      NetClient.release();
      RequestManager.release();
      CacheManager.release();
      NameCodeMap.release();
      FeedManager.release();
      SessionState.release();
      SymbolDataCache.release();
      Logger.info("RDLog", "aBkManager uninit");
   }

   /**
    * Returns true whenever a session exists for the category, whether or not it held the symbol.
    */
   public boolean removeSymbol(byte bCategory, String code) {
      FeedSession entry = FeedManager.getInstance().getSession(bCategory);
      if (entry != null) {
         entry.removeSymbol(code);
         return true;
      }
      return false;
   }

   /**
    * Returns null when the category has no session, as do the other lookups below that return
    * objects.
    */
   public ArrayList<String> getSymbolList(byte bCategory) {
      FeedSession entry = FeedManager.getInstance().getSession(bCategory);
      if (entry != null) {
         return entry.getSymbolList();
      }
      return null;
   }

   /**
    * Holds the code stored by the last resolveProductCode call, which is "" before init has set
    * anything.
    */
   public String getProductCode() {
      return this.productCode;
   }

   public String getAccount() {
      return this.account;
   }

   /**
    * Every symbol batch goes to the session for category 122, whatever categories the symbols may
    * carry.
    */
   @Override
   public void onSymbols(SymbolObj symbols[]) {
      FeedSession entry = FeedManager.getInstance().getSession((byte) 122);
      if (entry != null) {
         entry.onSymbols(symbols);
      }
   }

   /**
    * Called with decoded messages; they wait on the queue until a caller drains them through
    * pollMessage.
    */
   @Override
   public void onPacket(BaseMessage base) {
      MessageQueue queue = this.messageQueue;
      if (queue != null) {
         queue.push(base);
      }
   }

   /**
    * A blank code returns without sending; otherwise a type-54 request carries the code, the
    * fields array and count.
    */
   public void sendOrder(String code, byte[] fields, int count) {
      if (this.isBlank(code)) {
         return;
      }
      MatrixInfo order = new MatrixInfo(54);
      order.code = code;
      order.payload = fields;
      order.count = count;
      RequestManager.getInstance().send(order);
   }

   /**
    * Passes the status straight through from NetClient, with no mapping.
    */
   public int getStatus() {
      return NetClient.getConnectionStatus();
   }

   /**
    * Looks up the category's session and asks it for the named symbol's series for tab nTab.
    */
   public SeriesCache getSymbolInfo(byte nCat, String sName, int nTab) {
      FeedSession entry = FeedManager.getInstance().getSession(nCat);
      if (entry != null) {
         return entry.getSeries(sName, nTab);
      }
      return null;
   }

   /**
    * Looks up the category's session and asks it for the named symbol's quote.
    */
   public SymbolQuote getSymbolDetail(byte nCat, String sName) {
      FeedSession entry = FeedManager.getInstance().getSession(nCat);
      if (entry != null) {
         return entry.getQuote(sName);
      }
      return null;
   }

   /**
    * Looks up the category's session and asks it for the named symbol's item.
    */
   public ItemSubscription getSymbolQuote(byte nCat, String sName) {
      FeedSession entry = FeedManager.getInstance().getSession(nCat);
      if (entry != null) {
         return entry.getItem(sName);
      }
      return null;
   }

   /**
    * Type 32 and category 32 are both fixed; the list is attached as given.
    */
   public void sendSymbolItems(ArrayList<SymbolItem> list) {
      DateListRequest request = new DateListRequest(32);
      request.category = 32;
      request.items = list;
      RequestManager.getInstance().send(request);
   }

   /**
    * Asks for a single name: type 30, category 32, start 0, count 1, with code as the only entry.
    */
   public void requestSymbolData(String code) {
      NamesRequest request = new NamesRequest(30);
      request.category = 32;
      request.start = 0;
      request.count = 1;
      request.names = new String[1];
      request.names[0] = code;
      RequestManager.getInstance().send(request);
   }

   /**
    * Looks up the category's session and asks it for the named symbol's chart for tab nTab.
    */
   public ChartSeries getSymbolTickInfo(byte nCat, String sName, int nTab) {
      FeedSession entry = FeedManager.getInstance().getSession(nCat);
      if (entry != null) {
         return entry.getChart(sName, nTab);
      }
      return null;
   }

   /**
    * Returns whatever the queue's poll gives, or null once uninit has cleared the queue.
    */
   public BaseMessage pollMessage() {
      MessageQueue queue = this.messageQueue;
      if (queue != null) {
         return queue.poll();
      }
      return null;
   }

   /**
    * Looks up the category's session and returns its feed cache.
    */
   public FeedCache getFeedCache(byte bCategory) {
      FeedSession entry = FeedManager.getInstance().getSession(bCategory);
      if (entry != null) {
         return entry.getFeedCache();
      }
      return null;
   }

   /**
    * Looks up the category's session and asks it for the named symbol's detail.
    */
   public SymbolDetail getDataObject(byte nCat, String sName) {
      FeedSession entry = FeedManager.getInstance().getSession(nCat);
      if (entry != null) {
         return entry.getDetail(sName);
      }
      return null;
   }

   /**
    * Looks up the category's session and asks it for the named symbol's descriptor.
    */
   public MinData getSymbolDescriptor(byte nCat, String sName) {
      FeedSession entry = FeedManager.getInstance().getSession(nCat);
      if (entry != null) {
         return entry.getDescriptor(sName);
      }
      return null;
   }

   /**
    * Returns 0 when no session exists, which callers cannot tell apart from a session that reports
    * index 0.
    */
   public int getSymbolIndex(byte nCat, String sName) {
      FeedSession entry = FeedManager.getInstance().getSession(nCat);
      if (entry != null) {
         return entry.getIndex(sName);
      }
      return 0;
   }

   /**
    * The request's category is copied into the type-34 message, and the request object itself
    * travels with it.
    */
   public void sendSymbolUpdate(SymbolRequest sReq) {
      MarketInfo request = new MarketInfo(34);
      request.category = sReq.category;
      request.symbolRequest = sReq;
      RequestManager.getInstance().send(request);
   }

   /**
    * Looks up the category's session and asks it for the named symbol's table.
    */
   public QuoteTable getSymbolSnapshot(byte nCat, String sName) {
      FeedSession entry = FeedManager.getInstance().getSession(nCat);
      if (entry != null) {
         return entry.getTable(sName);
      }
      return null;
   }

   /**
    * Looks up the category's session and asks it for the named symbol's tick data.
    */
   public TickPriceVolumeData getTickData(byte nCat, String sName) {
      FeedSession entry = FeedManager.getInstance().getSession(nCat);
      if (entry != null) {
         return entry.getTickData(sName);
      }
      return null;
   }

   /**
    * Reads in batches: the inner loop handles up to 2000 reads that produced data or status 3,
    * then sleeps 5 ms and starts again while running holds. A dropped link, an empty packet or a
    * dispatch error ends the batch early. The thread ends only when running is false or the sleep
    * throws.
    */
   class ReceiveLoop implements Runnable {
      @Override
      public void run() {
         // One Packet is reused for every receive call, so its data is valid only until the next
         // receive.
         Packet packet = new Packet();
         Logger.info("RDLog", "RecvPacket runner started");
         while (running) {
            int count = 0;
            while (count < 2000) {
               int status = NetClient.receive(packet);
               // Status 8 means the link is lost. Only the first such status after a live link
               // resets state. A status 8 seen while already disconnected falls through to the
               // break below and waits out the sleep.
               if (status == 8) {
                  if (connected) {
                     connected = false;
                     try {
                        synchronized (linkLock) {
                           // Raising the generation under the lock makes any pending connected
                           // notifier skip its notice. Example: a notifier captured 0, then a drop
                           // raises this to 1 before it takes the lock, so it sees 1 and does
                           // nothing.
                           ++linkGeneration;
                           FeedManager.getInstance().reset();
                           RequestManager.getInstance().setConnected(connected);
                        }
                        Logger.info("RDLog", "connect to ps is dead ");
                     } catch (Exception e) {
                        Logger.error("RDLog:", e);
                     }
                     break;
                  }
               } else if (status != 3) {
                  // Any status other than 3 or 8 counts as a live link; the notifier starts only
                  // on the change from disconnected, because connected is set true just after.
                  if (!connected) {
                     Logger.info("RDLog", "connected to ps");
                     final int generation;
                     synchronized (linkLock) {
                        generation = linkGeneration;
                     }
                     // notifyConnected runs on a separate thread so the receive loop is not held
                     // up, and only if no link loss has happened since the generation was
                     // captured.
                     new Thread(new Runnable() {
                        @Override
                        public void run() {
                           synchronized (linkLock) {
                              if (generation == linkGeneration) {
                                 notifyConnected();
                              }
                           }
                        }
                     }).start();
                  }
                  connected = true;
                  // Only a packet with data counts toward the batch and moves on to the next read;
                  // an empty packet or a dispatch exception ends the batch.
                  if (packet.length > 0 && packet.data != null) {
                     try {
                        dispatcher.processPacket(packet.data, packet.length);
                        ++count;
                        continue;
                     } catch (Exception e) {
                        Logger.error("RDLog:", e);
                     }
                  }
               } else {
                  // Status 3 counts toward the 2000 but dispatches nothing.
                  ++count;
                  continue;
               }
               // Reached after a status 8 while disconnected, an empty packet or a failed
               // dispatch, and ends the batch.
               break;
            }
            // The 5 ms pause comes after every batch, including a full one, so a steady stream of
            // packets is still read in batches of at most 2000.
            try {
               Thread.sleep(5L);
               continue;
            } catch (Exception e) {
               Logger.error("RDLog:", e);
            }
            // Reached only if the sleep throws, which ends the thread even while running is still
            // true.
            break;
         }
         Logger.info("RDLog", "RecvPacket runner stopped");
      }
   }

   /**
    * Both nodeName and userId come from buildNodeName with the same merchant and account, so
    * productCode is set twice to the same value. The shared managers are set up before NetClient
    * and before the receive thread, so the first packets find them ready. Each call starts a new
    * receive thread.
    */
   public void init(String host, String branch, int merchant, int acct_no, String version) {
      nodeName = buildNodeName(host, merchant, acct_no);
      account = branch;
      userId = buildNodeName(branch, merchant, acct_no);
      productId = getProductSuffix(acct_no);
      Logger.info("RDLog", "init NodeName :" + nodeName + ", UserID :" + userId + ", ProductID" + productId + ", strAPVersion" + version);
      SymbolDataCache.init();
      SessionState.init();
      RequestManager.init(userId, productId, version);
      FeedManager.init();
      NameCodeMap.init();
      CacheManager.init();
      NetClient.init();
      // Set back to true so a later init can start a working loop again.
      running = true;
      receiveThread = new Thread(new ReceiveLoop());
      receiveThread.start();
   }

   /**
    * Any exception from stopping the feeds is logged and not passed to the caller.
    */
   public void stop() {
      try {
         FeedManager.getInstance().stop();
      } catch (Exception e) {
         Logger.error("RDLog:", e);
      }
   }

   /**
    * Reports ready when there is no session state or its state is 3; otherwise ready only while
    * NetClient's last error is 0.
    */
   public boolean isReady() {
      if ((SessionState.getInstance() == null) || (SessionState.getInstance().getState() == 3)) {
         return true;
      }
      if (NetClient.getLastError() != 0) {
         return false;
      }
      return true;
   }

   /**
    * Returns true whenever a session exists for the category, whether or not the name was
    * subscribed.
    */
   public boolean cancelSubscription(byte nCat, String sName) {
      FeedSession entry = FeedManager.getInstance().getSession(nCat);
      if (entry != null) {
         entry.cancel(sName);
         return true;
      }
      return false;
   }

   /**
    * The three arguments go unchanged into a type-56 message.
    */
   public void sendConfig(int hasSymbol, int category, String symbol) {
      ConfigMessage msg = new ConfigMessage(56);
      msg.hasSymbol = hasSymbol;
      msg.configCategory = category;
      msg.symbol = symbol;
      RequestManager.getInstance().send(msg);
   }
}
