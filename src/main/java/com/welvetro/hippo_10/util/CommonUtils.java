/*
 * Rate-limits clicks with a single static timestamp shared by every caller.
 */
package com.welvetro.hippo_10.util;

public class CommonUtils {
    // 两次点击按钮之间的点击间隔不能少于800毫秒
    private static final int MIN_CLICK_DELAY_TIME = 800;
    private static long lastClickTime = 0;

    /**
     * 判断距上次点击是否已超过最小间隔，避免多次响应
     * @return 距上次点击不少于800毫秒时返回true，否则返回false
     */
    public static boolean isFastClick(){
        boolean flag= false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME){
            flag=true;
        }
        // This is updated on every call, even a refused one: clicks at 1000, 1500 and 2100 ms
        // return true, false, false.
        lastClickTime=curClickTime;
        return flag;
    }
}
