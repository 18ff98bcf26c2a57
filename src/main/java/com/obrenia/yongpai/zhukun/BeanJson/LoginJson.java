/*
 * Carries three parts: data as a UserBaceInfo, cadre as a GbxxUser and whk as a WhkLoginJson,
 * extending MyBaseJson. Each part is null until its setter is called.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.zhukun.Model.GbxxUser;
import com.obrenia.yongpai.zhukun.Model.UserBaceInfo;
import com.pl.yongpai.whk.json.WhkLoginJson;

/**
 *  登录json
 */
public class LoginJson extends MyBaseJson
{
	private UserBaceInfo data;
	/**
	 * 领导干部
	 */
	private GbxxUser cadre;

	/**
	 * Typed from the com.pl.yongpai.whk.json package, so changes to WhkLoginJson change the shape
	 * of this bean.
	 */
	private WhkLoginJson whk;

	public GbxxUser getCadre()
	{
		return cadre;
	}

	public UserBaceInfo getData()
	{
		return data;
	}

	public WhkLoginJson getWhk() {
		return whk;
	}

	public void setCadre(GbxxUser cadre)
	{
		this.cadre = cadre;
	}

	public void setData(UserBaceInfo data)
	{
		this.data = data;
	}

	public void setWhk(WhkLoginJson whk) {
		this.whk = whk;
	}
}
