/*
 * Builds a patient-dossier form from fields the server sends, then submits it. init registers with
 * EventBus and requests the field list. The "page/getField" reply turns each FormParam into a
 * controller through FormKit.factory, adds its view to vForm, and starts location. Picture results
 * and city events go only to the controller that last reported itself through onOptItemController,
 * while a location fix fills every location controller. Tapping tv_ok validates all controllers
 * and posts their values to "patient_file/add"; a success reply posts AddFileEvent and closes the
 * screen.
 */
package com.zenverex.onlineconsultation_android.dossier;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.rentania.jack.Internet.user_method.CallServer;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.dossier.controller.AbsFormController;
import com.zenverex.onlineconsultation_android.dossier.controller.FormImgsController;
import com.zenverex.onlineconsultation_android.dossier.controller.FormKit;
import com.zenverex.onlineconsultation_android.dossier.controller.FormLocationController;
import com.zenverex.onlineconsultation_android.dossier.data.FormFieldResult;
import com.zenverex.onlineconsultation_android.dossier.data.FormParam;
import com.zenverex.onlineconsultation_android.event.AddFileEvent;
import com.zenverex.onlineconsultation_android.event.CityEvent;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.LocationBean;
import com.zenverex.onlineconsultation_android.net.param.DossierParam;
import com.zenverex.onlineconsultation_android.net.param.TokenParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

public class AddDossierActivity extends BaseActivity implements AbsFormController.OnOptItemControllerListener {

    /**
     * Controllers in the order the server listed the fields. The list is rebuilt on each field
     * reply, and FormKit reads it for validation, request building and lookups.
     */
    private List<AbsFormController> formControllers = new ArrayList<AbsFormController>();
    /**
     * The controller that last called onOptItemController, meaning the one whose picker was
     * opened. Later picture and city results are routed only to it, and it stays null until some
     * controller reports.
     */
    private AbsFormController currentOptItemController;


    @Override
    protected int loadLayout() {
        return R.layout.activity_add_dossier;
    }

    @Override
    protected void init() {
        super.init();
        // This is paired with the unregister in onDestroy; without it, onMoonEvent never receives
        // a CityEvent.
        EventBus.getDefault().register(this);
        initTitle("新增病人档案");
        // The form stays empty until the reply to this request reaches onSuccess.
        requestDossierField();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onClick handles only tv_ok, so this is the one view wired to it.
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    /**
     * 获取后台配置参数
     */
    private void requestDossierField() {
        // The signed-in user's department id chooses which field set the server returns.
        String did = getUserInfo().getDepartment_id();
        Post("page/getField", new DossierParam(did), FormFieldResult.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // Nothing is sent while FormKit.isInputError reports a problem. The URL path
                // matches the tag that onSuccess later switches on.
                if (!FormKit.isInputError(formControllers)) {
                    RequestParams params = FormKit.httpParam(CallServer.getUrl("patient_file/add"), formControllers);
                    // The token is added to the built params before the post.
                    TokenParams.insert(params);
                    XPost("patient_file/add", params, BaseBean.class);
                }
                break;
        }
    }


    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "patient_file/add":
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode() == SUCCESS) {
                    ToastInfo(baseBean.getMsg());
                    // Subscribers learn that a file was added before this screen closes.
                    EventBus.getDefault().post(new AddFileEvent());
                    animFinish();
                } else if (baseBean.getCode() == TOKEN)
                    noToken(baseBean.getMsg());
                else
                    ToastSystemInfo(baseBean.getMsg());
                break;
            case "page/getField":
                FormFieldResult fieldResult = (FormFieldResult) result;
                // Only a 200 reply carries the fields. Code 2001 goes to token handling, any other
                // code only shows the server message.
                if (fieldResult.getCode() == TOKEN) {
                    noToken(fieldResult.getMsg());
                    break;
                } else if (fieldResult.getCode() != SUCCESS) {
                    ToastSystemInfo(fieldResult.getMsg());
                    break;
                }
                ViewGroup vForm = findViewById(R.id.vForm);
                // Clearing both the list and the container keeps them aligned if a field reply
                // arrives again, so no controllers from an earlier reply remain.
                formControllers.clear();
                vForm.removeAllViews();
                for (FormParam p : fieldResult.getData()) {
                    // Each controller receives this activity as its listener, so a controller that
                    // opens a picker can mark itself as current.
                    AbsFormController c = FormKit.factory(this, p, this);
                    formControllers.add(c);
                    vForm.addView(c.getLayout());
                }
                // Location starts only after the controllers exist, so onLocationChanged has
                // location controllers to fill.
                startLocation();
                break;
        }
    }

    @Override
    protected void onPicResult(ArrayList<String> mPicPaths, ArrayList<String> currentPaths) {
        super.onPicResult(mPicPaths, currentPaths);
        // Only an images controller can take the paths. If the current controller is of another
        // type, the result goes no further than the base handling.
        if (currentOptItemController != null && currentOptItemController instanceof FormImgsController) {
            ((FormImgsController) currentOptItemController).afterSelectImgs(mPicPaths, currentPaths);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CityEvent event) {
        Log.e("qqq", "选择城市之后。。。。。。");
        // A chosen city goes only to the current controller, and only when that controller is a
        // location field.
        if (currentOptItemController != null && currentOptItemController instanceof FormLocationController) {
            ((FormLocationController) currentOptItemController).setCity(event.getCode(), event.getName());
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            Log.e("dev", aMapLocation.getErrorCode() + "---");
            // On an error code of 0, LocationBean unpacks the fix. Each location controller then
            // gets the area code and the text "city district", for example city "A" with district
            // "B" gives "A B".
            if (aMapLocation.getErrorCode() == 0) {
                ToastInfo("定位成功");
                LocationBean bean = new LocationBean();
                bean.setContent(aMapLocation);
                for (FormLocationController f :
                        FormKit.getLocationControllers(formControllers)) {
                    f.setCity(bean.getAd_code(), bean.getCity() + " " + bean.getDistrict());
                }
                // Location stops after the first result in both branches, so one reply settles
                // every location field.
                stopLocation();
            } else {
                stopLocation();
                for (FormLocationController f :
                        FormKit.getLocationControllers(formControllers)) {
                    // On failure, every location controller gets code "-1" together with the
                    // failure text.
                    f.setCity("-1", "定位失败");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also stops location when no result has arrived yet.
        stopLocation();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onOptItemController(FormParam param) {
        // Looks up the controller for the reporting param, so later results can be routed to it.
        currentOptItemController = FormKit.getController(formControllers, param);
    }
}
