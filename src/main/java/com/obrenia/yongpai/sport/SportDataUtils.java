/*
 * Static helpers for sport data. One builds a request signature from a parameter map; the others
 * copy dictionary entries into drop-down items, one flat list at a time or a list of groups that
 * reuses the flat conversion.
 */
package com.obrenia.yongpai.sport;

import android.text.TextUtils;

import com.ht.expandtabview.DropItem;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.utils.Md5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SportDataUtils {

	/**
	 * 按参数名排序拼接非空参数并生成签名
	 */
	public static String buildSignature(Map<String, Object> params) {
		
		// Keys are sorted by String natural order, so the same map gives the same signature
		// whatever order the map itself iterates in.
		int len = params.size();
		String[] paramKeys = params.keySet().toArray(new String[len]);
		Arrays.sort(paramKeys); 
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < paramKeys.length; i++) {
			Object paramValue = params.get(paramKeys[i]);
			// Null values and values whose text is empty are left out. For {b=2, a=1, c=""} the
			// loop appends a with 1, then b with 2, and skips c.
			if (paramValue != null && !TextUtils.isEmpty(paramValue.toString())) {
				sb.append(paramKeys[i]).append("")
						.append(paramValue.toString());
			}
		}
		// A fixed suffix is added after the last pair, and the whole string is then hashed by
		// Md5Util.md5Lower.
		sb.append("");
		return Md5Util.md5Lower(sb.toString());
		

	}
	
	public final static List<DropItem> toDropItems(List<DictItem> dictItems){
		// A null input gives an empty list rather than null. Only the id and name of each entry
		// are copied.
		List<DropItem> items = new ArrayList<DropItem>();
		if (dictItems != null) {
			for (int i = 0; i < dictItems.size(); i++) {
				DictItem dictItem = dictItems.get(i);
				DropItem dropItem = new DropItem();
				dropItem.setId(dictItem.getId());
				dropItem.setName(dictItem.getName());
				items.add(dropItem);
			}
		}
		return items;
	}
	
	public final static List<List<DropItem>> toDropItemGroups(List<List<DictItem>> dictItemGroups){
		// Group order is kept, and a null inner group becomes an empty inner list because
		// toDropItems handles null.
		List<List<DropItem>> dropItemGroups = new ArrayList<List<DropItem>>();
		if (dictItemGroups != null) {
			for (int i = 0; i < dictItemGroups.size(); i++) {
				List<DictItem> dictItems = dictItemGroups.get(i);
				dropItemGroups.add(toDropItems(dictItems));
			}
		}
		return dropItemGroups;
	}
}
