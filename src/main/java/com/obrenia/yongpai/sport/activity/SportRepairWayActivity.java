/*
 * Lists venues that can take a repair report, filtered by an area from a two-level dictionary tree
 * and by a type from a string array, and loaded in pages through RepairWayPresenter.
 * initTypeDropdown requests the area tree. When it arrives, onRepairDictTreeLoaded builds the area
 * dropdown, and setupDropdownValues installs both dropdowns, picks the first area and starts the
 * first load through setDropTitle. A filter change, a pull and a scroll to the end each call
 * loadVenueRepairs with selectedId and selectedType. onRepairVenuesLoaded takes the total and the
 * page from each reply, and the saved "repair_way" time labels the pull header.
 */
package com.obrenia.yongpai.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ht.expandtabview.DropItem;
import com.ht.expandtabview.DropdownView1;
import com.ht.expandtabview.DropdownView2;
import com.ht.expandtabview.ExpandTabView;
import com.obrenia.yongpai.click.ClickThrottleManager;
import com.obrenia.yongpai.click.ThrottledItemClickListener;
import com.obrenia.yongpai.sport.SportDataUtils;
import com.obrenia.yongpai.sport.adapter.RepairVenueAdapter;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.bean.RepairVenue;
import com.obrenia.yongpai.sport.presenter.RepairWayPresenter;
import com.obrenia.yongpai.sport.view.RepairVenueCallback;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SportRepairWayActivity extends BaseActivityV2 implements RepairVenueCallback {
    @ViewInject(R.id.dropDownMenu)
    private ExpandTabView dropDownMenu;
    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshListView listView;

    private String userId;
    /**
     * Index into typeItems, 0 until the user picks a type; it is sent with each load and copied
     * into wayAdapter.state when a reply arrives.
     */
    private int selectedType;
    private int totalCount;
    private int page = 1;
    private DropdownView1 typeView;
    private DropdownView2 areaView;
    private DropItem[] typeItems;
    /**
     * Null until an area is chosen, either in the area dropdown or by default in
     * setupDropdownValues.
     */
    private String selectedId;
    private List<DictItem> areas;
    private List<List<DictItem>> subAreas;
    private RepairWayPresenter wayPresenter;
    private RepairVenueAdapter wayAdapter;
    private List<RepairVenue> venues;
    private XFooterView footer;

    @Override
    protected View getRightButton() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return "路径报修";
    }

    @Override
    protected int getTitleTextColor() {
        return R.color.black;
    }

    @Override
    protected int getTitleBarColor() {
        return R.color.sport_bg_title;
    }

    @Override
    protected boolean useDetailBackIcon() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_repair_way);
        ViewUtils.inject(this);

        userId = prefs.getString("user_id", null);
        wayPresenter = new RepairWayPresenter(this, this);
        // Order matters. initList creates venues and the adapter before any load callback uses
        // them. initTypeDropdown builds typeView before it requests the area tree, and
        // setupDropdownValues needs typeView.
        initList();
        initTypeDropdown();
    }

    @Override
    protected void onDestroy() {
        // Drops the throttle entries kept under this class's simple name, the same name
        // onPullRefresh's check uses.
        ClickThrottleManager.removeByPrefix(getClass().getSimpleName());
        super.onDestroy();
    }

    private void initList() {
        ListView refreshableView = listView.getRefreshableView();
        footer = new XFooterView(this);
        footer.setState(0);
        footer.hide();
        refreshableView.addFooterView(footer, null, false);
        venues = new ArrayList<>();
        wayAdapter = new RepairVenueAdapter(context,venues);
        listView.setAdapter(wayAdapter);
        listView.setOnPullEventListener(this::onPullStateChanged);
        listView.setOnRefreshListener(this::onPullRefresh);
        listView.setOnLastItemVisibleListener(this::loadMore);
        listView.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                // wayAdapter.state holds the type index the list was last loaded with, so only
                // lists loaded with type 1 open the report screen on a tap.
                if(wayAdapter.state == 1){
                    Intent intent = new Intent(SportRepairWayActivity.this,SportPutRepairActivity.class);
                    // "NAME" must match the key that SportPutRepairActivity reads.
                    // Position 0 is the pull-to-refresh header, so the venues start at 1.
                    intent.putExtra("NAME",(Serializable) venues.get(position - 1));
                    startActivity(intent);
                }
            }
        });
    }

    private void initTypeDropdown() {
        String array[] = getResources().getStringArray(R.array.spinner_sport_repairType);
        typeItems = new DropItem[array.length];
        for (int i = 0; i < array.length; i++) {
            DropItem item = new DropItem();
            // The id is the array index as text; selectType gets the position and indexes
            // typeItems with it.
            item.setId(String.valueOf(i));
            item.setName(array[i]);
            typeItems[i] = item;
        }
        typeView = new DropdownView1(this,typeItems);
        typeView.setOnSelectListener(this::selectType);
        wayPresenter.loadRepairWays();
    }

    void selectType(int position){
        selectedType = position;
        // Title id 1 is the type tab, the second view that setupDropdownValues installs.
        setDropTitle(1, typeItems[selectedType].getName());
    }

    private void setDropTitle(int id, String title) {
        dropDownMenu.dismissPopup();
        // Choosing an entry whose name already shows as the title only closes the popup; any other
        // choice reloads from page 1, so the reply replaces the list.
        if (!dropDownMenu.getTitle(id).equals(title)) {
            dropDownMenu.setTitle(title, id);
            wayPresenter.loadVenueRepairs(selectedId,selectedType,1);
        }
    }

    void onPullRefresh(PullToRefreshBase<ListView> refreshView) {
        // Same one-minute throttle as the order list: a pull too soon only closes the spinner
        // after a second.
        if (!ClickThrottleManager.check(getClass().getSimpleName(), "onFresh", 60000)) {
            listView.postDelayed(this::onRefreshComplete, 1000);
            return;
        }
        // Skipped while a next page is pending, so a page-1 reply does not land during that load.
        if (footer.isLoading()) return;
        wayPresenter.loadVenueRepairs(selectedId,selectedType,1);
    }

    void onAreaSelected(List<DictItem> areas,List<List<DictItem>> subAreas, int parentPosition, int childPosition){
        DictItem selectedItem;
        // A child position of -1 means the parent row itself was chosen.
        if(-1 == childPosition){
            selectedItem = areas.get(parentPosition);
        }
        else{
            List<DictItem> cItem = subAreas.get(parentPosition);
            selectedItem = cItem.get(childPosition);
            // A child whose id equals its parentId stands for the whole parent, so the parent item
            // is used; for example, a child with id "5" and parent "5" selects the parent area and
            // its name.
            if(selectedItem.getId().equals(selectedItem.getParentId())){
                selectedItem = areas.get(parentPosition);
            }
        }
        selectedId = selectedItem.getId();
        setDropTitle(0,selectedItem.getName());
    }

    void onPullStateChanged(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
        if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
            long lastTime = prefs.getLong("repair_way", 0L);
            listView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatRelativeTime(lastTime) + "刷新");
        }
    }

    @Override
    public void onRepairVenuesLoaded(int totalCount, int page, List<RepairVenue> venues) {
        this.totalCount = totalCount;
        this.page = page;
        // A page-1 reply replaces the list; a later page is appended, and a null or empty page
        // adds nothing.
        if (page == 1) this.venues.clear();
        if (venues != null && !venues.isEmpty()) this.venues.addAll(venues);
        footer.setState(0);
        // With a total of 45 and 20 held, the footer stays shown in state 0; after the third page
        // brings the count to 45 it is hidden.
        if (this.venues.size() >= totalCount) footer.hide();
        // Taps are judged by the type selected when this reply arrived.
        wayAdapter.state = this.selectedType;
        wayAdapter.notifyDataSetChanged();
        prefs.put("repair_way", System.currentTimeMillis());
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onRepairDictTreeLoaded(List<DictItem> list, List<List<DictItem>> items) {
        this.areas = list;
        this.subAreas = items;
        areaView = new DropdownView2(this);
        areaView.setData(SportDataUtils.toDropItems(list), SportDataUtils.toDropItemGroups(items));
        // The lambda captures the same lists that were just stored in areas and subAreas.
        areaView.setOnSelectListener((parentPosition, childPosition) -> onAreaSelected(list, items, parentPosition, childPosition));
        setupDropdownValues();
    }

    private void setupDropdownValues() {
        // typeView is built in initTypeDropdown before the tree is requested, so in practice this
        // waits only on areaView.
        if(areaView == null || typeView == null) return;
        List<String> mTextArray = new ArrayList<>();
        List<View> mViewArray = new ArrayList<>();
        // Views are added area first, then type, which matches title ids 0 and 1 in setDropTitle.
        mViewArray.add(areaView);
        mViewArray.add(typeView);
        mTextArray.add("地区");
        mTextArray.add("正常");
        dropDownMenu.setValue(mTextArray, mViewArray);
        // With an empty area list, no area is selected and nothing loads until the user pulls or
        // picks a filter.
        if(areas != null && !areas.isEmpty()){
            selectedId = areas.get(0).getId();
            setDropTitle(0, areas.get(0).getName());
        }
    }

    void loadMore() {
        // Stops while a page or a refresh is pending, or once the list holds totalCount venues.
        if (footer.isLoading() || listView.isRefreshing() || venues.size() >= totalCount) return;
        footer.show();
        footer.setState(2);
        wayPresenter.loadVenueRepairs(selectedId,selectedType,page + 1);
    }

    void onRefreshComplete() {
        listView.onRefreshComplete();
    }
}
