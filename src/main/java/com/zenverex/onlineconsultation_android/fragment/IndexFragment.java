package com.zenverex.onlineconsultation_android.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentania.jack.Widget.FlycoTableLayout.SlidingTabLayout;
import com.rentania.jack.Widget.FlycoTableLayout.listener.OnTabSelectListener;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.IndexSearchActivity;
import com.zenverex.onlineconsultation_android.base.BaseFragment;
import com.zenverex.onlineconsultation_android.base.OnStatusComplete;
import com.zenverex.onlineconsultation_android.dossier.AddDossierActivity;
import com.zenverex.onlineconsultation_android.event.NoReadEvent;
import com.zenverex.onlineconsultation_android.net.bean.LocationBean;
import com.zenverex.onlineconsultation_android.net.bean.NewsTypeBean;
import com.zenverex.onlineconsultation_android.net.bean.NoReadBean;
import com.zenverex.onlineconsultation_android.net.param.BaseParam;
import com.zenverex.onlineconsultation_android.net.param.TokenParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class IndexFragment extends BaseFragment {
    private static String TAG = "index";
    private LinearLayout mTopLl;
    private TextView nLocationTv;
    private LinearLayout nSearchLl;
    private ImageView nAddIv;
    private SlidingTabLayout mTabTl;
    protected ViewPager mPagerVp;
    private NewsTypeBean bean;
    protected String[] mTitles;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int loadLayout() {
        return R.layout.fragment_index;
    }

    @Override
    protected void init() {
        super.init();
        LocationBean locationBean = getLocation();
        if (locationBean != null && locationBean.getCity() != null) {
            nLocationTv.setText(locationBean.getCity());
            kingData.putData("CITY_ID", locationBean.getAd_code());
        } else {
            nLocationTv.setText("定位失败");
        }
        getTypes();
        Post("msg/notReadCount", new TokenParams(), NoReadBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "news/categorys":
                bean = (NewsTypeBean) result;
                if (bean.getCode() == SUCCESS) {
                    mTitles = new String[bean.getData().size()];
                    for (int i = 0; i < bean.getData().size(); i++) {
                        mTitles[i] = bean.getData().get(i).getCategory_name();
                        fragments.add(NewsFragment.newInstance(bean.getData().get(i).getCategory_id()));
                    }
                    initView();
                } else {
                    ToastInfo(bean.getMsg());
                }
                break;
            case "msg/notReadCount":
                NoReadBean noReadBean = (NoReadBean) result;
                if (noReadBean.getCode() == SUCCESS)
                    EventBus.getDefault().post(new NoReadEvent(noReadBean.getData().getCount()));
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ft_index_search_ll:
                startAnimActivity(IndexSearchActivity.class);
                break;
            case R.id.ft_index_add_iv:
                isStatus(new OnStatusComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(AddDossierActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }


    private void initView() {
        mTabTl.setViewPager(mPagerVp, mTitles, getActivity(), fragments);
        mTabTl.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (mPagerVp.getCurrentItem() != position) {
                    mPagerVp.setCurrentItem(position);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mPagerVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mTabTl.getCurrentTab() != position) {
                    mTabTl.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPagerVp.setOffscreenPageLimit(1);
    }

    private void getTypes() {
        Post("news/categorys", new BaseParam(), NewsTypeBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
