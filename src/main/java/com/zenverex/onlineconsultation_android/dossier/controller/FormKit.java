/*
 * Maps each form field's category string to a controller that renders and reads that field, then
 * walks the finished list of controllers to validate it and to build the upload. factory picks the
 * controller class. httpParam and isInputError switch on the same category strings and cast each
 * controller back to the class factory made for it, so all three switches must change together
 * when a category is added. getController and getLocationControllers find controllers in that list
 * by field name or by type.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.content.Context;
import android.text.TextUtils;

import com.rentania.jack.Utils.ToastUtil;
import com.zenverex.onlineconsultation_android.dossier.data.FormParam;
import com.zenverex.onlineconsultation_android.dossier.data.SelectItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class FormKit {

    /**
     * Matching is exact and case-sensitive, so any other string, including a known category in
     * different case, gets the plain input controller. Only the img and region controllers are
     * given the listener; the other constructors never receive it.
     */
    public static AbsFormController factory(Context mContext, FormParam param, AbsFormController.OnOptItemControllerListener onOptItemControllerListener) {
        AbsFormController controller;
        switch (param.getCategory()) {
            case "input":
                controller = new FormInputController(mContext, param);
                break;
            case "text":
                controller = new FormTextController(mContext, param);
                break;
            case "select":
                controller = new FormSelectController(mContext, param);
                break;
            case "input-select":
                controller = new FormInputSelectController(mContext, param);
                break;
            case "input-label-select":
                controller = new FormInputLabelSelectController(mContext, param);
                break;
            case "img":
                controller = new FormImgsController(mContext, param, onOptItemControllerListener);
                break;
            case "region":
                controller = new FormLocationController(mContext, param, onOptItemControllerListener);
                break;
            case "datetime":
                controller = new FormDateTimeController(mContext, param);
                break;
            default:
                controller = new FormInputController(mContext, param);
                break;
        }

        return controller;
    }



    /**
     * Returns the first controller whose field name equals the name of param, or null when none
     * matches. A later controller with the same name is never reached.
     */
    public static AbsFormController getController(List<AbsFormController> mControllers, FormParam param){

        for(AbsFormController controller: mControllers){
            if(controller.getParam().getName().equals(param.getName())){
                return controller;
            }
        }

        return null;
    }



    /**
     * Keeps list order and returns a new list, which is empty when no region field exists.
     */
    public static List<FormLocationController> getLocationControllers(List<AbsFormController> mControllers) {
            List<FormLocationController> controllers = new ArrayList<>();
            for(AbsFormController controllerItem: mControllers){
                if(controllerItem instanceof FormLocationController){
                    controllers.add((FormLocationController) controllerItem);
                }
            }
            return controllers;
    }


    /**
     * Unknown categories, which factory rendered as input, are sent as input.
     */
    public static RequestParams httpParam(String url, List<AbsFormController> mControllers){
        RequestParams mParams = new RequestParams(url);
        // Multipart is needed because img fields attach files, not only strings.
        mParams.setMultipart(true);
        for(AbsFormController controller: mControllers){
            switch (controller.getParam().getCategory()){
                case "input":
                    mParams.addBodyParameter(controller.getParam().getName(), ((FormInputController)controller).getValue());
                    break;
                case "text":
                    mParams.addBodyParameter(controller.getParam().getName(), ((FormTextController)controller).getValue());
                    break;
                case "select":
                    // A select the user never picked adds no part at all, unlike a text field,
                    // which sends its empty text.
                    SelectItem selectItem = ((FormSelectController) controller).getValue();
                    if(selectItem!=null){
                        mParams.addBodyParameter(controller.getParam().getName(), selectItem.getValue());
                    }
                    break;
                case "input-select":
                    mParams.addBodyParameter(controller.getParam().getName(), ((FormInputSelectController)controller).getValue());
                    break;
                case "input-label-select":
                    mParams.addBodyParameter(controller.getParam().getName(), ((FormInputLabelSelectController)controller).getValue());
                    // The picked unit goes beside the value as "unit", as the old form sends it.
                    SelectItem unitItem = ((FormInputLabelSelectController) controller).getSelectItem();
                    if (unitItem != null) {
                        mParams.addBodyParameter("unit", unitItem.getValue());
                    }
                    break;
                case "datetime":
                    mParams.addBodyParameter(controller.getParam().getName(), ((FormDateTimeController)controller).getValue());
                    break;
                case "img":
                    // Each path becomes a file part whose key carries its index: a field named
                    // pics with two paths sends pics[0] and pics[1]. An empty list sends nothing
                    // for that field.
                    List<String> paths = ((FormImgsController) controller).getValue();
                    for(int i = 0; i < paths.size(); i++) {
                        mParams.addBodyParameter(controller.getParam().getName()+"["+i+"]", new File(paths.get(i)));
                    }

                    break;
                case "region":
                    // Region sends the city name from getCity, not the id that getValue returns.
                    mParams.addBodyParameter(controller.getParam().getName(), ((FormLocationController)controller).getCity());
                    break;
                default:
                    mParams.addBodyParameter(controller.getParam().getName(), ((FormInputController)controller).getValue());
                    break;
            }
        }

        return mParams;
    }


    /**
     * Checks only required fields, in list order, and stops at the first one that fails. It shows
     * that field's hint as a toast and returns true, so at most one message appears per call.
     * False means every required field passed.
     */
    public static boolean isInputError(List<AbsFormController> mControllers){
        for(AbsFormController controller: mControllers) {
            //未判断填写情况
            if (!controller.isMustParam()) {
                continue;
            }
            switch (controller.getParam().getCategory()) {
                case "input":
                    if (TextUtils.isEmpty(((FormInputController) controller).getValue())) {
                        ToastUtil.ToastInfo(controller.getParam().getHint());
                        return true;
                    }
                    break;
                case "text":
                    if (TextUtils.isEmpty(((FormTextController) controller).getValue())) {
                        ToastUtil.ToastInfo(controller.getParam().getHint());
                        return true;
                    }
                    break;
                case "select":
                    SelectItem selectItem = ((FormSelectController) controller).getValue();
                    // A select counts as empty when nothing was picked or when the picked item's
                    // value is empty.
                    if (selectItem == null || TextUtils.isEmpty(selectItem.getValue())) {
                        ToastUtil.ToastInfo(controller.getParam().getHint());
                        return true;
                    }
                    break;
                case "input-select":
                    if (TextUtils.isEmpty(((FormInputSelectController) controller).getValue())) {
                        ToastUtil.ToastInfo(controller.getParam().getHint());
                        return true;
                    }
                    break;

                case "input-label-select":
                    if (TextUtils.isEmpty(((FormInputLabelSelectController) controller).getValue())) {
                        ToastUtil.ToastInfo(controller.getParam().getHint());
                        return true;
                    }
                    break;
                case "img":
                    int imgSize = ((FormImgsController) controller).getValue().size();
                    // The image count must lie in 1..astrict inclusive. With astrict 3, zero or
                    // four images fail and one to three pass. The limit is enforced only for
                    // required image fields, because optional ones are skipped above.
                    if (imgSize <= 0 || imgSize > controller.getParam().getAstrict()) {
                        ToastUtil.ToastInfo(controller.getParam().getHint());
                        return true;
                    }
                    break;
                case "region":
                    // A region that was never picked still holds the empty city it started with,
                    // so it fails here.
                    if (TextUtils.isEmpty(((FormLocationController) controller).getCity())) {
                        ToastUtil.ToastInfo(controller.getParam().getHint());
                        return true;
                    }
                    break;
                case "datetime":
                    if (TextUtils.isEmpty(((FormDateTimeController) controller).getValue())) {
                        ToastUtil.ToastInfo(controller.getParam().getHint());
                        return true;
                    }
                    break;
                // factory renders an unknown category as input, so it is checked as input.
                default:
                    if (TextUtils.isEmpty(((FormInputController) controller).getValue())) {
                        ToastUtil.ToastInfo(controller.getParam().getHint());
                        return true;
                    }
                    break;
            }
        }
        return false;
    }
}
