/*
 * Shows a searchable, filterable and paged list of sport venues, and opens a venue's detail screen
 * when a row is tapped. onCreate wires the search bar, starts the location listener, builds the
 * request-type dropdown and asks the presenter for the sport-type tree. The presenter's dictionary
 * callbacks build the other two dropdowns, and the filter menu is installed only once all three
 * exist. Every venue request goes through venueListPresenter.loadVenues with the shared filter
 * fields (request type, sport type, category, search text and coordinates). Results return to
 * onVenuesLoaded, which replaces the list for page 1 and appends for later pages.
 */
package com.obrenia.yongpai.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ht.expandtabview.DropItem;
import com.ht.expandtabview.DropdownView1;
import com.ht.expandtabview.DropdownView2;
import com.ht.expandtabview.ExpandTabView;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.sport.SportDataUtils;
import com.obrenia.yongpai.sport.adapter.VenueAdapter;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.bean.VenueItem;
import com.obrenia.yongpai.sport.presenter.VenueListPresenter;
import com.obrenia.yongpai.sport.view.VenueListCallback;
import com.obrenia.yongpai.click.ClickThrottleManager;
import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.click.ThrottledItemClickListener;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.LocationHelper;

import java.util.ArrayList;
import java.util.List;

public class SportVenueListActivity extends BaseActivityV2 implements VenueListCallback {

	// 标记当前页码
	private int pageIndex = 1; 
	/**
	 * Total reported by the last load; loadNextPage stops requesting once venues.size() reaches
	 * it.
	 */
	private int totalCount;
  private String categoryId;  // 当前选中的类型
  private int requestTypeIndex; // 当前选中的 requestType 下标

  /**
   * Stays 0.0 until the first location fix arrives, and is sent to loadVenues as it stands.
   */
  private double longitude; // 当前的经度信息
  private double latitude;  // 当前的纬度信息
  /**
   * Null until applyDropdownValues picks a default or the user picks a sport type.
   */
  private String sportTypeId;

  private List<VenueItem> venues;
  private List<DictItem> sportTypes;
  private List<List<DictItem>> sportSubTypes;
  private List<DictItem> venueCategories;

  @ViewInject(R.id.search) private EditText searchInput;
  @ViewInject(R.id.iv_clear) private ImageView clearButton;
  @ViewInject(R.id.back) private ImageView backButton; //返回
  @ViewInject(R.id.dropDownMenu) private ExpandTabView dropDownMenu;
  @ViewInject(R.id.pull_to_refresh) private PullToRefreshListView pullToRefresh;
  private ListView listView;
  @ViewInject(R.id.tv_position) private TextView positionText; //当前位置
  private XFooterView footerView;

  /**
   * Built from a string array in initRequestTypes; the position in this array is the
   * requestTypeIndex sent to the presenter.
   */
  private DropItem[] requestTypeItems;

  private VenueAdapter venueAdapter;
  private DropdownView2 sportTypeDropdown;
  private DropdownView1 categoryDropdown;
  private DropdownView1 requestTypeDropdown;
  private com.obrenia.yongpai.sport.presenter.VenueListPresenter venueListPresenter;

  /**
   * 百度地图服务类
   */
  private LocationHelper locationService;

  /**
   * 百度地图位置信息监听器，在回调函数中获取位置信息
   */
  private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

