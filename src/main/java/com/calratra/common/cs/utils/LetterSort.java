/*
 * Sorts friends into buckets by the first character of the letter string made from each nickname,
 * then joins the buckets into one list in A to Z order with '#' last. sortByLetter runs sort,
 * which fills the map that initSortMap seeds with one empty list per character of LETTERS.
 * changeSortMapToList then walks LETTERS in that same order. Each stored entry is a clone with its
 * letters set, and friends keep their input order within a bucket.
 */
package com.calratra.common.cs.utils;

import com.calratra.common.cs.model.Friend;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * <p>功能:昵称的按字母排序</p>
 */
public class LetterSort {
    
    /**
     * The order of this string sets both the buckets and the output order, so '#' comes after 'Z'.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    
    /**
     * A null list throws at the size() log call below.
     */
    public static List<Friend> sortByLetter(List<Friend> listSort) {        
        logger.w("listSort.size():" + listSort.size());       
        // 按TreeMap分组，26个字母+#号
        Map<Character, List<Friend>> map = sort(listSort);
        // 改为list
        return changeSortMapToList(map);
    }
    
    /**
     * 排序
     */
    private static Map<Character, List<Friend>> sort(List<Friend> list2Sort) {
        PinyinUtils pinyin = new PinyinUtils();
        // 创建一个TreeMap，保持顺序
        Map<Character, List<Friend>> map = initSortMap();
        
        for (Friend tmp : list2Sort) {           
            // 汉字转拼音
            String letters = pinyin.string2Alpha(tmp.getNickName());           
            // A friend whose nickname gives no letters is left out of the result altogether.
            if (letters.length() == 0) {
                // 拼音为空：继续下一个
                continue;
            }
            // string2Alpha gives only A to Z and '#', so each friend finds its bucket here.
            List<Friend> list = map.get(letters.charAt(0));
            // A first character that is not in LETTERS finds no bucket, so that friend is dropped.
            if (list != null) {
                Friend temp = tmp.clone();
                temp.setLetters(letters);
                list.add(temp);            
            } 
        }
        return map;
    }
    
    /**
     * 初始化数据
     */
    private static Map<Character, List<Friend>> initSortMap() {
        // A TreeMap would iterate '#' (0x23) before 'A' (0x41), so the output order comes from
        // walking LETTERS, not from this map.
        Map<Character, List<Friend>> map = new TreeMap<Character, List<Friend>>();
        
        for (char ch : LETTERS.toCharArray()) {
            List<Friend> list = new ArrayList<Friend>();
            map.put(ch, list);
        }        
        return map;
    }
    
    private static List<Friend> changeSortMapToList(Map<Character, List<Friend>> map) {
        List<Friend> listSort = new ArrayList<Friend>();
        for (char ch : LETTERS.toCharArray()) {
            List<Friend> tmpLst = map.get(ch);
            if ((tmpLst != null) && (tmpLst.size() > 0)) {
                for (Friend friend : tmpLst) {
                    listSort.add(friend);
                }
            }
        }
        return listSort;
    }
}
