/*
 * Builds cyclic single-digit wheels and rolls them like an odometer. addWhell scrolls one wheel,
 * change carries into the wheel at the next lower id, and the listener hears when the carry passes
 * id 0. Wheels are looked up by id in the activity, so a number's wheels need consecutive ids with
 * the highest digit at 0.
 */
package com.zenbefen.android.main.shake;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;

import com.zenbefen.android.main.wheel.NumericWheelAdapter;

public class WheelScrollUtil {
    /**
     * Passed as the time argument of every scroll call made here.
     */
    private final static int SCROLL_TIME = 1000;

    /**
     * 描述：初始化轮盘
     *
     * @param ctx     上下文
     * @param id      WheelView控件id
     * @param current 当前值
     * @param count   展示条数
     */
    public static WheelView2 initWheel(Context ctx, int id,
                         int current, int count) {
        WheelView2 wheel = new WheelView2(ctx);
        wheel.setId(id);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wheel.setLayoutParams(lp);
        // Each wheel shows the digits 0 to 9 and, being cyclic, wraps from 9 back to 0.
        wheel.setAdapter(new NumericWheelAdapter(0, 9));
        wheel.setCurrentItem(current);
        wheel.setVisibleItems(count);
        wheel.setItemTextColor(0xFFFEFC5E);
        wheel.setValueTextColor(0xFFFEFC5E);
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        return wheel;
    }

    /**
     * 描述：发生进位时，高一位的轮盘滚动
     *
     * @param act          Activity
     * @param wheel        当前的轮盘
     * @param id           当前轮盘id
     * @param add          移动的数值
     * @param lis         监听
     */
    public static void change(Activity act, WheelView2 wheel, int id,
                              int add, ChangeListener lis) {
        int i = add;
        // Example: current 7 plus 5 gives 12, so i becomes 1 and the wheel at id minus 1 scrolls
        // by 1. The loop then repeats on that wheel with carry 1.
        while (wheel.getCurrentItem() + i > 9) {
            i = (wheel.getCurrentItem() + i) / 10;
            if (id < 1) {
                // At id 0 there is no higher wheel, so the overflow goes to the listener with the
                // current wheel and the loop ends.
                lis.onAddWheelListener(wheel);
                break;
            } else {
                --id;
                wheel = findWheelById(act, id);
                wheel.scroll(i, SCROLL_TIME);
            }
        }
    }

    /**
     * 描述：滚动轮盘
     *
     * @param act   Activity
     * @param wheel 初始轮盘
     * @param id    初始轮盘id
     * @param add   移动的数值
     * @param lis  监听
     */
    public static void addWhell(Activity act, WheelView2 wheel, int id, int add,
                                ChangeListener lis) {
        if (wheel != null) {
            int current = wheel.getCurrentItem();
            wheel.scroll(add, SCROLL_TIME);
            //进位
            if (current + add >= 9) {
                change(act, wheel, id, add, lis);
            }
        }
    }

    public static WheelView2 findWheelById(Activity act, int id) {
        return (WheelView2) act.findViewById(id);
    }

    public interface ChangeListener {
        void onAddWheelListener(WheelView2 wheel);
    }


}
