/*
 * Parses a compact text of relative-layout rules and applies them to the children of a
 * RelativeLayout as each child is added. LayoutRuleSet.parse splits the text on commas and lets
 * each Rule parse its piece into a target (one child index, a range, or all children) and a list
 * of rule type and argument pairs. applyRules is called once per child, before that child is in
 * the container, and turns argument indexes into view ids through the childIds cache, allocating
 * ids from IdGenerator where views have none. A rule that points at a child not yet added is
 * parked in pendingChildren and applied again when that child arrives.
 */
package me.belnovo.zhibo.view.layout.reletivelayout;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayoutRuleSet {
    /**
     * One comma-separated rule; only parse fills it, and after that it is read through ruleCount,
     * ruleTypeAt, ruleArgAt and appliesTo.
     */
    static public class Rule {
        /**
         * 自定义关键字与值之间的映射
         */
        private Map<String, Integer> keywordIds = SRelativeLayout.getStr2Rule();

        /**
         * 规则所作用的子view的下标值，-2：表示所有子view
         */
        private int anchorIndex = -3;
        /**
         * These bounds are set only by the range form. Left at -2 they match only index -2, so
         * single-index and all-children rules are decided by anchorIndex alone, while the range
         * form leaves anchorIndex at -3, which no child index equals.
         */
        int minIndex = -2;
        int maxIndex = -2;

        /**
         * 子view所相对的view的规则类型，如alignRight,alignTop
         */
        private List<Integer> ruleTypes = new ArrayList<Integer>();
        /**
         * 规则类型所相对的view的索引，-1表示相对父view，-2表示表达式
         */
        private List<Integer> ruleArgs = new ArrayList<Integer>();

        /**
         * 相对view索引的表达式，其中的#在运行时替换为当前子view的下标值
         */
        Map<Integer, String> argExpressions = new HashMap<Integer, String>();

        /**
         * Private, so rules are built only by LayoutRuleSet.parse.
         */
        private Rule() {

        }

        /**
         * 计算表达式的值，只支持+-*\/运算符，且没有优先级，严格由左至右计算
         *
         * @param expression 表达式
         */
        public static int evaluate(String expression) {
            // Digits collect in buff. At each operator character the number so far is folded into
            // result with the previous operator, and then the new operator is remembered. The last
            // number is folded in after the loop. Example "3+2*4": result 3, then 3+2=5, then
            // 5*4=20, not 11.
            int len = expression.length();
            Integer result = null;// 此处采用对象，可以判断是否是第一个数
            String buff = "";
            char operator = 'a';
            for (int i = 0; i < len; i++) {
                char c = expression.charAt(i);
                if (c >= '0' && c <= '9') {
                    buff += c;
                    continue;
                }
                if (null == result) {// 第一个数赋值后，才能对运算符赋值
                    result = Integer.parseInt(buff);
                } else {
                    // 赋值后，再根据之前的运算符进行计算
                    switch (operator) {
                        case '+':
                            result += Integer.parseInt(buff);
                            break;
                        case '-':
                            result -= Integer.parseInt(buff);
                            break;
                        case '*':
                            result *= Integer.parseInt(buff);
                            break;
                        case '/':
                            result /= Integer.parseInt(buff);
                            break;
                    }
                }
                buff = "";
                operator = c;// 应该先进行计算，再将本次表达式送给operator
            }
            // The same folding for the last number, which no operator follows; an expression with
            // no operator returns that number alone.
            if (null == result) {// 最后一个数
                result = Integer.parseInt(buff);
            } else {
                switch (operator) {
                    case '+':
                        result += Integer.parseInt(buff);
                        break;
                    case '-':
                        result -= Integer.parseInt(buff);
                        break;
                    case '*':
                        result *= Integer.parseInt(buff);
                        break;
                    case '/':
                        result /= Integer.parseInt(buff);
                        break;
                }
            }

            return result;
        }

        /**
         * 解析单条规则：先是作用的子view下标（单个下标、"1-2"范围或"-"表示所有子view），
         * 之后是若干"关键字+相对view索引"，以关键字结尾表示相对父view
         *
         * @param rawRule
         */
        private void parse(String rawRule) {
            int len = rawRule.length();
            int startPos = 0;
            {
                StringBuilder buffer = new StringBuilder();
                // The target prefix is every leading digit or '-', and it ends at the first
                // keyword letter; "2-apl" gives the prefix "2-".
                for (startPos = 0; startPos < len; startPos++) {
                    char c = rawRule.charAt(startPos);
                    if ((c >= '0' && c <= '9') || c == '-') {
                        buffer.append(c);
                        continue;
                    }

                    break;
                }
                // 获取作用于哪些view,-2表示所有子view
                String anchorStr = buffer.toString();
                if (anchorStr.contains("-")) {
                    if ("-".equals(anchorStr)) {
                        anchorIndex = -2;
                    } else {// 1-2表示将规则应用到1-2
                        // split drops the trailing empty string, so "2-" yields one element and
                        // maxIndex becomes Integer.MAX_VALUE, covering child 2 and every later
                        // one; "1-3" covers children 1 to 3 inclusive.
                        String[] indexStr = anchorStr.split("-");
                        minIndex = Integer.valueOf(indexStr[0]);
                        maxIndex = (indexStr.length < 2 || null == indexStr[1] || indexStr[1].isEmpty()) ? Integer.MAX_VALUE : Integer.valueOf(indexStr[1]);
                    }
                } else {
                    // A plain number targets that one child; the range bounds stay at -2.
                    anchorIndex = Integer.valueOf(anchorStr);
                }
            }

            // 解析关键字
            {
                // 获取关键字的类型字符串
                while (true) {
                    StringBuilder buff = new StringBuilder();// 每次都需要重新创建一个
                    int j;
                    // Collects the lowercase keyword that starts at startPos; its length then
                    // moves startPos past it.
                    for (j = startPos; j < len; j++) {
                        char c = rawRule.charAt(j);
                        if (c >= 'a' && c <= 'z') {
                            buff.append(c);
                        } else {
                            break;
                        }
                    }
                    // 获得关键字后，计算下一个数字的起始位置
                    String keyword = buff.toString();
                    // The keyword's rule constant comes from the map shared with SRelativeLayout,
                    // for example "al" to ALIGN_LEFT. ruleTypes and ruleArgs grow together, so the
                    // same position pairs a type with its argument.
                    ruleTypes.add(keywordIds.get(keyword));
                    startPos = startPos + keyword.length();
                    if (startPos == len) {
                        ruleArgs.add(-1);// 以关键字结尾，表示相对父view布局
                        break;
                    }

                    // 获取指定的数字:可能还有#,+- */都是当做指定值来的
                    buff = new StringBuilder();// 每次都需要重新创建一个
                    // The argument takes digits, '#' and the four operators, and stops at the next
                    // keyword letter. In "3b#-1al0" the first argument is "#-1", and the loop goes
                    // on with "al0".
                    for (; startPos < len; startPos++) {
                        char c = rawRule.charAt(startPos);
                        if ((c >= '0' && c <= '9') || c == '#' || c == '+' || c == '-' || c == '*' || c == '/') {
                            buff.append(c);
                        } else {
                            break;
                        }
                    }

                    String arg = buff.toString();
                    if (!arg.contains("#")) {
                        // Without '#', the argument must be a plain integer and is stored as a
                        // child index now.
                        ruleArgs.add(Integer.parseInt(arg));
                    } else {
                        // 将解析推迟至运行时，因为不能确定当前子view的index值
                        ruleArgs.add(-2);// 用-2表示这是一个表达式
                        // The expression is keyed by its position in ruleArgs, so ruleArgAt can
                        // find it by ruleIndex.
                        argExpressions.put(ruleArgs.size() - 1, arg);
                    }

                    if (startPos == len) {
                        break;
                    }
                }
            }
        }

        public int ruleCount() {
            return ruleTypes.size();
        }

        public int ruleTypeAt(int index) {
            return ruleTypes.get(index);
        }

        /**
         * 获得对应子view和rule的arg值，若有表达式则计算其值
         */
        public int ruleArgAt(int subIndex, int ruleIndex) {
            // For an expression argument, every '#' becomes the child's index before evaluation.
            // With "#-1" and subIndex 3 the text is "3-1" and the result is 2, so child 3 is
            // placed relative to child 2. Other arguments are returned as parsed, and -1 means the
            // parent.
            int arg = ruleArgs.get(ruleIndex);
            if (-2 == arg) {
                String expression = argExpressions.get(ruleIndex);
                expression = expression.replace("#", subIndex + "");

                return evaluate(expression);
            }

            return arg;
        }

        boolean inRange(int subIndex) {
            return subIndex >= minIndex && subIndex <= maxIndex;
        }

        /**
         * 该规则是否作用于指定子view
         */
        public boolean appliesTo(int subIndex) {
            // True for an all-children rule, for the exact index, or for an index inside
            // minIndex..maxIndex.
            return (-2 == anchorIndex || anchorIndex == subIndex) || inRange(subIndex);
        }
    }

    /**
     * 若规则指定了非自身id,则需要将子id缓存在这里，必要时获取，Android中只能使用id
     */
    private List<Integer> childIds;
    /**
     * key:被引用但尚未添加的子view的下标值，value:等待该view的子view下标值
     */
    private Map<Integer, List<Integer>> pendingChildren = new HashMap<Integer, List<Integer>>();

    /**
     * 规则列表
     */
    private List<Rule> rules = new ArrayList<Rule>();

    /**
     * 为没有id的子view分配id
     */
    private IdGenerator idGenerator;

    /**
     * Each parse creates a fresh set with an empty id cache; ids come from the shared singleton,
     * so ids from different rule sets never repeat one another.
     */
    private LayoutRuleSet() {
        childIds = new ArrayList<Integer>();
        idGenerator = IdGenerator.getInstance();
    }

    /**
     * 获取缓存的子view id，没有则返回-1
     */
    private int idAt(int index) {
        // An index beyond the cache and a padding slot both read as -1, meaning the id is not
        // known yet.
        return (childIds.size() > index) ? childIds.get(index) : -1;
    }

    /**
     * 解析相对布局规则
     *
     * @param rawRules 多条规则以","分隔，如"1al0,2-apl"，2-表示规则作用于2至最后一个子view
     */
    public static LayoutRuleSet parse(String rawRules) {
        if (null == rawRules) {
            throw new NullPointerException(LayoutRuleSet.class.getName() + ": rule can not be null.");
        }
        LayoutRuleSet ruleSet = new LayoutRuleSet();

        // Each comma-separated piece becomes one Rule, kept in order. applyRules walks them in
        // this order, so with overWrite false a later rule does not replace an earlier one of the
        // same type.
        String[] ruleSet_ = rawRules.split(",");
        for (int i = 0; i < ruleSet_.length; i++) {
            Rule rule = new Rule();
            rule.parse(ruleSet_[i]);
            ruleSet.rules.add(rule);
        }

        return ruleSet;
    }

    private void setIdAt(int index, int newId) {
        // Writing past the end first pads the gap with -1 so that the id lands at its index: with
        // two cached ids, setIdAt(4, id) adds -1 at 2 and 3 and then the id at 4.
        if (childIds.size() > index) {
            childIds.set(index, newId);
        } else {
            // 保证index位置值有效，即使是-1也可以的
            int extraCount = index - childIds.size();
            for (int i = 0; i < extraCount; i++) {
                childIds.add(-1);
            }
            childIds.add(newId);
        }
    }

    /**
     * 只在实例化View完成后调用,应用规则
     *
     * @param container 容器view
     * @param subView   子view
     * @param params    子view的布局属性
     * @param subIndex  子view的下标索引
     * @param overWrite 是否重写已存在的属性
     */
    public void applyRules(RelativeLayout container, View subView,
                           RelativeLayout.LayoutParams params,
                           int subIndex, boolean overWrite) {
        // 有view的规则指定了当前view,则将那些view需要的属性补充完整
        if (pendingChildren.containsKey(subIndex)) {
            // 设置与之相对的view的id
            int newId = subView.getId();
            // -1 is View.NO_ID; the view gets an id so that the waiting children have something to
            // point at.
            if (-1 == newId) {
                newId = idGenerator.allocate();
                subView.setId(newId);
            }
            // The id is cached before the waiting children are reapplied, because this view is not
            // in the container yet and the recursive calls can find it only through idAt.
            setIdAt(subIndex, newId);

            List<Integer> pendingIndexList = pendingChildren.get(subIndex);
            // Each waiting child is already in the container and has all its rules applied again
            // to its own params. With overWrite false, rules already set are kept and only those
            // left empty by the forward reference get filled.
            for (int pendingIndex : pendingIndexList) {
                // 逐个获取等待填充的view参数映射
                View subView_ = container.getChildAt(pendingIndex);
                applyRules(container, subView_, (RelativeLayout.LayoutParams) subView_.getLayoutParams(), pendingIndex, overWrite);
            }

            pendingChildren.remove(subIndex);
        }

        // 为该view应用规则
        for (Rule rule : rules) {
            if (!rule.appliesTo(subIndex)) {
                continue;
            }
            int ruleCount = rule.ruleCount();
            for (int i = 0; i < ruleCount; i++) {
                // 当前子view的缓存index
                int ruleArg = rule.ruleArgAt(subIndex, i);
                if (-1 == ruleArg) {// 相对父view布局
                    int ruleType = rule.ruleTypeAt(i);
                    // The verb-only addRule sets the parent rule; with overWrite false, a rule
                    // already non-zero in params is left as it is.
                    if (overWrite || 0 == params.getRules()[ruleType]) {
                        params.addRule(ruleType);
                    }
                    continue;
                }

                // 判断指定的view是否存在以及id是否已经生成(可能超前引用)
                int id = idAt(ruleArg);
                if (-1 == id) {
                    View anchorView = container.getChildAt(ruleArg);
                    if (null == anchorView) {// subView超前引用,后续将获取其id
                        // Several children may wait on the same index, so they share one list.
                        if (pendingChildren.containsKey(ruleArg)) {
                            pendingChildren.get(ruleArg).add(subIndex);
                        } else {
                            List<Integer> list = new ArrayList<Integer>();
                            list.add(subIndex);
                            pendingChildren.put(ruleArg, list);
                        }
                        // This rule type is skipped for now and filled in when the referenced
                        // child is added.
                        continue;
                    }

                    // 之前还没有被调用到，所以id为-1
                    id = anchorView.getId();
                    if (-1 == id) {
                        id = idGenerator.allocate();
                        anchorView.setId(id);
                    }
                    // Caching the id lets later references to the same index skip the container
                    // lookup.
                    setIdAt(ruleArg, id);
                }

                int ruleType = rule.ruleTypeAt(i);
                if (overWrite || 0 == params.getRules()[ruleType]) {
                    params.addRule(ruleType, id);
                }
            }
        }
    }
}
