package com.zenverex.onlineconsultation_android.net.param;

import com.rentania.jack.Utils.SPrefUtil;

import org.xutils.http.RequestParams;

/**
 * A request sent with the saved login token. Params that need the token extend this class directly.
 */
public class TokenParams extends BaseParam {
    private String token;

    public TokenParams() {
        this.token = SPrefUtil.Function.getData("TOKEN", "");
    }

    /**
     * Adds the token to a hand-built request.
     */
    public static void insert(RequestParams params) {
        params.addBodyParameter("token", SPrefUtil.Function.getData("TOKEN", ""));
    }
}
