/*
 * Ordered, serializable list of the MyRow records built by Gson_Utils.getDataList.
 */
package com.privino.utils;

import java.io.Serializable;
import java.util.LinkedList;

public class MyData extends LinkedList<MyRow> implements Serializable {

    private static final long serialVersionUID = 1L;

}
