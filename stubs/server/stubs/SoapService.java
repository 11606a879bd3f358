/*
 * Stand-in server base: a SOAP 1.1 endpoint on 127.0.0.1 (JDK HTTP server). It reads the method
 * element of the body with its string parameters and the header elements, checks the SOAPAction,
 * and writes the method's one result string back, or a SOAP fault.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public abstract class SoapService {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String namespace;
	private final HttpServer server;

	protected SoapService(int port, String path, String namespace) throws IOException {
		this.namespace = namespace;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(path, this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Answers one call: the method name, its parameters and the header's fields. */
	protected abstract String answer(String method, Map<String, String> params, Map<String, String> header)
			throws Exception;

	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		int status = 200;
		try {
			Document doc = parse(exchange);
			Element body = child(doc.getDocumentElement(), "Body");
			Element call = body == null ? null : firstElement(body);
			if (call == null || !namespace.equals(call.getNamespaceURI())) {
				throw new IllegalArgumentException("no method of " + namespace + " in the body");
			}
			String method = call.getLocalName();
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			if (action == null || !action.replace("\"", "").equals(namespace + "/" + method)) {
				throw new IllegalArgumentException("SOAPAction does not name " + method);
			}
			Element headerInfo = child(doc.getDocumentElement(), "Header");
			headerInfo = headerInfo == null ? null : firstElement(headerInfo);
			String result = answer(method, fields(call), fields(headerInfo));
			reply = "<" + method + "Response xmlns=\"" + namespace + "\"><" + method + "Result>" + escape(result)
					+ "</" + method + "Result></" + method + "Response>";
		} catch (Exception e) {
			status = 500;
			reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static Document parse(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(exchange.getRequestBody());
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ENV.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Map<String, String> fields(Element parent) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					map.put(n.getLocalName(), n.getTextContent());
				}
			}
		}
		return map;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
