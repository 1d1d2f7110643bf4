package com.calratra.common.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** 所有视图的接口 */
public interface IView {
    /**
     * Keys shared by Intent extras and result Bundles. Use the constants rather than literals.
     */
    String TYPE = "TYPE";
    
    String URL = "URL";
    
    /**
     * The stored value differs from the constant's name.
     */
    String SERVIER_PATH = "SERVIERPATH";
    
    String PERVIEW_PATH = "PERVIEW_PATH";
    
    /** 创建时调用 */
    void onCreate(Activity context,Bundle savedInstanceState);
    
    /**暂停  */
    void onPaused(Bundle outState);
    
    /**销毁时的时  */
    void onDestroy(Bundle outState);
    
    /**
     * 从别的Activity返回来时的回应
     * 
     * @param requestCode 请求代码
     * @param resultCode 结果代码
     * @param data 数据
     * @return 结果
     */
    Bundle onActivityResult_2(int requestCode,int resultCode,Intent data);

}
