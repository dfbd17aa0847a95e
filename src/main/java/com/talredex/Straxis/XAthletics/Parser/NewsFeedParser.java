package com.talredex.Straxis.XAthletics.Parser;


import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.XAthletics.Model.News;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Athletics news is the RSS that the shared news parser reads (the push path parses the same
 * endpoint with it), so the SAX events go to that parser and its items are listed as News.
 * Not cached: the cache name could not tell one sport or campus from another.
 */
public class NewsFeedParser extends BaseParser {

	private com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser rssParser = new com.talredex.Straxis.NewsFeedParser.Parser.NewsFeedParser();
	private ArrayList<News> news = new ArrayList<News>();

	@Override
	public void startDocument() throws SAXException {
		rssParser.startDocument();
		news.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		rssParser.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		rssParser.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		rssParser.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		for (NewsItem item : rssParser.getNews()) {
			news.add(new News(item));
		}
	}

	public ArrayList<News> getNews() {
		return news;
	}

	@Override
	public String getCacheFileName() {
		return "athletics_news";
	}

}
