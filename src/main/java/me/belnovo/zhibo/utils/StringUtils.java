package me.belnovo.zhibo.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * null 转为空串
     */
    public static String toSafeString(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    /**
     * 简介文字: 去掉首尾空白, 段落之间只留一个换行
     */
    public static String formatText(CharSequence text) {
        return toSafeString(text).replace("\r", "").trim().replaceAll("\\s*\\n\\s*", "\n");
    }

    /**
     * 评论内容: 换行换成空格, 在一行内显示
     */
    public static String filterContent(String content) {
        return toSafeString(content).replaceAll("[\\r\\n]+", " ");
    }

    /**
     * 截断或用空格补齐到 length 个字符
     */
    public static String formatToLength(String text, int length) {
        String s = toSafeString(text);
        if (s.length() >= length) {
            return s.substring(0, length);
        }
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
