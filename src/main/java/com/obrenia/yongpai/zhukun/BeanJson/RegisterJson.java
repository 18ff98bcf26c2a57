/*
 * Adds one string, recommendCode, to the fields inherited from MyBaseJson.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

public class RegisterJson extends MyBaseJson
{

	private String recommendCode;

	public String getRecommendCode()
	{
		return recommendCode;
	}

	public void setRecommendCode(String recommendCode)
	{
		this.recommendCode = recommendCode;
	}

	
	
}
