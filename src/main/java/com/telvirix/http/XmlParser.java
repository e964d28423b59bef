/*
 * Parses an XML string into a DOM tree and reads text or attributes by tag name from anywhere
 * under the root. setData stores the text and calls init, so it must run before any getter. If
 * parsing fails, root keeps the tree from the previous successful parse, or stays null, and the
 * getters fall back to their defaults only when root is null.
 */
package com.telvirix.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser
{
	private String data;
	DocumentBuilderFactory factory;
	DocumentBuilder builder;
	Document doc;
	InputStream istream;
	Element root;
	
	public XmlParser()
	{
		
	}
	
	public void init()
	{
		try
		{
			factory = DocumentBuilderFactory.newInstance();
			// no document type declarations or entity expansion for server data
			try
			{
				// setFeature throws ParserConfigurationException when the feature is unsupported;
				// the catch lets parsing go on without it.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch(ParserConfigurationException e)
			{
			}
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			// The text is encoded as euc-kr bytes, the same charset HttpRequest decodes with; null
			// data throws here and is caught below.
			istream = new ByteArrayInputStream(data.getBytes("euc-kr"));
			doc = builder.parse(istream);
			root = doc.getDocumentElement();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the text of the first child of the pos-th element with that tag, so
	 * "<return>1</return>" gives "1". def comes back when the tag is missing, pos is out of range,
	 * the element is empty or root is null.
	 */
	public String getColumValue(String name, int pos, String def)
	{
		try
		{
			NodeList list = root.getElementsByTagName(name);
			Node item = list.item(pos).getFirstChild();
			def = item.getNodeValue();
		}
		catch(Exception e)
		{
		}
		return def;
	}
	
	/**
	 * Has no catch, so a missing tag, position or attribute throws a NullPointerException to the
	 * caller.
	 */
	public String getAttributeValue(String tagname, String name, int pos)
	{
		NodeList list = root.getElementsByTagName(tagname);
		Node item = list.item(pos);
		NamedNodeMap nnm = item.getAttributes();
		return nnm.getNamedItem(name).getNodeValue();
	}
	
	/**
	 * Counts matching elements at any depth; the result is 0 when root is null.
	 */
	public int getListLength(String name)
	{
		int i = 0;
		try
		{
			NodeList list = root.getElementsByTagName(name);
			i = list.getLength();
		}
		catch(Exception e)
		{
			
		}
		return i;
	}
	
	public void setData(String xml)
	{
		data = xml;
		init();
	}
}
