/*
 * Wraps the order_number of the order to reject, the key that OrderBean and PullFileDetailBean
 * carry.
 */
package com.zenverex.onlineconsultation_android.net.param;

/**
 * order/rejectOrder: the order number.
 */
public class OrderRefuseParams extends TokenParams {
    private String order_number;

    public OrderRefuseParams(String orderNumber) {
        this.order_number = orderNumber;
    }
}
