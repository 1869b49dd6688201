// Stands in for kXML 1's Document, which no registry serves: kxml2's Document does the parsing,
// and every element it builds is a kXML 1 Element.
package org.kxml.kdom;

public class Document extends org.kxml2.kdom.Document {

	public org.kxml2.kdom.Element createElement(String namespace, String name) {
		Element element = new Element();
		element.setNamespace(namespace);
		element.setName(name);
		return element;
	}

	public Element getRootElement() {
		return (Element) super.getRootElement();
	}
}
