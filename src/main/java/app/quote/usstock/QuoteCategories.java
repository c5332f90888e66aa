/*
 * Builds a fixed catalogue of quote categories, each holding sub-items keyed by code strings, plus
 * fixed stock lists for two of those categories. getCategories creates each Category, whose
 * constructor calls getCategoryItems for its id and indexes the returned items by code so findItem
 * can look them up. Each Item carries a stock list that starts null, is filled from outside
 * through setStocks and is dropped again by Category.clearItems. getStockList is independent of
 * that state: it builds a new list on every call, stamping the given market byte on every entry.
 * Each Category tracks its current choice as a plain index into its items.
 */
package app.quote.usstock;

import java.util.ArrayList;
import java.util.HashMap;

import melreRen.fragment.quote.QuoteItem2;

public class QuoteCategories {

    /**
     * Returns a new map on every call, so each caller gets its own Category objects with freshly
     * built items and no stock lists attached. Each key equals the id passed to its Category, so
     * map.get(id).getId() == id holds for all five entries. Because this is a HashMap, iteration
     * order follows key hashing rather than the order of the put calls below.
     */
    public static HashMap<Integer, Category> getCategories() {
        HashMap<Integer, Category> categories = new HashMap<>();
        categories.put(4098, new Category(4098, "美股焦點"));
        categories.put(4097, new Category(4097, "指數成分"));
        categories.put(4104, new Category(4104, "熱門ETF"));
        categories.put(4105, new Category(4105, "定期定股熱門標的"));
        categories.put(4100, new Category(4100, "即時排行"));
        return categories;
    }

    /**
     * Builds a new list per call, so items are never shared between Category instances. An id
     * without a case here falls through the switch and yields an empty list, which leaves the
     * Category with no items.
     */
    public static ArrayList<Category.Item> getCategoryItems(int id) {
        ArrayList<Category.Item> items = new ArrayList<>();
        switch (id) {
            // Items in this case and the next carry numeric code strings that are passed through
            // unchanged as lookup keys.
            case 4098:
                items.add(new Category.Item("3986", "科技龍頭"));
                items.add(new Category.Item("3985", "超級財報"));
                items.add(new Category.Item("3984", "中國概念"));
                items.add(new Category.Item("3983", "台灣ADR"));
                break;
            case 4097:
                items.add(new Category.Item("3988", "道瓊"));
                items.add(new Category.Item("3991", "納斯達克"));
                items.add(new Category.Item("3990", "標普"));
                items.add(new Category.Item("3989", "費半"));
                break;
            case 4104:
                // The two single-item categories reuse their own id as the item code, so the one
                // item of category 4104 has code "4104". This is the same number that getStockList
                // switches on.
                items.add(new Category.Item(String.valueOf(id), "熱門ETF"));
                break;
            case 4105:
                items.add(new Category.Item(String.valueOf(id), "定期定股熱門標的"));
                break;
            case 4100:
                // These codes are opaque strings stored as they stand and matched exactly by
                // findItem; nothing in this class splits or parses them.
                items.add(new Category.Item("RK_Vol;6", "成交量"));
                items.add(new Category.Item("RK_Amt;6", "成交金額"));
                items.add(new Category.Item("RK_UpPer;6", "漲幅"));
                items.add(new Category.Item("RK_DownPer;6", "跌幅"));
                break;
        }
        // Returned list becomes the Category's own items list, and item positions here become the
        // indices used by selectedIndex and indexByCode.
        return items;
    }

