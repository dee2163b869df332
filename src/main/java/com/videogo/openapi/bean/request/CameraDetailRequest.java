/*
 * Extends CameraIdRequest, adding a count, an index and a title to the inherited annotated camera
 * id. The new fields carry no annotation and default to 0, 0 and null.
 */
package com.videogo.openapi.bean.request;

public class CameraDetailRequest extends CameraIdRequest
{
    private int count;
    private int index;
    private String title;
    
    public int getCount() {
        return this.count;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public int getIndex() {
        return this.index;
    }
    
    public void setCount(final int count) {
        this.count = count;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public void setIndex(final int index) {
        this.index = index;
    }
}
