/*
 * Lets the user pick a city from server data and shows the city found by a location lookup. init
 * wires the views, starts location and requests "common/areas"; onSuccess stores the reply in
 * cityBean, then fills a hot-city grid and a letter-grouped list with a side bar. The list click
 * handler and the grid adapter both read cityBean, so they only work once the reply has arrived. A
 * pick stores the adcode and name under "CITY_ID" and "CHOOSE_CITY", posts a CityEvent (and also
 * an IndexCityEvent when CITY_CHOOSE_TYPE is "1"), and finishes the screen.
 */
package com.zenverex.onlineconsultation_android.login;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.rentania.jack.Android.KingAdapter;
import com.rentania.jack.Widget.NoScrollGridView;
import com.rentania.jack.Widget.Sortlistview.CharacterParser;
import com.rentania.jack.Widget.Sortlistview.SideBar;
import com.rentania.jack.Widget.Sortlistview.SortModel;
import com.rentania.jack.Widget.Sortlistview.SortNoImgAdapter;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.event.CityEvent;
import com.zenverex.onlineconsultation_android.event.IndexCityEvent;
import com.zenverex.onlineconsultation_android.net.bean.CityBean;
import com.zenverex.onlineconsultation_android.net.bean.LocationBean;
import com.zenverex.onlineconsultation_android.net.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：选择城市
 */

public class CityActivity extends BaseActivity {

    private String TAG = "city";
    private LinearLayout nCurrentLl;
    private TextView mLocationTv;
    private TextView mHotTv;
    private NoScrollGridView mHotGv;
    private ListView mListLv;
    private SideBar mSidrbarSb;              //右侧字母索引
    private TextView mDialogTv;
    private CityBean cityBean;
    private HotCityAdapter hotCityAdapter;
    /**
     * datas and firsts are parallel lists: firsts at index i holds the group name of the city at
     * index i of datas, and filledData depends on that pairing.
     */
    private ArrayList<String> datas = new ArrayList<>();
    private ArrayList<String> firsts = new ArrayList<String>();
    /**
     * Only the value "1" changes behaviour: it adds an IndexCityEvent to the CityEvent posted on
     * each pick.
     */
    private String inType;
    private CharacterParser characterParser;                //用于将汉字转换成拼音
    private SortNoImgAdapter sortAdapter;

