/*
 * Shows a river's water-quality view: a row of monitoring sections, a grid of indicator values for
 * the selected section, and a line chart of one indicator's monthly values. initView loads level
 * definitions from preferences, binds the grid adapter to the shared indicators list and requests
 * the section list. The response fills qualities, builds one clickable item per section and
 * selects the first. Selecting a section rebuilds indicators and requests the chart data for the
 * first indicator, and tapping a grid cell requests another indicator. An ID containing "_" marks
 * a non-main river, which gets two indicators instead of six and no level row.
 */
package com.obrenia.yongpai.fragment.environment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.adapter.environment.QualityGridAdapter;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.bean.environment.RiverQualityBean;
import com.obrenia.yongpai.bean.environment.RiverQualityMonthBean;
import com.obrenia.yongpai.bean.environment.SzLevelInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverQualityListJson;
import com.obrenia.yongpai.beanJson.environment.RiverQualityMonthJson;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.view.BottomView;
import com.obrenia.yongpai.widget.chart.SingleColorLineChart;
import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiverWayRiverQualityFragment extends
		RiverWayRiverContainerBaseFragment {

	@ViewInject(R.id.rl_river_szLevel)
	private RelativeLayout szLevelLayout;

	@ViewInject(R.id.tv_river_szLevel)
	private TextView szLevelText;

	@ViewInject(R.id.bv_circle)
	private BottomView circleView;

	@ViewInject(R.id.tv_river_name)
	private TextView riverNameText;

	@ViewInject(R.id.tv_river_Level)
	private TextView riverLevelText;

	@ViewInject(R.id.ll_dmOrder)
	private LinearLayout dmOrderLayout;

	/**
	 * Created in initView over indicators and notified whenever that list changes.
	 */
	QualityGridAdapter dmAdapter;

	@ViewInject(R.id.gv_quality)
	private OtherGridView qualityGrid;
	
	@ViewInject(R.id.linechart_quality)
	private LineChart lineChart;

	private RiverListBean river;
	/**
	 * Level definitions, matched by their jc field against codes sent by the server. The list
	 * stays empty until loadSzLevels finds a stored value.
	 */
	private List<SzLevelInfoBean> szLevels = new ArrayList<SzLevelInfoBean>();
	/**
	 * One entry per monitoring section, in the same order as the children of dmOrderLayout, so a
	 * single index selects both.
	 */
	private List<RiverQualityBean> qualities = new ArrayList<RiverQualityBean>();

	/**
	 * Index of the highlighted section; -1 before any section has been selected.
	 */
	private int selectedIndex = -1;

        /**
         * Cleared in createView when the river ID contains "_". It decides which indicators are
         * listed and which grid positions load a chart.
         */
        private boolean isMainRiver = true;
	/**
	 * Shared with dmAdapter, so it is only cleared and refilled, never reassigned. Each map holds
	 * "name", "value" and "color" entries.
	 */
	private List<Map<String, Object>> indicators = new ArrayList<Map<String, Object>>();

	/**
	 * Requests one indicator's monthly series for one section. type is both a request parameter
	 * and, in the callback, the key that picks the chart's label and ceiling, which is why it is
	 * final.
	 */
	private void loadMonthlyData(final String type, String dmOrder) {
				
            RequestParams params = new RequestParams("UTF-8");
            params.addBodyParameter("riverID", river.getID());
            params.addBodyParameter("type", type);
            params.addBodyParameter("dmOrder", dmOrder);

            new ApiRequest<RiverQualityMonthJson>(new ApiCallback(){

                @Override
                public void onFinish()
                {
                    
                }

                @Override
                public void onResult(boolean success, BaseJson baseJson)
                {
                    RiverQualityMonthJson qualityMonthJson = (RiverQualityMonthJson) baseJson;
                    if (success)
                    {
                        // A non-"0" ret with a message only shows a toast; the chart is still
                        // drawn from whatever list came back.
                        if (!qualityMonthJson.getRet().equals("0")
                                && !StringUtils.isEmpty(qualityMonthJson.getMsg()))
                        {
                            ToastUtil.showToast(context,
                                    qualityMonthJson.getMsg());
                        }
                        
                        drawChart(qualityMonthJson.getList(), type);
                    }
                    else
                    {
                        hideLoading();
                    }
                    hideLoading();
                }
                
            }).send(httpUtils, "http://203.0.113.10:8080/shjTest/getWaterQualityByType!publical",
                    params, RiverQualityMonthJson.class);
	}

	/**
	 * The parameter shadows the field: the field is emptied first and then refilled from the
	 * response list.
	 */
	private void showQualities(List<RiverQualityBean> qualities) {
			
            this.qualities.clear();
            dmOrderLayout.removeAllViews();
            // With no sections, indicators are emptied too, so the grid shows nothing; the chart
            // keeps whatever it last showed.
            if (qualities == null || qualities.isEmpty()) {
                    indicators.clear();
                    dmAdapter.notifyDataSetChanged();
            } else {
                    this.qualities.addAll(qualities);
                    buildDmItems();
            }
            
            hideLoading();
	}
	
	private void drawChart(final List<RiverQualityMonthBean> months, String type) {
		
            // The default ceiling of 6 and the empty label apply to a type that matches none of
            // the branches. Each known type sets its own label and starting ceiling.
            float maxY = 6f;
            
            String unit = "";
            
            if ("gmsy".equals(type))
            {
                unit = "高猛酸盐";
                maxY = 20f;
            }
            else if ("ad".equals(type))
            {
                unit = "氨氮";
                maxY = 10f;
            }
            else if ("zl".equals(type))
            {
                unit = "总磷";
                maxY = 1f;
            }
            else if ("zhwr".equals(type))
            {
                unit = "综合污染指数";
                maxY = 10f;
            }
            else if ("tmd".equals(type))
            {
                unit = "透明度";
                maxY = 100f;
            }
            
            String valueY = "0.0";
            ArrayList<String> listX = new ArrayList<String>();
            ArrayList<Float> listY = new ArrayList<Float>();
            float float_Y = 0;
            
            // Uses the first seven characters of each update time as the x label and tracks the
            // largest value, keeping its original text for rounding. A non-numeric value makes
            // Float.valueOf throw NumberFormatException, and months must be non-null.
            for (RiverQualityMonthBean month : months)
            {
                listX.add(month.getUpdateTM().substring(0, 7));
                listY.add(Float.valueOf(month.getValue()));
                
                if (Float.valueOf(month.getValue()) > float_Y)
                {
                    float_Y = Float.valueOf(month.getValue());
                    valueY = month.getValue();
                }
            }
            
            // The ceiling is only ever raised. If the rounded largest value exceeds the type's
            // default, it replaces it; for example, "zl" starts at 1, a largest value of 7.5
            // rounds to 8.0, and the axis runs to 8.
            if ("tmd".equals(type))
            {
                float max = roundUpInt(valueY);
                if (maxY < max)
                {
                    maxY = max;
                }
            }
            else
            {
                float max = roundUpTenth(valueY);
                if (maxY < max)
                {
                    maxY = max;
                }
            }
        
            SingleColorLineChart sinChart = new SingleColorLineChart(lineChart);
            sinChart.showLineData(listX, listY, unit, maxY, 10);
	}
        
        /**
         * Rounds up to a whole number by working in hundredths. For "12.5", k is 1250, which does
         * not end in "00", so k becomes 1350 and the result is 13.0. For "12", k is 1200 and the
         * result stays 12.0.
         */
        private float roundUpInt(String value)
        {   int k = (int) (Float.valueOf(value) * 100);
            if (!String.valueOf(k).endsWith("00"))
            {
                    k = k + 100;
            }
            int m = k > 0 ? k / 100 : k;
            String numStr = m + ".0";

            return Float.valueOf(numStr);
        }
        
        /**
         * Works in tenths. For "7.5", k is 75 and is raised to 85, so m is 8 and the result is
         * 8.0; "7.0" gives 70 and stays 7.0. For "0.05", k is 0, the result 0.0 is below the
         * value, and 0.1 is returned.
         */
        private float roundUpTenth(String value){
                int k = (int)(Float.valueOf(value) * 10);
                if (!String.valueOf(k).endsWith("0"))
                {
                        k = k + 10;
                }
                int m = k > 0 ? k / 10 : k;
                String numStr = m + ".0";
                
                float max = Float.valueOf(numStr);
                if(max < Float.valueOf(value)){
                        max += 0.1f;
                }

                return max;
        }

	/**
	 * Shows the name of the first level whose jc equals code. The circle takes that level's color
	 * only when the level's code is non-empty. An empty code, or no match, leaves the previous
	 * text and color.
	 */
	private void setSzLevel(String code) {
			
            if (!StringUtils.isEmpty(code)) {

                    for (SzLevelInfoBean level : szLevels) {
                            if (level.getJc().equals(code)) {

                                    szLevelText.setText(level.getName());
                                    if (!StringUtils.isEmpty(level.getCode())) {
                                            circleView.setColor(Color.parseColor(level
                                                            .getColor()));
                                    }

                                    break;
                            }
                    }
            }
	}

	/**
	 * Uses the same lookup as setSzLevel but returns the color string. It returns "" when code is
	 * empty, nothing matches, or the matched level has an empty code.
	 */
	private String getSzLevelColor(String code) {
			
            if (!StringUtils.isEmpty(code)) {

                    for (SzLevelInfoBean level : szLevels) {
                            if (level.getJc().equals(code)) {

                                    if (!StringUtils.isEmpty(level.getCode())) {
                                            return level.getColor();
                                    }

                                    break;
                            }
                    }
            }
            return "";
	}

	/**
	 * Maps a grid position to an indicator type, in the order updateIndicators fills the grid. For
	 * a main river, positions 0–3 are gmsy, ad, zl and zhwr; positions 4 (pH) and 5 (the last
	 * indicator) have no series and show a toast. For other rivers, 0 is gmsy and 1 is tmd.
	 */
	private void loadIndicatorsFor(int position) {
            // Nothing is requested until a section has been selected and selectedIndex lies within
            // qualities.
            if (river != null && qualities != null && qualities.size() > 0
                    && selectedIndex != -1 && selectedIndex < qualities.size()) {
                if (isMainRiver) {
                    switch (position) {
                    case 0:
                            loadMonthlyData("gmsy", qualities.get(selectedIndex).getDmOrder());
                            break;
                    case 1:
                            loadMonthlyData("ad", qualities.get(selectedIndex).getDmOrder());
                            break;
                    case 2:
                            loadMonthlyData("zl", qualities.get(selectedIndex).getDmOrder());
                            break;
                    case 3:
                            loadMonthlyData("zhwr", qualities.get(selectedIndex).getDmOrder());
                            break;
                    default:
                            ToastUtil.showToast(context, "无相关数据");
                            break;
                    }
                } else {
                    switch (position) {
                    case 0:
                            loadMonthlyData("gmsy", qualities.get(selectedIndex).getDmOrder());
                            break;

                    case 1:
                            loadMonthlyData("tmd", qualities.get(selectedIndex).getDmOrder());
                            break;
                    default:
                            ToastUtil.showToast(context, "无相关数据");
                            break;
                    }
            }

		}
	}

	/**
	 * Moves the blue highlight from the previous section item to the one at position and rebuilds
	 * the indicators. Passing the current position again does nothing.
	 */
	private void selectDmItem(int position) {

		if (selectedIndex != position) {

			if (selectedIndex != -1) {
				// Guards the old index in case the layout has fewer children than it, as can
				// happen after the items are rebuilt.
				if (selectedIndex < dmOrderLayout.getChildCount()) {
					View lastSelectedView = dmOrderLayout
							.getChildAt(selectedIndex);
					TextView textView = (TextView) ViewCache
							.findCachedView(lastSelectedView, R.id.tv_item_name);
					textView.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			}

			if (position < dmOrderLayout.getChildCount()) {
                            if (position != selectedIndex)
                            {
				View curSelectedView = dmOrderLayout.getChildAt(position);
				TextView textView = (TextView) ViewCache.findCachedView(
						curSelectedView, R.id.tv_item_name);
				textView.setBackgroundColor(context.getResources().getColor(R.color.blue));

				// selectedIndex must be set before updateIndicators, because the chart request
				// that follows reads qualities at selectedIndex.
				selectedIndex = position;
				updateIndicators(position);
                            }
			}
		}
	}

	/**
	 * Reads a JSON array of level definitions stored under "riverway_szlevel" and replaces the
	 * list. With no stored value, the list stays empty and level lookups find nothing.
	 */
	private void loadSzLevels() {
			
            String levelResult = prefs.getString("riverway_szlevel", "");
            if (!StringUtils.isEmpty(levelResult)) {

                szLevels.clear();
		
                szLevels = new Gson().fromJson(levelResult,
	                        new TypeToken<List<SzLevelInfoBean>>() {
	                        }.getType());
            }
	}
	
	private void updateIndicators(int position) {
		
            // The grid is cleared and notified first, so it ends up empty if position is out of
            // range and the method returns early.
            indicators.clear();
            dmAdapter.notifyDataSetChanged();
            
            if (qualities == null || position >= qualities.size())
                return;

            Map<String, Object> item;
            
            item = new HashMap<String, Object>();
            item.put("name", "高锰酸盐");
            item.put("value", qualities.get(position).getGmsy());
            item.put("color", getSzLevelColor(qualities.get(position).getGmsy_color()));
            indicators.add(item);
            
            // Main rivers add four rows between the first and the last, giving six in all; other
            // rivers get two. loadIndicatorsFor's positions refer to this order.
            if (isMainRiver)
            {
                item = new HashMap<String, Object>();
                item.put("name", "氨氮");
                item.put("value", qualities.get(position).getAd());
                item.put("color", getSzLevelColor(qualities.get(position).getAd_color()));
                indicators.add(item);

                item = new HashMap<String, Object>();
                item.put("name", "总磷");
                item.put("value", qualities.get(position).getZl());
                item.put("color", getSzLevelColor(qualities.get(position).getZl_color()));
                indicators.add(item);

                item = new HashMap<String, Object>();
                item.put("name", "综合污染指数");
                item.put("value", qualities.get(position).getZhwr());
                item.put("color", getSzLevelColor(qualities.get(position).getZhwr_color()));
                indicators.add(item);

                item = new HashMap<String, Object>();
                item.put("name", "pH");
                item.put("value", qualities.get(position).getPh());
                item.put("color", getSzLevelColor(qualities.get(position).getPh_color()));
                indicators.add(item);
            }

            item = new HashMap<String, Object>();
            item.put("name", "透明度");
            item.put("value", qualities.get(position).getTmd());
            item.put("color", getSzLevelColor(qualities.get(position).getTmd_color()));
            indicators.add(item);

            dmAdapter.notifyDataSetChanged();

            // Loads the chart for the first indicator, which every river has.
            loadIndicatorsFor(0);
	}

	/**
	 * Requests this river's section list. On success it shows the river's level (main rivers only)
	 * and rebuilds the section row; a failed request leaves the previous sections in place.
	 */
	private void loadQualityList() {
			
            RequestParams params = new RequestParams("UTF-8");
            params.addBodyParameter("riverID", river.getID());

            new ApiRequest<RiverQualityListJson>(new ApiCallback(){

                @Override
                public void onFinish()
		{
                    
		}

                @Override
                public void onResult(boolean success, BaseJson baseJson)
                {
                    RiverQualityListJson qualityJson = (RiverQualityListJson) baseJson;
                    if (success)
                    {
                        if (!qualityJson.getRet().equals("0") && !StringUtils.isEmpty(qualityJson.getMsg()))
                        {
                            ToastUtil.showToast(context, qualityJson.getMsg());
                        }
                        
                        if ( isMainRiver ) {
                            setSzLevel(qualityJson.getSzLevel());
                        }
                        
                        showQualities(qualityJson.getList());
                    }
                    else
                    {
                        hideLoading();
                    }
                    
                    hideLoading();
                }

            }).send(httpUtils, "http://203.0.113.10:8080/shjTest/getWaterQualityByID!publical", params, RiverQualityListJson.class);
	}

	/**
	 * Inflates one item per section, labelled with its dmOrder. Each item's click selects its own
	 * index, copied into a final local so the listener can use it.
	 */
	private void buildDmItems() {

            dmOrderLayout.removeAllViews();
		
            if (qualities.size() > 0) {
                
                for (int i = 0; i < qualities.size(); i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(
                                    context).inflate(
                                    R.layout.riverway_quality_dm_grid_item, null);
                    final TextView pointNameText = (TextView) ViewCache
                                    .findCachedView(layout, R.id.tv_item_name);
                    pointNameText.setText(qualities.get(i).getDmOrder());
                    dmOrderLayout.addView(layout, params);

                    final int index = i;
                    layout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                    selectDmItem(index);
                            }
                    });
		}

                //默认选中第一个断面项
                selectDmItem(0);
		}
	}

	private void hideLoading() {

	}

	@Override
	public int getTabIndex() {
		// 1 matches this page's position in the container's page list, which is the same with or
		// without the check-list page.
		return 1;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		// The river must be present in the arguments; its ID sets isMainRiver before any view is
		// built.
		river = (RiverListBean)getArguments().get("river");
                
                if ( river.getID().contains("_")){
                    isMainRiver = false;
                }
		
		View rootView = inflater.inflate(
				R.layout.fragment_river_way_river_quality, container, false);
		ViewUtils.inject(this, rootView);
		return rootView;
	}

	@Override
	public void initView() {
		
		// Sets a 20 000 ms timeout for requests made through the shared httpUtils.
		httpUtils.configTimeout(20 * 1000);
		
		// Levels are loaded before any request, so setSzLevel and getSzLevelColor can match codes
		// from the first response.
		loadSzLevels();

		riverNameText.setText(river.getRiverName());
		if ( isMainRiver ) {
		    	riverLevelText.setText(river.getLevel() + "河道");
		}
		else {
                    szLevelLayout.setVisibility(View.GONE);
                }
		
		// The adapter holds indicators itself, so later changes only need notifyDataSetChanged.
		dmAdapter = new QualityGridAdapter(context, indicators);
		qualityGrid.setAdapter(dmAdapter);
		qualityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
                           // The tapped cell's position selects the indicator whose monthly chart
                           // is requested.
                           loadIndicatorsFor(position);
			}
		});
		
		loadData(true);
	}
	
	/**
	 * Requests the section list only when checkNetwork(true) returns true; otherwise nothing is
	 * loaded.
	 */
	private void loadData(boolean renew) {
		
            if (checkNetwork(true)) {
                loadQualityList();
            } else {
                   hideLoading();
            }
	}
}
