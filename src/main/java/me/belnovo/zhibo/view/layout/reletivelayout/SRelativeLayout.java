/*
 * A RelativeLayout that gives each added child default margins and positions it by a rule string
 * read from its XML attributes. The constructor parses the rule string into a LayoutRuleSet and
 * reads the margins. addView then converts the params, fills in margins, applies the rules for the
 * child's index and only then hands the child to RelativeLayout. The keyword map here is the
 * vocabulary Rule.parse looks up.
 */
package me.belnovo.zhibo.view.layout.reletivelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import me.belnovo.zhibo.R;

public class SRelativeLayout extends RelativeLayout {
    /**
     * Maps each keyword to a RelativeLayout verb. Rule takes this very map through getStr2Rule, so
     * a keyword added here can be used in rule strings.
     */
    private static Map<String, Integer> str2Rule = new HashMap<String, Integer>();

    static {
        str2Rule.put("l", LEFT_OF);
        str2Rule.put("r", RIGHT_OF);
        str2Rule.put("a", ABOVE);
        str2Rule.put("b", BELOW);
        str2Rule.put("abl", ALIGN_BASELINE);
        str2Rule.put("al", ALIGN_LEFT);
        str2Rule.put("at", ALIGN_TOP);
        str2Rule.put("ar", ALIGN_RIGHT);
        str2Rule.put("ab", ALIGN_BOTTOM);
        str2Rule.put("apl", ALIGN_PARENT_LEFT);
        str2Rule.put("apt", ALIGN_PARENT_TOP);
        str2Rule.put("apr", ALIGN_PARENT_RIGHT);
        str2Rule.put("apb", ALIGN_PARENT_BOTTOM);
        str2Rule.put("cip", CENTER_IN_PARENT);
        str2Rule.put("ch", CENTER_HORIZONTAL);
        str2Rule.put("cv", CENTER_VERTICAL);
    }

    /**
     * 基于LayoutRuleSet来设置子View的布局
     */
    LayoutRuleSet ruleSet;
    /**
     * 默认margin值
     */
    final int leftMargin, rightMargin, bottomMargin, topMargin;

    public SRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 解析属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SRelativeLayout);

        // 解析匹配规则
        String ruleString = typedArray.getString(5);
        // A missing or blank rule string leaves ruleSet null, and addView then applies margins
        // only.
        if (null != ruleString && !ruleString.trim().isEmpty()) {
            ruleSet = LayoutRuleSet.parse(ruleString);
        }

        // 解析默认margin值
        int margin = (int) typedArray.getDimension(0, 0);

        leftMargin = (int) typedArray.getDimension(2, margin);
        rightMargin = (int) typedArray.getDimension(3, margin);
        bottomMargin = (int) typedArray.getDimension(1, margin);
        topMargin = (int) typedArray.getDimension(4, margin);

        // Released once all values are read; the array must not be used afterwards.
        typedArray.recycle();
    }

    /**
     * Leaves ruleSet null and all default margins at zero, so addView changes nothing but the
     * params type.
     */
    public SRelativeLayout(Context context, String value) {
        super(context);
        bottomMargin = 0;
        rightMargin = 0;
        topMargin = 0;
        leftMargin = 0;
    }

    /**
     * 类型转换
     */
    public static RelativeLayout.LayoutParams toRelativeParams(ViewGroup.LayoutParams params) {
        // Children added without params get wrap_content in both directions.
        if (null == params) {
            return new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (params instanceof RelativeLayout.LayoutParams) {
            // When params are already of the right type, the same object is returned, so later
            // margin and rule changes land in the caller's params.
            return (RelativeLayout.LayoutParams) params;
        }

        return new RelativeLayout.LayoutParams(params);
    }

    public static boolean hasNoMargins(ViewGroup.MarginLayoutParams params) {
        return 0 == params.leftMargin
                && 0 == params.rightMargin
                && 0 == params.topMargin
                && 0 == params.bottomMargin;
    }

    public static Map<String, Integer> getStr2Rule() {
        return str2Rule;
    }

    public static void setMargin(ViewGroup.MarginLayoutParams params, int margin) {
        params.setMargins(margin, margin, margin, margin);
    }

    public static void setPadding(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // An index of -1 means append, so the rules see the child at getChildCount(). The rules
        // run before super.addView, while the child is not yet in the container, and with
        // overWrite false so they never replace rules already in the child's params.
        RelativeLayout.LayoutParams relativeParams = toRelativeParams(params);

        // 添加父窗口边界margin值
        if(hasNoMargins(relativeParams)) {
            // Defaults apply only when all four margins are zero; a child with any margin of its
            // own keeps all of its own.
            relativeParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        }

        // 根据ruleSet的规则，设置child的相对布局参数
        if(null != ruleSet)
            ruleSet.applyRules(this, child, relativeParams,
                    (-1 == index)?getChildCount():index, false);

        // 调用父类方法
        super.addView(child, index, relativeParams);
    }
}
