// Stands in for kXML 1's Element, which no registry serves: a kxml2 Element with kXML 1's getElement and getText.
package org.kxml.kdom;

public class Element extends org.kxml2.kdom.Element {

	public Element getElement(int index) {
		return (Element) super.getElement(index);
	}

	public String getText() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < getChildCount(); i++) {
			if (isText(i)) {
				text.append(getText(i));
			}
		}
		return text.toString();
	}
}
