package com.mg.lwxz.requests.bean;

/**
 * One scoring item of a graded composition: score out of fullScore. Values are kept as text.
 */
public class ScoreBean {

    private String id;
    private String score;
    private String name;
    private String fullScore;

    public ScoreBean(String id, String score, String name, String fullScore) {
        this.id = id;
        this.score = score;
        this.name = name;
        this.fullScore = fullScore;
    }

    public String getId() {
        return id;
    }

    public String getScore() {
        return score;
    }

    public String getName() {
        return name;
    }

    public String getFullScore() {
        return fullScore;
    }

    public String getScoreAndFullScore() {
        return score + "/" + fullScore;
    }
}
