/*
 * Generic base that adds a data payload of type T and page and record totals to MyBaseJson. Its
 * fields are protected so subclasses can use them directly, and because of erasure T is not known
 * at runtime.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

public class NewBaseJson<T> extends MyBaseJson
{
	protected T data;
	protected int pageTotal, recTotal;

	public T getData()
	{
		return data;
	}

	public int getPageTotal()
	{
		return pageTotal;
	}

	public int getRecTotal()
	{
		return recTotal;
	}

	public void setData(T data)
	{
		this.data = data;
	}

	public void setPageTotal(int pageTotal)
	{
		this.pageTotal = pageTotal;
	}

	public void setRecTotal(int recTotal)
	{
		this.recTotal = recTotal;
	}

}
