/*
 * Reads the sport dictionary from the asset localconf.json with Gson and returns the top-level
 * items followed by their child items, each child given its parent's id.
 */
package com.pl.yongpai.image;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.bean.LocalSportConfJson;
import com.obrenia.yongpai.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class SportConfigLoader {


    private Context context;


    public SportConfigLoader(Context context){
        this.context = context;
    }

    public List<DictItem> loadSportItems() {
        String json = FileUtils.readAssetFile("localconf.json", context);
        LocalSportConfJson sportConfJson = new Gson().fromJson(json, LocalSportConfJson.class);
        List<DictItem> result = new ArrayList<>();
        List<DictItem> items = sportConfJson.getSport().getItems();
        // items.size() is read again on every pass, so appended children are visited as well and
        // their own children are appended too, flattening every depth into the parsed list that is
        // returned.
        for (int i = 0; i < items.size(); i++) {
            DictItem parent = items.get(i);
            List<DictItem> children = parent.getChildren();
            if (children != null) {
                for (int j = 0; j < children.size(); j++) {
                    children.get(j).setParentId(parent.getId());
                }
                items.addAll(children);
            }

        }
        return items;
    }

}