    // Coordinates are updated on every fix, but the service is stopped and the label set only once
    // a fix carries a non-empty city.
    @Override
    public void onReceiveLocation(BDLocation location) {
      String city = location.getAddress().city;
      String area = location.getAddress().district;
      if (!TextUtils.isEmpty(city)) {
        locationService.stop(); // 暂停百度地图的服务
        positionText.setText("当前位置：" + city + area);
      }
      latitude = location.getLatitude();
      longitude = location.getLongitude();
    }

  };

  /**
   * Tab 1 of the filter menu is the category dropdown.
   */
  void onCategorySelected(int position) {
    categoryId = venueCategories.get(position).getId();
    applyFilter(1, venueCategories.get(position).getName());
  }

  /**
   * 应用下拉组件中值的过滤
   */
  private void applyFilter(int tab, String value) {

    // Tab -1 means a search or clear, which always reloads page 1; a dropdown tab reloads only
    // when its title differs from the new value, so picking the option already shown sends no
    // request.
    dropDownMenu.dismissPopup();
    if (tab == -1) {
      venueListPresenter.loadVenues(requestTypeIndex,sportTypeId, categoryId,
        searchInput.getText().toString(),
        longitude, latitude, 1);
    } else if (!dropDownMenu.getTitle(tab).equals(value)){
      dropDownMenu.setTitle(value, tab);
      venueListPresenter.loadVenues(requestTypeIndex,sportTypeId, categoryId,
        searchInput.getText().toString(),
        longitude, latitude, 1);
    }

  }

  /**
   * The spinner ends when onVenuesLoaded calls onRefreshComplete.
   */
  void onPullRefresh(PullToRefreshBase refreshView) {

    // Refreshes are throttled under a key made from this class name and "onFresh" with a 60000 ms
    // window; when the check fails, the spinner is dismissed after 1000 ms and nothing is
    // requested.
    if (ClickThrottleManager.check(getClass().getSimpleName(),
      "onFresh", 60000L)) {

      if(!footerView.isLoading()){
        venueListPresenter.loadVenues(requestTypeIndex,sportTypeId, categoryId,
          searchInput.getText().toString(),
          longitude, latitude, 1);
      }

    } else {
      pullToRefresh.postDelayed(this::stopRefresh, 1000L);
    }

  }

  /**
   * 根据用户点击来更新 sportTypeId 值并重新加载
   */
  void onSportTypeSelected(List<DictItem> data,
                                   List<List<DictItem>> valueItems, int tab, int position) {

    // Position -1 means the parent row of group tab was chosen; a child named "全部" is also mapped
    // to its parent, so the filter covers the whole group.
    DictItem item;
    if (-1 == position) {
      item = data.get(tab);
    } else {
      item = valueItems.get(tab).get(position);
      if ("全部".equals(item.getName())) {
        item = data.get(tab);
      }
    }
    sportTypeId = item.getId();
    applyFilter(0, item.getName());

  }

  /**
   * Only the keyboard's search action is consumed; returning false leaves any other action to the
   * default handling.
   */
  boolean onSearchAction(TextView v, int actionId, KeyEvent event) {

    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

      searchInput.clearFocus();
      AppUtil.hideSoftInput(this);
      applyFilter(-1, null);

      return true;
    } else {
      return false;
    }

  }

  /**
   * The menu position is used directly as the index into requestTypeItems.
   */
  final void onRequestTypeSelected(int position) {
    requestTypeIndex = position;
    applyFilter(2, requestTypeItems[requestTypeIndex].getName());
  }

  /**
   * 初始化 Title 区域
   */
  private void initTitleBar(){

    backButton.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        AppUtil.hideSoftInput(SportVenueListActivity.this);
        finish();
      }
    });

    // 清除按钮
    clearButton.setOnClickListener(new ThrottledClickListener() {

      @Override
      public void onThrottledClick(View v) {

        // Setting empty text fires onTextChanged, which hides this button; the list then reloads
        // page 1 with no search text.
        searchInput.setText(null);
        searchInput.clearFocus();
        applyFilter(-1, null);

      }
    });
    searchInput.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable arg0) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {

        // The clear button is visible only while the search box holds text.
        if (TextUtils.isEmpty(text)) {
          clearButton.setVisibility(View.GONE);
        } else {
          clearButton.setVisibility(View.VISIBLE);
        }

      }

    });
    searchInput.setOnEditorActionListener(this::onSearchAction);

  }

  /**
   * 初始化 ListView 区域
   */
  private void initListView() {

    // The footer and header rows belong to this inner ListView, not to the pull-to-refresh
    // wrapper.
    listView = pullToRefresh.getRefreshableView();

    // 设置列表 footerView
    footerView = new XFooterView(this);
    footerView.setState(0);
    footerView.hide();
    // Passing false makes the footer unselectable, so taps on it do not reach the item click
    // listener.
    listView.addFooterView(footerView, null, false);

    // 绑定列表数据
    venues = new ArrayList<>();
    venueAdapter = new VenueAdapter(this, venues);

    pullToRefresh.setAdapter(venueAdapter);
    pullToRefresh.setOnRefreshListener(this::onPullRefresh);
    // Reaching the last row is what triggers paging.
    pullToRefresh.setOnLastItemVisibleListener(this::loadNextPage);

    // 绑定点击场馆状态
    pullToRefresh.setOnItemClickListener(new ThrottledItemClickListener() {
      @Override
      public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions include header rows, so the header count is subtracted to index venues;
        // for example, with one header, position 1 maps to venues.get(0).
        int offset = ((ListView) (pullToRefresh.getRefreshableView())).getHeaderViewsCount();
        Intent intent = new Intent(SportVenueListActivity.this, SportVenueDetailActivity.class);
        intent.putExtra("venueId", venues.get(position - offset).getVenueId());  // 根据场馆id来加载详情
        startActivity(intent);
      }
    });

  }

  private void initRequestTypes() {

    // 获得可选项
    String[]  values = getResources().getStringArray(R.array.spinner_sport_requestType);
    // Each item's id is its array index as a string, such as "0", "1" and "2".
    requestTypeItems = new DropItem[values.length];
    for (int i = 0; i < values.length; i++) {
      DropItem dropItem = new DropItem();
      dropItem.setId(String.valueOf(i));
      dropItem.setName(values[i]);
      requestTypeItems[i] = dropItem;
    }

    // 实例化可选项
    requestTypeDropdown = new DropdownView1(this, requestTypeItems);
    requestTypeDropdown.setOnSelectListener(this::onRequestTypeSelected);
    // The dropdowns for sport types and categories are built later, in the presenter's callbacks.
    venueListPresenter.loadDictTree();

  }

  /**
   * 绑定下拉组件的 Value
   */
  private void applyDropdownValues() {

    // The dictionary callbacks can arrive in either order, so the menu is not built until both
    // dropdowns exist; the first callback to arrive returns here.
    if (sportTypeDropdown == null || categoryDropdown == null
      || requestTypeDropdown == null) {
      return;
    }

    List<String> titleList = new ArrayList<>();
    List<View> viewList = new ArrayList<>();
    viewList.add(sportTypeDropdown);
    viewList.add(categoryDropdown);
    viewList.add(requestTypeDropdown);

    // Titles and views are paired by index: tab 0 is sport type, tab 1 category, tab 2 request
    // type, matching the tab numbers passed to applyFilter.
    titleList.add("区域");
    titleList.add("全部项目");
    titleList.add("所有");
    dropDownMenu.setValue(titleList, viewList);

    // 默认应用第一个选项
    if (sportTypes != null && (!sportTypes.isEmpty())) {

      // The first venue load starts here, provided the first sport type's name differs from the
      // placeholder title "区域".
      sportTypeId = sportTypes.get(0).getId();
      applyFilter(0, sportTypes.get(0).getName());

    }

  }

  /**
   * 百度地图获取位置信息初始化
   */
  private void initLocation() {

    // The location service is shared through AppApplication, so this screen adds its own listener
    // and removes it in onDestroy.
    locationService = AppApplication.locationService;
    locationService.addListener(locationListener);
    locationService.start();

  }

  /**
   * 加载下一页数据
   */
  final void loadNextPage() {

    // A page is requested only when neither the footer nor pull-to-refresh is already loading.
    if (!footerView.isLoading() && !pullToRefresh.isRefreshing()) {
      // Example: with totalCount 25 and 20 venues shown, page pageIndex + 1 is requested; with 25
      // shown, nothing is.
      if (venues.size() < totalCount) {
        footerView.show();
        // State 2 marks the footer as loading until onVenuesLoaded sets it back to 0.
        footerView.setState(2);
        venueListPresenter.loadVenues(requestTypeIndex,sportTypeId, categoryId,
          searchInput.getText().toString(),
          longitude, latitude, pageIndex + 1);
      }
    }

  }

  final void stopRefresh() {
    pullToRefresh.onRefreshComplete();
  }

  @Override
  protected View getRightButton() {
    return null;
  }

  @Override
  protected String getTitleText() {
    return null;
  }

  @Override
  public void onBackPressed() {

    // The first back press closes an open dropdown popup; the screen finishes only when no popup
    // was open.
    if (!dropDownMenu.dismissPopup()) {
      finish();
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    hideTitleBar = true;
    setContentView(R.layout.activity_sport_venuelist);
    ViewUtils.inject(this);

    // Created before the init methods because initRequestTypes already calls the presenter.
    venueListPresenter = new VenueListPresenter(this, this);

    initTitleBar();
    initLocation();
    initRequestTypes();
    initListView();
  }

  @Override
  protected void onDestroy() {

    // The listener is removed from the shared location service, and throttle entries keyed by this
    // class name are cleared.
    locationService.removeListener(locationListener);
    ClickThrottleManager.removeByPrefix(getClass().getSimpleName());
    super.onDestroy();

  }

  @Override
  public void onVenuesLoaded(int totalCount, int pageIndex, List<VenueItem> items) {

    // The presenter's page number is stored, so the next loadNextPage asks for the page after it.
    this.totalCount = totalCount;
    this.pageIndex = pageIndex;

    // Page 1 replaces the list, as after a filter change or refresh; later pages append.
    if (pageIndex == 1) {
      venues.clear();
    }

    if (items != null && !items.isEmpty()) {
      venues.addAll(items);
    }

    footerView.setState(0);
    // Example: totalCount 25, 20 shown, page 2 adds 5, giving 25 ≥ 25, so the footer hides and
    // paging stops.
    if (venues.size() >= totalCount) {
      footerView.hide();
    }

    pullToRefresh.onRefreshComplete();
    venueAdapter.notifyDataSetChanged();

  }

  @Override
  public void onDictLoaded(List<DictItem> data) {

    // Kept so onCategorySelected can map a menu position back to the category id.
    venueCategories = data;

    List<DropItem> items = SportDataUtils.toDropItems(venueCategories);
    categoryDropdown = new DropdownView1(this,
      items.toArray(new DropItem[items.size()]));
    categoryDropdown.setOnSelectListener(this::onCategorySelected);

    applyDropdownValues();

  }

  @Override
  public void onDictTreeLoaded(List<DictItem> data, List<List<DictItem>> valueItems) {

    sportTypes = data;
    sportSubTypes = valueItems;
    // The select listener captures this call's data and valueItems, so a later tree load must
    // rebuild the dropdown to take effect.
    sportTypeDropdown = new DropdownView2(this);
    sportTypeDropdown.setData(
      SportDataUtils.toDropItems(data), SportDataUtils.toDropItemGroups(valueItems));
    sportTypeDropdown.setOnSelectListener(
      (tab, position) -> onSportTypeSelected(data, valueItems, tab, position));

    applyDropdownValues();

  }

}
