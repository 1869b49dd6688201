// Stands in for kXML 1's XmlParser, which no registry serves: kxml2's KXmlParser does the parsing.
package org.kxml.parser;

import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser extends KXmlParser {

	public XmlParser(Reader reader) throws XmlPullParserException {
		setInput(reader);
	}
}
