/*
 * Uploads inspection records to the web service through WebSev. Each upload method turns its model
 * into JSON, with the photo file read and Base64-encoded in place, then Base64-encodes that JSON
 * and sends it as the single "src" parameter. A reply equal to MyConstant.UploadSuccess deletes
 * the local photo and returns true. Replies shorter than three characters, any other reply, and
 * any exception (which is logged) all return false.
 */
package com.braroria.inspect.net;

import com.google.gson.Gson;
import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.UploadInspectInfo;
import com.braroria.inspect.models.UploadInspectStarInfo;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyFile;

import it.sauronsoftware.base64.Base64;

import java.util.HashMap;
import java.util.Map;

/**
 * 监督检查类：上传
 */
public class UploadInspect {
	private WebSev ws = null;

	public UploadInspect() {
		ws = new WebSev();
	}

	/**
	 * 上传问题项和现场拍照
	 * 
	 * @param inspect
	 * @return
	 */
	public boolean uploadInspect(UploadInspectInfo inspect) {
		boolean ret = false;
		try {
			// Keep the path now, because getJson replaces inspect.photo with the encoded image
			// content; the delete below needs the original path.
			String photoPath = inspect.photo;
			String src = getJson(inspect);
			Map<String, String> checkMap = new HashMap<String, String>();
			checkMap.put("src", src);
			String result = ws.call("UploadInspect", checkMap);
			// Short replies count as failure before comparing with the success code.
			if (result.length() < 3)
				return false;
			if (result.equals(MyConstant.UploadSuccess)) {
				MyFile.deleteFile(photoPath);
				ret = true;
			}
		} catch (Exception ex) {
			MyLog.error("UploadInspect->uploadInspect()" + ex.getMessage());
		}
		return ret;
	}

	/**
	 * 上传信用等级
	 * 
	 * @param inspect
	 * @return
	 */
	public boolean uploadInspectStar(UploadInspectStarInfo inspect) {
		boolean ret = false;
		try {
			String photoPath = inspect.photo;
			String src = getStarJson(inspect);
			Map<String, String> checkMap = new HashMap<String, String>();
			checkMap.put("src", src);
			String result = ws.call("UploadInspectStar", checkMap);
			if (result.length() < 3)
				return false;
			if (result.equals(MyConstant.UploadSuccess)) {
				MyFile.deleteFile(photoPath);
				ret = true;
			}
		} catch (Exception ex) {
			MyLog.error("UploadInspect->uploadInspectStar()" + ex.getMessage());
		}
		return ret;
	}

	/**
	 * The passed object is changed: its photo field changes from a file path to Base64 image text,
	 * or to "" when the file is missing. It returns "" for a null record.
	 */
	private String getJson(UploadInspectInfo inspect) throws Exception {
		if (inspect == null)
			return "";
		Gson gons = new Gson();
		// 图片
		if (MyFile.isExistFile(inspect.photo)) {
			inspect.photo = new String(Base64.encode(MyFile
					.readFile(inspect.photo)));
		} else
			inspect.photo = "";

		// The whole JSON is Base64-encoded again, so the photo is encoded twice in the payload.
		return Base64.encode(gons.toJson(inspect));
	}

	private String getStarJson(UploadInspectStarInfo inspect) throws Exception {
		if (inspect == null)
			return "";
		Gson gons = new Gson();
		// Same conversion as getJson, applied to the credit-rating record.
		if (MyFile.isExistFile(inspect.photo)) {
			inspect.photo = new String(Base64.encode(MyFile
					.readFile(inspect.photo)));
		} else
			inspect.photo = "";
		return Base64.encode(gons.toJson(inspect));
	}
}
