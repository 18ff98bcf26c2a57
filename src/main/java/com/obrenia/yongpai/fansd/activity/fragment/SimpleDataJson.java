/*
 * Holds one paged result: a list of SimoleData items plus msg, ret, pageTotal and recTotal. Each
 * field has a plain getter and setter with no checks, so fields never set stay null or 0.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class SimpleDataJson extends BaseBean
{
	private List<SimoleData> data;
	private String msg;
	private int ret;
	private int pageTotal;
	private int recTotal;
	

	
	
	public List<SimoleData> getData()
	{
		return data;
	}
	public String getMsg()
	{
		return msg;
	}
	public int getPageTotal()
	{
		return pageTotal;
	}
	public int getRecTotal()
	{
		return recTotal;
	}
	public int getRet()
	{
		return ret;
	}
	public void setData(List<SimoleData> data)
	{
		this.data = data;
	}
	public void setMsg(String msg)
	{
		this.msg = msg;
	}
	public void setPageTotal(int pageTotal)
	{
		this.pageTotal = pageTotal;
	}
	public void setRecTotal(int recTotal)
	{
		this.recTotal = recTotal;
	}
	public void setRet(int ret)
	{
		this.ret = ret;
	}
	
}
