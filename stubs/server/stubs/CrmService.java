/*
 * Stand-in for the CRM activation service (ActivatingHold.asmx). It stands in for a licence
 * server, so it always refuses: Func_ActivatingHandheld answers Base64(JSON) whose Result is
 * 0011 (header not valid) when the header carries no device id, else 0010 (company not
 * registered). No setting or call makes it accept.
 */
package stubs;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class CrmService extends SoapService {

	public static final String NAMESPACE = "CRM.Serv.ActivatingHold";

	public CrmService(int port) throws IOException {
		super(port, "/ActivatingHold.asmx", NAMESPACE);
	}

	@Override
	protected String answer(String method, Map<String, String> params, Map<String, String> header) {
		if (!"Func_ActivatingHandheld".equals(method)) {
			throw new IllegalArgumentException("unknown method " + method);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("Result", deviceId(header.get("F_IMEINUM")).isEmpty() ? "0011" : "0010");
		return Base64.getEncoder().encodeToString(reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The header's F_IMEINUM is Base64(date yyyyMMddHHmm + "00" + device id) with a random digit
	 * after each character; an undecodable one or a device id of "null" counts as none.
	 */
	private static String deviceId(String imei) {
		if (imei == null) {
			return "";
		}
		StringBuilder encoded = new StringBuilder();
		for (int i = 0; i < imei.length(); i += 2) {
			encoded.append(imei.charAt(i));
		}
		try {
			String plain = new String(Base64.getDecoder().decode(encoded.toString()), StandardCharsets.UTF_8);
			String id = plain.length() > 14 ? plain.substring(14) : "";
			return id.equals("null") ? "" : id;
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
