/*
 * Loads a province, city and district tree from an XML asset and shows it on three wheels, each
 * filled by an ArrayWheelAdapter of names. The city list depends on the current province and the
 * district list on the current city. A change on the province wheel therefore rebuilds the city
 * and district wheels, and a change on the city wheel rebuilds the district wheel. Preset names
 * from the intent are applied top-down before the listeners are added. Confirming reads the three
 * current rows and returns their names.
 */
package com.obrenia.yongpai.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrenia.yongpai.bean.shouhuoaddress.CityModel;
import com.obrenia.yongpai.bean.shouhuoaddress.DistrictModel;
import com.obrenia.yongpai.bean.shouhuoaddress.ProvinceModel;
import com.obrenia.yongpai.utils.AddressXmlHandler;
import com.obrenia.yongpai.wheel.widget.OnWheelChangedListener;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.obrenia.yongpai.wheel.widget.adapters.ArrayWheelAdapter;
import com.seldenia.iluqiao.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Picks a province, city and district on three linked wheels, from assets/province_data.xml.
 * The extras "Provice", "City" and "District" preset the wheels; confirming returns the three
 * names in the same keys of the bundle "SelectedCity".
 */
public class WheelViewActivity extends Activity implements OnWheelChangedListener, View.OnClickListener {
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheel_view);
        provinceWheel = (WheelView) findViewById(R.id.id_province);
        cityWheel = (WheelView) findViewById(R.id.id_city);
        districtWheel = (WheelView) findViewById(R.id.id_district);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // If parsing fails, the stack trace is printed and provinces keeps its initial empty list,
        // so the wheels come up empty.
        loadProvinces();

        Bundle extras = getIntent().getExtras();
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, names(provinces)));
        // A missing or unknown name falls back to row 0 through indexOf.
        provinceWheel.setCurrentItem(indexOf(names(provinces), extras == null ? null : extras.getString("Provice")));
        // Cities are read for the province just selected, so this call must follow the province
        // selection; the districts likewise follow the city.
        updateCities(extras == null ? null : extras.getString("City"));
        updateDistricts(extras == null ? null : extras.getString("District"));
        // Listeners are added only after presetting, so the preset selections do not rebuild the
        // lower wheels and send them back to their first rows.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
    }

    private void loadProvinces() {
        try {
            InputStream in = getAssets().open("province_data.xml");
            AddressXmlHandler handler = new AddressXmlHandler();
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
            in.close();
            provinces = handler.getProvinces();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each model's name is taken by its runtime type; anything that is neither a province nor a
     * city is read as a district.
     */
    private static String[] names(List<?> models) {
        String[] names = new String[models.size()];
        for (int i = 0; i < names.length; i++) {
            Object model = models.get(i);
            names[i] = model instanceof ProvinceModel ? ((ProvinceModel) model).getName()
                    : model instanceof CityModel ? ((CityModel) model).getName() : ((DistrictModel) model).getName();
        }
        return names;
    }

    /**
     * Returns 0 when the name is null or absent, so the wheel shows its first row.
     */
    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private List<CityModel> cities() {
        // An empty province list gives an empty city list instead of indexing into it; districts
        // does the same for an empty city list.
        return provinces.isEmpty() ? new ArrayList<CityModel>() : provinces.get(provinceWheel.getCurrentItem()).getCityList();
    }

    private List<DistrictModel> districts() {
        List<CityModel> cities = cities();
        return cities.isEmpty() ? new ArrayList<DistrictModel>() : cities.get(cityWheel.getCurrentItem()).getDistrictList();
    }

    private void updateCities(String city) {
        String[] names = names(cities());
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, names));
        cityWheel.setCurrentItem(indexOf(names, city));
    }

    private void updateDistricts(String district) {
        String[] names = names(districts());
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, names));
        districtWheel.setCurrentItem(indexOf(names, district));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            // A new province replaces the city wheel's rows and puts it on row 0. A change on
            // either wheel then rebuilds the districts from the current city.
            updateCities(null);
        }
        updateDistricts(null);
    }

    @Override
    public void onClick(View v) {
        List<DistrictModel> districts = districts();
        // With no district to pick, the screen closes without setting a result.
        if (districts.isEmpty()) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        // The keys are the same ones read as preset extras in onCreate, including the spelling
        // "Provice".
        bundle.putString("Provice", provinces.get(provinceWheel.getCurrentItem()).getName());
        bundle.putString("City", cities().get(cityWheel.getCurrentItem()).getName());
        bundle.putString("District", districts.get(districtWheel.getCurrentItem()).getName());
        Intent data = new Intent();
        data.putExtra("SelectedCity", bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
