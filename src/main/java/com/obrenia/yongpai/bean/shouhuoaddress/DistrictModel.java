/*
 * Leaf of the province, city, district tree, holding only a district name set through the
 * constructor or setName.
 */
package com.obrenia.yongpai.bean.shouhuoaddress;

public class DistrictModel
{
    private String name;
    
    public DistrictModel(String name)
    {
        super();
        this.name = name;
    }
    
    /**
     * Leaves name null, so toString gives DistrictModel [name=null] until setName is called.
     */
    public DistrictModel()
    {
    
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    @Override
    public String toString()
    {
        return "DistrictModel [name=" + name + "]";
    }
    
}
