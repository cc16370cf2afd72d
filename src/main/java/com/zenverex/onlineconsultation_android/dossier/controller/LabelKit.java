/*
 * Chooses how a saved field is shown read-only, based on its category and on whether its describe
 * value has anything to show. It also parses image lists stored as bracketed text. A field with an
 * empty or unusable value gets the empty default view instead of a blank label.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenverex.onlineconsultation_android.dossier.data.LabelParam;

import java.util.ArrayList;
import java.util.List;

public class LabelKit {

    /**
     * Plain-value categories get an info label, line always gets LabelLineController, img gets a
     * grid only when at least one URL parses out, and pic gets a single picture. Everything else
     * falls through to LabelDefController, including input-label-select, region and any empty
     * value.
     */
    public static AbsLabelController factory(Context mContext, LabelParam param) {

        if (param.getCategory().equals("input")
                || param.getCategory().equals("text")
                || param.getCategory().equals("select")
                || param.getCategory().equals("input-select")
                || param.getCategory().equals("datetime")) {
            if (!TextUtils.isEmpty(toText(param.getDescribe()))) {
                return new LabelInfoController(mContext, param);
            }

        } else if (param.getCategory().equals("line")) {
            return new LabelLineController(mContext, param);
        } else if (param.getCategory().equals("img")) {
            if (!TextUtils.isEmpty(toText(param.getDescribe()))) {
                List<String> imgUrls = json2StrList(toText(param.getDescribe()));
                System.out.println("-----------------devon:size :"+imgUrls.size());
                if (imgUrls.size() > 0) {
                    return new LabelImgsController(mContext, param);
                }
            }
        } else if (param.getCategory().equals("pic")) {
            if (!TextUtils.isEmpty(toText(param.getDescribe()))) {
                return new LabelPictureController(mContext, param);
            }
        }

        return new LabelDefController(mContext, param);

    }

    /**
     * A null describe value counts as empty text.
     */
    private static String toText(Object ob) {
        return ob == null ? "" : ob.toString();
    }

    /**
     * Removes every square bracket, splits on commas and trims each part. "[a.jpg, b.jpg]" gives
     * a.jpg and b.jpg, while "[]" leaves empty text and therefore an empty list.
     */
    public static List<String> json2StrList(String text) {
        Log.e("devon.example", "gson to list<string> error:" + text);
        String noOpenBracket=text.replace("[", "");
        String noBrackets=noOpenBracket.replace("]", "");
        List<String> ps = new ArrayList<>();
        if (!TextUtils.isEmpty(noBrackets)) {
           String photos[]=noBrackets.split(",");
            for (int i = 0; i < photos.length; i++) {
                ps.add(photos[i].trim());
            }
        }
        return ps;
    }



    /**
     * Returns the first controller with the same field name, or null when none matches.
     */
    public static AbsLabelController getController(List<AbsLabelController> mControllers, LabelParam param) {

        for(AbsLabelController controller: mControllers){
            if(controller.getParam().getName().equals(param.getName())){
                return controller;
            }
        }

        return null;
    }
}
