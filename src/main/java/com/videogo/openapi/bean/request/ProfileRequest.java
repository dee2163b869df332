/*
 * Request bean that holds five strings: title, content, url, header and footer. Values are stored
 * exactly as passed, starting as null. There is no format check on the url and no length check on
 * the content.
 */
package com.videogo.openapi.bean.request;

import com.videogo.openapi.bean.BaseRequest;

public class ProfileRequest extends BaseRequest
{
    /**
     * These fields carry no HttpParam annotation, unlike those in the alarm and event list beans.
     */
    private String content;
    private String footer;
    private String header;
    private String title;
    private String url;
    
    public String getTitle() {
        return this.title;
    }
    
    public String getContent() {
        return this.content;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    public String getFooter() {
        return this.footer;
    }
    
    public String getHeader() {
        return this.header;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public void setContent(final String content) {
        this.content = content;
    }
    
    public void setUrl(final String url) {
        this.url = url;
    }
    
    public void setFooter(final String footer) {
        this.footer = footer;
    }
    
    public void setHeader(final String header) {
        this.header = header;
    }
}
