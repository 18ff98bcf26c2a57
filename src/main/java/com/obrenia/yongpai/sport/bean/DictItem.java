/*
 * Dictionary entry stored as a flat row in the local "DictItem" table, with an in-memory child
 * list so entries can also nest.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

@Table(name = "DictItem")
public class DictItem extends BaseBean {

	/**
	 * An int key without the no-auto-increment marker, so the database assigns it on insert.
	 */
	@Id
	private int DictId;
	/**
	 * A separate string identifier, distinct from the table key DictId and stored as an ordinary
	 * column.
	 */
	private String  Id ;
	private String  Name;
	private String  ParentId;
	private int Type;
	/**
	 * Transient keeps the child list out of the table, so it is null on entries loaded from the
	 * database until a caller sets it.
	 */
	@Transient
	private List<DictItem> Children;
	public List<DictItem> getChildren() {
		return Children;
	}
	public int getDictId() {
		return DictId;
	}
	public String getId() {
		return Id;
	}
	public String getName() {
		return Name;
	}
	public String getParentId() {
		return ParentId;
	}
	public int getType() {
		return Type;
	}
	public void setChildren(List<DictItem> children) {
		Children = children;
	}
	public void setDictId(int dictId) {
		DictId = dictId;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	public void setType(int type) {
		Type = type;
	}
	
}
