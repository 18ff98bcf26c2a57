/*
 * Builds a province, city and district tree from address XML while a SAX parser streams through
 * it, and getProvinces returns the finished list once parsing ends. startElement creates a new
 * model for each element and takes its name from the element's first attribute. endElement then
 * attaches that model to its parent. This works only because the three current* fields hold the
 * innermost open element of each level, so districts must sit inside cities and cities inside
 * provinces.
 */
package com.obrenia.yongpai.utils;

import com.obrenia.yongpai.bean.shouhuoaddress.CityModel;
import com.obrenia.yongpai.bean.shouhuoaddress.DistrictModel;
import com.obrenia.yongpai.bean.shouhuoaddress.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class AddressXmlHandler extends DefaultHandler {
		
		private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
		
		/**
		 * Replaced on every matching start tag, so these initial objects are used only if an end
		 * tag comes before any start tag of its kind.
		 */
		ProvinceModel currentProvince = new ProvinceModel();
		
		CityModel currentCity = new CityModel();
		
		DistrictModel currentDistrict = new DistrictModel();
		
		 public List<ProvinceModel> getProvinces() {
			return provinces;
		}
		 
		 public void characters(char[] ch, int start, int length) {
		 }
		 
		 /**
		  * A district is appended to the city that is open at the time, and a city to the open
		  * province. A province is added to the result only at its closing tag, so an unclosed
		  * province never appears.
		  */
		 public void endElement(String uri, String localName, String qName) {
			 if (qName.equals("district")) {
				 currentCity.getDistrictList().add(currentDistrict);
			 }else if (qName.equals("city")) {
				 currentProvince.getCityList().add(currentCity);
			 }else if (qName.equals("province")) {
				 provinces.add(currentProvince);
			 }
		 }
		 
		 public void startDocument() { 
		 } 
		 
		 /**
		  * The child list is created here so that the matching endElement calls for inner elements
		  * have a list to add to.
		  */
		 public void startElement(String uri, String localName, String qName, Attributes attributes) {
			 if (qName.equals("province")) {
				 currentProvince = new ProvinceModel();
				 currentProvince.setName(attributes.getValue(0));
				 currentProvince.setCityList(new ArrayList<CityModel>());
			 }else if (qName.equals("city")) {
				 currentCity = new CityModel();
				 currentCity.setName(attributes.getValue(0));
				 currentCity.setDistrictList(new ArrayList<DistrictModel>());
			 }else if (qName.equals("district")) {
				 currentDistrict = new DistrictModel();
				 currentDistrict.setName(attributes.getValue(0));
			 }
		 }
	}
