/*
 * Part of the replacement backend: a PLAIN STAND-IN for the language model, the speech recognizer and
 * the OCR engine behind the app's server, which can't be had here. Nothing is canned: every answer is
 * computed from the request. Text generation builds its paragraphs from the content, the promptId and
 * the conditions; rewriting swaps words from a small synonym table; the outline is built from the
 * title; the chat reply from the last user message; the essay score from the text's length,
 * paragraphs, punctuation and variety. Speech recognition and OCR cannot listen or look: their
 * "recognized" text is derived from the request itself (for speech, the link or the audio's size and,
 * for WAV audio, its duration; for OCR, the image's size in bytes and its width and height).
 */
package com.mg.lwxz.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

class WritingStandIn {

    private static final String[][] SYNONYMS = {
            {"非常", "十分"}, {"但是", "不过"}, {"因为", "由于"}, {"所以", "因此"}, {"很多", "许多"},
            {"重要", "关键"}, {"方法", "办法"}, {"问题", "难题"}, {"认为", "觉得"}, {"开始", "着手"},
            {"已经", "早已"}, {"马上", "立刻"}, {"特别", "格外"}, {"帮助", "帮忙"}, {"提高", "提升"},
            {"发现", "察觉"}, {"希望", "期望"}, {"美丽", "秀美"}, {"快乐", "愉快"}, {"经常", "常常"},
            {"可以", "能够"}, {"容易", "轻易"}, {"突然", "忽然"}, {"主要", "首要"}, {"目的", "目标"}};

