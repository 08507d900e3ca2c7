package com.privino.pojo;

/**
 * The result string the Alipay SDK returns, e.g.
 * "resultStatus={9000};memo={};result={...}": 9000 paid, 8000 being confirmed, 6001 cancelled.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null)
            return;
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus"))
                resultStatus = value(part, "resultStatus");
            else if (part.startsWith("result"))
                result = value(part, "result");
        }
    }

    /** The text between "key={" and the last "}". */
    private static String value(String part, String key) {
        String prefix = key + "={";
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
