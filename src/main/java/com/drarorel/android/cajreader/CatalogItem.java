/*
 * Builds a catalog tree from XML bytes, with nodes linked by Child (a nested level), Sibling (the
 * next entry on the same level) and Parent. fromXML streams the XML through CatalogParserHandler,
 * a SAX handler that moves a cursor node down on "items", sideways on "item" and back up when
 * "items" ends, filling Title from "name" text and Type, Page, x and y from "dest" attributes.
 * fromXML1 builds the same shape from a DOM tree through the recursive parseChild. In both, every
 * level begins with an empty head node, so the entries start at the head's Sibling, and a nested
 * level starts at Child.Sibling.
 */
package com.drarorel.android.cajreader;

import com.drarorel.android.cnkimoble.util.NdList;
import com.drarorel.android.component.GeneralUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class CatalogItem {

	public static final String TAG = "CatalogItem";
	public String Title;
	/**
	 * Neither parser sets Level; only SetItem writes it.
	 */
	public int Level;
	public int Page;
	public int Type;
	public int x;
	public int y;

	/**
	 * Child points at the empty head of the nested level, not at its first entry. Parent is filled
	 * only by the SAX handler, never by parseChild.
	 */
	public CatalogItem Child;
	public CatalogItem Sibling;
	public CatalogItem Parent;

	/**
	 * Reads the first child node's value, which for an element is its first text node; a node
	 * without children yields its own value.
	 */
	public static String getNodeValue(Node node) {
		NodeList subNodes = node.getChildNodes();
		NdList catalogNodes = new NdList(subNodes);

		if (catalogNodes.getLength() > 0)
			return catalogNodes.item(0).getNodeValue();
		else
			return node.getNodeValue();
	}

	public CatalogItem() {
		Child = null;
		Sibling = null;
		Parent = null;
	}

	/**
	 * 解析Catalog层级
	 */
	public static CatalogItem parseChild(NodeList nodelist) {
		// Builds one level. The returned node is an empty head, each "item" element appends a new
		// node to the Sibling chain and becomes current, and an "items" element recurses into
		// Child. A "name" or "dest" placed directly in the list fills the head itself.
		String attrName1 = "x";
		String attrName2 = "y";

		int len = nodelist.getLength();

		CatalogItem item = new CatalogItem();
		CatalogItem curItem = item;

		// If a "dest" lacks any of type, page, x or y, getNamedItem returns null, and the
		// NullPointerException ends this level early while keeping the entries already built. A
		// non-numeric value throws NumberFormatException, which is not caught here.
		try {

			// Example: <item><name>A</name></item><item><name>B</name></item> gives head, then A,
			// then B along Sibling. Whitespace text nodes are skipped because their name matches
			// none of the tests.
			for (int i = 0; i < len; i++) {
				Node subnode = nodelist.item(i);
				String subnodeName = subnode.getNodeName();
				if (subnodeName.equals("items")) {
					curItem.SetChild(parseChild(subnode.getChildNodes()));
				} else if (subnodeName.equals("name")) {
					curItem.Title = getNodeValue(subnode);
				} else if (subnodeName.equals("dest")) {
					NamedNodeMap attr = subnode.getAttributes();
					Node attrn = attr.getNamedItem("type");
					String value = attrn.getNodeValue();
					if (value != null && value.length() > 0) {
						curItem.Type = Integer.parseInt(value);
					} else {
						curItem.Type = 0;
					}

					attrn = attr.getNamedItem("page");
					value = attrn.getNodeValue();
					if (value != null && value.length() > 0) {
						curItem.Page = Integer.parseInt(value);
					} else {
						curItem.Page = 0;
					}

					attrn = attr.getNamedItem(attrName1);
					value = attrn.getNodeValue();
					if (value != null && value.length() > 0) {
						curItem.x = Integer.parseInt(value);
					} else {
						curItem.x = 0;
					}

					attrn = attr.getNamedItem(attrName2);
					value = attrn.getNodeValue();
					if (value != null && value.length() > 0) {
						curItem.y = Integer.parseInt(value);
					} else {
						curItem.y = 0;
					}
				} else if (subnodeName.equals("item")) {
					CatalogItem sibling = new CatalogItem();
					curItem.SetSibling(sibling);
					curItem = sibling;

					// parseItem
					NodeList itemlist = subnode.getChildNodes();
					int itemlen = itemlist.getLength();
					for (int itemi = 0; itemi < itemlen; itemi++) {
						Node subsubnode = itemlist.item(itemi);
						String subsub = subsubnode.getNodeName();
						if (subsub.equals("items")) {
							curItem.SetChild(parseChild(subsubnode
									.getChildNodes()));
						} else if (subsub.equals("name")) {
							curItem.Title = getNodeValue(subsubnode);
						} else if (subsub.equals("dest")) {
							NamedNodeMap attr = subsubnode.getAttributes();
							Node attrn = attr.getNamedItem("type");
							String value = attrn.getNodeValue();
							if (value != null && value.length() > 0) {
								curItem.Type = Integer.parseInt(value);
							} else {
								curItem.Type = 0;
							}

							attrn = attr.getNamedItem("page");
							value = attrn.getNodeValue();
							if (value != null && value.length() > 0) {
								curItem.Page = Integer.parseInt(value);
							} else {
								curItem.Page = 0;
							}

							attrn = attr.getNamedItem(attrName1);
							value = attrn.getNodeValue();
							if (value != null && value.length() > 0) {
								curItem.x = Integer.parseInt(value);
							} else {
								curItem.x = 0;
							}

							attrn = attr.getNamedItem(attrName2);
							value = attrn.getNodeValue();
							if (value != null && value.length() > 0) {
								curItem.y = Integer.parseInt(value);
							} else {
								curItem.y = 0;
							}
						}
					}
				}
			}

		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}

		return item;
	}

	/**
	 * On a parse or I/O error the exception is printed and the partly built tree is returned, so
	 * the result is never null. Unlike fromXML1, the name of the root element is not checked.
	 */
	public static CatalogItem fromXML(byte[] info) {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(info);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		CatalogItem rootItem = new CatalogItem();
		CatalogParserHandler handler = new CatalogParserHandler(rootItem);
		try {
			SAXParser parser = factory.newSAXParser();
			parser.parse(inputStream, handler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rootItem;
	}

	/**
	 * 从xml输出输串转换为CatalogItem
	 * 
	 * @param info
	 *            xml格式的内容
	 * @return CatalogItem
	 */
	public static CatalogItem fromXML1(byte[] info) {

		// Returns null when parsing fails or the root element is not "catalog".
		ByteArrayInputStream inputStream = new ByteArrayInputStream(info);
		DocumentBuilderFactory fctry = null;
		DocumentBuilder bldr = null;
		Document doc = null;
		Element root = null;
		NodeList itemlist = null;

		try {
			fctry = DocumentBuilderFactory.newInstance();
			// With coalescing off, CDATA stays a separate node, so a title made of text plus CDATA
			// yields only its first node through getNodeValue.
			fctry.setCoalescing(false);
			fctry.setIgnoringElementContentWhitespace(false);
			bldr = fctry.newDocumentBuilder();
			doc = bldr.parse(inputStream);
			root = doc.getDocumentElement();
			if (root.getNodeName().equals("catalog")) {
				// Only the root's direct children are read; nested "items" are handled by parseChild.
				itemlist = root.getChildNodes();
				if (itemlist != null) {
					return parseChild(itemlist);
				}
			}
		} catch (SAXParseException ex) {
			ex.printStackTrace();
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		} catch (SAXException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public void SetItem(String title, int level, int page, int x, int y) {
		Title = title;
		Level = level;
		Page = page;
		this.x = x;
		this.y = y;
	}

	public void SetChild(CatalogItem node) {
		Child = node;
	}

	public void SetSibling(CatalogItem node) {
		Sibling = node;
	}

	/**
	 * curItem is the only state, so the tree shape follows the order in which the start and end
	 * tags arrive.
	 */
	public static class CatalogParserHandler extends DefaultHandler {

		private CatalogItem curItem;
		private StringBuffer currentValue = new StringBuffer();

		public CatalogParserHandler(CatalogItem root) {
			curItem = root;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// The buffer is cleared at every start tag, so at the end of "name" it holds just that
			// element's text.
			currentValue.delete(0, currentValue.length());
			if (qName.equals("dest")) {
				String value = attributes.getValue("type");
				if (value != null && value.length() > 0) {
					curItem.Type = GeneralUtil.ParseInt(value);
				} else {
					curItem.Type = 0;
				}

				value = attributes.getValue("page");
				curItem.Page = GeneralUtil.ParseInt(value);

				value = attributes.getValue("x");
				if (value != null && value.length() > 0) {
					curItem.x = GeneralUtil.ParseInt(value);
				} else {
					curItem.x = 0;
				}

				value = attributes.getValue("y");
				if (value != null && value.length() > 0) {
					curItem.y = GeneralUtil.ParseInt(value);
				} else {
					curItem.y = 0;
				}
			} else if (qName.equals("items")) { // child
				CatalogItem child = new CatalogItem();
				curItem.Child = child;
				child.Parent = curItem;
				curItem = child;
			} else if (qName.equals("item")) { // sibling, shares the parent
												// of the current item
				CatalogItem sibling = new CatalogItem();
				curItem.SetSibling(sibling);
				// Copying the current node's Parent means the entries of a nested level all point
				// at the item that owns the "items" element, which is where endElement returns.
				sibling.Parent = curItem.Parent;
				curItem = sibling; // the last new sibling is current item
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			currentValue.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (qName.equals("name")) {
				// trim drops the whitespace that surrounds the title between the tags.
				curItem.Title = currentValue.toString().trim();
			} else if (qName.equals("items")) {
				// The cursor at this point is the last entry of the nested level, whose Parent is
				// the item that opened it, so later "item" elements continue that item's sibling
				// chain.
				curItem = curItem.Parent; // back to the parent level
			}
		}
	}
//	end class CatalogParserHandler
}
