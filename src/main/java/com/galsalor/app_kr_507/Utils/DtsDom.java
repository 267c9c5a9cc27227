/*
 * Finds the first direct child of a DOM node whose name matches a tag, ignoring case.
 */
package com.galsalor.app_kr_507.Utils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DtsDom {

	static public Node getChildNodeByTagName(Node parent, String tag) {
		NodeList nodes = parent.getChildNodes();
		int length = nodes.getLength();
		Node temp = null;
		
		for( int i = 0; i < length; i++) {
			temp = nodes.item(i);
			// Only direct children are scanned, not deeper descendants, and null comes back when
			// none matches.
			if (temp.getNodeName().equalsIgnoreCase(tag))
				return temp;
		}
		
		return null;
	}
}
