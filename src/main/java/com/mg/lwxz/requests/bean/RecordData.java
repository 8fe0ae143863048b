/*
 * Stores one text-and-audio record: text and its length, title, status, creation time, duration,
 * storage and download URLs, task id, file names, fee and a paid flag. It is marked as a Room
 * entity and is Serializable. equals and hashCode rest only on id, so two instances with the same
 * id count as one in sets and maps even when every other field differs. The full constructor fills
 * every field, and the empty one leaves all of them at defaults for setters to fill.
 */
package com.mg.lwxz.requests.bean;

import androidx.room.Entity;

import java.io.Serializable;
import java.util.Objects;

@Entity
public class RecordData implements Serializable {
    /**
     * Fixed serial version: changing it makes earlier serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = 7469021523456982348L;
    /**
     * Boxed Long so it can be null before one is assigned; equality and hashing read only this
     * field.
     */
    private Long id;
    private String text;
    private int textLength;
    private String title;
    private String status;
    private String creatTime;
    private long duration;
    private String ossUrl;
    private String downloadUrl;
    private String taskId;
    private String audioName;
    private String txtFileName;
    private int fee;
    private boolean isPaid;

    public RecordData() {
    }

    public RecordData(Long id, String text, int textLength, String title, String status, String creatTime, long duration, String ossUrl, String downloadUrl, String taskId, String audioName, String txtFileName, int fee, boolean isPaid) {
        this.id = id;
        this.text = text;
        this.textLength = textLength;
        this.title = title;
        this.status = status;
        this.creatTime = creatTime;
        this.duration = duration;
        this.ossUrl = ossUrl;
        this.downloadUrl = downloadUrl;
        this.taskId = taskId;
        this.audioName = audioName;
        this.txtFileName = txtFileName;
        this.fee = fee;
        this.isPaid = isPaid;
    }

    /**
     * Compares by id alone and requires the exact same class. Objects.equals makes two null ids
     * equal, so two new records with id null and different text compare equal.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecordData that = (RecordData) o;
        return Objects.equals(id, that.id);
    }

    public String getAudioName() {
        return audioName;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getDuration() {
        return duration;
    }

    public int getFee() {
        return fee;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns the same flag as isPaid(); both getters and both setters below read or write the one
     * isPaid field.
     */
    public boolean getIsPaid() {
        return this.isPaid;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getText() {
        return text;
    }

    public int getTextLength() {
        return textLength;
    }

    public String getTitle() {
        return title;
    }

    public String getTxtFileName() {
        return txtFileName;
    }

    /**
     * Hashes only id to stay consistent with equals. Every null-id record gets the same hash, and
     * changing id while the object sits in a HashSet or HashMap leaves it filed under the old
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTxtFileName(String txtFileName) {
        this.txtFileName = txtFileName;
    }

    /**
     * Lists every field by name; text is printed in full, so a long text gives a long string.
     */
    @Override
    public String toString() {
        return "RecordInfo{" +
                "id=" + id +
                ", text='" + text + '\'' +
                ", textLength=" + textLength +
                ", title='" + title + '\'' +
                ", status='" + status + '\'' +
                ", creatTime='" + creatTime + '\'' +
                ", duration=" + duration +
                ", ossUrl='" + ossUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", taskId='" + taskId + '\'' +
                ", audioName='" + audioName + '\'' +
                ", txtFileName='" + txtFileName + '\'' +
                ", fee=" + fee +
                ", isPaid=" + isPaid +
                '\'' + '}';
    }
}
