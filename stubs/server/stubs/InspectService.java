/*
 * Stand-in for the inspection web service (InspectService.asmx). It keeps its own lists in
 * inspect-data.json (items with their result options, basic and daily star items with theirs,
 * region flags, districts and streets, registered officers) and writes what it receives into a
 * data folder: added officers (users.json) and uploaded inspections with their photos. Replies are
 * a code of utils.MyConstant, or code + "+" + Base64(JSON).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

public class InspectService extends SoapService {

	public static final String NAMESPACE = "HDTY.Phone.Android.Inspect.WebService";

	private static final String FAIL = "101";
	private static final String OK = "102";

	private final JsonObject data;
	private final File dataDir;
	private final Gson gson = new Gson();

	public InspectService(int port, File dataDir) throws IOException {
		super(port, "/InspectService.asmx", NAMESPACE);
		this.dataDir = dataDir;
		try (InputStreamReader in = new InputStreamReader(
				InspectService.class.getResourceAsStream("/inspect-data.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	@Override
	protected synchronized String answer(String method, Map<String, String> p, Map<String, String> header)
			throws IOException {
		switch (method) {
		case "DownRegionConfig":
			JsonElement flags = data.getAsJsonObject("regions").get(p.get("region"));
			return flags == null ? OK : withData(OK, flags);
		case "CheckUser":
			JsonObject user = findUser(p.get("userId"));
			return user == null ? FAIL : withData(OK, user);
		case "AddUser":
			return addUser(p.get("userId"), p.get("userName"), p.get("orgId"));
		case "DownInspectItem":
			return refresh(p.get("refresh"), "inspectItems", "inspectResults", false);
		case "DownInspectStarItem":
			return refresh(p.get("refresh"), "starItems", "starResults", true);
		case "DownOrg":
			return downOrg(p.get("orgId"), Integer.parseInt(p.get("level")));
		case "UploadInspect":
			return upload(p.get("src"), "inspect");
		case "UploadInspectStar":
			return upload(p.get("src"), "inspect_star");
		case "CheckExistBasiCheck":
			return basicCheckExists(p.get("companyId")) ? OK : FAIL;
		default:
			throw new IllegalArgumentException("unknown method " + method);
		}
	}

	private String withData(String code, JsonElement json) {
		return code + "+" + Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---- officers

	private JsonArray addedUsers() throws IOException {
		File file = new File(dataDir, "users.json");
		return file.exists() ? JsonParser.parseString(Files.readString(file.toPath())).getAsJsonArray() : new JsonArray();
	}

	private JsonObject findUser(String userId) throws IOException {
		JsonArray all = new JsonArray();
		all.addAll(data.getAsJsonArray("users"));
		all.addAll(addedUsers());
		for (JsonElement e : all) {
			if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String addUser(String userId, String userName, String orgId) throws IOException {
		if (isEmpty(userId) || isEmpty(userName) || isEmpty(orgId) || findUser(userId) != null) {
			return FAIL;
		}
		JsonObject user = new JsonObject();
		user.addProperty("userId", userId);
		user.addProperty("userName", userName);
		user.addProperty("orgId", orgId);
		JsonArray users = addedUsers();
		users.add(user);
		dataDir.mkdirs();
		Files.writeString(new File(dataDir, "users.json").toPath(), users.toString());
		return OK;
	}

	// ---- item lists: 107 items, 108 results, 109 both, 106 nothing changed

	private String refresh(String refreshJson, String itemsKey, String resultsKey, boolean star) {
		JsonObject refresh = JsonParser.parseString(refreshJson).getAsJsonObject();
		JsonArray items = data.getAsJsonArray(itemsKey);
		JsonArray results = data.getAsJsonArray(resultsKey);
		String itemTime = maxTime(items);
		// star results carry no time of their own: the client sends its item time in their place
		String resultTime = star ? itemTime : maxTime(results);
		boolean itemsChanged = !refresh.get("itemTime").getAsString().equals(itemTime)
				|| refresh.get("itemNum").getAsInt() != items.size();
		boolean resultsChanged = !refresh.get("resultTime").getAsString().equals(resultTime)
				|| refresh.get("resultNum").getAsInt() != results.size();
		JsonObject reply = new JsonObject();
		if (itemsChanged) {
			reply.add("listItem", items);
		}
		if (resultsChanged) {
			reply.add("listResult", results);
		}
		if (itemsChanged && resultsChanged) {
			return withData("109", reply);
		} else if (itemsChanged) {
			return withData("107", reply);
		} else if (resultsChanged) {
			return withData("108", reply);
		}
		return "106";
	}

	private static String maxTime(JsonArray rows) {
		String max = "00000000000000";
		for (JsonElement e : rows) {
			String time = e.getAsJsonObject().get("operateTime").getAsString();
			if (time.compareTo(max) > 0) {
				max = time;
			}
		}
		return max;
	}

	// ---- organisations: level 4 ids end in 6 zeros, level 5 in 4 zeros (not 6)

	private String downOrg(String prefix, int level) {
		int zeros = level == 4 ? 6 : level == 5 ? 4 : -1;
		JsonArray found = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("orgs")) {
			String id = e.getAsJsonObject().get("id").getAsString();
			if (zeros > 0 && id.startsWith(prefix) && id.endsWith("000000".substring(0, zeros))
					&& !id.endsWith("00000000".substring(0, zeros + 2))) {
				found.add(e);
			}
		}
		return found.size() == 0 ? OK : withData(OK, found);
	}

	// ---- uploads: src is Base64(JSON) with the photo as Base64 inside

	private String upload(String src, String folder) throws IOException {
		JsonObject record;
		try {
			record = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(src), StandardCharsets.UTF_8))
					.getAsJsonObject();
			JsonParser.parseString(record.get("itemJson").getAsString()).getAsJsonArray();
		} catch (RuntimeException e) {
			return FAIL;
		}
		String id = text(record, "id");
		if (isEmpty(id) || isEmpty(text(record, "companyId"))) {
			return FAIL;
		}
		File dir = new File(dataDir, folder);
		dir.mkdirs();
		String photo = text(record, "photo");
		if (!isEmpty(photo)) {
			Files.write(new File(dir, id + ".jpg").toPath(), Base64.getMimeDecoder().decode(photo));
		}
		record.remove("photo");
		Files.writeString(new File(dir, id + ".json").toPath(), gson.toJson(record));
		return OK;
	}

	private boolean basicCheckExists(String companyId) throws IOException {
		File[] stored = new File(dataDir, "inspect_star").listFiles((d, name) -> name.endsWith(".json"));
		for (File file : stored == null ? new File[0] : stored) {
			JsonObject record = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
			if ("1".equals(text(record, "inspectType")) && companyId.equals(text(record, "companyId"))) {
				return true;
			}
		}
		return false;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
