package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Replacement for ksoap2: writes bodyOut as a SOAP 1.1 request and reads a reply into bodyIn.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The request document: the method element in its namespace, one child element per property.
	 */
	public String createRequest() {
		SoapObject body = (SoapObject) bodyOut;
		// the namespace is the default one, so the parameters are qualified as .NET (dotNet) wants
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		sb.append('<').append(body.name).append(" xmlns=\"")
				.append(escape(body.namespace)).append("\">");
		for (int i = 0; i < body.properties.size(); i++) {
			String name = body.propertyNames.get(i);
			Object value = body.properties.get(i);
			sb.append('<').append(name).append('>');
			if (value != null) {
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
		sb.append("</").append(body.name).append('>');
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	/**
	 * Reads the reply: bodyIn becomes the body's first element, its child elements' text its properties.
	 */
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP reply", e);
		}
		NodeList bodies = doc.getElementsByTagNameNS(ENV, "Body");
		if (bodies.getLength() == 0) {
			throw new IOException("SOAP reply without Body");
		}
		Element response = firstElement(bodies.item(0));
		if (response == null) {
			throw new IOException("SOAP reply with an empty Body");
		}
		SoapObject result = new SoapObject(response.getNamespaceURI(), response.getLocalName());
		for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				result.addProperty(n.getLocalName(), n.getTextContent());
			}
		}
		bodyIn = result;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("\r", "&#13;");
	}
}
