/*
 * Stores recent-choice lists as Gson JSON strings in the private "history_data" preferences file,
 * one key per list. setParam reads the current list through getParam, puts the new entry at the
 * front, and writes the whole list back.
 */
package com.bradenia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bradenia.app.bean.History;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史选择（出发地、到达地）的保存与读取
 */
public class SharedPreferencesUtils {

	/** 保存的文件名 */
	private static final String FILE_NAME = "history_data";

	/**
	 * 读取历史记录
	 * 
	 * @param key "origin" 或 "reach_places"
	 * @return 最近的在前，没有记录时返回null
	 */
	public static List<History> getParam(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String json = sp.getString(key, null);
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, new TypeToken<List<History>>() {
		}.getType());
	}

	/**
	 * 保存一条历史记录，放在最前面；已有相同的站点时移到最前面
	 */
	public static void setParam(Context context, String key, History history) {
		List<History> list = getParam(context, key);
		if (list == null) {
			list = new ArrayList<History>();
		}
		// An entry counts as the same when both name and start depot code match. TextUtils.equals
		// treats two nulls as equal, and only the first match is removed before the new entry is
		// inserted at index 0.
		for (int i = 0; i < list.size(); i++) {
			History h = list.get(i);
			if (TextUtils.equals(h.getName(), history.getName())
					&& TextUtils.equals(h.getStartDepotCode(), history.getStartDepotCode())) {
				list.remove(i);
				break;
			}
		}
		list.add(0, history);
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, new Gson().toJson(list));
		// commit writes synchronously and blocks until the file is saved.
		editor.commit();
	}
}
