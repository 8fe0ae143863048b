// Stands in for the Qiyu customer-service SDK's ConsultSource (com.qiyukf.unicorn, not served by
// the registry): the page a consultation starts from.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String sourceUrl;
    public String sourceTitle;
    public String custom;

    public ConsultSource(String sourceUrl, String sourceTitle, String custom) {
        this.sourceUrl = sourceUrl;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
