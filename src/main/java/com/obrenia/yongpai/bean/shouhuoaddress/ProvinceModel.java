/*
 * Top of the province, city, district tree: a name plus a list of CityModel, stored and returned
 * by reference.
 */
package com.obrenia.yongpai.bean.shouhuoaddress;

import java.util.List;

public class ProvinceModel
{
    private String name;
    private List<CityModel> cityList;
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setCityList(List<CityModel> cityList)
    {
        this.cityList = cityList;
    }
    
    public List<CityModel> getCityList()
    {
        return cityList;
    }
    
    @Override
    public String toString()
    {
        // The list's toString calls CityModel.toString, which in turn prints each district, so one
        // call prints the whole subtree.
        return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
    }
    
}
