/*
 * Maps emoji tokens such as "[微笑]" to drawable resources and turns text containing them into a
 * Spannable with inline images. NAMES and ICONS are parallel arrays: entry i gives the token
 * "[NAMES[i]]", the png name "common_emoji_(i+1)" and the drawable ICONS[i]. A lazily created
 * singleton builds the lookup maps once in its constructor.
 */
package com.ralviria.common.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.ralviria.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情表：文字里的 "[微笑]" 一类标记与表情图片的对应，及把标记换成图片。
 */
public class EmoJiUtils {
    /**
     * Must stay the same length and order as ICONS; the constructor reads both by the same index.
     */
    private static final String[] NAMES = {"微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭",
            "尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐"};
    private static final int[] ICONS = {R.drawable.common_emoji_1, R.drawable.common_emoji_2, R.drawable.common_emoji_3,
            R.drawable.common_emoji_4, R.drawable.common_emoji_5, R.drawable.common_emoji_6, R.drawable.common_emoji_7,
            R.drawable.common_emoji_8, R.drawable.common_emoji_9, R.drawable.common_emoji_10, R.drawable.common_emoji_11,
            R.drawable.common_emoji_12, R.drawable.common_emoji_13, R.drawable.common_emoji_14, R.drawable.common_emoji_15,
            R.drawable.common_emoji_16, R.drawable.common_emoji_17, R.drawable.common_emoji_18, R.drawable.common_emoji_19,
            R.drawable.common_emoji_20};
    /**
     * Matches one bracketed run with no brackets inside. In "[[微笑]" the match is "[微笑]", because a
     * '[' directly after '[' cannot start a match.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static EmoJiUtils instance;

    /**
     * In NAMES order, one item per name.
     */
    private final List<EmoJiItem> allEmoJi = new ArrayList<>();
    /** png 名 → 图片 */
    private final Map<String, Integer> icons = new HashMap<>();
    /** "[名称]" → 图片 */
    private final Map<String, Integer> desIcons = new HashMap<>();

    private EmoJiUtils() {
        for (int i = 0; i < NAMES.length; i++) {
            EmoJiItem item = new EmoJiItem("[" + NAMES[i] + "]", "common_emoji_" + (i + 1));
            allEmoJi.add(item);
            icons.put(item.png, ICONS[i]);
            desIcons.put(item.des, ICONS[i]);
        }
    }

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized EmoJiUtils getInstance(Context context) {
        if (instance == null) {
            instance = new EmoJiUtils();
        }
        return instance;
    }

    public List<EmoJiItem> getAllEmoJiList() {
        // Returns the internal list itself, so changes made by callers affect every later caller.
        return allEmoJi;
    }

    /**
     * 未知的名称返回 0
     */
    public int getEmoJiIcon(String png) {
        Integer id = icons.get(png);
        return id == null ? 0 : id;
    }

    /**
     * 把文字里认识的表情标记换成与文字同高的图片
     */
    public Spannable getSmiledText(Context context, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Every matched image is sized to a 20sp square, converted to pixels for the current
        // display.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics());
        Matcher matcher = TOKEN.matcher(spannable);
        while (matcher.find()) {
            Integer id = desIcons.get(matcher.group());
            // Bracketed text that is not a known name stays as plain text.
            if (id == null) continue;
            Drawable drawable = context.getResources().getDrawable(id);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
