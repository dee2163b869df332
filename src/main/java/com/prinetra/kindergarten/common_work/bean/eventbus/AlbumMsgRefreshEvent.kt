/*
 * Event class with an empty no-argument constructor, so instances carry no data.
 */
package com.prinetra.kindergarten.common_work.bean.eventbus

class AlbumMsgRefreshEvent {
    constructor(){

    }
}