    // Fixed stock lists exist only for the hot ETF (4104) and regular investment (4105) categories
    public static ArrayList<QuoteItem2> getStockList(byte market, int categoryId) {
        // Creates new QuoteItem2 objects on every call, each built with the caller's market byte,
        // a symbol and a display name that may be empty. Any other categoryId skips the switch and
        // returns an empty list rather than null.
        ArrayList<QuoteItem2> list = new ArrayList<>();
        switch (categoryId) {
            // 50 symbols, added in a fixed order that the returned list keeps.
            case 4104:
                list.add(new QuoteItem2(market, "VTI", ""));
                list.add(new QuoteItem2(market, "VOO", ""));
                list.add(new QuoteItem2(market, "VXUS", ""));
                list.add(new QuoteItem2(market, "SPY", ""));
                list.add(new QuoteItem2(market, "BND", ""));
                list.add(new QuoteItem2(market, "IVV", ""));
                list.add(new QuoteItem2(market, "QQQ", ""));
                list.add(new QuoteItem2(market, "VUG", ""));
                list.add(new QuoteItem2(market, "VEA", ""));
                list.add(new QuoteItem2(market, "VO", ""));
                list.add(new QuoteItem2(market, "BNDX", ""));
                list.add(new QuoteItem2(market, "VB", ""));
                list.add(new QuoteItem2(market, "VTV", ""));
                list.add(new QuoteItem2(market, "VWO", ""));
                list.add(new QuoteItem2(market, "VXF", ""));
                list.add(new QuoteItem2(market, "IEFA", ""));
                list.add(new QuoteItem2(market, "AGG", ""));
                list.add(new QuoteItem2(market, "IEMG", ""));
                list.add(new QuoteItem2(market, "VNQ", ""));
                list.add(new QuoteItem2(market, "VIG", ""));
                list.add(new QuoteItem2(market, "IJR", ""));
                list.add(new QuoteItem2(market, "IWM", ""));
                list.add(new QuoteItem2(market, "IWF", ""));
                list.add(new QuoteItem2(market, "BSV", ""));
                list.add(new QuoteItem2(market, "IJH", ""));
                list.add(new QuoteItem2(market, "GLD", ""));
                list.add(new QuoteItem2(market, "EFA", ""));
                list.add(new QuoteItem2(market, "IWD", ""));
                list.add(new QuoteItem2(market, "VEU", ""));
                list.add(new QuoteItem2(market, "VGT", ""));
                list.add(new QuoteItem2(market, "VCIT", ""));
                list.add(new QuoteItem2(market, "VBR", ""));
                list.add(new QuoteItem2(market, "VTIP", ""));
                list.add(new QuoteItem2(market, "VCSH", ""));
                list.add(new QuoteItem2(market, "VYM", ""));
                list.add(new QuoteItem2(market, "XLF", ""));
                list.add(new QuoteItem2(market, "LQD", ""));
                list.add(new QuoteItem2(market, "XLK", ""));
                list.add(new QuoteItem2(market, "BIV", ""));
                list.add(new QuoteItem2(market, "ITOT", ""));
                list.add(new QuoteItem2(market, "VBK", ""));
                list.add(new QuoteItem2(market, "VV", ""));
                list.add(new QuoteItem2(market, "IVW", ""));
                list.add(new QuoteItem2(market, "EEM", ""));
                list.add(new QuoteItem2(market, "DIA", ""));
                list.add(new QuoteItem2(market, "SCHX", ""));
                list.add(new QuoteItem2(market, "VT", ""));
                list.add(new QuoteItem2(market, "USMV", ""));
                list.add(new QuoteItem2(market, "IWB", ""));
                list.add(new QuoteItem2(market, "IWR", ""));
                break;

            // Several symbols here also appear in the 4104 list, but since every call creates
            // fresh objects, the two lists never share QuoteItem2 instances.
            case 4105:
                list.add(new QuoteItem2(market, "AAPL", "蘋果公司"));
                list.add(new QuoteItem2(market, "TSLA", "特斯拉"));
                list.add(new QuoteItem2(market, "BRK/B", "波克夏海瑟威"));
                list.add(new QuoteItem2(market, "KO", "可口可樂"));
                list.add(new QuoteItem2(market, "DIS", "華德迪士尼"));
                list.add(new QuoteItem2(market, "MSFT", "微軟"));
                list.add(new QuoteItem2(market, "BA", "波音公司"));
                list.add(new QuoteItem2(market, "T", "AT&T公司"));
                list.add(new QuoteItem2(market, "PFE", "輝瑞藥廠"));
                list.add(new QuoteItem2(market, "INTC", "英特爾"));
                list.add(new QuoteItem2(market, "XOM", "艾克索美孚"));
                list.add(new QuoteItem2(market, "BAC", "美國銀行"));
                list.add(new QuoteItem2(market, "AMD", "超微半導體"));
                list.add(new QuoteItem2(market, "PG", "寶僑公司"));
                list.add(new QuoteItem2(market, "FB", "臉書"));
                list.add(new QuoteItem2(market, "JNJ", "嬌生公司"));
                list.add(new QuoteItem2(market, "AMZN", "亞馬遜公司"));
                list.add(new QuoteItem2(market, "NVDA", "輝達"));
                list.add(new QuoteItem2(market, "COST", "好市多"));
                list.add(new QuoteItem2(market, "WFC", "富國銀行"));
                list.add(new QuoteItem2(market, "GOOGL", "Alphabet公司"));
                list.add(new QuoteItem2(market, "NFLX", "網飛"));
                list.add(new QuoteItem2(market, "V", "威士卡"));
                list.add(new QuoteItem2(market, "CSCO", "思科"));
                list.add(new QuoteItem2(market, "JPM", "摩根大通銀行"));
                list.add(new QuoteItem2(market, "WMT", "沃爾瑪公司"));
                list.add(new QuoteItem2(market, "MU", "美光科技"));
                list.add(new QuoteItem2(market, "QCOM", "高通"));
                list.add(new QuoteItem2(market, "PEP", "百事可樂"));
                list.add(new QuoteItem2(market, "MRK", "默克藥廠"));
                list.add(new QuoteItem2(market, "ISRG", "直覺外科"));
                list.add(new QuoteItem2(market, "VZ", "威瑞森電信"));
                list.add(new QuoteItem2(market, "MA", "萬事達卡"));
                list.add(new QuoteItem2(market, "ORCL", "甲骨文"));
                list.add(new QuoteItem2(market, "CRM", "人力資源網"));
                list.add(new QuoteItem2(market, "ASML", "艾司摩爾"));
                list.add(new QuoteItem2(market, "CMCSA", "康卡斯特"));
                list.add(new QuoteItem2(market, "UNH", "聯合健康集團"));
                list.add(new QuoteItem2(market, "CVX", "雪佛龍"));
                list.add(new QuoteItem2(market, "HD", "家得寶"));
                list.add(new QuoteItem2(market, "SBUX", "星巴克"));
                list.add(new QuoteItem2(market, "AMAT", "應用材料"));
                list.add(new QuoteItem2(market, "NKE", "耐吉"));
                list.add(new QuoteItem2(market, "UAL", "聯合航空"));
                list.add(new QuoteItem2(market, "NOW", "SERVICENOW INC"));
                list.add(new QuoteItem2(market, "UBER", "優步科技"));
                list.add(new QuoteItem2(market, "MCD", "麥當勞"));
                list.add(new QuoteItem2(market, "ATVI", "動視暴雪"));
                list.add(new QuoteItem2(market, "PYPL", "PAYPAL"));
                list.add(new QuoteItem2(market, "GM", "通用汽車"));
                list.add(new QuoteItem2(market, "AVGO", "博通"));
                list.add(new QuoteItem2(market, "LRCX", "科林研發"));
                list.add(new QuoteItem2(market, "BMY", "必治妥施貴寶"));
                list.add(new QuoteItem2(market, "DAL", "達美航空"));
                list.add(new QuoteItem2(market, "TXN", "德州儀器"));
                list.add(new QuoteItem2(market, "ROKU", "ROKU INC"));
                list.add(new QuoteItem2(market, "ADBE", "奧多比系統"));
                list.add(new QuoteItem2(market, "LLY", "禮來"));
                list.add(new QuoteItem2(market, "GILD", "吉利德科學"));
                list.add(new QuoteItem2(market, "AMT", "美國電塔"));
                list.add(new QuoteItem2(market, "SPY", "SPDR標普500指數ETF"));
                list.add(new QuoteItem2(market, "ARKW", "ARK WEB X.0物聯網主動型ETF"));
                list.add(new QuoteItem2(market, "VTI", "先鋒整體市場指數基金"));
                list.add(new QuoteItem2(market, "QQQ", "INVESCO納斯達克100指數ETF"));
                list.add(new QuoteItem2(market, "VT", "VANGUARD全世界股票ETF"));
                list.add(new QuoteItem2(market, "ROBO", "ROBO全球機器人與自動化指數ETF"));
                list.add(new QuoteItem2(market, "XLE", "SPDR能源類股ETF"));
                list.add(new QuoteItem2(market, "GDX", "VanEck Vectors黃金礦業ETF"));
                list.add(new QuoteItem2(market, "SMH", "VANECK VECTORS半導體ETF"));
                list.add(new QuoteItem2(market, "XLK", "SPDR科技類股ETF"));
                list.add(new QuoteItem2(market, "BNDX", "VANGUARD 總體國際債券ETF"));
                list.add(new QuoteItem2(market, "VNQ", "先鋒不動產投資信託ETF"));
                list.add(new QuoteItem2(market, "XLP", "SPDR必需性消費類股ETF"));
                list.add(new QuoteItem2(market, "VOO", "VANGUARD標普500指數ETF"));
                list.add(new QuoteItem2(market, "VWO", "Vanguard FTSE新興市場ETF"));
                list.add(new QuoteItem2(market, "SKYY", "FIRST TRUST雲端運算ETF"));
                list.add(new QuoteItem2(market, "GLD", "SPDR黃金ETF"));
                list.add(new QuoteItem2(market, "XLF", "SPDR金融類股ETF"));
                list.add(new QuoteItem2(market, "XLV", "SPDR健康照護類股ETF"));
                list.add(new QuoteItem2(market, "XLB", "SPDR原物料類股ETF"));
                list.add(new QuoteItem2(market, "XLY", "SPDR非必需消費類股ETF"));
                list.add(new QuoteItem2(market, "XLU", "SPDR公用事業類股ETF"));
                list.add(new QuoteItem2(market, "FXI", "ISHARES中國大型股ETF"));
                list.add(new QuoteItem2(market, "IWM", "iShares羅素2000 ETF"));
                list.add(new QuoteItem2(market, "PFF", "ISHARES優先股與收益證券ETF"));
                list.add(new QuoteItem2(market, "XLC", "SPDR通訊服務類股ETF"));
                list.add(new QuoteItem2(market, "LQD", "ISHARES IBOXX投資等級公司債券ETF"));
                list.add(new QuoteItem2(market, "BND", "VANGUARD總體債券市場ETF"));
                list.add(new QuoteItem2(market, "DRIV", "GLOBAL X自動駕駛與電動車ETF"));
                // From this entry onward every name argument is an empty string, in the same way
                // as the whole 4104 list.
                list.add(new QuoteItem2(market, "ASHR", ""));
                list.add(new QuoteItem2(market, "ARKK", ""));
                list.add(new QuoteItem2(market, "AOA", ""));
                list.add(new QuoteItem2(market, "ICLN", ""));
                list.add(new QuoteItem2(market, "XLI", ""));
                list.add(new QuoteItem2(market, "VXUS", ""));
                list.add(new QuoteItem2(market, "PICK", ""));
                list.add(new QuoteItem2(market, "ESGV", ""));
                list.add(new QuoteItem2(market, "ARKG", ""));
                list.add(new QuoteItem2(market, "HYG", ""));
                list.add(new QuoteItem2(market, "VB", ""));
                list.add(new QuoteItem2(market, "ARKF", ""));
                list.add(new QuoteItem2(market, "EMB", ""));
                list.add(new QuoteItem2(market, "VTV", ""));
                list.add(new QuoteItem2(market, "REMX", ""));
                list.add(new QuoteItem2(market, "AOR", ""));
                list.add(new QuoteItem2(market, "AGG", ""));
                list.add(new QuoteItem2(market, "ARKQ", ""));
                list.add(new QuoteItem2(market, "IBB", ""));
                list.add(new QuoteItem2(market, "PBW", ""));
                list.add(new QuoteItem2(market, "FAN", ""));
                list.add(new QuoteItem2(market, "VSGX", ""));
                list.add(new QuoteItem2(market, "QCLN", ""));
                list.add(new QuoteItem2(market, "IGV", ""));
                list.add(new QuoteItem2(market, "AOM", ""));
                list.add(new QuoteItem2(market, "VSS", ""));
                list.add(new QuoteItem2(market, "ESGU", ""));
                list.add(new QuoteItem2(market, "IBUY", ""));
                list.add(new QuoteItem2(market, "EFV", ""));
                list.add(new QuoteItem2(market, "AOK", ""));
                list.add(new QuoteItem2(market, "IEMG", ""));
                list.add(new QuoteItem2(market, "DTY", ""));
                list.add(new QuoteItem2(market, "NEE_N", ""));
                list.add(new QuoteItem2(market, "DUKB", ""));
                list.add(new QuoteItem2(market, "TBC", ""));
                list.add(new QuoteItem2(market, "PRS", ""));
                list.add(new QuoteItem2(market, "TBB", ""));
                list.add(new QuoteItem2(market, "SOJB", ""));
                list.add(new QuoteItem2(market, "NEE_K", ""));
                list.add(new QuoteItem2(market, "DTW", ""));
                break;
        }
        // Empty when categoryId matched neither case, so callers can iterate the result without a
        // null check.
        return list;
    }

