// Stand-in for the cocos2d-android engine's PlistParser, written from the game's calls; it draws nothing.
// Reads an XML plist from the app's assets: dict -> HashMap<String,Object>, array -> ArrayList<Object>,
// integer -> Integer, real -> Double, true/false -> Boolean, anything else (string, date, data) -> String.
// A file that cannot be opened or read throws a RuntimeException naming it.
package org.cocos2d.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

public class PlistParser {
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> parse(String name) {
		try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(name)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			parser.nextTag();
			if (parser.getName().equals("plist")) parser.nextTag();
			return (HashMap<String, Object>) readValue(parser);
		} catch (IOException | XmlPullParserException e) {
			throw new RuntimeException("Cannot read plist " + name, e);
		}
	}

	// The parser is on the value's start tag; it is left on the value's end tag.
	private static Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
		String tag = parser.getName();
		if (tag.equals("dict")) {
			HashMap<String, Object> dict = new HashMap<String, Object>();
			String key = null;
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("key")) key = parser.nextText();
				else dict.put(key, readValue(parser));
			}
			return dict;
		}
		if (tag.equals("array")) {
			ArrayList<Object> array = new ArrayList<Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG) array.add(readValue(parser));
			return array;
		}
		if (tag.equals("true") || tag.equals("false")) {
			parser.nextTag();
			return Boolean.valueOf(tag.equals("true"));
		}
		String text = parser.nextText();
		if (tag.equals("integer")) return Integer.valueOf(text.trim());
		if (tag.equals("real")) return Double.valueOf(text.trim());
		return text;
	}
}
