package com.ralmelio.iliad.newstandard.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * @ClassName: OnGeneratorActivityResult
 * 
 * @Description:  控件需要实现此接口,才能使用Fragment的onActivityResult对请求码进行管理
 * 
 * @注意具体的控件自己还需要定义唯一的requestCode,方便管理
 *
 */
public interface OnGeneratorActivityResult {
    /**
     * 启动控件自己写的跳转，真实的startActivityFroResult在Fragment中
     * @param extras  提前把需要跳转的Activity的类名和Bundle准备好
     * */
    public void startActivityForResult(Bundle extras);
    /**
     * onActivityResult调用控件的onOverActivityResult进行控件具体的处理操作
     * @param requestCode
     * @param resultCode
     * @param data 
     * */
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