    /**
     * Holds one category's id and name, its items from getCategoryItems, a code-to-position index
     * over those items and the currently selected position. The items and the index are built
     * together in the constructor and must stay consistent for findItem to return the right item.
     */
    public static class Category {
        private final int id;
        private final String name;
        /**
         * Defaults to the first item. Nothing checks it against the item count, so it is only
         * usable while items is non-empty.
         */
        private int selectedIndex = 0;
        private ArrayList<Item> items;
        /**
         * Maps each item code to its position in items. It is filled once in the constructor and
         * never updated afterwards.
         */
        private final HashMap<String, Integer> indexByCode;

        public Category(int id, String name) {
            this.id = id;
            this.name = name;
            // An unknown id gives an empty list here, leaving indexByCode empty as well, so
            // findItem returns null for every code.
            this.items = getCategoryItems(id);
            indexByCode = new HashMap<>();
            // If two items shared a code, the later put would overwrite the earlier one and only
            // the later position would be findable. The codes in getCategoryItems are distinct
            // within each category.
            for (int i = 0; i < items.size(); i++) {
                indexByCode.put(items.get(i).code, i);
            }
        }

        /**
         * Empties each loaded stock list and then nulls it, so getStocks returns null afterwards,
         * the same state as an Item that was never loaded. Because setStocks stores the caller's
         * list without copying it, clear() also empties that list for anyone else who still holds
         * the same reference. The items themselves and the selection are kept.
         */
        public void clearItems() {
            for (Item item : items) {
                if (item.stocks != null) {
                    item.stocks.clear();
                    item.stocks = null;
                }
            }
        }