    /**
     * Splits text into sentences, each keeping its closing punctuation.
     */
    static List<String> sentences(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                if (sb.toString().trim().length() > 0) {
                    list.add(sb.toString().trim());
                }
                sb.setLength(0);
                continue;
            }
            sb.append(c);
            if ("。！？!?；;".indexOf(c) >= 0) {
                if (sb.toString().trim().length() > 0) {
                    list.add(sb.toString().trim());
                }
                sb.setLength(0);
            }
        }
        if (sb.toString().trim().length() > 0) {
            list.add(sb.toString().trim());
        }
        return list;
    }

    private static String clean(String s) {
        return s == null ? "" : s.replace("\"", "").trim();
    }

    private static String endSentence(String s) {
        if (s.isEmpty() || "。！？!?；;…".indexOf(s.charAt(s.length() - 1)) >= 0) {
            return s;
        }
        return s + "。";
    }

    /**
     * Text generation (1005/1009): a title, an opening on the topic and the other conditions, one
     * paragraph per content sentence and a close. The parts are joined by the client without
     * separator, so each ends with its own line break.
     */
    static List<String> generate(int promptId, List<String> conditions, String content) {
        List<String> conds = new ArrayList<>();
        if (conditions != null) {
            for (String c : conditions) {
                if (!clean(c).isEmpty()) {
                    conds.add(clean(c));
                }
            }
        }
        List<String> contentSentences = sentences(content);
        String topic = !conds.isEmpty() ? conds.get(0)
                : (!contentSentences.isEmpty() ? contentSentences.get(0).replaceAll("[。！？!?；;]$", "") : "写作");
        List<String> parts = new ArrayList<>();
        parts.add("《" + shorten(topic, 20) + "》\n\n");
        StringBuilder open = new StringBuilder();
        open.append("围绕“").append(topic).append("”");
        if (conds.size() > 1) {
            open.append("，按照").append(join(conds.subList(1, conds.size()), "、")).append("的要求");
        }
        open.append("，本文（第").append(promptId).append("号写作模板）分").append(Math.max(2, contentSentences.size() + 1))
                .append("个方面展开。\n\n");
        parts.add(open.toString());
        if (contentSentences.isEmpty()) {
            parts.add("首先，“" + topic + "”是大家关心的话题，值得从来龙去脉说起。\n\n");
            parts.add("其次，谈到“" + topic + "”，要结合实际，把道理讲清楚、把做法讲具体。\n\n");
        } else {
            String[] leads = {"首先", "其次", "再次", "此外", "另外", "同时"};
            for (int i = 0; i < contentSentences.size(); i++) {
                String s = contentSentences.get(i);
                parts.add(leads[i % leads.length] + "，" + endSentence(s) + "换句话说，"
                        + rewrite(endSentence(s)) + "\n\n");
            }
        }
        parts.add("总之，“" + topic + "”" + (conds.size() > 1 ? "在" + conds.get(conds.size() - 1) + "方面" : "")
                + "还有许多值得深入的地方，希望以上内容能给您带来启发。\n");
        return parts;
    }

    /**
     * Rewriting (1007): the synonym table applied in one direction or the other.
     */
    static String rewrite(String content) {
        if (content == null) {
            return "";
        }
        String result = content;
        for (String[] pair : SYNONYMS) {
            String marker = "\u0001" + pair[0].hashCode() + "\u0001";
            result = result.replace(pair[0], marker).replace(pair[1], pair[0]).replace(marker, pair[1]);
        }
        return result;
    }

    /**
     * Advanced rewriting (1008 checked): the rewrite, recast for the article type, reader and style
     * the conditions carry.
     */
    static List<String> advancedRewrite(String content, List<String> conditions, String changeType) {
        List<String> parts = new ArrayList<>();
        List<String> conds = new ArrayList<>();
        if (conditions != null) {
            for (String c : conditions) {
                if (!clean(c).isEmpty()) {
                    conds.add(clean(c));
                }
            }
        }
        if (!conds.isEmpty()) {
            parts.add("（按" + join(conds, "、") + "改写" + (clean(changeType).isEmpty() ? "" : "，幅度" + clean(changeType)) + "）\n");
        }
        for (String s : sentences(content)) {
            parts.add(rewrite(s));
        }
        return parts;
    }

    /**
     * Polishing (1008 simple): every sentence rewritten and the paragraphs kept.
     */
    static List<String> polish(String content) {
        List<String> parts = new ArrayList<>();
        String[] paragraphs = (content == null ? "" : content).split("\n+");
        for (String paragraph : paragraphs) {
            if (paragraph.trim().isEmpty()) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (String s : sentences(paragraph)) {
                sb.append(endSentence(rewrite(s)));
            }
            parts.add(sb.append("\n").toString());
        }
        return parts;
    }

    /**
     * Thesis outline (1035): the title (level 1), chapters of level 2, each with sections of level 3,
     * as the heading depths of a written outline; the client draws level 2 as chapter rows.
     */
    static Map<String, Object> outline(String title) {
        String t = clean(title).isEmpty() ? "论文" : clean(title);
        String[][] chapters = {
                {"绪论", "研究背景", "研究意义", "研究方法"},
                {"“" + t + "”的相关理论", "核心概念界定", "理论基础"},
                {"“" + t + "”的现状分析", "现状概述", "存在的问题", "问题成因"},
                {"“" + t + "”的对策建议", "总体思路", "具体措施"},
                {"结论与展望", "研究结论", "不足与展望"}};
        String[] numbers = {"一", "二", "三", "四", "五", "六"};
        List<Object> children = new ArrayList<>();
        for (int i = 0; i < chapters.length; i++) {
            Map<String, Object> chapter = new LinkedHashMap<>();
            chapter.put("level", 2);
            chapter.put("text", numbers[i] + "、" + chapters[i][0]);
            List<Object> sections = new ArrayList<>();
            for (int j = 1; j < chapters[i].length; j++) {
                Map<String, Object> section = new LinkedHashMap<>();
                section.put("level", 3);
                section.put("text", (i + 1) + "." + j + " " + chapters[i][j]);
                sections.add(section);
            }
            chapter.put("children", sections);
            children.add(chapter);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("level", 1);
        data.put("text", t);
        data.put("children", children);
        return data;
    }

    /**
     * The chat answer to the last user message, cut into the chunks the stream sends.
     */
    static List<String> chatReply(String question, int turns) {
        String q = question == null ? "" : question.trim();
        List<String> qs = sentences(q);
        StringBuilder sb = new StringBuilder();
        sb.append("您问的是“").append(shorten(q.replaceAll("[。！？!?；;]+$", ""), 40)).append("”。");
        if (turns > 1) {
            sb.append("结合前面").append(turns / 2).append("轮对话，");
        }
        sb.append("我从").append(Math.max(1, qs.size())).append("个方面来回答：\n");
        for (int i = 0; i < qs.size(); i++) {
            sb.append(i + 1).append(". 关于“").append(qs.get(i).replaceAll("[。！？!?；;]$", ""))
                    .append("”：").append(endSentence(rewrite(qs.get(i)))).append('\n');
        }
        sb.append("如需更详细的内容，可以继续追问。");
        String text = sb.toString();
        List<String> chunks = new ArrayList<>();
        for (int i = 0; i < text.length(); i += 12) {
            chunks.add(text.substring(i, Math.min(text.length(), i + 12)));
        }
        return chunks;
    }

    /**
     * Essay score (1028): six items with the app's own names and full marks, each scored from a
     * property of the text, against the length the grade expects.
     */
    static Map<String, Object> score(String gradeType, String content) {
        String text = content == null ? "" : content;
        int expected = gradeType != null && gradeType.contains("小学") ? 300
                : gradeType != null && gradeType.contains("高中") ? 800 : 500;
        int length = text.replaceAll("\\s", "").length();
        int paragraphs = 0;
        for (String p : text.split("\n+")) {
            if (!p.trim().isEmpty()) {
                paragraphs++;
            }
        }
        int punctuation = 0;
        LinkedHashSet<Character> distinct = new LinkedHashSet<>();
        for (char c : text.toCharArray()) {
            if ("，。！？；：、“”".indexOf(c) >= 0) {
                punctuation++;
            }
            if (!Character.isWhitespace(c)) {
                distinct.add(c);
            }
        }
        double lengthRatio = Math.min(1.0, length / (double) expected);
        double variety = length == 0 ? 0 : Math.min(1.0, distinct.size() * 2.5 / length);
        double paragraphRatio = Math.min(1.0, paragraphs / 4.0);
        double punctuationRatio = length == 0 ? 0 : Math.min(1.0, punctuation * 12.0 / length);
        int illegal = SensitiveWords.find(text).size();
        Object[][] items = {
                {"0", "切合题意", 20, lengthRatio},
                {"1", "选材恰当", 10, (lengthRatio + variety) / 2},
                {"2", "感情真挚", 10, illegal > 0 ? 0.3 : 0.6 + 0.4 * lengthRatio},
                {"3", "语言精妙", 20, variety},
                {"4", "结构严谨", 30, (paragraphRatio + lengthRatio) / 2},
                {"5", "书写规范", 10, punctuationRatio}};
        List<Object> scoreInfo = new ArrayList<>();
        int total = 0;
        for (Object[] item : items) {
            int full = (Integer) item[2];
            int score = (int) Math.round(full * (Double) item[3]);
            total += score;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", item[0]);
            entry.put("name", item[1]);
            entry.put("score", String.valueOf(score));
            entry.put("fullScore", String.valueOf(full));
            scoreInfo.add(entry);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("evaluate", "全文" + length + "字，分" + paragraphs + "段，" + (length < expected
                ? "篇幅略短，" + gradeType + "作文宜写到" + expected + "字左右。" : "篇幅充足。")
                + (paragraphs < 3 ? "段落层次可以再清晰些。" : "结构层次清楚。"));
        data.put("suggest", variety < 0.5 ? "用词重复较多，可丰富表达。" : "语言较丰富，可适当加入修辞。");
        data.put("totalScore", total);
        data.put("scoreInfo", scoreInfo);
        return data;
    }

    /**
     * News summary: the leading sentences, as many as fit in maxLen characters.
     */
    static String summary(String content, int maxLen) {
        StringBuilder sb = new StringBuilder();
        for (String s : sentences(content)) {
            if (sb.length() + s.length() > maxLen) {
                break;
            }
            sb.append(s);
        }
        if (sb.length() == 0 && content != null) {
            sb.append(content, 0, Math.min(content.length(), maxLen));
        }
        return sb.toString();
    }

    /**
     * Keywords: the most frequent two-character runs of Chinese text and the Latin words, scored by
     * frequency against the most frequent one.
     */
    static List<Map<String, Object>> keywords(String text, int num) {
        final Map<String, Integer> counts = new HashMap<>();
        String t = text == null ? "" : text;
        for (String run : t.split("[^\\u4e00-\\u9fa5]+")) {
            for (int i = 0; i + 2 <= run.length(); i++) {
                String w = run.substring(i, i + 2);
                counts.put(w, counts.containsKey(w) ? counts.get(w) + 1 : 1);
            }
        }
        for (String w : t.split("[^A-Za-z0-9]+")) {
            if (w.length() > 1) {
                counts.put(w, counts.containsKey(w) ? counts.get(w) + 1 : 1);
            }
        }
        List<String> words = new ArrayList<>(counts.keySet());
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int c = counts.get(b) - counts.get(a);
                return c != 0 ? c : a.compareTo(b);
            }
        });
        List<Map<String, Object>> results = new ArrayList<>();
        if (words.isEmpty()) {
            return results;
        }
        double max = counts.get(words.get(0));
        for (int i = 0; i < Math.min(num, words.size()); i++) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("word", words.get(i));
            entry.put("score", Math.round(counts.get(words.get(i)) / max * 1000) / 1000.0);
            results.add(entry);
        }
        return results;
    }

    /**
     * Speech to text of a local file: the stand-in can't listen, so it reports what the request
     * holds: the size and, for WAV audio, the duration read from its header.
     */
    static String[] speechOfFile(byte[] data) {
        double seconds = 0;
        if (data.length > 44 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F') {
            int byteRate = (data[28] & 0xff) | (data[29] & 0xff) << 8 | (data[30] & 0xff) << 16 | (data[31] & 0xff) << 24;
            if (byteRate > 0) {
                seconds = (data.length - 44) / (double) byteRate;
            }
        }
        String duration = Math.round(seconds) > 0 ? String.valueOf(Math.round(seconds)) : "";
        String text = "这是一段" + (duration.isEmpty() ? "" : "时长约" + duration + "秒、")
                + "大小为" + data.length + "字节的音频，识别出的文案由替身服务根据文件生成。";
        return new String[]{text, duration};
    }

    /**
     * Speech to text of a link: derived from the link (for links the server parsed itself, from
     * the source link it remembers).
     */
    static String speechOfLink(String url, String source) {
        return "这段视频来自" + (source == null ? url : source) + "，识别出的文案由替身服务根据链接生成。";
    }

    /**
     * OCR (1121): the stand-in can't read the picture, so its lines are derived from the image the
     * request holds: its size in bytes and, where the JDK decodes it, its width and height.
     */
    static List<String> ocrOfImage(byte[] image) {
        List<String> lines = new ArrayList<>();
        String size = "";
        try {
            java.awt.image.BufferedImage decoded = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(image));
            if (decoded != null) {
                size = "，" + decoded.getWidth() + "×" + decoded.getHeight() + "像素";
            }
        } catch (java.io.IOException e) {
            // not an image the JDK reads: only its size is known
        }
        lines.add("图片文字识别结果");
        lines.add("这张图片大小为" + image.length + "字节" + size + "。");
        lines.add("文字由替身服务根据图片生成。");
        return lines;
    }

    static String join(List<String> list, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(s);
        }
        return sb.toString();
    }

    static String shorten(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max) + "…";
    }
}
