// Stand-in for the Alipay SDK's PayTask: no payment can be made here, so every order stays unpaid
// unless a test itself calls answerPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** Answers as the SDK does once its flow ends: unpaid (4000), or paid (9000) after answerPaid. */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid)
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        return "resultStatus={4000};memo={支付宝不可用};result={}";
    }

    /** For a test only: whether later pay() calls answer paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }
}
