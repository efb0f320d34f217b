/*
 * Single-method callback that receives a String result.
 */
package com.taltator.mapmygen.vts.intarfase;

public interface AsynkTaskCallBack {
    public void onResult(String result);
}
