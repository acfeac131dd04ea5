/*
 * Wraps a DOM Document that is loaded from a file path or a UTF-8 byte array, gives a few lookup
 * and edit helpers on it, and writes it out as indented XML, either to a file in UTF-8 or to a
 * byte array in US-ASCII. Both loaders build a non-validating parser and store an empty document
 * before parsing. They replace it only when parsing succeeds, so after a parse failure the
 * xmlDocument field holds an empty document rather than null. Only Load(String) also caches the
 * root element in DocumentElement. The edit and save methods act on whatever xmlDocument holds, so
 * a loader must run first.
 */
package com.teltario.roggamingcenter.xmlhelper;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlDocument {

	/**
	 * Shared by every method. It stays null until a loader gets as far as creating a document
	 * builder.
	 */
	Document xmlDocument = null;
	/**
	 * Only Load(String) sets this, to the parsed root element, and it is cleared if that call
	 * throws.
	 */
	public Element DocumentElement = null;
    private static final String US_ASCII = "US-ASCII";
	
	public XmlDocument() {
		this.xmlDocument = null;
		this.DocumentElement = null;
	}
	
	/**
	 * Returns LoadXmlFile's result. On failure DocumentElement keeps whatever value it had before.
	 */
	public boolean Load(String filename){
		boolean bRetVal = false;
		try {
			bRetVal =  LoadXmlFile(filename);
			if (bRetVal) {
				DocumentElement = xmlDocument.getDocumentElement();
			}
		} catch (Exception e) {
			this.xmlDocument = null;
			this.DocumentElement = null;
		}
		return bRetVal;
	}
	
	public boolean LoadXmlFile(String filename){
		boolean bRetVal = false;
	    try {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			try {
				// Makes the parser reject any document that contains a DOCTYPE declaration. A
				// parser without this feature throws here, and parsing goes on without the
				// setting.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
				// parser does not support the feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A file that fails to parse leaves an empty document for the caller's fallback root.
			xmlDocument = builder.newDocument();
			// Try-with-resources closes the stream whether or not parse throws. A missing file or
			// malformed XML jumps to the catch below, so the method returns false.
			try (FileInputStream stream = new FileInputStream(filename)) {
				xmlDocument = builder.parse(stream);
			}
	    	
	    	if (xmlDocument != null) {
	    		bRetVal = true;
	    	}else {
	    		bRetVal = false;
			}
	    	
	    }

	    catch(Exception e){
			bRetVal = false;
		}

	    catch(Throwable e){
		}

	    return bRetVal;

	}
	
	/**
	 * Follows the same steps as LoadXmlFile but reads from a byte array. It does not touch
	 * DocumentElement.
	 */
	public boolean Load(byte[] xmlArray){
		boolean bRetVal = false;
	    try {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
				// parser does not support the feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			xmlDocument = builder.newDocument();
			// The bytes are decoded as UTF-8 before parsing. Because the parser reads characters,
			// an encoding named in the XML declaration does not change how the bytes are read.
			String xmlStr = new String(xmlArray, Charset.forName("UTF8"));
			xmlDocument = builder.parse(new InputSource(new StringReader(xmlStr)));
	    	
	    	if (xmlDocument != null) {
	    		bRetVal = true;
	    	}else {
	    		bRetVal = false;
			}
	    	
	    }

	    catch(Exception e){
			bRetVal = false;
		}

	    catch(Throwable e){
		}

	    return bRetVal;

	}
	
	/**
	 * Matches a plain tag name, not an XPath expression. It returns the first element with that
	 * name in document order, anywhere in the tree, or null when there is no match or no document.
	 */
	public Element  SelectSigngleNode(String xpath){
		if (xmlDocument != null) {
			NodeList nodeList = this.xmlDocument.getElementsByTagName(xpath);
			if (nodeList != null && nodeList.getLength() > 0) {				
				return (Element) nodeList.item(0);				
			}
						
    	}	
		return null;
	}
	
	/**
	 * Appends directly under the document node. DOM allows only one element there, so this fits
	 * adding a root to an empty document.
	 */
	public void AppendChild(Node newChild){
		this.xmlDocument.appendChild(newChild);
	}
	
	public Element  CreateElement(String name){
		if (this.xmlDocument != null) {
			return  this.xmlDocument.createElement(name);
    	}else {
			return  null;
		}
	}
	
	public void RemoveAllChild(Element element){
		NodeList nl = element.getChildNodes();
		// the list is live, so always remove the first remaining child
		while (nl.getLength() > 0) {
			element.removeChild(nl.item(0));
		}
	}
	
	public boolean Save(String filename){

	    // If closing the stream throws after the transform, the catch turns the pending true into
	    // false.
	    try (FileOutputStream stream = new FileOutputStream(filename)) {
	    	// Merges adjacent text nodes before serializing.
	    	this.xmlDocument.normalizeDocument();

	    	javax.xml.transform.Transformer tf = TransformerFactory.newInstance().newTransformer();
	    	// 輸出內容是否使用換行
	    	tf.setOutputProperty("encoding", "UTF-8");
	    	tf.setOutputProperty("indent","yes");
	    	// 建立XML檔案
	    	tf.transform(new DOMSource(xmlDocument), new StreamResult(stream));
	    	return true;
	    }
	    catch(Exception e){
	    	// Write failures are logged and reported as false.
	    	Log.d("XmlDocument", e.toString());
	    }
	    return false;
	}
	
	public byte[] OuterXml(){
	    try {
	    	
	    	try {
		    	TransformerFactory transformerFactory = TransformerFactory.newInstance();
		    	javax.xml.transform.Transformer transformer =  transformerFactory.newTransformer();	    	   
		    	// Unlike Save, this sets the encoding to US-ASCII, so the XML declaration names
		    	// that encoding and the bytes use it.
		    	transformer.setOutputProperty(OutputKeys.ENCODING, US_ASCII);
		    	transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				StreamResult result = new StreamResult(bos);
				DOMSource source = new DOMSource(xmlDocument);
				transformer.transform(source, result);
				return bos.toByteArray();
			} catch (Exception e) {
				Log.i("Outer Xml - ", e.toString());
			}
	    }
	    catch(Throwable e){

	    }
	    // Null means serialization failed, after the error has been logged.
	    return null;
	}
}
