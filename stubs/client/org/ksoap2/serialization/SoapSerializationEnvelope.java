/*
 * Stand-in for the ksoap2 client: the envelope that writes its header elements and a SoapObject
 * body, and reads a reply body back into bodyIn.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	// .NET services take the parameters in the method's namespace
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element element : headerOut) {
				element.write(writer);
			}
		}
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		SoapObject body = (SoapObject) bodyOut;
		String paramNamespace = dotNet ? body.getNamespace() : "";
		writer.setPrefix("n0", body.getNamespace());
		writer.startTag(body.getNamespace(), body.getName());
		for (int i = 0; i < body.getPropertyCount(); i++) {
			writer.startTag(paramNamespace, body.getPropertyName(i));
			Object value = body.getProperty(i);
			if (value != null) {
				writer.text(value.toString());
			}
			writer.endTag(paramNamespace, body.getPropertyName(i));
		}
		writer.endTag(body.getNamespace(), body.getName());
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	/**
	 * Reads Envelope/Body; a Fault throws, anything else becomes bodyIn with one property per
	 * child element.
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())
					&& ENV.equals(parser.getNamespace())) {
				parser.nextTag();
				if ("Fault".equals(parser.getName())) {
					throw new IOException("SOAP fault: " + readFault(parser));
				}
				SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					String propertyName = parser.getName();
					// Each child is kept as the String that nextText returns. ksoap2 itself keeps
					// a simple value as a SoapPrimitive and a nested element as a SoapObject.
					result.addProperty(propertyName, parser.nextText());
				}
				bodyIn = result;
				return;
			}
		}
		throw new XmlPullParserException("no SOAP body in the reply");
	}

	private String readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String fault = "";
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(parser.getName())) {
				fault = parser.nextText();
				break;
			}
		}
		return fault;
	}
}
