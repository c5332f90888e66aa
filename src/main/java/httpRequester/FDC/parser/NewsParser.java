/*
 * Turns two kinds of news response into plain data: an XML article document into its story text,
 * and a JSON title list into NewsItem objects with display-ready date and time. Both methods are
 * static and keep no state, and each logs a failure and returns null instead of throwing.
 */
package httpRequester.FDC.parser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import httpRequester.FDC.item.NewsItem;
import util.log.Logger;

public class NewsParser {

	public static final String parseArticleStory(String xml) {
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xml));

		String articleText = null;
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder = null;
		try {
			// Entity expansion and external entities are switched off before the builder is
			// created, because factory settings only affect builders made afterwards.
			docBuilderFactory.setExpandEntityReferences(false);
			try {
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// not every parser supports these features
			}
			docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(is);
			Element root = doc.getDocumentElement();
			NodeList articles = root.getElementsByTagName("article");
			// Only a document with exactly one article element among the root's descendants yields
			// text; zero or several leave the result null. A missing story element makes story
			// null, and the resulting exception is logged with null returned.
			if (articles.getLength() == 1) {
				Element article = (Element) articles.item(0);
				Element story = (Element) article.getElementsByTagName("story")
						.item(0);
				articleText = story.getTextContent();
			}
		} catch (Exception e) {
			Logger.logException("RDLog:", e);
		}
		
		return articleText;
	}

	/**
	 * A missing key in any one title aborts the whole list with null, not just that item.
	 */
	public static final List<NewsItem> parseTitles(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject result = jsonObject.getJSONObject("result");
			JSONArray titles = result.getJSONArray("titles");

			List<NewsItem> items = new ArrayList<NewsItem>();

			for (int ii = 0; ii < titles.length(); ii++) {
				JSONObject item = titles.getJSONObject(ii);

				String news_headline = item.getString("title");
				String news_sn = item.getString("sn");
				String news_src = item.getString("src");
				String news_ymd = item.getString("ymd");
				String news_time = item.getString("time");

				final NewsItem newsItem = new NewsItem();
				newsItem.serialNumber = news_sn;
				newsItem.source = news_src;
				newsItem.ymd = news_ymd;
				newsItem.title = news_headline;
				newsItem.date = "";
				newsItem.time = "";
				try {
					// For ymd 20230630 and time 1430 this gives 2023/06/30 and 14:30; a ymd
					// shorter than eight characters leaves both fields empty, since time is set
					// after date.
					newsItem.date = news_ymd.substring(0, 4) + "/" + news_ymd.substring(4, 6) + "/" + news_ymd.substring(6, 8);
					newsItem.time = news_time.substring(0, 2) + ":" + news_time.substring(2, 4);
				} catch (Exception e) {
					// malformed date or time keeps what was set so far
				}

				items.add(newsItem);
			}

			return items;
		} catch (JSONException e) {
			Logger.logException("RDLog:", e);
		}

		return null;
	}
}
