package com.mg.lwxz.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SimilarityUtilsTest {

    @Test
    public void similarityIsOneMinusEditDistanceOverTheLongerText() {
        SimilarityUtils utils = new SimilarityUtils();
        assertEquals("100.00", utils.getSimilarity("论文写作", "论文写作"));
        // kitten -> sitting: 3 edits over 7 characters
        assertEquals("57.14", utils.getSimilarity("kitten", "sitting"));
        assertEquals("57.14", utils.getSimilarity("sitting", "kitten"));
        // one character changed, one added: 2 edits over 6
        assertEquals("66.67", utils.getSimilarity("人工智能写作", "人工只能写"));
        assertEquals("0.00", utils.getSimilarity("摘要", ""));
        assertEquals("0.00", utils.getSimilarity("abc", "xyz"));
    }

    @Test
    public void emptyAndMissingTexts() {
        SimilarityUtils utils = new SimilarityUtils();
        assertEquals("100.00", utils.getSimilarity("", ""));
        assertEquals("100.00", utils.getSimilarity(null, ""));
        assertEquals("0.00", utils.getSimilarity(null, "文本"));
    }
}
