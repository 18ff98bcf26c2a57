/*
 * Names one city and the list of its districts, the middle level of a province, city, district
 * tree; the list is stored and returned by reference, not copied.
 */
package com.obrenia.yongpai.bean.shouhuoaddress;

import java.util.List;

public class CityModel
{
    private String name;
    private List<DistrictModel> districtList;
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setDistrictList(List<DistrictModel> districtList)
    {
        this.districtList = districtList;
    }
    
    public List<DistrictModel> getDistrictList()
    {
        return districtList;
    }

    @Override
    public String toString() {
        // Prints nested content because List.toString calls each DistrictModel.toString; for
        // example name A with one district B gives CityModel [name=A, districtList=[DistrictModel
        // [name=B]]], and a null list prints as null.
        return "CityModel [name=" + name + ", districtList=" + districtList
                + "]";
    }
    
}
