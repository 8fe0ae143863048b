/*
 * Holds a scoring reply: code and message wrap a DataDTO with an evaluation, a suggestion, a total
 * score and a list of per-item ScoreBean entries. getTotalScoreType sorts the total into four
 * bands.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;

public class ScoreResult {


    private int code;
    private DataDTO data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Nested payload; data stays null until it is set, so callers check getData before reading it.
     */
    public static class DataDTO {

        private String evaluate;
        private String suggest;
        private int totalScore;
        private List<ScoreBean> scoreInfo;

        public String getEvaluate() {
            return evaluate;
        }

        public List<ScoreBean> getScoreInfo() {
            return scoreInfo;
        }

        public String getSuggest() {
            return suggest;
        }

        public int getTotalScore() {
            return totalScore;
        }

        /**
         * Tests bands from the top down: 75 and above gives 1, 50 to 74 gives 2, 25 to 49 gives 3,
         * and anything below 25, negatives included, gives 4. For example, 74 fails the first test
         * and returns 2.
         */
        public int getTotalScoreType() {
            if (75 <= totalScore)
                return 1;
            else if (50 <= totalScore)
                return 2;
            else if (25 <= totalScore)
                return 3;
            else
                return 4;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public void setScoreInfo(List<ScoreBean> scoreInfo) {
            this.scoreInfo = scoreInfo;
        }

        public void setSuggest(String suggest) {
            this.suggest = suggest;
        }

        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }


    }
}
