/*
 * Holds string-keyed row maps and an int position; the list starts empty, so callers can add to it
 * at once.
 */
package com.braroria.inspect.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListResultInfo {
	public int position = 0;
	public List<Map<String, String>> list = new ArrayList<Map<String,String>>();
}