        /**
         * Returns null both for a null code and for a code not in this category, so callers cannot
         * tell those two cases apart. For example, in category 4104, findItem("4104") returns its
         * only item and findItem("3986") returns null.
         */
        public Item findItem(String code) {
            if (code != null) {
                Integer itemIndex = indexByCode.get(code);
                if (itemIndex != null) {
                    return items.get(itemIndex);
                }
            }
            return null;
        }

        /**
         * Returns the live internal list, not a copy. Adding, removing or reordering items through
         * it would leave indexByCode pointing at the old positions.
         */
        public ArrayList<Item> getItems() {
            return items;
        }

        /**
         * Indexes straight into items, so it throws IndexOutOfBoundsException when the category
         * has no items or when selectedIndex was set outside 0 to size minus one.
         */
        public Item getSelectedItem() {
            return items.get(selectedIndex);
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * Accepts any int. The range is only enforced later, when getSelectedItem reads the item
         * at that position.
         */
        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        /**
         * One selectable entry within a category. Its code and label are fixed at construction,
         * and its stock list is attached later.
         */
        public static class Item {
            private final String code;
            private final String label;
            /**
             * Null means not yet loaded or already cleared by clearItems. A non-null empty list is
             * a separate state that this class never creates by itself.
             */
            private ArrayList<QuoteItem2> stocks = null;

            public Item(String code, String label) {
                this.code = code;
                this.label = label;
            }

            public String getCode() {
                return code;
            }

            public String getLabel() {
                return label;
            }

            /**
             * May return null, as described for the field. The returned list is the same object
             * that was passed to setStocks.
             */
            public ArrayList<QuoteItem2> getStocks() {
                return stocks;
            }

            /**
             * Stores the reference as given, with no copy or null check. Passing null has the same
             * effect as clearItems for this item, except that the previous list is left unemptied.
             */
            public void setStocks(ArrayList<QuoteItem2> stocks) {
                this.stocks = stocks;
            }
        }
    }
}
