/*
 * Keeps a loaded XML document under a fixed root tag, plus a selected element that acts like a
 * cursor; attributes are read and written through that selection. Every constructor and
 * ReInitialXml load their source and look up the first element with the root tag. When none is
 * found, they create that root and append it, and g_Isinitialization records whether the root came
 * from the source. The selection methods move g_SelectElement, some of them creating missing
 * elements, and the attribute getters and setters then act on it. Indexes are positions in DOM
 * child-node lists, and those lists include text nodes.
 */
package com.teltario.roggamingcenter.xmlhelper;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlHelper {

	/**
	 * Every new element is created through this document, so it belongs to the same DOM it is
	 * appended into.
	 */
	XmlDocument LoadDoc;
	InputStream g_InputStream;
	String Xmlfilepath = "";

	/**
	 * Target of the attribute accessors and starting point for SelectSubElement. Null means
	 * nothing is selected.
	 */
	Element g_SelectElement = null;
	/**
	 * Only SelectedElementIndex sets a real position here. ReInitialXml resets it to -1, and the
	 * other selection methods leave it unchanged.
	 */
	private int g_SelectedIndex = -1;
	Element rootNode;

	/**
	 * True only when the root element was found in the loaded source rather than created by the
	 * fallback.
	 */
	boolean g_Isinitialization = false;
	
	/**
	 * The parameter supplies the path; the field of the same name is cleared and not used.
	 * Example: for a missing file, Load returns false and rootNode stays null. The finally block
	 * then appends a new root to the empty document and leaves g_Isinitialization false.
	 */
	protected XmlHelper(String Xmlfilepath) {
		try {

			this.g_InputStream = null;
			this.Xmlfilepath = "";
			this.g_SelectElement = null;
			this.g_SelectedIndex = -1;
			this.g_Isinitialization = false;
			
			LoadDoc = new XmlDocument();

				if (LoadDoc.Load(Xmlfilepath)) {
					rootNode = LoadDoc.SelectSigngleNode("ASUS_ROG_GAMING_CENTER");
				} 

		} catch (Exception e) {
			rootNode = null;
		} finally {
			// The finally block runs after success or failure, so a failed load still ends with a
			// root element to edit.
			this.g_Isinitialization = (rootNode != null);
			if (!this.g_Isinitialization) {
				rootNode = LoadDoc.CreateElement("ASUS_ROG_GAMING_CENTER");
				LoadDoc.AppendChild(rootNode);
			}
		}
	}
	
	/**
	 * Same flow as the path constructor, reading a UTF-8 byte array instead of a file.
	 */
	protected XmlHelper(byte[] xmlBytes) {
		try {

			this.g_InputStream = null;
			this.Xmlfilepath = "";
			this.g_SelectElement = null;
			this.g_SelectedIndex = -1;
			this.g_Isinitialization = false;
			
				
			LoadDoc = new XmlDocument();

				if (LoadDoc.Load(xmlBytes)) {
					rootNode = LoadDoc.SelectSigngleNode("ASUS_ROG_GAMING_CENTER");
				} 

		} catch (Exception e) {
			rootNode = null;
		} finally {
			this.g_Isinitialization = (rootNode != null);
			if (!this.g_Isinitialization) {
				rootNode = LoadDoc.CreateElement("ASUS_ROG_GAMING_CENTER");
				LoadDoc.AppendChild(rootNode);				
			}
		}
	}

	protected XmlHelper() {
		
		this.g_InputStream = null;
		this.Xmlfilepath = "";
		this.g_SelectElement = null;
		this.g_SelectedIndex = -1;
		this.g_Isinitialization = false;
			
		try {
			LoadDoc = new XmlDocument();
			// Loads from the path field just set, then applies the same root fallback as the other
			// constructors.
			if (LoadDoc.Load(this.Xmlfilepath)) {
				rootNode = LoadDoc.SelectSigngleNode("ASUS_ROG_GAMING_CENTER");
			}

		} catch (Exception e) {
			rootNode = null;			
		} finally {
			this.g_Isinitialization = (rootNode != null);
			if (!this.g_Isinitialization) {				
				rootNode = LoadDoc.CreateElement("ASUS_ROG_GAMING_CENTER");
				LoadDoc.AppendChild(rootNode);
			}
		}
	}
	
	/**
	 * Counts every child node, including text nodes, so indices here and in SelectElement are
	 * node-list positions, not element positions. Selecting a text node's position selects nothing.
	 */
	public int Count() {
		if (this.rootNode != null)
			return this.rootNode.getChildNodes().getLength();
		else
			return 0;
	}

	/**
	 * Accepts an index only when it is below Count(); a larger one leaves the selection as it was
	 * and returns the stored index. Example: with 5 child nodes, index 2 selects item 2 if it is
	 * an element (otherwise it clears the selection) and returns 2. Index 7 returns whatever index
	 * was stored before.
	 */
	public int SelectedElementIndex(int SelectedIndex) {
		if (Count() > SelectedIndex) {
			Node item = this.rootNode.getChildNodes().item(SelectedIndex);
			this.g_SelectElement = (item instanceof Element) ? (Element) item : null;
			this.g_SelectedIndex = SelectedIndex;
		}
		return this.g_SelectedIndex;
	}
	
	/**
	 * Reuses the existing XmlDocument and replaces rootNode, dropping the selection. On failure it
	 * uses the same root-creation fallback as the constructors.
	 */
	public void ReInitialXml(byte[] xmlBytes) {
		try {
			this.rootNode = null;
			this.g_SelectElement = null;
			this.g_SelectedIndex = -1;
			// A new XmlDocument is created only if none exists, so the new bytes replace the DOM
			// inside the same wrapper.
			if (this.LoadDoc ==null)
				this.LoadDoc = new XmlDocument();
			
			if (this.LoadDoc.Load(xmlBytes)) {
				rootNode = LoadDoc.SelectSigngleNode("ASUS_ROG_GAMING_CENTER");
			}
			
		} catch (Exception e) {			
			rootNode = null;			
		} finally {			
			this.g_Isinitialization = (rootNode != null);
			if (!this.g_Isinitialization) {	
				this.rootNode = LoadDoc.CreateElement("ASUS_ROG_GAMING_CENTER");
				LoadDoc.AppendChild(this.rootNode);
			}
		}		
	}
	
	public boolean getIsInitialization() {
		return g_Isinitialization;
	}

	// xpath may be a path of tag names separated by '/'
	public Element SelectSingleNode(Element parentElement, String xpath) {
		// Each segment is searched among all descendants of the current element, not only its
		// children. A segment that is not found gives null.
		String[] NodeItems = xpath.split("/");
		// The start element itself is never matched, only its descendants. Example: from the root,
		// "Device/Fan" takes the first Device below the root, then the first Fan below that
		// Device.
		Element tmpElement = parentElement;
		for (int i = 0; i < NodeItems.length; i++) {

			NodeList nodeList = tmpElement.getElementsByTagName(NodeItems[i]);
			if (nodeList != null && nodeList.getLength() > 0) {
				tmpElement = (Element) nodeList.item(0);
			} else {
				return null;
			}
		}
		// The final tag can differ only for a wildcard segment: "*" matches any element, so a path
		// ending in "*" gives null.
		if (tmpElement.getTagName().compareTo(NodeItems[NodeItems.length - 1]) != 0) {
			tmpElement = null;
		}

		return tmpElement;
	}

	// NodeName may be a path of tag names separated by '/'; missing elements are created when IsCreate is set
	public boolean SelectElementWithCreate(String NodeName, boolean IsCreate) {
		// The full path is tried first. On a miss with IsCreate set, segments are resolved one at
		// a time: each is reused if found anywhere below the current element, or else appended as
		// a new child. Example: with root > A and path "A/B", A is reused, and B is created under
		// A and selected.
		boolean bRetVal = false;
		Element node = null;
		if (this.rootNode != null)
			node = SelectSingleNode(this.rootNode, NodeName);
		if (node != null) {
			this.g_SelectElement = node;
			bRetVal = true;
		} else if (IsCreate) {
			String[] NodeItems = NodeName.split("/");
			Element SelectElemnt = this.rootNode;
			if (NodeItems != null && NodeItems.length > 0) {
				for (int i = 0; i < NodeItems.length; i++) {
					Element SubElement = SelectSingleNode(SelectElemnt, NodeItems[i]);
					if (SubElement == null) {
						SubElement = this.LoadDoc.CreateElement(NodeItems[i]);
						SelectElemnt.appendChild(SubElement);
					}
					SelectElemnt = SubElement;
				}
				this.g_SelectElement = SelectElemnt;
				bRetVal = true;
			}
		}
		return bRetVal;
	}

	/**
	 * Looks only at direct children of the root, compares node names, and returns the child-list
	 * position of the first match. A miss with IsCreate appends a new child through AddElement and
	 * returns that child's position; otherwise the result is -1. g_SelectedIndex is not updated.
	 */
	public int SelectElement(String NodeName, boolean IsCreate) {		
		int SelectIndex = -1;
				
		if (this.rootNode != null) {
			for(int i=0;i<this.rootNode.getChildNodes().getLength();i++){
				if(this.rootNode.getChildNodes().item(i).getNodeName().equals(NodeName)){
					this.g_SelectElement = (Element) this.rootNode.getChildNodes().item(i);
					SelectIndex =i;
					break;
				}
			}
			if (SelectIndex ==-1 && IsCreate)
				SelectIndex =AddElement(NodeName, true);
			
			return	SelectIndex;
		}
		return SelectIndex;
	}

	/**
	 * Searches the direct children of the current selection and moves the selection down to the
	 * match, so each call descends one level. The index is the match's position in its parent's
	 * child list. Without a selection it returns -1 and changes nothing.
	 */
	protected int SelectSubElement(String SubName, boolean IsCreate) {
		int SelectIndex = -1;
		if (this.g_SelectElement != null) {
			NodeList nl = this.g_SelectElement.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i).getNodeName().equals(SubName)) {
					this.g_SelectElement = (Element) nl.item(i);
					SelectIndex = i;
					break;
				}
			}

			if (SelectIndex == -1 && IsCreate) {
				Element SubElement = this.LoadDoc.CreateElement(SubName);
				this.g_SelectElement.appendChild(SubElement);
				// The new child is appended last, so its index is the list length minus one.
				SelectIndex = this.g_SelectElement.getChildNodes().getLength() - 1;
				this.g_SelectElement = SubElement;

			}

			return SelectIndex;
		}
		return SelectIndex;
	}

	/**
	 * The returned value is the new element's position among the root's child nodes. Example: a
	 * root with 3 child nodes, text nodes included, gets the element at index 3.
	 */
	protected int AddElement(String NodeName, boolean IsSelectElement) {

		int SelectIndex = 1;
		if (this.rootNode != null) {
			Element SelectElement = this.LoadDoc.CreateElement(NodeName);
			this.rootNode.appendChild(SelectElement);
			SelectIndex = this.rootNode.getChildNodes().getLength() - 1;
			if (IsSelectElement)
				this.g_SelectElement = SelectElement;
		}
		return SelectIndex;
	}

	protected String GetAttributeValue(String AttributeName) {
		String ReturnValue = null;
		// Null means no selection. For a selected element that lacks the attribute, the result is
		// whatever DOM getAttribute returns for a missing attribute.
		if (this.g_SelectElement != null) {
			ReturnValue = this.g_SelectElement.getAttribute(AttributeName);
		}
		return ReturnValue;
	}

	public void SetAttributeValue(String AttributeName, String AttributeValue) {
		// Does nothing when no element is selected, so a selection method must run first.
		if (this.g_SelectElement != null) {
			this.g_SelectElement.setAttribute(AttributeName, AttributeValue);
		}
	}

	public String GetRootAttributeValue(String AttributeName) {
		Element rootElement = null;
		String ReturnValue = null;
		// Reads from the root regardless of the current selection. The result is null only when
		// there is no root.
		if (rootNode != null) {
			rootElement = rootNode;
		}
		if (rootElement != null)
			ReturnValue = rootElement.getAttribute(AttributeName);
		return ReturnValue;
	}

	public void SetRootAttributeValue(String AttributeName, String AttributeValue) {
		Element rootElement = null;
		// Writes to the root regardless of the current selection. It does nothing when there is no
		// root.
		if(rootNode !=null){
			rootElement = this.rootNode;
		}
						
		if (rootElement != null) {
			rootElement.setAttribute(AttributeName, AttributeValue);
		}
	}
}