    @Override
    protected int loadLayout() {
        return R.layout.activity_city;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("选择城市");
        // Must be read before either click handler can run, because both switch on inType.
        inType = kingData.getData("CITY_CHOOSE_TYPE");
        initViews();
        startLocation();
        // The request is asynchronous, so the list has no adapter until onSuccess runs. Until
        // then, side bar touches find no position.
        getCity();
        nCurrentLl.setVisibility(View.VISIBLE);
        characterParser = CharacterParser.getInstance();
        mSidrbarSb.setTextView(mDialogTv);
        //设置右侧触摸监听
        mSidrbarSb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s,int i) {
                //该字母首次出现的位置
                int position = sortAdapter == null ? -1 : sortAdapter.getPositionForSection(s.charAt(0));
                // -1 means no city falls under the touched letter, or no list yet, so the list
                // stays where it is.
                if(position != -1){
                    mListLv.setSelection(position);
                }

            }
        });
        // Maps the clicked row back to the server data by name. It scans every group and city in
        // cityBean and acts on each entry whose name equals the row's name. With duplicate names,
        // each match stores, posts and finishes again, and the last match's id stays in kingData.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cityBean is set here because rows only exist after onSuccess has built
                // sortAdapter from it.
                for (int k = 0; k <cityBean.getData().getAll_areas().size() ; k++) {
                    for (int i = 0; i < cityBean.getData().getAll_areas().get(k).getList().size() ; i++) {
                        if (((SortModel) sortAdapter.getItem(position)).getName().equals(cityBean.getData().getAll_areas().get(k).getList().get(i).getName())) {
                            String cityId = cityBean.getData().getAll_areas().get(k).getList().get(i).getAdcode();
                            String cityName = cityBean.getData().getAll_areas().get(k).getList().get(i).getName();
                                kingData.putData("CITY_ID", cityId);
                                kingData.putData("CHOOSE_CITY", cityName);
                                Log.e("zzz",cityName+"-++-"+cityId);
                                EventBus.getDefault().post(new CityEvent(cityName,cityId));
                                switch (inType){
                                    case "1":
                                        EventBus.getDefault().post(new IndexCityEvent(cityName,cityId));
                                        break;
                                }
                            animFinish();
                        }
                    }
                }
            }
        });
    }

    private void initViews() {
        nCurrentLl = findViewById(R.id.ay_city_current_ll);
        mLocationTv = findViewById(R.id.ay_city_location_tv);
        mHotTv = findViewById(R.id.ay_city_hot_tv);
        mHotGv = findViewById(R.id.ay_city_hot_gv);
        mListLv = findViewById(R.id.ay_city_list_lv);
        mSidrbarSb = findViewById(R.id.ay_city_sidrbar_sb);
        mDialogTv = findViewById(R.id.ay_city_dialog_tv);
        nCurrentLl.setOnClickListener(this);
    }

    private void getCity() {
        // Post tags the reply with this path, and onSuccess switches on that tag, so both strings
        // must stay identical.
        Post("common/areas", new BaseParam(), CityBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "common/areas":
                cityBean = (CityBean) result;
                if (cityBean.getCode() == SUCCESS) {
                    // Only the count is passed, because HotCityAdapter reads each hot city
                    // straight from cityBean by position.
                    initGrid(cityBean.getData().getHot_areas().size());
                    // Flattens the groups into the two parallel lists. For example, group "A" with
                    // cities a1 and a2, and group "B" with b1, give datas [a1, a2, b1] and firsts
                    // [A, A, B].
                    for (int j = 0; j < cityBean.getData().getAll_areas().size(); j++) {
                        for (int k = 0; k < cityBean.getData().getAll_areas().get(j).getList().size(); k++) {
                            datas.add(cityBean.getData().getAll_areas().get(j).getList().get(k).getName());
                            firsts.add(cityBean.getData().getAll_areas().get(j).getName());
                        }
                    }
                    Log.e("zhm",datas.size()+"----"+firsts.size());
                    sortAdapter = new SortNoImgAdapter(mContext, filledData(datas,firsts));
                    mListLv.setAdapter(sortAdapter);
                }else if(cityBean.getCode() == TOKEN){
                    noToken(cityBean.getMsg());
                } else {
                    ToastSystemInfo(cityBean.getMsg());
                }
                break;
        }
    }

    /**
     * The first call creates and attaches the adapter. Later calls reuse it and only pass the new
     * item count.
     */
    public void initGrid(int size) {
        if (hotCityAdapter == null) {
            hotCityAdapter = new HotCityAdapter(size,R.layout.item_choose_hot_city);
            mHotGv.setAdapter(hotCityAdapter);
        } else {
            hotCityAdapter.notifyDataSetChanged(size);
        }
    }

    /**
     * The adapter is built from an item count and a row layout. padData fills one position using
     * the holder from newHolder.
     */
    private class HotCityAdapter extends KingAdapter {
        HotCityAdapter(int size, int layoutId) {
            super(size, layoutId);
        }


        @Override
        public void padData(int position, Object h) {
            HotViewHolder viewHolder = (HotViewHolder) h;
            // Indexes the hot list by position, so the count given to initGrid must match that
            // list's size.
            final CityBean.DataBean.HotAreasBean dataBean = cityBean.getData().getHot_areas().get(position);
            viewHolder.mNameTv.setText(dataBean.getName());
            viewHolder.mNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        String cityId = dataBean.getAdcode();
                        String cityName = dataBean.getName();
                       kingData.putData("CITY_ID", cityId);
                       kingData.putData("CHOOSE_CITY", cityName);
                        Log.e("zzz",cityName+"--"+cityId);
                        EventBus.getDefault().post(new CityEvent(cityName,cityId));
                        // Same pick path as the list: store, post CityEvent, add IndexCityEvent
                        // for type "1", then finish.
                        switch (inType){
                            case "1":
                                EventBus.getDefault().post(new IndexCityEvent(cityName,cityId));
                                break;
                        }
                    animFinish();
                }
            });
        }

        @Override
        public Object newHolder() {
            return new HotViewHolder();
        }
    }

    private class HotViewHolder {
        String TAG = "hot";
        TextView mNameTv;
    }

    /**
     * Error code 0 is a successful fix. Location is stopped on success and on error, so only one
     * result is shown. A null result is ignored and location keeps running.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                LocationBean bean = new LocationBean();
                bean.setContent(aMapLocation);
                mLocationTv.setText("当前城市：" + bean.getCity());
                stopLocation();
            } else {
                stopLocation();
                mLocationTv.setText("定位失败");
            }
        }
    }

    /** 设置数据源的数据
     *
     * @param date 表示要将哪个数组的数据传递过去
     */
    private List<SortModel> filledData(ArrayList<String> date, ArrayList<String> firsts) {
        // Builds one SortModel per city. The pinyin initial only decides between a letter group
        // and "#". The group itself comes from the parallel firsts entry, not from the pinyin.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i));

            sortModel.setImage("");
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i));
            // An empty pinyin string makes substring throw, so every city name must give at least
            // one character.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(firsts.get(i));
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location here as well, for the case where no callback arrived before the screen
        // closed.
        stopLocation();
    }
}
