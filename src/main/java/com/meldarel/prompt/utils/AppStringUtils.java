package com.meldarel.prompt.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 提词文本比对用的字符串工具：按标点切分、标点判断、换行数、英文字母数、拼音（同音字）比对。
 */
public class AppStringUtils {

    /**
     * 标点：Unicode 标点类（中英文标点都在内，如 ，。！？、；：“”《》…）
     */
    private static final Pattern PUNCT = Pattern.compile("\\p{P}");

    private static final HanyuPinyinOutputFormat PINYIN_FORMAT = new HanyuPinyinOutputFormat();

    static {
        PINYIN_FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        PINYIN_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        PINYIN_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * a followed by b in one new array.
     */
    public static String[] arrayMerge(String[] a, String[] b) {
        String[] merged = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, merged, a.length, b.length);
        return merged;
    }

    /**
     * Cuts the text after each run of punctuation, keeping the punctuation at the end of its
     * slice, so the slice lengths add up to the text length and line up with the recognizer's
     * partial results. A run of punctuation with no word before it stays with the next slice.
     * For example "你好，世界。再见" gives ["你好，", "世界。", "再见"]; "" gives [].
     */
    public static String[] strSplitByPunct(String text) {
        List<String> slices = new ArrayList<>();
        StringBuilder slice = new StringBuilder();
        boolean hasWord = false;
        for (int i = 0; i < text.length(); i++) {
            String oneChar = text.substring(i, i + 1);
            slice.append(oneChar);
            if (isPunctuAtion(oneChar)) {
                boolean nextIsPunct = i + 1 < text.length() && isPunctuAtion(text.substring(i + 1, i + 2));
                if (hasWord && !nextIsPunct) {
                    slices.add(slice.toString());
                    slice.setLength(0);
                    hasWord = false;
                }
            } else {
                hasWord = true;
            }
        }
        if (slice.length() > 0) {
            slices.add(slice.toString());
        }
        return slices.toArray(new String[0]);
    }

    /**
     * Whether the character at index is punctuation. Only true when at least one character
     * follows it, so the caller can step past it and still take text.substring(0, index + 2).
     */
    public static boolean checkNextWordIsPunct(String text, int index) {
        if (index >= 0 && text.length() > index + 1) {
            return isPunctuAtion(text.substring(index, index + 1));
        }
        return false;
    }

    /**
     * 是否为一个标点符号
     */
    public static boolean isPunctuAtion(String oneChar) {
        return oneChar != null && PUNCT.matcher(oneChar).matches();
    }

    /**
     * 换行符 '\n' 的个数
     */
    public static int getVerifiedWordsHuanhangCount(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        return count;
    }

    /**
     * 英文字母（a-z、A-Z）的个数
     */
    public static int countEnglishCharacters(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                count++;
            }
        }
        return count;
    }

    /**
     * Whether the recognised text sounds like a run of the window: both are read as syllables
     * (toneless pinyin for Chinese characters, the lower-case character otherwise; punctuation and
     * spaces are skipped), and asrResult's syllables must appear in a row somewhere in window's.
     * A character with several readings matches on any of them. So "再现" (zai xian) is found in
     * "在线学习" (zai xian xue xi). Empty or all-punctuation asrResult gives false.
     */
    public static boolean checkPingYing(String window, String asrResult) {
        List<String[]> windowSounds = toSounds(window);
        List<String[]> asrSounds = toSounds(asrResult);
        if (asrSounds.isEmpty() || asrSounds.size() > windowSounds.size()) {
            return false;
        }
        for (int start = 0; start + asrSounds.size() <= windowSounds.size(); start++) {
            boolean same = true;
            for (int i = 0; i < asrSounds.size(); i++) {
                if (!soundsAlike(windowSounds.get(start + i), asrSounds.get(i))) {
                    same = false;
                    break;
                }
            }
            if (same) {
                return true;
            }
        }
        return false;
    }

    private static List<String[]> toSounds(String text) {
        List<String[]> sounds = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c) || isPunctuAtion(String.valueOf(c))) {
                continue;
            }
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, PINYIN_FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (readings == null || readings.length == 0) {
                readings = new String[]{String.valueOf(Character.toLowerCase(c))};
            }
            sounds.add(readings);
        }
        return sounds;
    }

    private static boolean soundsAlike(String[] a, String[] b) {
        for (String x : a) {
            for (String y : b) {
                if (x.equals(y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
